/*
 * Writes an examinee's report rows to a temporary PDF, hands it to AppUtil.openDocument, then
 * deletes the temporary file. Each row is a LabeledValue whose Integer value chooses the style. A
 * value of 0 makes a bold 15-point heading with 30 points of space before it, and anything else
 * makes a 13-point line followed by a newline. Any exception while building sets failed, which
 * skips opening and shows an error instead.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.lowagie.text.Chunk;
import com.lowagie.text.Document;
import com.lowagie.text.Font;

import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.PdfWriter;
import com.jalbetor.apps.smartexaminer.manager.fileformat.FileFormat;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JOptionPane;

/**
 * A PDF Export Listener. Prepares the PDF in a temporary file and passes it on for export.
 *
 */
final class PdfExportListener implements ActionListener {
    private Examinee examinee;

    private PartitionDialog dialog;

    /**
     * Each element is cast to LabeledValue and its value to Integer. Any other type, or a null
     * value, throws inside the try and is reported as a failed export.
     */
    private List rows;

    PdfExportListener(Examinee examinee_, PartitionDialog dialog_, List rows_) {
        super();
        examinee = examinee_;
        dialog = dialog_;
        rows = rows_;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        Document document = new Document();
        File outputFile = null;
        boolean failed = false;
        try {
            // The examinee's last name becomes the temporary file's name prefix, followed by a
            // generated part and the .pdf suffix.
            Path temp = Files.createTempFile(examinee.getLastName(), ".pdf");
            outputFile = temp.toFile();
            PdfWriter.getInstance(document, new FileOutputStream(outputFile));
            document.open();
            document.setPageSize(PageSize.A4);
            // The title is the dialog's own title, set in 20-point bold Times Roman, centred, with
            // 15 points of space after it.
            Paragraph title = new Paragraph(20.0f, dialog.getTitle(),
                    new Font(Font.TIMES_ROMAN, 20.0f, Font.BOLD));
            title.setSpacingAfter(15.0f);
            title.setAlignment(Paragraph.ALIGN_CENTER);
            document.add(title);
            for (Object lvObject: rows) {
                LabeledValue lv = (LabeledValue) lvObject;
                // For example, a row with value 0 becomes a section heading, while one with value
                // 3 becomes an ordinary line under it.
                if ((Integer) lv.getValue() == 0) {
                    Paragraph header = new Paragraph(15.0f, lv.getLabel(),
                            new Font(Font.HELVETICA, 15.0f, Font.BOLD));
                    header.setSpacingBefore(30.0f);
                    document.add(header);
                } else {
                    document.add(new Phrase(lv.getLabel(), new Font(Font.HELVETICA, 13.0f)));
                    document.add(Chunk.NEWLINE);
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
            failed = true;
        } finally {
            // Closing in finally finishes the file even after an exception. close is skipped when
            // open was never reached.
            if (document.isOpen()) {
                document.close();
            }
        }
        // The file is opened only when building finished without an exception.
        if (outputFile != null && !failed) {
            AppUtil.openDocument(dialog, outputFile, FileFormat.PDF);
        }
        if (failed) {
            JOptionPane.showMessageDialog(null, "The PDF document could not be created.",
                    dialog.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
        // Deleted once openDocument returns, and also when a failure left a partly written file
        // behind.
        if (outputFile != null && outputFile.exists()) {
            outputFile.delete();
        }
    }
}
