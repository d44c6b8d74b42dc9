/*
 * Abstract base for exam questions in the designer tree, holding a title, prompt, answer,
 * explanation, notes and the section the question belongs to. Every instance shares one read-only
 * text area and one QuestionTable; showEditor and showPreview move these into the main window's
 * content and properties panels. The static field current points at the most recently constructed
 * question, and the table takes its renderers and editors from it. loadQuestions builds concrete
 * questions from JSON by their questionType, and normalizeAudio removes an editing property from
 * audio tags.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.helper.StringUtil;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class Question implements TreeItem {
	private Section slot;
	
	public static final String QUESTION_TYPES[] = {
		"Multiple Choice (Single Select)",
		"Fill in the Blank",
	};
	
	// Widgets shared by all questions, created once by the first instance
	private static JTextArea sharedTextArea;
	private static JScrollPane sharedTextScroll;
	private static JScrollPane sharedTableScroll;
	private static JTable sharedTable;
	private static boolean widgetsCreated;
	
	protected PropertyTableModel propertyModel;
	
	protected String prompt = "";
	protected String answer = "";
	protected String explanation = "";
	protected String notes = "";
	
	private String title;
	
	/**
	 * Set by every constructor; QuestionTable, onEdit and refreshCurrent act on this question, not
	 * on the object they are called through.
	 */
	public static Question current;
	private boolean changed;
	private boolean selected;
	private boolean enabled = true;
	
	public Question(String title, Section s){
		this.title = title;
		
		this.propertyModel = new PropertyTableModel(null);
		
		// Only the first constructor call builds the shared widgets, so the text area starts with
		// that question's HTML; later instances reuse the same widgets.
		if (!widgetsCreated){
			sharedTextArea = new JTextArea(this.getHtml());
			sharedTextArea.setEditable(false);
			sharedTextArea.setMargin(new Insets(2, 2, 2, 2));
			
			sharedTextArea.setLineWrap(true);
			sharedTextArea.setWrapStyleWord(true);
			sharedTextArea.setFocusable(false);
			
			sharedTextScroll = new JScrollPane(sharedTextArea);
			sharedTextScroll.setBorder(null);
			sharedTable = new QuestionTable(this);
			sharedTable.setBorder(null);
			
			sharedTableScroll = new JScrollPane(sharedTable);
			sharedTableScroll.setBorder(null);
			
			widgetsCreated = true;
		}
		
		current = this;
		
		// Assigned directly, so unlike setSlot this neither adds the question to the section nor
		// updates the property source.
		this.slot = s;
	}
	
	public final void setSlot(Section s){
		// The question is removed from its old section before it is added to the new one, so it is
		// never listed in both; passing null leaves it in no section.
		if (this.slot != null){
			this.slot.removeQuestion(this);
		}
		
		this.slot = s;
		
		if (this.slot != null){
			this.slot.addQuestion(this);
		}
		
		// The property source and the table are refreshed last, so the rows show the new section.
		getPropertySource().setSlot(s);
		propertyModel.fireTableDataChanged();
	}
	
	public final Section getSlot(){ return this.slot; }
	
	public final String getSlotName(){
		if (slot == null)
			return "";
		
		return this.slot.getTitle();
	}
	
	public final Paper getSection(){
		if (this.slot == null)
			return null;
		
		return this.slot.getPaper();
	}
	
	public final String getSectionName(){
		if (this.slot == null)
			return "";
		
		return this.slot.getPaper().getName();
	}
	
	public final String getPrompt(){ return this.prompt; }
	public final String getExplanation(){ return this.explanation; }
	public final String getAnswer(){ return this.answer; }
	public final String getNotes(){ return this.notes; }

	@Override
	public String toString(){
		return this.title;
	}
	
	/**
	 * Building one instance of each type runs the base constructor, which creates the shared
	 * widgets if they are missing; it also leaves current pointing at the last instance built.
	 */
	public static void initTypes(){
		new SingleSelectQuestion();
		new FillInBlankQuestion();
	}

	public final void setTitle(String title){ this.title = title; }
	@Override
	public final String getName(){ return this.title; }
	public final boolean isChanged(){ return changed; }
	public final void setChanged(boolean changed){ this.changed = changed; }
	
	public abstract void refreshView();
	public abstract String getHtml();
	public abstract PropertySource getPropertySource();
	public abstract TableCellRenderer getRenderer(int row);
	public abstract TableCellEditor getEditor(int row);
	public abstract String getQuestionType();
	
	public abstract Question copyWithSlot(Section s);
	
	public abstract void loadFromJson(JSONObject json, Paper p);
	
	public abstract JPanel getEditorPanel();
	
	@Override
	public final TreeItem getParent(){
		// In the tree a question is placed under its section's paper, not under the section
		// itself.
		if (this.slot != null)
			return this.slot.getPaper();
		
		return null;
	}
	
	@Override
	public final boolean hasChildren(){ return false; }
	@Override
	public final TreeItem[] getChildren(){ return null; }

	@Override
	public final boolean isLocked() {
		return this.selected;
	}

	@Override
	public final void setLocked(boolean locked) {
		this.selected = locked;
	}

	@Override
	public final boolean isReady() {
		return this.enabled;
	}
	
	// Always re-enables, regardless of the argument
	public final void setEnabled2(boolean enabled) {
		this.enabled = true;
	}
	
	@Override
	public void onSelect(){
		// Committing an open cell edit first lets the typed value reach the current model before
		// another question's model replaces it.
		if (sharedTable != null && sharedTable.isEditing()){
			sharedTable.getCellEditor().stopCellEditing();
		}
	}
	
	@Override
	public void showPreview(){
		sharedTable.setModel(this.propertyModel);
		sharedTable.revalidate();
		sharedTable.repaint();
		
		if (sharedTableScroll.getParent() != AppState.parentWindow.getPropertiesPanel()){
			AppState.parentWindow.getPropertiesPanel().removeAll();
			AppState.parentWindow.getPropertiesPanel().add(sharedTableScroll);
			AppState.parentWindow.getPropertiesPanel().revalidate();
			AppState.parentWindow.getPropertiesPanel().repaint();
		}
	}
	
	@Override
	public final void showEditor(){
		// Text is set only when it differs, which avoids resetting the text area when the HTML has
		// not changed.
		if (!this.getHtml().equals(sharedTextArea.getText())){
			sharedTextArea.setText(this.getHtml());
		}
		
		if (sharedTextScroll.getParent() != AppState.parentWindow.getContentPanel()){
			AppState.parentWindow.getContentPanel().removeAll();
			AppState.parentWindow.getContentPanel().add(sharedTextScroll);
			AppState.parentWindow.getContentPanel().revalidate();
			AppState.parentWindow.getContentPanel().repaint();
		}
	}
	
	public static void loadQuestions(JSONArray qa, Paper p){
		loadQuestions(qa, p, true);
	}
	
	public static void loadQuestions(JSONArray qa, Paper p, boolean load){
		// Each entry needs a questionType and a title, and settings.sectionCode selects the
		// section in the paper; an entry with an unknown type is skipped.
		for (int i=0; i<qa.length(); i++){
			Question question = null;
			String qType = qa.getJSONObject(i).getString("questionType");
			
			switch (qType){
			case "Multiple Choice (Single Select)":
				question = new SingleSelectQuestion(
						qa.getJSONObject(i).getString("title"),
						p.getSectionById(qa.getJSONObject(i).getJSONObject("settings").getInt("sectionCode")));
				
				break;
			case "Multiple Choice (Multiple Select)":
				question = new DesignerContext(
						qa.getJSONObject(i).getString("title"),
						p.getSectionById(qa.getJSONObject(i).getJSONObject("settings").getInt("sectionCode")));
				
				break;
			case "Fill in the Blank":
				question = new FillInBlankQuestion(
						qa.getJSONObject(i).getString("title"),
						p.getSectionById(qa.getJSONObject(i).getJSONObject("settings").getInt("sectionCode")));
				break;
			}
			
			if (question != null){
				
				// Fields are loaded before the question is added, so it is complete when added;
				// load set to true adds it through the project tree, false adds it directly to the
				// paper.
				question.loadFromJson(qa.getJSONObject(i), p);
				if (load)
					AppState.parentWindow.getProjectTree().addQuestion(p, question);
				else
					p.addQuestion(question);
			}
		}
	}
	
	@Override
	public void onEdit(){
		Question.current.refreshView();
	}
	
	public static void refreshCurrent(){ Question.current.refreshView(); }
	
	
	// Removes the "editing" entry from the props attribute of every audio tag
	public static String normalizeAudio(String html){
		// HTML without an audio tag is returned unchanged, so the parser never reformats it.
		if (html.contains("<audio")){
			Document doc = Jsoup.parse(html).normalise();
			Elements audios = doc.getElementsByTag("audio");
			for (Element audio : audios){
				String props = audio.attr("props");
				List list = new ArrayList();
				if (props != null){
					// For example, props "editing:1;volume:5" becomes "volume: 5". Pieces are not
					// trimmed, so spaces around the colons in the input stay next to the added
					// one.
					String[] splited = props.trim().split("\\;");
					for (String s : splited){
						if (!s.trim().isEmpty()){
							String[] pp = s.split("\\:", 2);
							if (!pp[0].trim().equalsIgnoreCase("editing")){
								list.add(pp.length > 1 ? pp[0] + ": " + pp[1] : pp[0]);
							}
						}
					}
					
					audio.attr("props", StringUtil.join(list, "; "));
				}
			}
			
			// When an audio tag exists the whole parsed document is serialised again, so the
			// output is a full HTML document, not the original fragment.
			return doc.html();
		}
		
		return html;
	}
}
