package com.jalbetor.apps.smartexaminer.inspector;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes the table model to a new temporary file as PDF, XLSX or CSV. Each row gets a leading
 * "S/N" column numbered from 1, followed by the model's columns.
 */
public final class ReportGenerator
{
	private AbstractTableModel model;
	private String title;
	private String[] extraColumns;
	/**
	 * 1 is PDF, 2 is XLSX and 3 is CSV; any other value falls back to PDF. Read by ReportSaver and
	 * ReportFileFilter.
	 */
	int format;
	/**
	 * Set only by generate(), so it is null until generate() has run. Every call creates a fresh
	 * temp file here.
	 */
	File file;
	
	/**
	 * Creates the specified type of report for the data in the specified model
	 * 
	 * @param model the model containing the data for this report
	 * @param title the title of the report
	 * @param format the data format to be used while generating the report
	 */
	public ReportGenerator(AbstractTableModel model, String title, int format)
	{
		this(model, title, format, null);
	}
	
	/**
	 * Creates the specified type of report for the data in the specified model
	 * 
	 * @param model the model containing the data for this report
	 * @param title the title of the report
	 * @param format the data format to be used while generating the report
	 * @param extraColumns the collection of Strings which specify the names of extra columns to be added at the end of each row 
	 * while generating the report 
	 */
	private ReportGenerator(AbstractTableModel model, String title, int format, String[] extraColumns)
	{
		this.model = model;
		this.title = title;
		this.format = format;
		this.extraColumns = extraColumns;
	}
	
	/**
	 * Generates the report using the specified data model and according to the specified format
	 */
	public final void generate()
	{
		try
		{
			switch (format)
			{
				case 1 :
					generatePdf();
					break;
				case 3 :
					generateCsv();
					break;
				case 2 :
					// Header width is model columns + 1 for S/N + any extra columns. Icon cells
					// are created but left empty.
					file = File.createTempFile("SEIReport", ".xlsx");
					
					int rowNum = 0;
					XSSFWorkbook wb = new XSSFWorkbook();
					XSSFSheet sheet = wb.createSheet("Report Sheet");
					XSSFFont font = wb.createFont();
					font.setBold(true);
					XSSFCellStyle style = wb.createCellStyle();
					style.setFont(font);
					Row headerRow = sheet.createRow(rowNum++);
					for(int i = 0; i < model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length); i++)
					{
						Cell cell = headerRow.createCell(i);
						cell.setCellStyle(style);
						cell.setCellType(CellType.STRING);
						if(i == 0)
						{
							cell.setCellValue("S/N");
						}
						else if(i >= model.getColumnCount() + 1)
						{
							cell.setCellValue(extraColumns[i - model.getColumnCount() - 1]);
						}
						else
						{
							cell.setCellValue(model.getColumnName(i-1));
						}
					}
					//generate row data
					for(int i = 0; i < model.getRowCount(); i++)
					{
						Row row = sheet.createRow(rowNum++);
						for(int j = 0; j < model.getColumnCount() + 1; j++)
						{
							Cell cell = row.createCell(j);
							cell.setCellType(CellType.STRING);
							if(j == 0)
							{
								cell.setCellValue(FormatUtils.formatNumber(i + 1));
							}
							else
							{
								if(!(model.getValueAt(i, j - 1) instanceof ImageIcon))
								{
									try
									{
										double val = Double.parseDouble(model.getValueAt(i, j - 1).toString());
										System.out.println(FormatUtils.formatNumber(val));
										// As in the PDF, whole-number text such as "0042" keeps its original form.
										cell.setCellValue(model.getValueAt(i, j - 1).toString().contains(".") ? FormatUtils.formatNumber(val)
												: model.getValueAt(i, j - 1).toString());
									}
									catch(Exception e)
									{
										cell.setCellValue(model.getValueAt(i, j - 1).toString());
									}
								}
							}
						}
					}
					FileOutputStream fileOut = new FileOutputStream(file);
					wb.write(fileOut);
					fileOut.close();
					break;
				default :
					generatePdf();
					break;
			}
		}
		catch(Throwable e)
		{
			// Checked exceptions such as IOException leave this method unchanged and undeclared,
			// because the cast in sneakyThrow is erased.
			throw sneakyThrow(e);
		}
	}
	
	private void generatePdf() throws FileNotFoundException, DocumentException, IOException
	{
		file = File.createTempFile("SEIReport", ".pdf");
		// The stream is closed even when a cell fails, e.g. an icon whose image cannot be read.
		try (FileOutputStream out = new FileOutputStream(file))
		{
			writePdf(out);
		}
	}
	
	private void writePdf(FileOutputStream out) throws DocumentException, IOException
	{
		Document doc = new Document(PageSize.LEGAL.rotate().rotate());
		PdfWriter writer = PdfWriter.getInstance(doc, out);
		writer.setPdfVersion(PdfWriter.VERSION_1_5);
		writer.setFullCompression();
        writer.setBoxSize("art", new Rectangle(30, 30, 559, 788));
        writer.setPageEvent(new ReportFooter());
		doc.addCreationDate();
		doc.addCreator("SmartExaminer Inspector");
		doc.addAuthor("Acme Software Inc.");
		doc.addTitle(title);
		// The 50-point bottom margin leaves room for the footer that ReportFooter draws below the
		// art box.
		doc.setMargins(10, 10, 10, 50);
		
		doc.open();
		Font bigFont = new Font(Font.HELVETICA, 16, Font.BOLD);
		Paragraph reportTitle = new Paragraph(title, bigFont);
		reportTitle.setAlignment(Element.ALIGN_CENTER);
		reportTitle.setSpacingAfter(30);
		doc.add(reportTitle);
		
		PdfPTable table = new PdfPTable(model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length));
		table.setWidthPercentage(95);
		// Example: on a page 612 points wide, (int)95 * (612 - 20) / 100 = 562.4, truncated to
		// 562.
		int tableWidth = (int) ((int) table.getWidthPercentage() * (doc.getPageSize().getWidth() - 20) / 100);
		int[] widths = new int[model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length)];
		widths[0] = 50;
		boolean hasIcons = false;
		for(int i = 1; i < widths.length; i++)
		{
			if(i == 1)
			{
				if(model.getRowCount() > 0 && model.getValueAt(0, 0) instanceof ImageIcon)
				{
					widths[1] = 180;
					hasIcons = true;
					continue;
				}
			}
			// Column 0 keeps 50 and an icon column keeps 180; the rest share what is left equally.
			// With 562, three columns and no icons, each gets (562 - 50) / 3 = 170. The integer
			// division drops any remainder.
			widths[i] = (tableWidth - widths[0] - (hasIcons ? 180 : 0)) //the width for each cell (except serial number cell) in the table (excluding image icon(s)
					/ (hasIcons ? (model.getColumnCount() - 1) + (extraColumns == null ? 0 : extraColumns.length)
							: model.getColumnCount() + (extraColumns == null ? 0 : extraColumns.length));
		}
		// These are relative widths, scaled to the table's 95% width.
		table.setWidths(widths);
		Font headerFont = new Font(Font.TIMES_ROMAN, 12, Font.BOLD);
		PdfPCell cell = null;
		// Marks the first row as a header, which iText repeats at the top of every page.
		table.setHeaderRows(1);
		for (int i = 0; i < model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length); i++)
		{
			if (i == 0)
			{
				cell = new PdfPCell(new Phrase("S/N", headerFont));
				cell.setPaddingBottom(5);
			}
			else if (i >= model.getColumnCount() + 1)
			{
				cell = new PdfPCell(new Phrase(extraColumns[i - model.getColumnCount() - 1], headerFont));
				cell.setPaddingBottom(5);
			}
			else
			{
				cell = new PdfPCell(new Phrase(model.getColumnName(i - 1), headerFont));
				cell.setPaddingBottom(5);
			}
			cell.setHorizontalAlignment(Element.ALIGN_CENTER);
			table.addCell(cell);
		}
		for (int i = 0; i < model.getRowCount(); i++)
		{
			for(int j = 0; j < model.getColumnCount() + 1; j++)
			{
				cell = null;
				if (j == 0)
				{
					cell = new PdfPCell(new Phrase(String.valueOf(i + 1)));
					cell.setPaddingBottom(5);
					table.addCell(cell);
				}
				else
				{
					if(!(model.getValueAt(i, j - 1) instanceof ImageIcon))
					{
						try
						{
							String val = FormatUtils.formatNumber(Double.parseDouble(model.getValueAt(i, j - 1).toString()));
							// Only values written with a decimal point take the formatted number.
							// Whole-number text such as "0042" keeps its original form.
							if(model.getValueAt(i, j - 1).toString().contains("."))
							{
								cell = new PdfPCell(new Phrase(val));
							}
							else
							{
								cell = new PdfPCell(new Phrase(model.getValueAt(i, j - 1).toString()));
							}
							cell.setPaddingBottom(5);
							// Numeric cells are right-aligned, except examinee code/id columns.
							// The name is lowercased and trimmed before the match.
							val = model.getColumnName(j - 1).toLowerCase().trim();
							if(!(val.equals("examinee code") || val.equals("examinee id") || val.equals("examinee code/id")
									|| val.equals("examinee id/code")))
							{
								cell.setHorizontalAlignment(Element.ALIGN_RIGHT);
							}
						}
						catch(Exception e)
						{
							cell = new PdfPCell(new Phrase(model.getValueAt(i, j - 1).toString()));
							cell.setPaddingBottom(5);
						}
						cell.setPaddingRight(5);
						cell.setPaddingLeft(5);
					}
					else
					{
						// Icons go in as pictures that fit the 180-point icon column.
						Image image = Image.getInstance(((ImageIcon) model.getValueAt(i, j - 1)).getImage(), null);
						image.scaleToFit(180, 180);
						cell = new PdfPCell(image);
					}
					table.addCell(cell);
				}
			}
			if(extraColumns != null)
			{
				// Data rows supply only model columns + 1 cells. Completing the row keeps the next
				// row from filling the extra-column slots.
				table.completeRow();
			}
		}
		doc.add(table);
		doc.close();
	}
	
	private void generateCsv() throws IOException
	{
		file = File.createTempFile("SEIReport", ".csv");
		BufferedWriter writer = null;
	    writer = new BufferedWriter(new FileWriter(file));
	    String line = "";
	    for (int i = 0; i < model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length); i++)
	    {
	    	if (i == 0)
	    	{
				line += "S/N";
			}
			else if (i >= model.getColumnCount() + 1)
			{
				line += ("," + csvField(extraColumns[i  - model.getColumnCount() - 1]));
			}
			else
			{
				line += ("," + csvField(model.getColumnName(i - 1)));
			}
	    }
	    writer.write(line);
	    writer.newLine();
        for (int i = 0; i < model.getRowCount(); i++)
        {
        	line = "";
     	    for (int j = 0; j < model.getColumnCount() + 1; j++)
     	    {
     	    	if (j == 0)
     	    	{
    				line += (i + 1);
    			}
     	    	else if(!(model.getValueAt(i, j - 1) instanceof ImageIcon))
    			{	     	    		
	     	    	try
					{
						double val = Double.parseDouble(model.getValueAt(i, j - 1).toString());
						// As in the PDF, whole-number text such as "0042" keeps its original form.
						line += ("," + csvField(model.getValueAt(i, j - 1).toString().contains(".") ? FormatUtils.formatNumber(val)
								: model.getValueAt(i, j - 1).toString()));
					}
					catch(Exception e)
					{
						line += ("," + csvField(model.getValueAt(i, j - 1).toString()));
					}
    			}
     	    }
             writer.write(line);
             writer.newLine();
        }
        writer.close();
	}
	
	/**
	 * Quotes a CSV value when it contains a comma, quote or line break, doubling any quotes
	 */
	private static String csvField(String value)
	{
		if (value != null && (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0))
		{
			return "\"" + value.replace("\"", "\"\"") + "\"";
		}
		return value;
	}
	
	/**
	 * Rethrows the specified throwable without it having to be declared
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// T is inferred at the call site, so any Throwable is thrown as is, with no wrapping.
		throw (T) thrown;
	}
}
