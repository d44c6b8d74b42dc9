/*
 * Renders one exam card per examinee into A4 PDF pages and reports the outcome as an ImportResult.
 * Both public constructors hand an iterator to renderCards, which does all the work during
 * construction, so getResult and getOutputFile are ready once the constructor returns. Each card
 * is drawn into a 280 by 198 template placed in one of eight fixed page areas, with its dashed
 * outline on the under-content. Cards are written in batches to temporary PDFs, which mergeFiles
 * joins into one output file. cleanup then deletes the batch files whether or not the run
 * succeeded.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import com.lowagie.text.Document;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfCopy;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.PdfSmartCopy;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.table.AbstractTableModel;

import lombok.Lombok;

public final class ExamCardPdfBuilder {

	/**
	 * Holds the batch files in the order they were opened. mergeFiles copies their pages in this
	 * order, and cleanup deletes them.
	 */
	private List tempFiles;
	private Document document;
	private File tempFile, outputFile;
	private FileOutputStream tempStream;
	private PdfContentByte content, underContent;
	/**
	 * Card areas in PDF points, measured from the page's bottom-left corner. They fill left then
	 * right, top row first. Each is 280 by 198, the same size as a card template.
	 */
	private final static Rectangle[] cardAreas;
	/**
	 * Caps the number of cards written to one batch file before renderCards starts a new one.
	 */
	private final static int cardsPerPage;
	private ExamineeTableModel resources;
	private ImportResult result;
	
	public ExamCardPdfBuilder(Collection examinees) {
		this(examinees.iterator());
	}
	
	public ExamCardPdfBuilder(AbstractTableModel tm) {
		renderCards(new TableRowIterator(this, tm));
	}
	
	private ExamCardPdfBuilder(Iterator it) {
		this.renderCards(it);
	}
	
	/**
	 * Exceptions from drawing, writing or merging are caught here, so the constructor does not
	 * throw them. A failure shows only as a false ImportResult, with outputFile left null.
	 */
	private void renderCards(Iterator it) {
		int cardCount = 0;
		tempFiles = new ArrayList();
		try {
			openDocument();
			while(it.hasNext()) {
				// A new page starts before the 9th and 17th card of a batch. With cardCount at 8,
				// the remainder is 0, so the ninth card goes to cardAreas[0] on page two.
				if(((cardCount % cardAreas.length) == 0) && cardCount != 0) document.newPage();
				PdfTemplate template = content.createTemplate(280f, 198f);
				Rectangle r = cardAreas[(cardCount++ % cardAreas.length)];
				// Card content uses the template's own coordinates and is then placed at the
				// area's bottom-left corner. The dashed outline is drawn straight onto the page's
				// under-content at the area's page position.
				drawCard((Examinee)it.next(), r, template, underContent);
				content.addTemplate(template, r.getLeft(), r.getBottom());
				// After the 24th card of a batch, if more examinees remain, this batch is closed
				// and a new file opened. The hasNext check keeps the last batch from being
				// followed by an empty file.
				if(cardCount >= cardsPerPage && it.hasNext()) {
					cardCount = 0;
					closeDocument();
					openDocument();
				}
			}
			// cardCount is still 0 here only when there were no examinees. Marking the page
			// non-empty lets the document close with one blank page instead of no pages.
			if(cardCount == 0) content.getPdfWriter().setPageEmpty(false);
			closeDocument();
			outputFile = mergeFiles();
			result = new ImportResult(true, "Process completed successfully");
		}
		catch(Exception e) {
			e.printStackTrace();
			try { closeDocument(); } catch(Exception ignored) {}
			// A card that failed half-drawn makes the close throw before it reaches the stream.
			try { tempStream.close(); } catch(Exception ignored) {}
			result = new ImportResult(false, "An unknown error occured. Please try again later", "Error");
		}
		finally {
			cleanup();
		}
	}
	
	/**
	 * drawLabel and drawDivider take y measured down from the card's top and flip it against the
	 * 198-point card height. The title and photo positions are given from the bottom. A font is
	 * created from its file again for every piece of text.
	 */
	private void drawCard(Examinee e, Rectangle r, PdfContentByte content, PdfContentByte underContent) throws IOException {
		underContent.setColorStroke(Color.BLACK);
		underContent.setLineWidth(1f);
		underContent.setLineDash(5f, 2f, 2.5f);
		underContent.rectangle(r.getLeft(), r.getBottom(), r.getWidth(), r.getHeight());
		underContent.stroke();
		content.setColorFill(Color.BLACK);
		content.beginText();
		String title = "EXAM CARD";
		BaseFont font = BaseFont.createFont(fontPath("DIN-Alternate-Bold.ttf"), BaseFont.IDENTITY_H, true);
		content.setFontAndSize(font, 22f);
		// The title is centred at x=140, half the 280-point card width. Its baseline is set half
		// the text's ascent below 183.
		content.showTextAligned(PdfContentByte.ALIGN_CENTER, title, 140f, 183f - (font.getAscentPoint(title, 22f) / 2f), 0);
		content.endText();
		content.setColorStroke(new Color(0xFFDDDDDD));
		content.setLineWidth(.5f);
		content.rectangle(10f, 52f, 110f, 110f);
		content.stroke();
		Image i = null;
		i = Image.getInstance(e.getPhoto().getImage(), Color.WHITE);
		// The photo is scaled to 108 by 108 points inside the 110-point frame drawn at (10, 52),
		// leaving a one-point margin on each side.
		content.addImage(i, 108f, 0f, 0f, 108f, 11f, 53f);
		drawLabel(content, "First Name", 127f, 36f, "DIN-Regular.ttf", 11f, new Color(0xFF888888));
		drawLabel(content, e.getFirstName(), 127f, 51f, "Arial-Rounded-Bold.ttf", 15f, Color.BLACK);
		drawDivider(content, 127f, 72f);
		drawLabel(content, "Last Name", 127f, 78f, "DIN-Regular.ttf", 11f, new Color(0xFF888888));
		drawLabel(content, e.getLastName(), 127f, 93f, "Arial-Rounded-Bold.ttf", 15f, Color.BLACK);
		drawDivider(content, 127f, 113f);
		drawLabel(content, "Examinee Code", 127f, 120f, "DIN-Regular.ttf", 11f, new Color(0xFF888888));
		drawLabel(content, e.getExamineeCode(), 127f, 135f, "Arial-Rounded-Bold.ttf", 15f, Color.BLACK);
		drawDivider(content, 127f, 153f);
		drawLabel(content, "Passcode", 127f, 160f, "DIN-Regular.ttf", 11f, new Color(0xFF888888));
		drawLabel(content, e.getPasscode(), 127f, 175f, "Andale-Mono.ttf", 15f, Color.BLACK);
	}
	
	private static void drawLabel(PdfContentByte content, String text, float x, float y, String fontFileName, float fontSize, Color color) throws IOException {
		content.beginText();
		content.setColorFill(color);
		BaseFont font = BaseFont.createFont(fontPath(fontFileName), BaseFont.IDENTITY_H, true);
		content.setFontAndSize(font, fontSize);
		// y is the distance from the card's top to the top of the text. For example, with y=36 and
		// an ascent of 8, the baseline is at 198 - 44 = 154 from the card's bottom.
		content.showTextAligned(PdfContentByte.ALIGN_LEFT, text, x, 198f - (y + font.getAscentPoint(text, fontSize)), 0);
		content.endText();
	}
	
	private static void drawDivider(PdfContentByte content, float x, float y) {
		content.setColorStroke(new Color(0xFFDDDDDD));
		content.setLineWidth(.5f);
		content.moveTo(x, 198f - y);
		// Each divider ends at x=270, ten points short of the card's right edge.
		content.lineTo(270f, 198f - y);
		content.stroke();
	}
	
	private static String fontPath(String fileName) {
		try {
			// Resolves a font stored as a resource beside Starter into a file path. A missing
			// resource, or a URI that is not a file URI, makes this throw, and the Throwable is
			// rethrown unchecked.
			return new File(Starter.class.getResource("files/fonts/" + fileName).toURI()).getAbsolutePath();
		}
		catch(Throwable t) {
			throw Lombok.sneakyThrow(t);
		}
	}
	
	private void openDocument() {
		try {
			// Each batch gets its own temporary file, which is also marked for deletion at JVM
			// exit. It is added to tempFiles only after the document has opened.
			tempFile = File.createTempFile("SEMeCARD", ".pdf");
			tempFile.deleteOnExit();
			document = new Document(PageSize.A4);
			tempStream = new FileOutputStream(tempFile);
			PdfWriter writer = PdfWriter.getInstance(document, tempStream);
			writer.setPdfVersion('5');
			writer.setFullCompression();
			document.addCreationDate();
			document.addCreator("SmartExaminer Manager");
			document.addAuthor("Example Software Co");
			document.addTitle("Exam Card");
			document.setMargins(10f, 10f, 10f, 10f);
			document.open();
			// content and underContent are replaced on every open, so later cards are drawn
			// through the current batch's writer.
			content = writer.getDirectContent();
			underContent = writer.getDirectContentUnder();
			tempFiles.add(tempFile);
		}
		catch(Throwable t) {
			throw Lombok.sneakyThrow(t);
		}
	}
	
	private void closeDocument() {
		if(document != null) document.close();
	}
	
	/**
	 * Returns the result of the task carried out by this {@link ExamCardPdfBuilder}.
	 */
	public final ImportResult getResult() {
		return result;
	}
	
	/**
	 * Returns the PDF file that was generated by this {@link ExamCardPdfBuilder}.
	 */
	public final File getOutputFile() {
		return outputFile;
	}
	
	/**
	 * Copies every page of every batch, in order, into a new temporary file through PdfSmartCopy,
	 * which writes resources repeated across batches, such as embedded fonts, only once. The
	 * merged file is not added to tempFiles, so cleanup does not delete it.
	 */
	private File mergeFiles() {
		try {
			File f = File.createTempFile("SEMeCARD", ".pdf");
			f.deleteOnExit();
			Document doc = new Document();
			FileOutputStream fos = new FileOutputStream(f);
			PdfCopy copy = new PdfSmartCopy(doc, fos);
			doc.open();
			for(File pf : (List<File>)tempFiles) {
				PdfReader reader = new PdfReader(pf.getAbsolutePath());
				for (int page = 1; page <= reader.getNumberOfPages(); page++) {
					copy.addPage(copy.getImportedPage(reader, page));
				}
				reader.close();
			}
			doc.close();
			fos.close();
			return f;
		}
		catch(Throwable t) {
			throw Lombok.sneakyThrow(t);
		}
	}
	
	private void cleanup() {
		// Deletes every batch file. On the success path the merged output is not among them.
		tempFiles.forEach((Consumer<File>)f -> f.delete());
	}
	
	static {
		cardAreas = new Rectangle[] {
			new Rectangle(10f, 634f, 290f, 832f),
			new Rectangle(305f, 634f, 585f, 832f),
			new Rectangle(10f, 426f, 290f, 624f),
			new Rectangle(305f, 426f, 585f, 624f),
			new Rectangle(10f, 218f, 290f, 416f),
			new Rectangle(305f, 218f, 585f, 416f),
			new Rectangle(10f, 10f, 290f, 208f),
			new Rectangle(305f, 10f, 585f, 208f),
		};
		// This gives 24 cards per batch, that is 8 areas times 3, which is three full pages.
		cardsPerPage = cardAreas.length * 3;
	}
	
}
