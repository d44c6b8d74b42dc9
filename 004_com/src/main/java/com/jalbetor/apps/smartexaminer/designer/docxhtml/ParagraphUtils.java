/*
 * Static helpers for Apache POI Word paragraphs and runs that either remove runs or copy the
 * underlying XML beans from a source onto a target.
 */
package com.jalbetor.apps.smartexaminer.designer.docxhtml;

import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTR;

public final class ParagraphUtils {
	public static XWPFParagraph clearRuns(final XWPFParagraph p) {
		final List<XWPFRun> runs = p.getRuns();
		// Runs are removed from the last index down, so the indices not yet visited stay valid
		// while the list shrinks.
		for (int i = runs.size() - 1; i >= 0; i--)
			p.removeRun(i);
		return p;
	}
	
	public static void copyParagraph(XWPFParagraph target, XWPFParagraph source) {
		target.getCTP().set(source.getCTP().copy());
	}
	
	public static void copyRun(XWPFRun target, XWPFRun source, String text) {
		final CTR ctr = target.getCTR();
		ctr.set(source.getCTR().copy());
		target.setText(text, 0);
		ctr.set(target.getCTR().copy());
	}
	
	public static void copyRunProperties(XWPFRun target, CTR ctr) {
		target.getCTR().set(ctr.copy());
	}
}
