/*
 * Turns Word paragraphs and tables into a tree of HTML-like elements kept by a QuestionBuilder
 * that fills a DesignPaper. Each top-level paragraph is first classified by the QuestionReader,
 * and the kind of line decides which tag the builder opens. The paragraph's alignment and runs
 * then become styled spans, anchors and images added under the builder's current tag. Table cells
 * send their paragraphs down the same path but skip classification and go straight to list and
 * paragraph handling. The builder also remembers the previous paragraph, which drives list
 * nesting, and onEnd finishes the draft still open.
 */
package com.jalbetor.apps.smartexaminer.designer.readers.word;

import com.jalbetor.apps.smartexaminer.designer.DesignPaper;
import com.jalbetor.apps.smartexaminer.designer.html.InlineElement;
import com.jalbetor.apps.smartexaminer.designer.html.Element2;
import com.jalbetor.apps.smartexaminer.designer.readers.QuestionFormat;
import com.jalbetor.apps.smartexaminer.designer.readers.QuestionReader;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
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
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

/**
 * Converts Word paragraphs and tables into HTML tags for the question
 * builder. Paragraphs are classified by the question reader, and inline runs
 * are converted into tags that keep their formatting.
 */
public final class WordHtmlConverter implements ParagraphTableHandler {

    /**
     * Decides from paragraph text what kind of line it is; most of its checks receive the text
     * with the list prefix added by paragraphText.
     */
    private final QuestionReader classifier;
    /**
     * Numbering format given to the classifier; with Q_NUMBER_SEPARATE_LINE the question number
     * sits on its own paragraph.
     */
    private final QuestionFormat mode;
    /**
     * Holds every piece of state shared between calls: the current tag, the open draft, whether
     * options and a correct answer were seen, and the previous paragraph.
     */
    private QuestionBuilder builder;

    public WordHtmlConverter(final QuestionReader classifier,
                              final DesignPaper collect,
                              final QuestionFormat mode) {
        this.classifier = classifier;
        this.mode = mode;
        this.builder = new QuestionBuilder(collect);
        // A description tag is open before the first paragraph, so runs before any classified line have a
        // current tag to attach to.
        builder.startDescriptionTag();
    }

    @Override
    public void onParagraph(final XWPFParagraph p) {
        processParagraph(p, false);
    }

    /**
     * Opens or switches the builder's tag for this paragraph, then appends its runs under the
     * current tag. headerStarted records whether a paragraph or list-item tag was opened here, so
     * that it can be closed once the runs are added.
     */
    private void processParagraph(final XWPFParagraph para, final boolean isInsideTable) {
        boolean headerStarted = false;

        if (isInsideTable) {
            headerStarted = handleListParagraph(para);
        } else {
            // Because paragraphText adds a numbering prefix, a Word-numbered paragraph can be read
            // as a question start even when its own text has no number.
            if (classifier.isQuestionStart(paragraphText(para), mode)) {
                // Once a draft exists and no answer has been read, a numbered line is taken as
                // part of the current question rather than a new one.
                if (builder.hasDraft() && !builder.hasCorrectOption()) {
                    // Numbered item inside a question's body → treat as list item.
                    // Only allowed before the answer is found.
                    headerStarted = handleListParagraph(para);
                } else {
                    // With no draft yet the description is committed, otherwise the open draft is
                    // finished; in both cases the draft is added to the paper before the new
                    // question begins.
                    if (!builder.hasDraft()) {
                        builder.commitDescription();
                    } else {
                        builder.finishDraft();
                    }
                    builder.addDraftToPaper();
                    // The classifier gets both the prefixed text and the paragraph object itself.
                    classifier.stripNumberPrefix(paragraphText(para), mode, para);
                    // In separate-line mode the number paragraph returns here, before its runs are
                    // read, so the number is never emitted and no body tag is opened for it.
                    if (mode == QuestionFormat.Q_NUMBER_SEPARATE_LINE) {
                        return;
                    }
                    builder.startBodyTag();
                }
            } else if (!builder.hasCorrectOption() && classifier.isAnswerLine(para.getText())) {
                builder.setCorrectOption(para.getText());
                return;
            } else if (classifier.isInstructionLine(paragraphText(para))) {
                // Drops everything up to and including the first ':' so that the label before it
                // is not rendered.
                stripBeforeMarker(para, ":");
                builder.startInstructionTag();
            } else if (classifier.isPassageLine(paragraphText(para))) {
                stripBeforeMarker(para, ":");
                builder.startCaseStudyTag();
            } else if (classifier.isQuestionLine(paragraphText(para))) {
                stripBeforeMarker(para, ":");
                builder.startBodyTag();
            } else if (classifier.isExplanationLine(paragraphText(para))) {
                stripBeforeMarker(para, ":");
                builder.startExplanationTag();
            } else if (classifier.isOptionLine(paragraphText(para), builder.hasOptions()) && !builder.hasCorrectOption()) {
                // Only treat as option if we haven't found the correct option yet
                final Pattern pattern = Pattern.compile("[a-zA-Z](\\.|\\)|\\:).+");
                // Rechecked on the raw text: when the letter comes from Word numbering it is not
                // in the text, so nothing is stripped. The pattern has one group, so find decides;
                // for "b) Paris" group 1 is ")" and the run keeps "Paris".
                if (classifier.isOptionLine(para.getText(), builder.hasOptions())) {
                    final Matcher matcher = pattern.matcher(para.getText());
                    if (matcher.groupCount() > 0 && matcher.find()) {
                        stripBeforeMarker(para, matcher.group(1));
                    }
                }
                builder.startOptionTag();
            } else {
                // Any other line becomes a list item or a plain paragraph, or it joins the current
                // tag.
                headerStarted = handleListParagraph(para);
            }
        }

        // The alignment is set on whichever tag is current after the steps above, usually the one
        // just opened.
        final ParagraphAlignment alignment = para.getAlignment();
        switch (alignment) {
            case BOTH, DISTRIBUTE -> addTextAlign("justify");
            case RIGHT -> addTextAlign("right");
            case CENTER -> addTextAlign("center");
            default -> {
            }
        }

        for (final XWPFRun r : para.getRuns()) {
            // Field runs are skipped, so no text from them is copied.
            if (r instanceof XWPFFieldRun) {
                continue;
            }

            final boolean hasPicture = r.getEmbeddedPictures() != null && !r.getEmbeddedPictures().isEmpty();
            Element2 parent = builder.getCurrentTag();

            // A hyperlink gets an anchor tag, and the run's content is nested inside it. When the
            // run has an internal anchor the href stays "#"; otherwise the URL comes from the
            // document's hyperlink entry.
            if (r instanceof XWPFHyperlinkRun hr) {
                final Element2 aTag = InlineElement.anchor(null);
                String href = "#";
                if (hr.getAnchor() == null) {
                    final XWPFHyperlink link = hr.getHyperlink(r.getDocument());
                    href = link.getURL();
                }
                aTag.setAttribute("href", href);
                parent.addChild(aTag);
                parent = aTag;
            }

            // A run with pictures emits only its images; the continue drops any text in the same
            // run.
            if (hasPicture) {
                for (final XWPFPicture img : r.getEmbeddedPictures()) {
                    parent.addChild(pictureToImage(img));
                }
                continue;
            }

            String span = "span";
            if (r.getVerticalAlignment().toString().equals("superscript")) {
                span = "sup";
            } else if (r.getVerticalAlignment().toString().equals("subscript")) {
                span = "sub";
            }

            // A blank or whitespace-only run becomes the &nbsp; entity instead of an empty span.
            final String text = r.text() == null || r.text().trim().isEmpty() ? "&nbsp;" : r.text();
            final Element2 tag = InlineElement.create(span, text);
            // Word colours are hex without '#', so "FF0000" becomes "#FF0000"; "auto" or null
            // passes null to setStyle.
            tag.setStyle("color", r.getColor() == null || r.getColor().equalsIgnoreCase("auto") ? null : "#" + r.getColor());
            // The highlight is copied as Word's colour name, for example "yellow"; "none" passes
            // null.
            tag.setStyle("background-color", r.getTextHightlightColor().toString().equalsIgnoreCase("none") ? null : r.getTextHightlightColor().toString());
            if (r.isBold()) {
                tag.setStyle("font-weight", "bold");
            }
            if (r.isItalic()) {
                tag.setStyle("font-style", "italic");
            }
            if (r.isCapitalized()) {
                tag.setStyle("text-transform", "uppercase");
            }
            // A DASH_LONG underline coloured "00FF00" gives "underline dashed #00FF00".
            // Strike-through is used only without an underline, since both write text-decoration.
            if (r.getUnderline() != null && r.getUnderline() != UnderlinePatterns.NONE) {
                tag.setStyle("text-decoration", "underline " + switch (r.getUnderline()) {
                    case DASH, DASHED_HEAVY, DASH_LONG, DASH_LONG_HEAVY, DASH_DOT_HEAVY, DOT_DASH -> "dashed";
                    case DOTTED, DOTTED_HEAVY, DOT_DOT_DASH, DASH_DOT_DOT_HEAVY -> "dotted";
                    case WAVE, WAVY_DOUBLE, WAVY_HEAVY -> "wavy";
                    default -> "solid";
                } + " " + (r.getUnderlineColor() != null && !r.getUnderlineColor().equalsIgnoreCase("auto") ? "#" + r.getUnderlineColor() : "auto"));
            } else if (r.isStrikeThrough()) {
                tag.setStyle("text-decoration", "line-through solid auto");
            }
            if (r.getFontName() != null) {
                tag.setStyle("font-family", String.format("'%s'", r.getFontName()));
            }
            if (r.getFontSizeAsDouble() != null) {
                // A 12 pt run gives ceil(12 * 96 / 72) = 16 px.
                tag.setStyle("font-size", pointsToPixels(r.getFontSizeAsDouble()) + "px");
            }

            parent.addChild(tag);
        }

        // Closed only when handleListParagraph opened a paragraph or list item; the tags opened by
        // classification stay open for the next paragraphs.
        if (headerStarted) {
            builder.endParagraph();
        }
    }

    /**
     * An empty paragraph ends any open list and opens an empty paragraph tag. A numbered one
     * becomes a list item, nesting by comparing its level with the previous paragraph's. Any other
     * paragraph opens a paragraph tag only while a draft exists; otherwise it returns false and
     * its runs join the current tag. In every case p is stored as the previous paragraph for the
     * next call.
     */
    private boolean handleListParagraph(final XWPFParagraph p) {
        boolean headerStarted = false;
        if (p.isEmpty()) {
            closeList();
            builder.startParagraphTag();
            headerStarted = true;
        } else if (p.getNumID() != null) {
            final int level = p.getNumIlvl().intValue();

            // A new list starts when the previous paragraph was not a list item or sat at a lower
            // level; with the previous item at level 0 and this one at 1, a nested list is opened.
            if (!builder.hasParagraph() || !isListParagraph(builder.getParagraph()) || level > builder.getParagraph().getNumIlvl().intValue()) {
                final boolean orderedList = switch (p.getNumFmt() == null ? "" : p.getNumFmt()) {
                    case "upperRoman", "lowerRoman", "upperLetter", "lowerLetter", "decimal" -> true;
                    default -> false;
                };
                if (orderedList) {
                    builder.startOrderedList();
                } else {
                    builder.startUnorderedList();
                }
                final Element2 currentTag = builder.getCurrentTag();
                // The HTML list type comes from the numbering format, for example lowerRoman gives
                // "i".
                currentTag.setAttribute("type", listStyleType(p));
            } else if (builder.hasParagraph() && isListParagraph(builder.getParagraph())) {
                // Going back up: close one list per level
                if (builder.getParagraph().getNumIlvl().intValue() > level) {
                    // With the previous item at level 2 and this one at 0, diff is 2 and closeTag
                    // runs twice. At the same level neither branch runs, and the item joins the
                    // open list.
                    int diff = builder.getParagraph().getNumIlvl().intValue() - level;
                    while (diff > 0) {
                        builder.closeTag();
                        diff--;
                    }
                }
            }
            // Every numbered paragraph gets its own list item, whether a list was just opened,
            // closed or kept.
            builder.startListItem();
            headerStarted = true;
        } else if (builder.hasDraft()) {
            closeList();
            builder.startParagraphTag();
            headerStarted = true;
        }
        builder.setParagraph(p);
        return headerStarted;
    }

    private void closeList() {
        // Closes one list per nesting level of the previous list item.
        if (builder.hasParagraph() && isListParagraph(builder.getParagraph())) {
            // Level n needs n + 1 closes, so an item at level 1 closes two tags; a missing level
            // counts as one.
            int levels = builder.getParagraph().getNumIlvl() == null ? 1 : builder.getParagraph().getNumIlvl().intValue() + 1;
            while (levels > 0) {
                builder.closeTag();
                levels--;
            }
        }
    }

    @Override
    public void onTable(final XWPFTable table) {
        // The table tag is opened first, so getCurrentTag below returns it and all table
        // attributes land on it.
        builder.startTable();

        final Element2 tag = builder.getCurrentTag();
        // Cell margins are in twips. The larger of the average horizontal and average vertical
        // margin is used, so left and right 108 with top and bottom 0 give 108 twips, which is 5.4
        // pt and ceil(7.2) = 8 px.
        final Double cellSpacing = Math.max((table.getCellMarginLeft() + table.getCellMarginRight()) / 2.0, (table.getCellMarginBottom() + table.getCellMarginTop()) / 2.0);
        tag.setAttribute("cellspacing", pointsToPixels(twipsToPoints(cellSpacing)));

        applyBorders(tag, table.getTopBorderSize(), table.getBottomBorderSize(), table.getLeftBorderSize(), table.getRightBorderSize(),
                table.getTopBorderType(), table.getBottomBorderType(), table.getLeftBorderType(), table.getRightBorderType(),
                table.getTopBorderColor(), table.getBottomBorderColor(), table.getLeftBorderColor(), table.getRightBorderColor());

        final TableWidthType widthType = table.getWidthType();
        // DXA widths are twentieths of a point, so 9000 becomes 450 pt and 600 px. PCT writes the
        // decimal straight as a percentage.
        if (widthType == TableWidthType.DXA) {
            final Double width = table.getWidthDecimal() / 20.0;
            tag.setAttribute("width", pointsToPixels(width) + "px");
        } else if (widthType == TableWidthType.PCT) {
            tag.setAttribute("width", table.getWidthDecimal() + "%");
        }

        if (table.getTableAlignment() != null) {
            // The enum name is lowercased, so CENTER becomes "center".
            tag.setAttribute("align", table.getTableAlignment().toString().toLowerCase());
        }

        for (final XWPFTableRow row : table.getRows()) {
            convertRow(row);
        }

        builder.endTable();
    }

    private void convertRow(final XWPFTableRow row) {
        builder.startTableRow();

        for (final XWPFTableCell cell : row.getTableCells()) {
            builder.startTableCell();

            final Element2 tag = builder.getCurrentTag();
            final XWPFTable table = cell.getTableRow().getTable();
            // Each cell takes the table's inside borders: the horizontal inside border on its top
            // and bottom, the vertical one on its left and right.
            applyBorders(tag, table.getInsideHBorderSize(), table.getInsideHBorderSize(), table.getInsideVBorderSize(), table.getInsideVBorderSize(),
                    table.getInsideHBorderType(), table.getInsideHBorderType(), table.getInsideVBorderType(), table.getInsideVBorderType(),
                    table.getInsideHBorderColor(), table.getInsideHBorderColor(), table.getInsideVBorderColor(), table.getInsideVBorderColor());
            tag.setStyle("padding", "5px");
            // Cell shading is hex without '#', and "auto" adds no bgcolor.
            if (cell.getColor() != null && !cell.getColor().equals("auto")) {
                tag.setAttribute("bgcolor", "#" + cell.getColor());
            }

            for (final XWPFParagraph p : cell.getParagraphs()) {
                // Cell paragraphs pass true, so they are never classified as questions, answers or
                // options, only as lists or paragraphs.
                processParagraph(p, true);
            }

            builder.endTableCell();
        }

        builder.endTableRow();
    }

    @Override
    public void onEnd() {
        // Called after the last paragraph or table, so the draft still open is finished.
        builder.finishDraft();
    }

    /**
     * Styles not listed, including SINGLE and DOUBLE, map to solid.
     */
    private static String borderStyle(final XWPFTable.XWPFBorderType border) {
        return switch (border) {
            case DASHED, DASH_SMALL_GAP, DOT_DASH, DASH_DOT_STROKED -> "dashed";
            case DOTTED, DOT_DOT_DASH -> "dotted";
            default -> "solid";
        };
    }

    private void addTextAlign(final String alignment) {
        builder.getCurrentTag().setStyle("text-align", alignment);
    }

    private static boolean isListParagraph(final XWPFParagraph p) {
        // A paragraph counts as a list item when it has either a numbering id or a numbering
        // format.
        return p.getNumID() != null || p.getNumFmt() != null;
    }

    private String paragraphText(final XWPFParagraph paragraph) {
        String text = "";
        // Word keeps list numbers outside the paragraph text, so a prefix is added for the
        // classifier. The prefix is the list's first marker, not the item's position: every item
        // of a decimal list reads "1. ", and bullets read "• ".
        // Numbering with no format (numId 0 turns it off) shows no label.
        if (paragraph.getNumFmt() != null) {
            // A decimal item reads "1. " and a lowerLetter item reads "a. ", whatever its position
            // in the list.
            text = switch (paragraph.getNumFmt()) {
                case "upperRoman", "lowerRoman", "upperLetter", "lowerLetter", "decimal" -> listStyleType(paragraph) + ". ";
                default -> "• ";
            };
        }
        return text + paragraph.getText();
    }

    /**
     * Maps the numbering format to an HTML list type. For bullets, a level text starting with code
     * point 61607 gives "square" and "o" gives "circle"; every other value gives "disc".
     */
    private static String listStyleType(final XWPFParagraph p) {
        return switch (p.getNumFmt() == null ? "" : p.getNumFmt()) {
            case "upperRoman" -> "I";
            case "lowerRoman" -> "i";
            case "upperLetter" -> "A";
            case "lowerLetter" -> "a";
            case "decimal" -> "1";
            case "bullet" -> {
                if (Character.codePointAt(p.getNumLevelText(), 0) == 61607) {
                    yield "square";
                }
                yield p.getNumLevelText().equals("o") ? "circle" : "disc";
            }
            default -> "disc";
        };
    }

    /**
     * Finds the first run whose first text segment holds the marker and removes every run before
     * it. It then cuts that run's text one character past the marker's index and trims it. With
     * runs "Instruction" and ": Read", the first is removed and the second becomes "Read"; with no
     * marker found the paragraph is left unchanged.
     */
    private static void stripBeforeMarker(final XWPFParagraph para, final String marker) {
        XWPFRun markerRun = null;
        for (final XWPFRun run : para.getRuns()) {
            final String text = run.getText(0);
            if (text != null && text.contains(marker)) {
                markerRun = run;
                break;
            }
        }
        if (markerRun != null) {
            // Iterates over a copy and always removes index 0, because the leading runs are the
            // ones being deleted and removing from the live list while iterating over it would
            // fail.
            for (final XWPFRun run : new ArrayList<>(para.getRuns())) {
                if (run == markerRun) {
                    break;
                }
                para.removeRun(0);
            }
            final String text = markerRun.getText(0);
            final int colon = text.indexOf(marker);
            markerRun.setText(text.substring(colon + 1).trim(), 0);
        }
    }

    private void applyBorders(final Element2 tag,
                              final int borderTopSize,
                              final int borderBottomSize,
                              final int borderLeftSize,
                              final int borderRightSize,
                              final XWPFTable.XWPFBorderType borderTopType,
                              final XWPFTable.XWPFBorderType borderBottomType,
                              final XWPFTable.XWPFBorderType borderLeftType,
                              final XWPFTable.XWPFBorderType borderRightType,
                              final String borderTopColor,
                              final String borderBottomColor,
                              final String borderLeftColor,
                              final String borderRightColor) {
        // Border sizes are in eighths of a point, and negative sizes use 0.75 pt, one pixel. Size
        // 4 gives 0.5 pt and ceil(0.67) = 1 px; size 12 gives 1.5 pt and 2 px.
        final double top = borderTopSize < 0 ? 72.0 / 96.0 : borderTopSize / 8.0;
        final double bottom = borderBottomSize < 0 ? 72.0 / 96.0 : borderBottomSize / 8.0;
        final double left = borderLeftSize < 0 ? 72.0 / 96.0 : borderLeftSize / 8.0;
        final double right = borderRightSize < 0 ? 72.0 / 96.0 : borderRightSize / 8.0;
        // A null type is styled as SINGLE, which is solid. Because null is neither NONE nor NIL,
        // that side is still written below.
        final String topStyle = borderStyle(borderTopType == null ? XWPFTable.XWPFBorderType.SINGLE : borderTopType);
        // "auto" or a missing colour becomes black; otherwise the hex gets a '#'.
        final String topColor = borderTopColor == null || borderTopColor.equals("auto") ? "black" : "#" + borderTopColor;
        final String bottomStyle = borderStyle(borderBottomType == null ? XWPFTable.XWPFBorderType.SINGLE : borderBottomType);
        final String bottomColor = borderBottomColor == null || borderBottomColor.equals("auto") ? "black" : "#" + borderBottomColor;
        final String leftStyle = borderStyle(borderLeftType == null ? XWPFTable.XWPFBorderType.SINGLE : borderLeftType);
        final String leftColor = borderLeftColor == null || borderLeftColor.equals("auto") ? "black" : "#" + borderLeftColor;
        final String rightStyle = borderStyle(borderRightType == null ? XWPFTable.XWPFBorderType.SINGLE : borderRightType);
        final String rightColor = borderRightColor == null || borderRightColor.equals("auto") ? "black" : "#" + borderRightColor;

        // Sides marked NONE or NIL get no border style at all.
        if (borderTopType != XWPFTable.XWPFBorderType.NONE && borderTopType != XWPFTable.XWPFBorderType.NIL) {
            tag.setStyle("border-top", String.format("%dpx %s %s", pointsToPixels(top), topStyle, topColor));
        }
        if (borderBottomType != XWPFTable.XWPFBorderType.NONE && borderBottomType != XWPFTable.XWPFBorderType.NIL) {
            tag.setStyle("border-bottom", String.format("%dpx %s %s", pointsToPixels(bottom), bottomStyle, bottomColor));
        }
        if (borderLeftType != XWPFTable.XWPFBorderType.NONE && borderLeftType != XWPFTable.XWPFBorderType.NIL) {
            tag.setStyle("border-left", String.format("%dpx %s %s", pointsToPixels(left), leftStyle, leftColor));
        }
        if (borderRightType != XWPFTable.XWPFBorderType.NONE && borderRightType != XWPFTable.XWPFBorderType.NIL) {
            tag.setStyle("border-right", String.format("%dpx %s %s", pointsToPixels(right), rightStyle, rightColor));
        }
    }

    private double twipsToPoints(final double value) {
        // Negative sizes fall back to the size of one pixel
        if (value < 0) {
            return 1 * 72.0 / 96.0;
        }
        // 20 twips make one point, so 108 twips give 5.4 pt.
        return value / 20.0;
    }

    private static int pointsToPixels(final Double points) {
        if (points == null) {
            return 0;
        }
        // 96 px per 72 pt, rounded up, so 0.75 pt gives exactly 1 px and 0.5 pt also gives 1 px.
        return (int) Math.ceil(points * 96.0 / 72.0);
    }

    private static Element2 pictureToImage(final XWPFPicture picture) {
        final Element2 tag = InlineElement.image(null);
        // Picture width and depth are in points and are converted to pixels like text sizes.
        tag.setAttribute("width", pointsToPixels(picture.getWidth()));
        tag.setAttribute("height", pointsToPixels(picture.getDepth()));
        try (final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(picture.getPictureData().getData())) {
            final BufferedImage image = ImageIO.read(byteArrayInputStream);
            // When ImageIO cannot decode the data, the tag is returned with width and height but
            // no src.
            if (image == null) {
                return tag;
            }
            // The decoded image is written again as PNG to a temporary file that is deleted when
            // the JVM exits, and its file URL becomes the src.
            final File temp = Files.createTempFile("image", ".png").toFile();
            temp.deleteOnExit();
            ImageIO.write(image, "PNG", temp);
            tag.setAttribute("src", temp.toURI().toURL().toExternalForm());
        } catch (final IOException e) {
            // On an I/O failure the stack trace is printed, and the tag is still returned,
            // possibly without a src.
            e.printStackTrace();
        }
        return tag;
    }

}
