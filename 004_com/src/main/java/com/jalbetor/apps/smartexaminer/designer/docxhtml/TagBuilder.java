/*
 * Collects one multiple-choice question at a time as HTML element trees while a document is
 * walked. A select method or addOption picks the destination tree, then startTag nests elements
 * under currentTag and endTag climbs back, so starts and ends must pair. saveQuestion copies the
 * trees into the question made by createQuestion, assigns a section and calls reset, which leaves
 * currentTag untouched.
 */
package com.jalbetor.apps.smartexaminer.designer.docxhtml;

import com.jalbetor.apps.smartexaminer.designer.AppState;
import com.jalbetor.apps.smartexaminer.designer.MultipleChoiceQuestion;
import com.jalbetor.apps.smartexaminer.designer.DesignPaper;
import com.jalbetor.apps.smartexaminer.designer.Section;
import com.jalbetor.apps.smartexaminer.designer.html.DivElement;
import com.jalbetor.apps.smartexaminer.designer.html.Element2;

import java.util.ArrayList;
import java.util.List;

import org.apache.poi.xwpf.usermodel.XWPFParagraph;

public final class TagBuilder {
	private final DesignPaper context;
	private XWPFParagraph currentParagraph;
	private MultipleChoiceQuestion question;
	private DivElement instructionTag, bodyTag, explanationTag, caseStudyTag, descriptionTag;
	private List<Element2> options;
	private Element2 currentTag;
	/**
	 * Both hold the text after the first colon of a marker line; with no colon, indexOf gives -1,
	 * so the whole trimmed line is taken.
	 */
	private String optionLetter, category;
	/**
	 * Becomes true once setOptionLetter runs, even when the letter is rejected.
	 */
	private boolean letterSet;
	
	/**
	 * currentTag starts null, so a select call or addOption must come before any start method,
	 * which otherwise throws IllegalStateException.
	 */
	public TagBuilder(DesignPaper context) {
		this.context = context;
		reset();
	}
	
	public final void createQuestion() {
		// The question joins the paper at once under the default section, and saveQuestion may
		// move it.
		question = new MultipleChoiceQuestion(context.nextQuestionName(), context.getDefaultSection());
		context.addQuestion(question);
	}
	
	public final void saveQuestion() {
		if (question == null)
			return;
		
		question.setInstruction(AppState.stripHtml(instructionTag.toString()).trim().isEmpty() ? "Choose the correct option" :
			instructionTag.toString());
		question.setQuestion(bodyTag.toString());
		// An image-only case study, with no visible text but an img tag, is still kept.
		if (!AppState.stripHtml(caseStudyTag.toString()).trim().isEmpty() || caseStudyTag.toString().toLowerCase().contains("<img"))
			question.addCaseStudy(caseStudyTag.toString());
		question.setExplanation(explanationTag.toString());
		question.setCorrectOption(optionLetter);
		question.setOptions(options.stream().map(Object::toString).toArray(String[]::new));
		// Categories under three characters after stripping, such as "A1", fall back to the
		// section named Default.
		String section = AppState.stripHtml(category).trim();
		if (section.length() < 3)
			section = "Default";
		final Section s = context.findOrCreateSection(section);
		if (s != context.getDefaultSection()) {
			question.setOwner(s);
		}
		reset();
	}
	
	public final boolean hasQuestion() {
		return question != null;
	}
	
	private void reset() {
		currentParagraph = null;
		letterSet = false;
		question = null;
		instructionTag = new DivElement();
		bodyTag = new DivElement();
		caseStudyTag = new DivElement();
		explanationTag = new DivElement();
		descriptionTag = new DivElement();
		options = new ArrayList<Element2>();
		optionLetter = "";
		category = "";
	}
	
	public final Element2 getCurrentTag() {
		return currentTag;
	}
	
	public final void selectDescription() {
		currentTag = descriptionTag;
	}
	
	public final void commitDescription() {
		// The text before the first question becomes the owner's description.
		context.getOwner().setDescription(descriptionTag.toString());
		currentParagraph = null;
	}
	
	public final void selectInstruction() {
		currentTag = instructionTag;
		currentParagraph = null;
	}
	
	public final void selectBody() {
		currentTag = bodyTag;
		currentParagraph = null;
	}
	
	public final void selectCaseStudy() {
		currentTag = caseStudyTag;
		currentParagraph = null;
	}
	
	/**
	 * Options are appended in call order, and their count is what setOptionLetter checks the
	 * letter against.
	 */
	public final void addOption() {
		final DivElement tag = new DivElement();
		currentTag = tag;
		options.add(tag);
		currentParagraph = null;
	}
	
	public final void selectExplanation() {
		currentTag = explanationTag;
		currentParagraph = null;
	}
	
	public final void setOptionLetter(String line) {
		letterSet = true;
		optionLetter = line.substring(line.indexOf(":") + 1).trim();
		// Must run after all options are added. The first character is kept only if indexOfLetter
		// maps it into 0 to options.size() - 1; with three options an index of 3 fails since 3 + 1
		// > 3, and -1 is rejected too.
		if (optionLetter == null || optionLetter.isEmpty())
			optionLetter = "";
		else if (AppState.indexOfLetter(optionLetter.trim().charAt(0)) + 1 > options.size() || 
				AppState.indexOfLetter(optionLetter.trim().charAt(0)) == -1)
			optionLetter = "";
		else
			optionLetter = optionLetter.trim().charAt(0) + "";
		optionLetter = optionLetter.toUpperCase();
		currentParagraph = null;
	}
	
	public final void setCategory(String line) {
		category = line.substring(line.indexOf(":") + 1).trim();
		currentParagraph = null;
	}
	
	public final boolean isLetterSet() {
		return letterSet;
	}
	
	public final boolean hasOptions() {
		return !options.isEmpty();
	}
	
	public final void startParagraph() {
		startTag("p");
	}
	
	/**
	 * endParagraph, endList, endRow and endCell all just call endTag, so only the pairing order
	 * matters.
	 */
	public final void endParagraph() {
		endTag();
	}
	
	public final void startList() {
		startTag("ul");
	}
	
	public final void startOrderedList() {
		startTag("ol");
	}
	
	public final void startItem() {
		startTag("li");
	}
	
	public final void startTable() {
		startTag("table");
	}
	
	public final void endList() {
		endTag();
	}
	
	public final void startRow() {
		startTag("tr");
	}
	
	public final void endRow() {
		endTag();
	}
	
	public final void startCell() {
		startTag("td");
	}
	
	public final void endCell() {
		endTag();
	}
	
	public final void setParagraph(XWPFParagraph p) {
		this.currentParagraph = p;
	}
	
	public final boolean hasParagraph() {
		return currentParagraph != null;
	}
	
	public final XWPFParagraph getParagraph() {
		return currentParagraph;
	}
	
	/**
	 * Appends the new element to the current tag and makes it current, so startTable, startRow and
	 * startCell nest a td in a tr in a table.
	 */
	private void startTag(String name) {
		final DivElement tag = new DivElement(name);
		if (currentTag == null)
			throw new IllegalStateException("Current tag is null");
		currentTag.addChild(tag);
		currentTag = tag;
	}
	
	public final void endTag() {
		currentTag = currentTag.getParent();
	}
}
