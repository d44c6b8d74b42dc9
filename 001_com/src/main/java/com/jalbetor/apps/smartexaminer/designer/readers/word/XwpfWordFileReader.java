/*
 * Reads questions from a .docx file. The file is opened with Apache POI, and a WordMathConverter
 * walks the whole document into a WordHtmlConverter built from this reader, the target paper and
 * the question format. Questions end up only in the paper passed in, since read returns nothing.
 * The stream and the document are closed in finally on success and failure alike. main is a
 * standalone run: it points the application at its bundled database, reads one fixed file, and
 * prints every question as JSON followed by the count.
 */
package com.jalbetor.apps.smartexaminer.designer.readers.word;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.Exam;
import com.jalbetor.apps.smartexaminer.designer.DesignPaper;
import com.jalbetor.apps.smartexaminer.designer.DesignNode;
import com.jalbetor.apps.smartexaminer.designer.Starter;
import com.jalbetor.apps.smartexaminer.designer.readers.QuestionFormat;
import com.jalbetor.apps.smartexaminer.designer.readers.QuestionReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JOptionPane;

import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.json.me.JSONException;

public class XwpfWordFileReader implements QuestionReader {

    private XWPFDocument document;

    @Override
    public final void read(File f, DesignPaper p, QuestionFormat qf) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            // The field is closed at the end of read but still holds the last document opened.
            document = new XWPFDocument(OPCPackage.open(fis));

            WordHtmlConverter wpc = new WordHtmlConverter(this, p, qf);
            WordMathConverter mc = new WordMathConverter(document);

            // The whole walk happens inside this call, and the converter's output goes only to
            // wpc.
            mc.process(wpc);
        } catch (Exception ex) {
            // The cause is wrapped unchanged in an unchecked exception, after finally has closed
            // both resources.
            throw new RuntimeException(ex);
        } finally {
            // Close errors are swallowed so they cannot replace the exception thrown from the try
            // block.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignore) {
                }
            }
            if (document != null) {
                try {
                    document.close();
                } catch (IOException ignore) {
                }
            }
        }
    }
    
    public static void main(String[] args) {
        File db = null;
        try {
            // A missing resource makes getResource return null and toURI fail. Any failure here
            // shows a dialog and exits with status 0.
            db = new File(Starter.class.getResource("files/smexdesigner.db3").toURI());
        } catch (Exception ex) {
            JOptionPane.showMessageDialog(null, 
                    "An inconsistency was discovered:\n" + ex.getMessage() + "\n\n"
                            + "Application will now Exit...");
            System.exit(0);
        }
        AppState.databasePath = db.toString();
        
        Exam exam = new Exam("WordTest 1", "", "", 0L, null);
        DesignPaper paper = new DesignPaper("Paper 1", "", "", 0L, exam);
        XwpfWordFileReader reader = new XwpfWordFileReader();
        File docFile = new File("C:\\Users\\SampleUser\\Downloads\\Sample.docx");
        reader.read(docFile, paper, QuestionFormat.NUMBER_WITH_DOT);
        for (DesignNode ques : paper.getQuestionArray()) {
            try {
                // Each question is printed indented four spaces per JSON level. A JSON error on
                // one question is printed, and the loop goes on.
                System.out.println(ques.toJson().toString(4));
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        System.out.println("\n\nQuestion Count: " + paper.getQuestionList().size());
    }

}
