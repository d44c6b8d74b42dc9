/*
 * Rewrites every paragraph that holds Office Math, whether at body level or in a table cell, so
 * that its runs are rebuilt in document order. Ordinary runs are copied back. Each formula is
 * turned into MathML by the bundled XSL stylesheet, rendered to a temporary JPEG with JEuclid, and
 * replaced by a run whose text is an image element string. Pictures are added again as new runs.
 * The stylesheet source, transformer factory and converter are static and shared by all instances.
 * process converts first and only then passes every body paragraph and table to the handler,
 * followed by onEnd.
 */
package com.jalbetor.apps.smartexaminer.designer.readers.word;

import com.jalbetor.apps.smartexaminer.designer.docxhtml.ParagraphUtils;
import com.jalbetor.apps.smartexaminer.designer.Starter;
import com.jalbetor.apps.smartexaminer.designer.html.InlineElement;
import com.jalbetor.apps.smartexaminer.designer.html.Element2;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import net.sourceforge.jeuclid.MutableLayoutContext;
import net.sourceforge.jeuclid.context.LayoutContextImpl;
import net.sourceforge.jeuclid.context.Parameter;
import net.sourceforge.jeuclid.converter.Converter;

import org.apache.poi.util.Units;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.drawingml.x2006.picture.CTPicture;
import org.openxmlformats.schemas.officeDocument.x2006.math.CTOMath;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.w3c.dom.Node;

/**
 * 将Word文档段落中的Office Math公式转换为MathML并渲染成图片,
 * 然后把段落和表格交给处理器.
 */

public final class WordMathConverter {

    private static File xslFile;
    private static TransformerFactory transformerFactory;
    private static StreamSource xslStreamSource;
    private static Converter converter;

    static {
        transformerFactory = TransformerFactory.newInstance();
        converter = Converter.getInstance();

        try {
            // The stylesheet path is resolved against the package of Starter. If the URI cannot be
            // built, the stack trace is printed and xslStreamSource stays null.
            xslStreamSource = new StreamSource(Starter.class.getResource("files/OMML2MML.xsl").toURI().toString());
        } catch (URISyntaxException e1) {
            e1.printStackTrace();
        }
    }

    private final XWPFDocument document;

    public WordMathConverter(XWPFDocument document) {
        this.document = document;
    }

    public final void process(ParagraphTableHandler ptHandler) {
        // The loop works on a snapshot because convertParagraph appends a scratch paragraph to the
        // body and removes it again while the loop is still running.
        ArrayList<IBodyElement> be = new ArrayList<>(document.getBodyElements());
        for (IBodyElement e : be) {
            switch (e.getElementType()) {
                case PARAGRAPH:
                    convertParagraph((XWPFParagraph) e);
                    break;

                case TABLE:
                    convertTable((XWPFTable) e);
                    break;
            }
        }

        // This second pass runs after all conversions, so the handler sees the rebuilt runs.
        Iterator<IBodyElement> it = document.getBodyElementsIterator();

        while (it.hasNext()) {
            IBodyElement ibe = it.next();

            switch (ibe.getElementType()) {
                case PARAGRAPH:
                    ptHandler.onParagraph((XWPFParagraph) ibe);
                    break;

                case TABLE:
                    ptHandler.onTable((XWPFTable) ibe);
                    break;
            }
        }

        ptHandler.onEnd();
    }

    private void convertParagraph(XWPFParagraph para) {
        // A paragraph with no oMath and no oMathPara children is left unchanged.
        if (para.getCTP().getOMathList().isEmpty() && para.getCTP().getOMathParaList().isEmpty())
            return;

        // The scratch copy is appended at the end of the body. The cursor walks this copy while
        // the original paragraph is emptied and refilled from it.
        XWPFParagraph newPara = document.createParagraph();
        newPara.getCTP().set(para.getCTP().copy());

        XmlCursor newCursor = newPara.getCTP().newCursor();

        List<XWPFRun> runs = para.getRuns();

        // Runs are removed from last to first so that the remaining indexes stay valid.
        for (int i = runs.size() - 1; i >= 0; i--) {
            para.removeRun(i);
        }

        CTR ctr = null;

        // The walk visits tokens in document order, and each match appends to para, so the rebuilt
        // runs keep the original order of text, formulas and pictures.
        while (newCursor.hasNextToken()) {
            XmlCursor.TokenType tt = newCursor.toNextToken();

            if (tt.isStart()) {
                if (newCursor.getName().getPrefix().equalsIgnoreCase("w") &&
                        newCursor.getName().getLocalPart().equalsIgnoreCase("r")) {
                    ctr = (CTR) newCursor.getObject();
                    XWPFRun run = para.createRun();
                    newCursor.getTextValue();
                    CTR dest = run.getCTR();
                    dest.set(ctr.copy());

                    continue;
                }

                // The name is matched on its local part only. Formulas inside an oMathPara are
                // reached as the cursor descends into it.
                if (newCursor.getName().getLocalPart().equalsIgnoreCase("oMath")) {
                    try {
                        CTOMath math = (CTOMath) newCursor.getObject();

                        // A new Transformer is built from the shared source for each formula.
                        Transformer transformer = transformerFactory.newTransformer(xslStreamSource);
                        Node node = math.getDomNode();
                        DOMSource source = new DOMSource(node);
                        StringWriter writer = new StringWriter();
                        StreamResult res = new StreamResult(writer);
                        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
                        transformer.transform(source, res);

                        String mathStr = writer.toString();
                        writer.close();

                        // The namespace declarations and prefixes are stripped so the MathML uses
                        // the default namespace. For example, <mml:math xmlns:mml="…"> becomes
                        // <math xmlns="…">.
                        mathStr = mathStr.replaceAll("xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"", "");
                        mathStr = mathStr.replaceAll("xmlns:mml", "xmlns");
                        mathStr = mathStr.replaceAll("mml:", "");

                        File smexXml = Files.createTempFile("smex", ".xml").toFile();
                        File smexImage = Files.createTempFile("image", ".jpg").toFile();
                        smexXml.deleteOnExit();
                        smexImage.deleteOnExit();
                        // TRUNCATE_EXISTING is allowed here because createTempFile has already
                        // created the file.
                        Files.write(smexXml.toPath(), mathStr.getBytes(StandardCharsets.UTF_8), StandardOpenOption.TRUNCATE_EXISTING);
                        MutableLayoutContext mutableLayoutContext = new LayoutContextImpl(LayoutContextImpl.getDefaultLayoutContext());
                        // The formula is rendered with a math size of 30 instead of the default.
                        mutableLayoutContext.setParameter(Parameter.MATHSIZE, 30.0f);
                        converter.convert(smexXml, smexImage, "image/jpeg", mutableLayoutContext);
                        // Only the XML file is deleted right away. The image must stay on disk
                        // because its file URL is written into the run.
                        smexXml.delete();

                        Element2 li = InlineElement.image(smexImage.toURI().toURL().toExternalForm());
                        XWPFRun run = para.createRun();
                        // The run receives the markup of an image element as plain text, not a
                        // Word picture.
                        run.setText(li.toString());
                    } catch (Exception e) {
                        // If a formula fails, its stack trace is printed and no run is added for
                        // it, so the formula is dropped from the paragraph.
                        e.printStackTrace();
                    }

                    continue;
                }

                if (newCursor.getName().getPrefix().equalsIgnoreCase("pic") &&
                        newCursor.getName().getLocalPart().equalsIgnoreCase("pic")) {
                    CTPicture ctPicture = (CTPicture) newCursor.getObject();
                    // XWPFPicture needs a run, so a placeholder run is created here. The picture
                    // itself is then added to a second, new run.
                    XWPFPicture xwpfPicture = new XWPFPicture(ctPicture, para.createRun());
                    XWPFRun run = para.createRun();

                    try (ByteArrayInputStream bais = new ByteArrayInputStream(xwpfPicture.getPictureData().getData())) {
                        run.addPicture(bais, xwpfPicture.getPictureData().getPictureType(),
                                xwpfPicture.getPictureData().getFileName(),
                                Units.toEMU(xwpfPicture.getWidth()),
                                Units.toEMU(xwpfPicture.getDepth()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // 删除占位的run
                    para.removeRun(para.getRuns().size() - 2);
                }

                // Any other start element is passed over, and the cursor descends into it.
                continue;
            }

            if (tt.isEnd()) {
                // The current position is saved so the walk can continue from it if the enclosing
                // element is not a paragraph.
                newCursor.push();
                newCursor.toParent();

                if (newCursor.getName().getLocalPart().equalsIgnoreCase("p")) {
                    newCursor.dispose();
                    // The last body element is the scratch paragraph appended at the start of this
                    // method, provided nothing else was appended in between.
                    document.removeBodyElement(document.getBodyElements().size() - 1);
                    return;
                } else {
                    newCursor.pop();
                }
            }
        }

        newCursor.dispose();
        // This is reached when the tokens run out before a closing paragraph is found. The scratch
        // paragraph is removed in the same way.
        document.removeBodyElement(document.getBodyElements().size() - 1);
    }

    /**
     * Every cell paragraph is converted in place. Its scratch copy is still appended to and
     * removed from the document body, not the cell.
     */
    private void convertTable(XWPFTable table) {
        for (XWPFTableRow row : table.getRows()) {
            for (XWPFTableCell cell : row.getTableCells()) {
                for (XWPFParagraph para : cell.getParagraphs()) {
                    convertParagraph(para);
                }
            }
        }
    }
}
