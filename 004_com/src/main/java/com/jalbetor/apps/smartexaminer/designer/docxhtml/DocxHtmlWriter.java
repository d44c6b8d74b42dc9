/*
 * Converts the paragraphs and tables of a Word document, visited in order through ContentVisitor,
 * into HTML elements built by a TagBuilder, while splitting the text into exam questions. Each
 * paragraph outside a table is first classified by the QuestionParser rules (numbered question
 * starts, answer-letter lines, instruction, section, passage, question and explanation markers,
 * option lines), which switches the section the TagBuilder writes to. handleParagraph then opens
 * HTML paragraphs and nested lists, comparing against the previous paragraph kept in the
 * TagBuilder, and writeRun turns each run into styled text, links or images. Content before the
 * first question goes to the description, and end() must be called after the last visit so the
 * final question is saved.
 */
package com.jalbetor.apps.smartexaminer.designer.docxhtml;

import com.jalbetor.apps.smartexaminer.designer.DesignPaper;
import com.jalbetor.apps.smartexaminer.designer.html.Element2;
import com.jalbetor.apps.smartexaminer.designer.html.InlineElement;
import com.jalbetor.apps.smartexaminer.designer.rtf.NumberingStyle;
import com.jalbetor.apps.smartexaminer.designer.rtf.QuestionParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.TableWidthType;
import org.apache.poi.xwpf.usermodel.UnderlinePatterns;
import org.apache.poi.xwpf.usermodel.XWPFFieldRun;
import org.apache.poi.xwpf.usermodel.XWPFHyperlink;
import org.apache.poi.xwpf.usermodel.XWPFHyperlinkRun;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFPicture;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTable.XWPFBorderType;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public final class DocxHtmlWriter implements ContentVisitor {
    /**
     * Classifies paragraph text; every question, option and marker decision in renderParagraph
     * goes through it.
     */
    private final QuestionParser rules;
    /**
     * Passed to the rules with each numbering check; Q_NUMBER_SEPARATE_LINE also makes a
     * question-number line produce no content of its own.
     */
    private final NumberingStyle mode;
    /**
     * Holds the open question, the selected section, the current tag and the previously handled
     * paragraph; only the constructor assigns it.
     */
    private TagBuilder state;

    public DocxHtmlWriter(final QuestionParser rules, final DesignPaper paper, final NumberingStyle style) {
        this.rules = rules;
        this.mode = style;
        this.state = new TagBuilder(paper);
        // The description is selected first so anything before the first numbered question lands
        // in it.
        this.state.selectDescription();
    }

    @Override
    public final void visitParagraph(XWPFParagraph paragraph) {
       renderParagraph(paragraph, false);
    }
    
    /**
     * Classifies the paragraph, then writes its runs into whatever tag is current afterwards; with
     * insideTable set the classification is skipped, so table text never starts questions, options
     * or markers.
     */
    private void renderParagraph(XWPFParagraph paragraph, boolean insideTable) {
    	boolean needsTagClose = false;
    	
        if (!insideTable) {
            // The check sees the text with its automatic list label, so a Word-numbered paragraph
            // can match as a question number.
            if (rules.matchesNumbering(listPrefixedText(paragraph), mode)) {
                // A numbered line met while a question is open and its answer letter is not yet
                // set is written as ordinary content, not as a new question.
                if (this.state.hasQuestion() && !this.state.isLetterSet()) {
                    needsTagClose = handleParagraph(paragraph);
                } else {
                    // The first question commits the description; each later one saves the
                    // question before it.
                    if (!this.state.hasQuestion()) {
                        this.state.commitDescription();
                    } else {
                        this.state.saveQuestion();
                    }
                    this.state.createQuestion();
                    // The number is removed from the paragraph before its runs are written, so it
                    // does not appear in the body.
                    rules.stripNumbering(listPrefixedText(paragraph), mode, paragraph);
                    // In this mode the number sits on its own line, so the method returns before
                    // selecting the body or writing any runs.
                    if (mode == NumberingStyle.Q_NUMBER_SEPARATE_LINE) {
                        return;
                    }
                    this.state.selectBody();
                }
            } else {
                // Only the first answer line per question is taken; it is consumed and not
                // written, and later ones fall through to the checks below.
                if (!this.state.isLetterSet() && rules.isAnswerLine(paragraph.getText())) {
                    this.state.setOptionLetter(paragraph.getText());
                    return;
                }
                if (rules.isInstructionLine(listPrefixedText(paragraph))) {
                    // For marker lines the label up to the first ':' is removed and the rest is
                    // written into the section selected next.
                    removeTextBefore(paragraph, ":");
                    this.state.selectInstruction();
                } else if (rules.isSectionLine(paragraph.getText())) {
                    this.state.setCategory(paragraph.getText());
                } else if (rules.isPassageLine(listPrefixedText(paragraph))) {
                    removeTextBefore(paragraph, ":");
                    this.state.selectCaseStudy();
                } else if (rules.isQuestionLine(listPrefixedText(paragraph))) {
                    removeTextBefore(paragraph, ":");
                    this.state.selectBody();
                } else if (rules.isExplanationLine(listPrefixedText(paragraph))) {
                    removeTextBefore(paragraph, ":");
                    this.state.selectExplanation();
                } else if (!rules.isOptionLine(listPrefixedText(paragraph), this.state.hasOptions()) || this.state.isLetterSet()) {
                    needsTagClose = handleParagraph(paragraph);
                } else {
                    stripListLabel(paragraph);
                    this.state.addOption();
                }
            }
        } else {
        	needsTagClose = handleParagraph(paragraph);
        }
        
        // Alignment goes on the current tag; LEFT and other values leave no text-align style.
        switch (paragraph.getAlignment()) {        
        	case DISTRIBUTE:
        	case BOTH:
        		setTextAlign("justify");
        		break;
        	case RIGHT:
        		setTextAlign("right");
        		break;
        	case CENTER:
        		setTextAlign("center");
        		break;
        	default: break;
        }

        // Runs are written after classification so they land in the tag chosen above.
        for (XWPFRun rn : paragraph.getRuns())
            writeRun(rn);
        
        // Ends the paragraph or list item that handleParagraph opened.
        if (needsTagClose) {
        	this.state.endParagraph();
        }
    }

    /**
     * Returns true only when it opened a paragraph or list item the caller must end; a plain
     * paragraph before any question opens nothing, so its runs go straight into the current tag.
     */
    private boolean handleParagraph(XWPFParagraph paragraph) {
    	boolean needsTagClose = false;
    	
        // An empty paragraph closes the open lists and becomes an empty paragraph, keeping the
        // blank line.
        if (paragraph.isEmpty()) {
            this.closeListItem();
            this.state.startParagraph();
            
            needsTagClose = true;
        } else if (paragraph.getNumID() != null) {
        	// E.g. previous item at level 0 and this at 1 opens a nested list; previous 2 and this
        	// 0 calls endTag twice; equal levels just add an item.
        	int nuevalevel = paragraph.getNumIlvl().intValue();
        	
            if (!this.state.hasParagraph() || !isListItem(this.state.getParagraph()) || nuevalevel > this.state.getParagraph().getNumIlvl().intValue()) {
                if (isNumberedFormat(paragraph)) {
                    this.state.startOrderedList();
                } else {
                    this.state.startList();
                }
                
                Element2 list = this.state.getCurrentTag();
                // Sets the HTML list type, e.g. "a" for lowerLetter or "square" for the
                // symbol-font bullet.
                list.setAttribute("type", listMarker(paragraph));
            } else if (this.state.hasParagraph() && isListItem(this.state.getParagraph()) 
            		  && this.state.getParagraph().getNumIlvl().intValue() > nuevalevel) {
            	
            	// close one nested list per level stepped back
            	int diferencialevel = this.state.getParagraph().getNumIlvl().intValue() - nuevalevel;
            	for(int x = diferencialevel; x > 0; x--) 
            		this.state.endTag();
            }
            
            this.state.startItem();
            needsTagClose = true;
            
        } else if (this.state.hasQuestion()) {
            this.closeListItem();
            this.state.startParagraph();
            
            needsTagClose = true;
        }

        // Recorded in every branch, including paragraphs inside table cells, so the next
        // paragraph's list decisions compare against this one.
        this.state.setParagraph(paragraph);
        
        return needsTagClose;
    }

    private void closeListItem() {
        // One list is open per nesting level of the previous list item.
        if (this.state.hasParagraph() && isListItem(this.state.getParagraph()))
            for (int x = this.state.getParagraph().getNumIlvl().intValue(); x >= 0; x--)
                this.state.endTag();
    }

    @Override
    public final void visitTable(XWPFTable tabla) {
        // Builds the table tag with spacing, borders, width and alignment, then each row and cell,
        // rendering cell paragraphs with insideTable set.
        this.state.startTable();
        Element2 table = this.state.getCurrentTag();
        // Takes the larger of the horizontal and vertical margin averages, in twips. E.g. left/right
        // 100 and top/bottom 0 give 100, which is 5 pt, and pointsToPixels gives ceil(6.67) = 7.
        table.setAttribute("cellspacing",
                pointsToPixels(twipsToPoints(Math.max((tabla.getCellMarginLeft() + tabla.getCellMarginRight()) / 2.0D, (tabla.getCellMarginBottom() + tabla.getCellMarginTop()) / 2.0D))));
        this.writeBorders(
                table,
                tabla.getTopBorderSize(),
                tabla.getBottomBorderSize(),
                tabla.getLeftBorderSize(),
                tabla.getRightBorderSize(),
                tabla.getTopBorderType(),
                tabla.getBottomBorderType(),
                tabla.getLeftBorderType(),
                tabla.getRightBorderType(),
                tabla.getTopBorderColor(),
                tabla.getBottomBorderColor(),
                tabla.getLeftBorderColor(),
                tabla.getRightBorderColor()
        );
        // DXA widths are twips: 9000 / 20 = 450 pt, and pointsToPixels gives 600 px; PCT values
        // are used directly with a percent sign.
        TableWidthType widthType = tabla.getWidthType();
        if (widthType == TableWidthType.DXA) {
            table.setAttribute("width", pointsToPixels(tabla.getWidthDecimal() / 20.0D) + "px");
        } else if (widthType == TableWidthType.PCT) {
            table.setAttribute("width", tabla.getWidthDecimal() + "%");
        }

        if (tabla.getTableAlignment() != null) {
            // The alignment enum name is lowercased, e.g. CENTER becomes "center".
            table.setAttribute("align", tabla.getTableAlignment().toString().toLowerCase());
        }

        for (XWPFTableRow row : tabla.getRows()) {
        	
            this.state.startRow();
            
            for (XWPFTableCell cell : row.getTableCells()) {
            	
                this.state.startCell();
                Element2 cellTag = this.state.getCurrentTag();
                // Cell borders come from the owning table's inside borders, horizontal for top and
                // bottom and vertical for left and right, so all cells of a table get the same
                // borders.
                XWPFTable cellTabla = cell.getTableRow().getTable();
                this.writeBorders(
                        cellTag,
                        cellTabla.getInsideHBorderSize(),
                        cellTabla.getInsideHBorderSize(),
                        cellTabla.getInsideVBorderSize(),
                        cellTabla.getInsideVBorderSize(),
                        cellTabla.getInsideHBorderType(),
                        cellTabla.getInsideHBorderType(),
                        cellTabla.getInsideVBorderType(),
                        cellTabla.getInsideVBorderType(),
                        cellTabla.getInsideHBorderColor(),
                        cellTabla.getInsideHBorderColor(),
                        cellTabla.getInsideVBorderColor(),
                        cellTabla.getInsideVBorderColor()
                );
                cellTag.setStyle("padding", "5px");
                
                // "auto" means no explicit shading; other values are hex colours and get a '#'
                // prefix.
                if (cell.getColor() != null && !cell.getColor().equals("auto")) {
                	String bgColor = cell.getColor();
                	
                	cellTag.setAttribute("bgcolor", "#" + bgColor);
                } 
                
                for (XWPFParagraph cellPar : cell.getParagraphs()) {
                	this.renderParagraph(cellPar, true);
                }
                
                this.state.endCell();
            }
            this.state.endRow();
        }
        
        // Called once after the last row.
        this.state.endList();
    }

    /**
     * Field runs produce nothing. Other runs go into the current tag, or into a new anchor when
     * the run is a hyperlink.
     */
    private void writeRun(XWPFRun run) {
        if (!(run instanceof XWPFFieldRun)) {
            boolean hasImage = run.getEmbeddedPictures() != null && !run.getEmbeddedPictures().isEmpty();
            Element2 container = this.state.getCurrentTag();
            Element2 target;
            if (run instanceof XWPFHyperlinkRun) {
                XWPFHyperlinkRun link = (XWPFHyperlinkRun) run;
                Element2 stub = InlineElement.anchor((String) null);
                // Links with an anchor keep "#"; others take the URL from the document's hyperlink
                // relation.
                String ref = "#";
                if (link.getAnchor() == null) {
                    XWPFHyperlink r = link.getHyperlink(run.getDocument());
                    ref = r.getURL();
                }

                stub.setAttribute("href", ref);
                container.addChild(stub);
                target = stub;
            } else {
                target = container;
            }

            // A run with embedded pictures outputs only image elements; its text is not written.
            if (hasImage) {
                Iterator pictures = run.getEmbeddedPictures().iterator();

                while(pictures.hasNext()) {
                    XWPFPicture pic = (XWPFPicture)pictures.next();
                    target.addChild(pictureElement(pic));
                }
            } else {
                String tag = "span";
                if (run.getVerticalAlignment().toString().equals("superscript")) {
                    tag = "sup";
                } else if (run.getVerticalAlignment().toString().equals("subscript")) {
                    tag = "sub";
                }

                // Null or whitespace-only text becomes "&nbsp;" so a blank run still takes space.
                Element2 text = InlineElement.create(tag, run.text() != null && !run.text().trim().isEmpty() ? run.text() : "&nbsp;");
                text.setStyle("color", run.getColor() != null && !run.getColor().equalsIgnoreCase("auto") ? "#" + run.getColor() : null);
                // The highlight name is used as a CSS colour name; "none" gives a null value.
                text.setStyle("background-color", run.getTextHightlightColor().toString().equalsIgnoreCase("none") ? null : run.getTextHightlightColor().toString());
                if (run.isBold()) {
                    text.setStyle("font-weight", "bold");
                }

                if (run.isItalic()) {
                    text.setStyle("font-style", "italic");
                }

                if (run.isCapitalized()) {
                    text.setStyle("text-transform", "uppercase");
                }

                // Underline takes precedence: a run that is both underlined and struck through
                // shows only the underline.
                if (run.getUnderline() != null && run.getUnderline() != UnderlinePatterns.NONE) {
                    text.setStyle("text-decoration", "underline " + underlineStyle(run.getUnderline()) + " " + (run.getUnderlineColor() != null && !run.getUnderlineColor().equalsIgnoreCase("auto") ? "#" + run.getUnderlineColor() : "auto"));
                } else if (run.isStrikeThrough()) {
                        text.setStyle("text-decoration", "line-through solid auto");
                }

                if (run.getFontName() != null) {
                    text.setStyle("font-family", String.format("'%s'", run.getFontName()));
                }

                if (run.getFontSizeAsDouble() != null) {
                    // E.g. 12 pt gives 16 px and 11 pt gives ceil(14.67) = 15 px.
                    text.setStyle("font-size", pointsToPixels(run.getFontSizeAsDouble()) + "px");
                }

                target.addChild(text);
            }
        }
    }

    @Override
    public final void end() {
        // Saves the last open question, which no later numbered line would otherwise save.
        this.state.saveQuestion();
    }

    /**
     * Maps Word underline patterns to CSS text-decoration styles; double, thick and other patterns
     * fall to "solid".
     */
    private static String underlineStyle(UnderlinePatterns pattern) {
        switch(pattern) {
            case WAVE:
            case WAVY_DOUBLE:
            case WAVY_HEAVY:
                return "wavy";
            case DOTTED:
            case DOTTED_HEAVY:
            case DOT_DOT_DASH:
            case DASH_DOT_DOT_HEAVY:
                return "dotted";
            case DASH:
            case DASHED_HEAVY:
            case DASH_LONG:
            case DASH_LONG_HEAVY:
            case DASH_DOT_HEAVY:
            case DOT_DASH:
                return "dashed";
            default:
                return "solid";
        }
    }

    /**
     * Maps Word border types to CSS border styles; double, single and other types fall to "solid".
     */
    private static String borderStyle(XWPFBorderType type) {
        switch(type) {
            case DASHED:
            case DASH_SMALL_GAP:
            case DOT_DASH:
            case DASH_DOT_STROKED:
                return "dashed";
            case DOTTED:
                return "dotted";
            case DOT_DOT_DASH:
                return "dotted";
            default:
                return "solid";
        }
    }

    private void setTextAlign(String align) {
        // The current tag is the paragraph or item handleParagraph opened, or otherwise the
        // selected section tag.
        Element2 blockElement = this.state.getCurrentTag();
        blockElement.setStyle("text-align", align);
    }

    private static boolean isListItem(XWPFParagraph paragraph) {
        // A paragraph counts as a list item when it has a numbering id or a numbering format.
        if (paragraph.getNumID() == null && paragraph.getNumFmt() == null) {
            return false;
        }
        return true;
    }

    /**
     * Gives the rules the text with the label Word would draw. The label comes from the format,
     * not the item's position: a decimal item "What is X?" yields "1. What is X?", lowerLetter
     * yields "a. ...", and other formats yield "• ".
     */
    private String listPrefixedText(XWPFParagraph paragraph) {
        String prefix = "";
        // Numbering with no format (numId 0 turns it off) shows no label.
        if (paragraph.getNumFmt() != null) {
            switch(paragraph.getNumFmt()) {
                case "upperRoman":
                case "lowerRoman":
                case "upperLetter":
                case "lowerLetter":
                case "decimal":
                    prefix = listMarker(paragraph) + ". ";
                    break;
                default:
                    prefix = "\u2022 ";
            }
        }

        return prefix + paragraph.getText();
    }

    /**
     * Only decimal, roman and letter formats start an ordered list; null or any other format gives
     * an unordered one.
     */
    private static boolean isNumberedFormat(XWPFParagraph paragraph) {
        switch(paragraph.getNumFmt() == null ? "" : paragraph.getNumFmt()) {
            case "upperRoman":
            case "lowerRoman":
            case "upperLetter":
            case "lowerLetter":
            case "decimal":
                return true;
            default:
                return false;
        }
    }

    /**
     * Returns the value used as the HTML list type attribute; unknown or null formats give "disc".
     */
    private static String listMarker(XWPFParagraph paragraph) {
        switch(paragraph.getNumFmt() == null ? "" : paragraph.getNumFmt()) {
            case "bullet":
                // 61607 (U+F0A7) is the symbol-font square bullet
                if (Character.codePointAt(paragraph.getNumLevelText(), 0) == 61607) {
                    return "square";
                } else {
                    return paragraph.getNumLevelText().equals("o") ? "circle" : "disc";
                }
            case "decimal":
                return "1";
            case "upperRoman":
                return "I";
            case "lowerRoman":
                return "i";
            case "upperLetter":
                return "A";
            case "lowerLetter":
                return "a";
            default:
                return "disc";
        }
    }

    /**
     * Drops all runs before the first run whose first text piece contains the token, then keeps
     * only the text after the token in that run, trimmed. E.g. runs "Instruction" and ": Read
     * carefully" leave one run "Read carefully"; if no run's first piece contains the token,
     * nothing changes.
     */
    private static void removeTextBefore(XWPFParagraph paragraph, String token) {
        XWPFRun matchedRun = null;
        Iterator iterator = paragraph.getRuns().iterator();

        while(iterator.hasNext()) {
            XWPFRun run = (XWPFRun)iterator.next();
            String text = run.getText(0);
            if (text != null && text.contains(token)) {
                matchedRun = run;
                break;
            }
        }

        if (matchedRun != null) {
            // Iterates over a copy so the removals do not disturb the iteration; each removal
            // takes index 0, the run now at the front.
            iterator = (new ArrayList(paragraph.getRuns())).iterator();

            while(iterator.hasNext()) {
                XWPFRun run = (XWPFRun)iterator.next();
                if (run == matchedRun) {
                    break;
                }

                paragraph.removeRun(0);
            }

            String text = matchedRun.getText(0);
            // Skips one character from the token's position, then trims.
            text = text.substring(text.indexOf(token) + 1).trim();
            matchedRun.setText(text, 0);
        }

    }

    private void stripListLabel(XWPFParagraph paragraph) {
        if (rules.isOptionLine(paragraph.getText(), this.state.hasOptions())) {
            // Group 1 captures the punctuation after a letter, e.g. "b) Paris" gives ")" and
            // removeTextBefore leaves "Paris".
            Pattern pattern = Pattern.compile("[a-zA-Z](\\.|\\)|\\:).+");
            Matcher matcher = pattern.matcher(paragraph.getText());
            // This pattern always has one group, so only find() decides whether the label is
            // stripped.
            if (matcher.groupCount() > 0 && matcher.find()) {
                removeTextBefore(paragraph, matcher.group(1));
            }
        }

    }

    /**
     * Writes one CSS border per side as "Npx style colour", skipping sides whose type is NONE or
     * NIL.
     */
    private void writeBorders(Element2 element, int topSize, int bottomSize, int leftSize, int rightSize, XWPFTable.XWPFBorderType topType, XWPFTable.XWPFBorderType bottomType, XWPFTable.XWPFBorderType leftType, XWPFTable.XWPFBorderType rightType, String topColor, String bottomColor, String leftColor, String rightColor) {
        // Border sizes are in eighths of a point.
        double topThickness = topSize < 0 ? pixelsToPoints(1) : topSize / 8.0D;
        // E.g. size 12 is 1.5 pt, which gives 2 px; a negative size becomes 0.75 pt, which gives 1
        // px.
        double bottomThickness = bottomSize < 0 ? pixelsToPoints(1) : bottomSize / 8.0D;
        double leftThickness = leftSize < 0 ? pixelsToPoints(1) : leftSize / 8.0D;
        double rightThickness = rightSize < 0 ? pixelsToPoints(1) : rightSize / 8.0D;
        // A null type is styled as single and also passes the NONE/NIL checks below, so that side
        // still gets a solid border.
        String topBorderStyle = borderStyle(topType == null ? XWPFTable.XWPFBorderType.SINGLE : topType);
        // A null or "auto" colour becomes black; others are hex and get a '#' prefix.
        String topBorderColor = topColor != null && !topColor.equals("auto") ? "#" + topColor : "black";
        String bottomBorderStyle = borderStyle(bottomType == null ? XWPFTable.XWPFBorderType.SINGLE : bottomType);
        String bottomBorderColor = bottomColor != null && !bottomColor.equals("auto") ? "#" + bottomColor : "black";
        String leftBorderStyle = borderStyle(leftType == null ? XWPFTable.XWPFBorderType.SINGLE : leftType);
        String leftBorderColor = leftColor != null && !leftColor.equals("auto") ? "#" + leftColor : "black";
        String rightBorderStyle = borderStyle(rightType == null ? XWPFTable.XWPFBorderType.SINGLE : rightType);
        String rightBorderColor = rightColor != null && !rightColor.equals("auto") ? "#" + rightColor : "black";
        if (topType != XWPFTable.XWPFBorderType.NONE && topType != XWPFTable.XWPFBorderType.NIL) {
            element.setStyle("border-top", String.format("%dpx %s %s", pointsToPixels(topThickness), topBorderStyle, topBorderColor));
        }

        if (bottomType != XWPFTable.XWPFBorderType.NONE && bottomType != XWPFTable.XWPFBorderType.NIL) {
            element.setStyle("border-bottom", String.format("%dpx %s %s", pointsToPixels(bottomThickness), bottomBorderStyle, bottomBorderColor));
        }

        if (leftType != XWPFTable.XWPFBorderType.NONE && leftType != XWPFTable.XWPFBorderType.NIL) {
            element.setStyle("border-left", String.format("%dpx %s %s", pointsToPixels(leftThickness), leftBorderStyle, leftBorderColor));
        }

        if (rightType != XWPFTable.XWPFBorderType.NONE && rightType != XWPFTable.XWPFBorderType.NIL) {
            element.setStyle("border-right", String.format("%dpx %s %s", pointsToPixels(rightThickness), rightBorderStyle, rightBorderColor));
        }

    }

    private double twipsToPoints(double twips) {
        // There are 20 twips per point; a negative value becomes the point size of 1 px (0.75 pt).
        return twips < 0.0D ? pixelsToPoints(1) : twips / 20.0D;
    }

    private static int pointsToPixels(Double points) {
        // Converts at 96 px per 72 pt and rounds up; null gives 0.
        return points == null ? 0 : (int)Math.ceil(points * 96.0D / 72.0D);
    }

    private static double pixelsToPoints(int pixels) {
        return 72.0D * (double)pixels / 96.0D;
    }

    /**
     * Sizes the image from the picture's width and depth in points, then points src at a PNG copy
     * of the picture data.
     */
    private static InlineElement pictureElement(XWPFPicture pic) {
        InlineElement img = InlineElement.image((String)null);
        img.setAttribute("width", pointsToPixels(pic.getWidth()));
        img.setAttribute("height", pointsToPixels(pic.getDepth()));

        // the image is written to a temporary PNG file and referenced by URL
        try (ByteArrayInputStream bais = new ByteArrayInputStream(pic.getPictureData().getData())) {
            BufferedImage image = ImageIO.read(bais);
            // ImageIO returns null when no reader handles the data; the element is then returned
            // sized but without src.
            if (image == null) {
                return img;
            }
            File tempFile = Files.createTempFile("image", ".png").toFile();
            // The temporary file is deleted when the JVM exits, so the src URL is valid only while
            // the JVM is running.
            tempFile.deleteOnExit();
            ImageIO.write(image, "PNG", tempFile);
            img.setAttribute("src", tempFile.toURI().toURL().toExternalForm());
        } catch (IOException e) {
            // On an I/O failure the element is returned with whatever attributes were already set.
            e.printStackTrace();
        }

        return img;
    }

}
