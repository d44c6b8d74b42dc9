/*
 * Models one single-answer multiple-choice question and its designer settings, held in a shared
 * QuestionOptionsTableModel. Question text lives in prompt, answer, explanation and notes, and the
 * choice texts live in options. Every instance shares two static MultipleChoiceEditor panels,
 * which the first constructed question creates. The settings table pulls its renderers and editors
 * from here one column at a time. Persistence writes and reads the same JSON keys, and validation
 * checks the correct option before the text fields.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * A Single Select (Multiple Choice) question model.
 */
public class SingleSelectQuestion extends Question {

	/**
	 * Choice texts in letter order; only the first settings.optionCount entries count as visible
	 * options.
	 */
	protected ArrayList options = new ArrayList();
	/**
	 * Shared property source: the constructor hands it to propertyModel, and every option setting
	 * is read from and written to its fields.
	 */
	protected QuestionOptionsTableModel settings = new QuestionOptionsTableModel(this);

	/**
	 * Static, so every question is shown in the same two editor panels.
	 */
	private static MultipleChoiceEditor designerPanel;
	private static MultipleChoiceEditor previewPanel;

	/**
	 * Static flag that is public and shared by all instances.
	 */
	public static boolean updating = false;

	public SingleSelectQuestion(String title, Section parent) {
		super(title, parent);
		this.propertyModel.setSource(settings);
		// A question built without a section gets no slot here.
		if (parent != null)
			setSlot(parent);
		// Only the first instance builds the panels, and it passes itself to the editors.
		if (designerPanel == null)
			initPanels();
	}

	public SingleSelectQuestion() {
		this(null, null);
	}

	@Override
	public Question copyWithSlot(Section section) {
		// The new question takes the same name and gets its slot from the constructor's
		// setSlot(section).
		return copyFields(new SingleSelectQuestion(getName(), section));
	}

	protected final Question copyFields(SingleSelectQuestion copy) {
		// Concatenating with "" turns a null field into the text "null" rather than copying null.
		copy.prompt = "" + prompt;
		copy.answer = "" + answer;
		copy.explanation = "" + explanation;
		copy.notes = "" + notes;
		copy.options.clear();
		// options is a raw list, so this cast assumes it holds only strings.
		for (String s: (ArrayList<String>) options)
			copy.options.add("" + s);
		copy.settings.editable = settings.editable;
		copy.settings.allowShuffleChoices = settings.allowShuffleChoices;
		copy.settings.label = settings.label;
		((QuestionOptionsTableModel) copy.settings).correctOption = ((QuestionOptionsTableModel) settings).correctOption;
		copy.settings.optionCount = settings.optionCount;
		copy.settings.numberValue = settings.numberValue;
		return(copy);
	}
	
	@Override
	public final void onSelect() {
		super.onSelect();
		// Hands this question to the shared designer panel's storeEdits once the selection has
		// been processed.
		getDesignerPanel().storeEdits(this);
	}
	
	@Override
	public final void onEdit() {
    	current.refreshView();
		getDesignerPanel().display(this);
		// Replaces the window content only when the designer panel is not already its first
		// component, so repeated edits do not rebuild the pane.
		if (!(AppState.parentWindow.getMainWindow().getContentPane().getComponentCount() > 0 && AppState.parentWindow.getMainWindow().getContentPane().getComponent(0) == getDesignerPanel())) {
			AppState.parentWindow.getMainWindow().getContentPane().removeAll();
			AppState.parentWindow.getMainWindow().getContentPane().add(getDesignerPanel());
		}
		// Refreshes the window whether or not the content was swapped.
		AppState.parentWindow.getMainWindow().updateView();
	}

	/**
	 * Retrieves the question type of this model.
	 *
	 * @return A simple string describing the question type.
	 */
	public String getQuestionType() {
		return("Multiple Choice (Single Select)");
	}

	/**
	 * Replaces the shared static panels for every question, bound to this instance.
	 */
	public void initPanels() {
		designerPanel = new MultipleChoiceEditor(this);
		previewPanel = new MultipleChoiceEditor(this);
	}
	
	public MultipleChoiceEditor getDesignerPanel() {
		return(designerPanel);
	}
	
	public MultipleChoiceEditor getPreviewPanel() {
		return(previewPanel);
	}

    /**
     * Enables or disables the edit and preview buttons of the
     * designer panel according to the current state.
     */
	@Override
    public final void refreshView() {
        if (AppState.parentWindow.getState().canEdit())
        	getDesignerPanel().getEditButton().setEnabled(true);
        else 
        	getDesignerPanel().getEditButton().setEnabled(false);
        if (AppState.parentWindow.getState().canPreview())
        	getDesignerPanel().getPreviewButton().setEnabled(true);
        else
        	getDesignerPanel().getPreviewButton().setEnabled(false);
    }
	
	@Override
	public final void showPreview() {
		super.showPreview();
	}

	
	///////////////////////////////////////////////////////////////
	/// Accessors to Question and Choice Details                ///
	///////////////////////////////////////////////////////////////
	
	public final void setInstruction(String instruction) {
		// Instruction text is kept in the inherited prompt field.
		prompt = instruction;
	}
	
	public final void setQuestion(String question) {
		// The question text is kept in explanation, not in prompt.
		explanation = question;
	}
	
	public final void setExplanation(String explanation) {
		// The explanation text is kept in notes; answer holds the case study, as toJsonForSave
		// shows.
		notes = explanation;
	}
	
	public final void setOptions(String[] values) {
		// Option count follows the array length, so the count and the list stay in step.
		settings.optionCount = values.length;
		options.clear();
		options.addAll(Arrays.asList(values));
	}
	
	public final String getOption(int index) {
		// Indexes at or beyond optionCount give "" even if the list holds more entries.
		if (settings.optionCount <= index)
			return("");
		return((String) options.get(index));
	}
	
	public final void setCorrectOption(String option) {
		((QuestionOptionsTableModel) settings).correctOption = option;
	}
	
	public final String getCorrectOption() {
		return(((QuestionOptionsTableModel) settings).correctOption);
	}
	
	public final int getOptionCount() {
		return(settings.optionCount);
	}
	
	///////////////////////////////////////////////////////////////
	/// Implementation of SmartExaminer Model Rendering         ///
	///////////////////////////////////////////////////////////////

	/**
	 * Retrieves an appropriate table cell renderer for UI display of property
	 * values on the specified column based on the value type at the specified
	 * row.
	 *
	 * @param column
	 *          The index of the column being rendered.
	 * @return The cell renderer to use for the specified column.
	 */
	@Override
	public TableCellRenderer getRenderer(int column) {
		// Columns map to settings in getHtml order: 0 option count, 1 correct option, 2 shuffle, 3
		// section, 4 case study, 5 label, 6 question value.
		TableCellRenderer returnValue;
		switch (column) {
		case 0:
			returnValue = new DefaultTableCellRenderer();
			break;
		case 1:
			returnValue = new ChoiceCellRenderer(settings.getOptionLabels(), ((QuestionOptionsTableModel)settings).correctOption);
			break;
		case 2:
			// Yes/No combos show the boolean as the text "Yes" or "No"; the same mapping is used
			// in getEditor.
			returnValue = new ChoiceCellRenderer(new String[] {"Yes", "No"}, settings.allowShuffleChoices ? "Yes" : "No");
			break;
		case 3:
			returnValue = new ChoiceCellRenderer(getSection().getSectionArray(), settings.slot);
			break;
		case 4:
			returnValue = new ChoiceCellRenderer(new String[] {"Yes", "No"}, settings.editable ? "Yes" : "No");
			break;
		case 5:
			returnValue = new DefaultTableCellRenderer();
			break;
		case 6:
			returnValue = new DefaultTableCellRenderer();
			break;
		// Columns outside 0 to 6 get no renderer.
		default: {
			returnValue = null;
		}
		}
		return (returnValue);
	}

	/**
	 * Retrieves an appropriate table cell editor for UI display of property
	 * values on the specified column based on the value type at the specified
	 * row.
	 *
	 * @param column
	 *          The index of the column being edited.
	 * @return The cell editor to use for the specified column.
	 */
	@Override
	public TableCellEditor getEditor(int column) {
		TableCellEditor returnValue;
		switch (column) {
		case 0: {
			// The text field is prefilled with the current option count.
			JTextField field = new JTextField(String.valueOf(settings.optionCount));
			returnValue = new TextCellEditor(field);
			break;
		}
		case 1: {
			JComboBox combo = new JComboBox(settings.getOptionLabels());
			// The combo lists the option labels, with the stored correctOption as its current
			// choice.
			returnValue = new ChoiceCellEditor(combo, ((QuestionOptionsTableModel)settings).correctOption);
			break;
		}
		case 2: {
			JComboBox combo = new JComboBox(new String[] {"Yes", "No"});
			returnValue = new ChoiceCellEditor(combo, settings.allowShuffleChoices ? "Yes" : "No");
			break;
		}
		case 3: {
			JComboBox combo = new JComboBox(getSection().getSectionArray());
			returnValue = new ChoiceCellEditor(combo, settings.slot);
			break;
		}
		case 4: {
			JComboBox combo = new JComboBox(new String[] {"Yes", "No"});
			returnValue = new ChoiceCellEditor(combo, settings.editable ? "Yes" : "No");
			break;
		}
		case 5: {
			JTextField field = new JTextField();
			// The label column edits in an empty plain text field rather than one prefilled with
			// settings.label.
			returnValue = new DefaultCellEditor(field);
			break;
		}
		case 6: {
			// Prefilled with the current score, e.g. 1.0 by default or 0.5 for half a mark.
			JTextField field = new JTextField(String.valueOf(settings.numberValue));
			returnValue = new TextCellEditor(field);
			break;
		}
		default: {
			returnValue = null;
		}
		}
		return (returnValue);
	}

	@Override
	public String getHtml() {
		return("Option Count is the number of choices which will be visible from "
				+ "which the answer would be chosen and must be between 2 and 10.\n\n"
				+ "'Allow Shuffle Choices' is a feature which can be set to randomly "
				+ "display the question options on the client App. As an example, if "
				+ "this property is allowed, Option A may appear on the client App as "
				+ "Option B, however, the correct answer is maintained.\n\n"
				+ "A question must belong to a section and can only be in a single "
				+ "section within a paper.\n\n"
				+ "A Case Study/Passage can be added to this question. "
				+ "This can range from literature scripts to sample solutions/exhibits "
				+ "which could be used as a guide to answer the given question.\n\n"
				+ "Question Score/Value is the mark assigned to this question. The default "
				+ "is 1 mark. For half mark, use 0.5");
	}

	@Override
	public final PropertySource getPropertySource() {
		return(settings);
	}
	
    /**
     * Validates this question to ensure all required fields have the needed values.
     * @return A ValidationResult which communicates the status using the success
     * boolean and a descriptive message.
     */
	@Override
	public final ValidationResult validate() {
		ValidationResult temp;
		// The correct option is checked before any text field, so its message is the one reported
		// first.
		if (!(temp = validateCorrectOption()).isValid())
			return(temp);
		// A field counts as filled if it has visible text after stripHtml or contains an <img tag
		// in any letter case, so an image-only field passes.
		if (AppState.stripHtml(prompt).trim().length() == 0 && !prompt.toLowerCase().contains("<img"))
			return(new ValidationResult(false, "The Question Instruction field for '" + getName() + "' in the Paper - '" + getSection().getName() + "' cannot be empty.", "Empty Field"));
		// The case study text is required only when the case study setting is on.
		if (settings.editable) {
			if (AppState.stripHtml(answer).trim().length() == 0 && !answer.toLowerCase().contains("<img"))
				return(new ValidationResult(false, "The 'Case Study/Passage' field for '" + getName() + "' in the Paper - '" + getSection().getName() + "' cannot be empty.", "Empty Field"));
		}
		if (AppState.stripHtml(explanation).trim().length() == 0 && !explanation.toLowerCase().contains("<img"))
			return(new ValidationResult(false, "The Question field for '" + getName() + "' in the Paper - '" + getSection().getName() + "' cannot be empty.", "Empty Field"));
		// Needs options to hold at least optionCount entries; the first empty option is reported
		// by its letter, e.g. index 2 as 'Option C'.
		for (int i = 0; i < settings.optionCount; i++)
			if (AppState.stripHtml(((String) options.get(i))).trim().length() == 0 && !((String) options.get(i)).toLowerCase().contains("<img"))
				return(new ValidationResult(false, "'Option " + AppState.alphabetLetters[i].toUpperCase() + "' for '" + getName() + "' in the Paper - '" + getSection().getName() + "' cannot be empty.", "Empty Field"));
		return(new ValidationResult(true, "Validation Successful"));
	}
	
	/**
	 * Overridable hook that validate calls first.
	 */
	protected ValidationResult validateCorrectOption() {
		// Validate the Settings
        if (((QuestionOptionsTableModel) settings).correctOption.toLowerCase().contains("choose"))
        	return(new ValidationResult(false, "The Correct Option for '" + getName() + "' in the Paper - '" + getSection().getName() + "' has not been set.", "Invalid Setting"));
        return(new ValidationResult(true, "Validation Successful"));
	}

	@Override
	public final JPanel getEditorPanel() {
		// Loads the stored state into the shared preview panel before returning its inner panel.
		getPreviewPanel().showStored(this);
		return(getPreviewPanel().previewPanel3);
	}
	
    /**
     * @return The JSON data for this object; on error, whatever was filled in so far.
     */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    @Override
    public JSONObject toJsonForSave() {
		// Keys are added one at a time, so an exception leaves the fields written before it in the
		// result.
		JSONObject result = new JSONObject();
		try {
			result.put("needsStyleSheet", isChanged());
			result.put("title", getName());
			result.put("questionType", getQuestionType());
			result.put("instruction", AppState.processImageTags(prompt, this, "Instruction")); 
			result.put("caseStudy", AppState.processImageTags(answer, this, "Case Study/Passage"));
			result.put("question", AppState.processImageTags(explanation, this, "Question"));
			result.put("explanation", AppState.processImageTags(notes, this, "Explanation"));
			JSONObject settingsObject = new JSONObject();
				settingsObject.put("optionCount", settings.optionCount);
				settingsObject.put("correctOption", ((QuestionOptionsTableModel) settings).correctOption);
				settingsObject.put("addCaseStudy", settings.editable);
				settingsObject.put("allowShuffleChoices", settings.allowShuffleChoices);
				settingsObject.put("caseStudyLabelText", settings.label);
				// Needs a slot, since the section code comes from settings.slot.
				settingsObject.put("sectionCode", settings.slot.getSectionCode());
				settingsObject.put("questionValue", settings.numberValue);
			result.put("settings", settingsObject);
			JSONArray optionsArray = new JSONArray();
				// Loops over the whole options list rather than optionCount, so entries beyond the
				// count are saved as well.
				for (int i = 0; i < options.size(); i++)
				optionsArray.put(AppState.processImageTags((String) options.get(i), this, "Option " + AppState.alphabetLetters[i].toUpperCase()));
			result.put("options", optionsArray);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return(result);
	}

    @Override
	public void loadFromJson(JSONObject object, Paper paper) {
		prompt = object.getString("instruction");
		answer = object.getString("caseStudy");
		explanation = object.getString("question");
		notes = object.getString("explanation");
		// Older data without needsStyleSheet loads as unchanged.
		setChanged(object.has("needsStyleSheet") ? object.getBoolean("needsStyleSheet") : false);
		JSONArray optionsArray = object.getJSONArray("options");
		// Clears the list before refilling it so entries from earlier content do not remain.
		options.clear();
		for (int i = 0; i < optionsArray.length(); i++)
			options.add(optionsArray.getString(i));
		JSONObject settingsObject = object.getJSONObject("settings");
		settings.optionCount = settingsObject.getInt("optionCount");
		((QuestionOptionsTableModel) settings).correctOption = settingsObject.getString("correctOption");
		settings.editable = settingsObject.getBoolean("addCaseStudy");
		settings.allowShuffleChoices = settingsObject.getBoolean("allowShuffleChoices");
		settings.label = settingsObject.getString("caseStudyLabelText");
		// questionValue is optional; parsing its toString accepts either a JSON number or a
		// numeric string, and without it numberValue keeps its current value.
		if (settingsObject.has("questionValue"))
			settings.numberValue = Double.parseDouble(settingsObject.get("questionValue").toString());
	}

	@Override
	public final JSONObject toJsonForExport() {
		// Export writes the same JSON as a save.
		return(toJsonForSave());
	}
}
