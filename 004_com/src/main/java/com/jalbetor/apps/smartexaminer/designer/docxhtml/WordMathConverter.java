/*
 * Rewrites each DOCX paragraph that holds Office math so that each formula becomes a run whose
 * text is an HTML image element pointing at a JPEG rendered from it, then passes the document body
 * to a DocxHtmlWriter. processBody first converts top-level paragraphs and the paragraphs in table
 * cells, and only then walks the body again to write it. For each formula, transformToMathML runs
 * the OMML node through an XSL stylesheet to get MathML, and renderToImage lays that out with
 * JEuclid into a temporary JPEG. The stylesheet source, transformer factory and JEuclid converter
 * are static and shared by every instance.
 */
package com.jalbetor.apps.smartexaminer.designer.docxhtml;

import com.jalbetor.apps.smartexaminer.designer.Starter;
import com.jalbetor.apps.smartexaminer.designer.html.Element2;
import com.jalbetor.apps.smartexaminer.designer.html.InlineElement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Iterator;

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
import org.apache.poi.xwpf.usermodel.XWPFSDT;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.apache.xmlbeans.XmlCursor;
import org.openxmlformats.schemas.drawingml.x2006.picture.CTPicture;
import org.openxmlformats.schemas.officeDocument.x2006.math.CTOMath;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;
import org.w3c.dom.Node;

/*
    Class for creating HTML from Office Word DOCX documents.
    This also renders math formulas from embedded OMML to JPEG.
 */
public final class WordMathConverter {

    private static File xslFile;
    private static TransformerFactory transformerFactory = TransformerFactory.newInstance();
    private static StreamSource xslSource;
    /**
     * JEuclid's shared converter; renderToImage calls it once per formula.
     */
    private static Converter converter = Converter.getInstance();
    static {
        try {
            // Both fields load the same OMML-to-MathML stylesheet resource next to Starter; a bad
            // URI or argument is only printed, leaving the fields unset.
            xslSource = new StreamSource(Starter.class.getResource("files/OMML2MML.xsl").toExternalForm());
            xslFile = new File(Starter.class.getResource("files/OMML2MML.xsl").toURI());
        } catch (URISyntaxException | IllegalArgumentException e) {
            e.printStackTrace();
        }
    }


    private final XWPFDocument document;

    public WordMathConverter(XWPFDocument document){
        this.document = document;
    }

    public void processBody(DocxHtmlWriter writer) {
        // Iterates over a snapshot because convertParagraph appends a paragraph to the body and
        // removes it again, which would disturb the live list.
        for(IBodyElement elem : new ArrayList<>(document.getBodyElements())) {
            switch (elem.getElementType()) {
                case PARAGRAPH:
                    XWPFParagraph para = (XWPFParagraph) elem;
                    convertParagraph(para);
                    break;
                case TABLE:
                    final XWPFTable tbl = (XWPFTable) elem;
                    // Table paragraphs are converted in place; their temporary copies are still
                    // added to and removed from the document body.
                    for(final XWPFTableRow r: tbl.getRows()){
                        for(final XWPFTableCell cell: r.getTableCells()){
                            for(final XWPFParagraph p: cell.getParagraphs()){
                                convertParagraph(p);
                            }
                        }
                    }
                    break;
            }
        }

        // copy after processing
        Iterator<IBodyElement> iter = document.getBodyElementsIterator();
        while (iter.hasNext()) {
            IBodyElement e = iter.next();
            switch (e.getElementType()) {
                case PARAGRAPH:
                    writer.visitParagraph((XWPFParagraph) e);
                    break;
                case TABLE:
                    writer.visitTable((XWPFTable) e);
                    break;

                case CONTENTCONTROL:
                    // content controls are not written
                    XWPFSDT cc = (XWPFSDT) e;
                    break;
            }
        }

        // Called once, after every body element has been visited.
        writer.end();
    }

    private void convertParagraph(XWPFParagraph para) {

        // Paragraphs with neither inline math nor math paragraphs are left untouched.
        if (para.getCTP().getOMathList().isEmpty() && para.getCTP().getOMathParaList().isEmpty())
            return;

        // The copy keeps the original content to read from, because the original's runs are
        // cleared next and rebuilt in document order from the copy.
        XWPFParagraph newPara = document.createParagraph();
        ParagraphUtils.copyParagraph(newPara, para);
        XmlCursor cursor = newPara.getCTP().newCursor();
        XWPFRun dynamicRun;

        ParagraphUtils.clearRuns(para);

        while(cursor.hasNextToken()){
            XmlCursor.TokenType type = cursor.toNextToken();
            if(type.isStart()){
                // Only WordprocessingML runs match here; runs inside a formula use another prefix
                // and so are not copied as text.
                if(cursor.getName().getPrefix().equalsIgnoreCase("w") &&
                        cursor.getName().getLocalPart().equalsIgnoreCase("r")){
                    // Each w:r in the copy yields a new run on the original, filled from the
                    // copy's run by ParagraphUtils.
                    CTR ctr = (CTR)cursor.getObject();
                    dynamicRun = para.createRun();
                    cursor.getTextValue();
                    ParagraphUtils.copyRunProperties(dynamicRun, ctr);

                } else if(cursor.getName().getLocalPart().equalsIgnoreCase("oMath")) {
                    try {
                        // This appends the rendered math to the end of the paragraph.
                        CTOMath ctoMath = (CTOMath) cursor.getObject();
                        String transformedCtoMath = transformToMathML(ctoMath);
                        File tempImg = renderToImage(transformedCtoMath);
                        Element2 el = InlineElement.image(tempImg.toURI().toURL().toExternalForm());
                        // The run is created only after rendering succeeds, so a formula that
                        // fails to transform or render is dropped from the paragraph.
                        dynamicRun = para.createRun();
                        dynamicRun.setText(el.toString());
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }


                } else if(cursor.getName().getPrefix().equalsIgnoreCase("pic") &&
                        cursor.getName().getLocalPart().equalsIgnoreCase("pic")){
                    CTPicture ctPicture = (CTPicture) cursor.getObject();
                    // Wrapping the picture needs a run, so a throwaway run is created here and
                    // then dynamicRun after it.
                    XWPFPicture picture = new XWPFPicture(ctPicture, para.createRun());
                    dynamicRun = para.createRun();
                    try (ByteArrayInputStream input = new ByteArrayInputStream(picture.getPictureData().getData());) {

                        // The picture's width and depth are converted to EMU, the unit addPicture
                        // takes.
                        dynamicRun.addPicture(input,
                                picture.getPictureData().getPictureType(),
                                picture.getPictureData().getFileName(),
                                Units.toEMU(picture.getWidth()),
                                Units.toEMU(picture.getDepth()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // the run created for the XWPFPicture above is not needed, so remove it.
                    para.removeRun(para.getRuns().size() - 2);
                }
            } else if(type.isEnd()){
                // The position is saved so the walk can resume here when the parent reached from
                // this end token is not a paragraph; reaching a paragraph ends the walk.
                cursor.push();
                cursor.toParent();
                if(!cursor.getName().getLocalPart().equalsIgnoreCase("p")) {
                    cursor.pop();
                } else {
                    break;
                }
            }
        }

        // The cursor must be disposed before the copy it points into is removed.
        cursor.dispose();
        // createParagraph appended the copy at the end of the body, so the last body element is
        // that copy.
        document.removeBodyElement(
                document.getBodyElements().size() - 1);
    }

    private static String transformToMathML(CTOMath ctoMath) throws Exception {
        // A new Transformer is built from the shared stylesheet source on each call.
        Transformer transformer = transformerFactory.newTransformer(xslSource);
        Node ctoNode = ctoMath.getDomNode();
        DOMSource xmlSource = new DOMSource(ctoNode);
        StringWriter out = new StringWriter();
        StreamResult xmlTarget = new StreamResult(out);
        // Omit the XML declaration
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        transformer.transform(xmlSource, xmlTarget);
        String content = out.toString();
        out.close();
        // Strip the OMML namespace and the mml prefix to get plain MathML
        return content
                .replaceAll("xmlns:m=\"http://schemas.openxmlformats.org/officeDocument/2006/math\"", "")
                .replaceAll("xmlns:mml", "xmlns").replaceAll("mml:","");
    }

    private static File renderToImage(String content) throws Exception {
        // JEuclid reads from and writes to files, so the MathML goes through a temporary input
        // file.
        File in = Files.createTempFile("smex", ".xml").toFile();
        File out = Files.createTempFile("image", ".jpg").toFile();
        in.deleteOnExit();
        // The JPEG must outlive this call because its file URL is written into the HTML; it is
        // removed only when the JVM exits.
        out.deleteOnExit();
        // createTempFile has already made the file, so only truncate is requested and no create
        // option is needed.
        Files.write(in.toPath(), content.getBytes(StandardCharsets.UTF_8), StandardOpenOption.TRUNCATE_EXISTING);
        MutableLayoutContext layoutContext = new LayoutContextImpl(
                LayoutContextImpl.getDefaultLayoutContext());
        // Sets the math font size to 30 for the rendered image, on a copy of the default context
        // so the default stays unchanged.
        layoutContext.setParameter(Parameter.MATHSIZE, 30f);

        converter.convert(in, out, "image/jpeg", layoutContext);

        // The input file is no longer needed once the image is written.
        in.delete();

        return out;
    }
}
