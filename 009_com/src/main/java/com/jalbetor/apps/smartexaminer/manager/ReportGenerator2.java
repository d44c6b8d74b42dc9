/*
 * Turns the rows of a Swing table model into a report file in the system temp directory: either a
 * landscape PDF built with the com.lowagie classes or an .xlsx workbook built with Apache POI. The
 * caller builds it with the model, title, format and optional extra column headings, calls
 * generate, then reads tempFile, which ReportSaveTask copies to the chosen place. Both outputs
 * share one column scheme: a serial-number column, then each model column, then one heading per
 * extra column, which data rows leave empty. A cell holding an ImageIcon is filled with an image
 * loaded from the URL the model returns for column 998 of that row.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.lowagie.text.Document;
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

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;
import javax.swing.table.AbstractTableModel;

import lombok.SneakyThrows;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFFont;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

public final class ReportGenerator2 {
    private AbstractTableModel model;
    private String title;
    private String[] extraColumns;
    /**
     * Package-visible because ReportFileFilter and ReportSaveTask read format. tempFile stays null
     * until generate has run.
     */
    ExportFormat format;
    File tempFile;

    public ReportGenerator2(AbstractTableModel model, String title, ExportFormat format, String[] extraColumns) {
        this.model = model;
        this.title = title;
        this.format = format;
        this.extraColumns = extraColumns;
    }

    @SneakyThrows
    public final void generate() {
        // PDF and any format other than EXCEL both go to generatePdf. @SneakyThrows lets checked
        // I/O exceptions escape without a throws clause.
        switch (format) {
            case PDF:
                generatePdf();
                break;

            case EXCEL:
                {
                    // Each call creates a new uniquely named temp file and replaces tempFile.
                    tempFile = File.createTempFile("SEMReport", ".xlsx");
                    ImageInserter imageInserter = new ImageInserter();
                    XSSFWorkbook workbook = new XSSFWorkbook();
                    XSSFSheet sheet = workbook.createSheet("Report Sheet");
                    int rowPtr = 0;

                    XSSFFont headerFont = workbook.createFont();
                    headerFont.setBold(true);
                    XSSFCellStyle headerCellStyle = workbook.createCellStyle();
                    headerCellStyle.setFont(headerFont);

                    // create the table header
                    Row headerRow = sheet.createRow(rowPtr++);
                    // The header count is the model columns, plus one for S/N, plus the extra
                    // headings. With 3 model columns and 2 extras, i runs 0 to 5: index 0 is S/N,
                    // 1 to 3 map to model columns 0 to 2, and 4 and 5 map to extras 0 and 1.
                    for (int i = 0; i < model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length); i++) {
                        Cell cell = headerRow.createCell(i);
                        cell.setCellStyle(headerCellStyle);
                        if (i == 0) {
                            cell.setCellValue("S/N");
                        } else if (i >= model.getColumnCount() + 1) { //Summary columns
                            cell.setCellValue(extraColumns[i - model.getColumnCount() - 1]);
                        } else {
                            cell.setCellValue(model.getColumnName(i - 1));
                        }
                    }

                    // copy the table rows over to the sheet
                    for (int row = 0; row < model.getRowCount(); row++) {
                        Row dataRow = sheet.createRow(rowPtr++);
                        // Data rows cover only S/N and the model columns, so cells under extra
                        // headings are never created.
                        for (int col = 0; col < model.getColumnCount() + 1; col++) {
                            Cell cell = dataRow.createCell(col);
                            if (col == 0) {    // serial number
                                cell.setCellValue(row + 1);
                            } else if (model.getValueAt(row, col - 1) instanceof ImageIcon) {
                                // rowPtr has already been advanced for this row, so rowPtr - 1 is
                                // the sheet row being filled.
                                imageInserter.insertImage(col, rowPtr - 1, sheet, sheet.createDrawingPatriarch(), (URL) model.getValueAt(row, 998), UnitConverter.convert(UnitConverter.convert(256)), UnitConverter.convert(UnitConverter.convert(256)), 3);
                            } else {
                                Object value = model.getValueAt(row, col - 1);
                                // Newlines become "|" so a multi-line value stays on one line in
                                // the cell.
                                String cellValue = value == null ? "" : value.toString().replaceAll("\n", "|");
                                try {
                                    double num = Double.parseDouble(cellValue);
                                    // Numeric text is stored as a number, except whole numbers
                                    // with a leading zero, which stay text to keep the zeros.
                                    // "3.75" and "12" become numbers, "0123" stays text and "0" is
                                    // a number. Non-numeric text such as "A12" throws in
                                    // parseDouble and is stored as text.
                                    if (cellValue.contains(".")) {
                                        cell.setCellValue(num);
                                    } else if (cellValue.startsWith("0") && cellValue.length() > 1) {
                                        cell.setCellValue(cellValue);
                                    } else {
                                        cell.setCellValue(num);
                                    }
                                } catch (Exception ex) {
                                    cell.setCellValue(cellValue);
                                }
                            }
                        }
                    }

                    // write the workbook to the file
                    FileOutputStream outputStream = new FileOutputStream(tempFile);
                    workbook.write(outputStream);
                    outputStream.close();
                }
                break;

            default:
                generatePdf();
                break;
        }
    }

    @SneakyThrows
    private void generatePdf() {
        tempFile = File.createTempFile("SEMReport", ".pdf");
        // Legal paper turned to landscape; its 1008-point width drives the column-width arithmetic
        // below.
        Document document = new Document(PageSize.LEGAL.rotate());
        FileOutputStream pdfStream = new FileOutputStream(tempFile);
        try {
            PdfWriter writer = PdfWriter.getInstance(document, pdfStream);
            writer.setPdfVersion(PdfWriter.PDF_VERSION_1_5);
            writer.setFullCompression();
            writer.setBoxSize("art", new Rectangle(30, 30, 559, 788));
            writer.setPageEvent(new FooterPageEvent());
            document.addCreationDate();
            document.addCreator("SmartExaminer Manager");
            document.addAuthor("Examplesoft Inc.");
            document.addTitle(title);
            // The order is left, right, top, bottom: 10 points on three sides and 50 at the
            // bottom.
            document.setMargins(10f, 10f, 10f, 50f);
            document.open();

            Font titleFont = new Font(Font.HELVETICA, 16f, Font.BOLD);
            Paragraph reportTitle = new Paragraph(title, titleFont);
            reportTitle.setAlignment(Element.ALIGN_CENTER);
            reportTitle.setSpacingAfter(30f);
            document.add(reportTitle);

            // The column count matches the header scheme, so each row must add that many cells
            // before the table moves to the next row.
            PdfPTable pdfTable = new PdfPTable(model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length));
            pdfTable.setWidthPercentage(95f);

            // calculate the total width of the table
            int percentage = (int) pdfTable.getWidthPercentage();
            float pageWidth = document.getPageSize().getWidth() - 20f;
            // Traced: pageWidth is 1008 - 20 = 988, and 988 * 95 / 100 = 938.6, which truncates to
            // 938.
            int tableWidth = (int) (pageWidth * percentage / 100);
            int[] columnWidths = new int[model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length)];
            boolean hasPhoto = false;
            // These widths are relative; PdfPTable scales them to fill 95% of the page width. The
            // photo test looks only at row 0, column 0. It runs at i == 1, so hasPhoto is set
            // before the later columns are sized.
            columnWidths[0] = 50;
            for (int i = 1; i < columnWidths.length; i++) {
                if (i == 1 && model.getRowCount() > 0 && model.getValueAt(0, 0) instanceof ImageIcon) {
                    columnWidths[1] = 180;
                    hasPhoto = true;
                } else {
                    // The remaining width is split evenly. With 5 model columns, no extras and a
                    // photo, (938 - 50 - 180) / 4 = 177. Without a photo, (938 - 50) / 5 = 177
                    // after integer division.
                    columnWidths[i] = (tableWidth - columnWidths[0] - (hasPhoto ? 180 : 0)) / (hasPhoto ? (model.getColumnCount() - 1 + (extraColumns == null ? 0 : extraColumns.length)) : (model.getColumnCount() + (extraColumns == null ? 0 : extraColumns.length)));
                }
            }
            pdfTable.setWidths(columnWidths);

            // create the table header
            boolean isExamineeCol;
            PdfPCell tableHeader;
            Font headerFont = new Font(Font.TIMES_ROMAN, 12f, Font.BOLD);
            for (int i = 0; i < model.getColumnCount() + 1 + (extraColumns == null ? 0 : extraColumns.length); i++) {
                if (i == 0) {
                    tableHeader = new PdfPCell(new Phrase("S/N", headerFont));
                    tableHeader.setPaddingBottom(5f);
                    tableHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                    pdfTable.addCell(tableHeader);
                } else {
                    if (i >= model.getColumnCount() + 1) { //Summary columns
                        tableHeader = new PdfPCell(new Phrase(extraColumns[i - model.getColumnCount() - 1], headerFont));
                        tableHeader.setPaddingBottom(5f);
                    } else {
                        tableHeader = new PdfPCell(new Phrase(model.getColumnName(i - 1), headerFont));
                        tableHeader.setPaddingBottom(5f);
                    }
                    tableHeader.setHorizontalAlignment(Element.ALIGN_CENTER);
                    pdfTable.addCell(tableHeader);
                }
            }
            pdfTable.setHeaderRows(1); // instructs the PDF writer to generate a header when breaking the table over 2 or more pages

            PdfPCell pdfCell;
            Image pdfImage;
            DecimalFormat nf = new DecimalFormat("0.##"); // at most 2 decimal places
            // A table with more than 10 rows is marked incomplete, so each document.add writes the
            // rows finished so far and later rows are added afterwards.
            boolean hasLargeRows = model.getRowCount() > 10;
            if (hasLargeRows) {
                pdfTable.setComplete(false);
            }
            // Each pass adds the S/N and model cells. When extras exist, completeRow fills the
            // rest of the row with default cells. In large tables the test row % 10 == 0 fires at
            // rows 0, 10 and 20, so the first write comes after the first row.
            for (int row = 0; row < model.getRowCount(); row++) {
                for (int col = 0; col < model.getColumnCount() + 1; col++) {
                    if (col == 0) {
                        pdfCell = new PdfPCell(new Phrase((row + 1) + ""));
                        pdfCell.setPaddingBottom(5f);
                        pdfTable.addCell(pdfCell);
                    } else if (model.getValueAt(row, col - 1) instanceof ImageIcon) {
                        // The image is scaled to fit a 180-point square and the cell is at least
                        // 180 points tall, matching the relative width of 180 given to a photo
                        // column.
                        pdfImage = Image.getInstance((URL) model.getValueAt(row, 998));
                        pdfImage.scaleToFit(180f, 180f);
                        pdfCell = new PdfPCell(pdfImage);
                        pdfCell.setMinimumHeight(180f);
                        pdfTable.addCell(pdfCell);
                    } else {
                        Object value = model.getValueAt(row, col - 1);
                        String cellValue = value == null ? "" : value.toString();
                        try {
                            // Only values that contain a decimal point are reformatted: "3.14159"
                            // shows as "3.14" and "2.50" as "2.5", while "42" keeps its text.
                            // Values that parse as numbers are right-aligned unless the column is
                            // an examinee code/ID column. Text that fails to parse falls into the
                            // catch and keeps the default alignment.
                            String formatted = nf.format(Double.parseDouble(cellValue));
                            if (cellValue.contains(".")) {
                                cellValue = formatted;
                            }
                            pdfCell = new PdfPCell(new Phrase(cellValue));
                            pdfCell.setPaddingBottom(5f);
                            isExamineeCol = isExamineeColumn(model, col - 1);
                            if (!isExamineeCol)
                                pdfCell.setHorizontalAlignment(Element.ALIGN_RIGHT);
                        } catch (Exception ex) {
                            pdfCell = new PdfPCell(new Phrase(cellValue));
                            pdfCell.setPaddingBottom(5f);
                        }
                        pdfCell.setPaddingRight(5f);
                        pdfCell.setPaddingLeft(5f);
                        pdfTable.addCell(pdfCell);
                    }
                }

                // ends the current row when summary columns are available
                if (extraColumns != null) pdfTable.completeRow();

                // for large tables, write the completed rows to the document every 10 rows
                if (hasLargeRows && (row % 10 == 0)) document.add(pdfTable);
            }
            // Marking the table complete lets the final add write the remaining rows and close the
            // table.
            pdfTable.setComplete(true);
            document.add(pdfTable);
            document.close();
        } finally {
            // The stream is closed even if building the document throws.
            pdfStream.close();
        }
    }

    /**
     * Trimmed, case-insensitive match against the four column names used for examinee codes or
     * IDs. Numeric PDF cells in these columns are not right-aligned.
     */
    public static boolean isExamineeColumn(AbstractTableModel model, int col) {
        String columnName = model.getColumnName(col).toLowerCase().trim();
        return columnName.equals("examinee code") || columnName.equals("examinee id") ||
                columnName.equals("examinee code/id") || columnName.equals("examinee id/code");
    }
}
