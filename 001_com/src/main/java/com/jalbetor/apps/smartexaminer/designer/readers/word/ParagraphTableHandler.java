/*
 * Callbacks for the paragraphs and tables found in a Word document, plus a last call when there is
 * no more input.
 */
package com.jalbetor.apps.smartexaminer.designer.readers.word;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;

public interface ParagraphTableHandler {

    void onParagraph(XWPFParagraph paragraph);

    void onTable(XWPFTable table);

    void onEnd();

}
