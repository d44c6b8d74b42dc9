/*
 * Callbacks for walking Word document content, one per paragraph or table, with end as a closing
 * call.
 */
package com.jalbetor.apps.smartexaminer.designer.docxhtml;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFTable;

public interface ContentVisitor {
	public void visitParagraph(XWPFParagraph p);
	public void visitTable(XWPFTable t);
	public void end();
}
