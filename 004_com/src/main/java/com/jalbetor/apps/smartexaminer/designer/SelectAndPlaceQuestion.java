/*
 * A designer node for a select-and-place (drag-and-drop) question. It holds the text fields, a
 * QuestionSettings object and the integrator payload, and feeds them to the property table, the
 * editor panel, validation and JSON export. The edit and view panels are static and are created by
 * the first instance, so refresh and getPanel load the current question into these shared panels.
 * readFrom restores the text, settings and designIntegratorPayload from a saved payload. toJson
 * and toJsonForVersion both go through buildPayload, which resolves media in the text fields and
 * image paths in the design.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.canvas.integration.IntegratorValidationError;
import com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop.DragAndDropQuestionValidator;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SelectAndPlaceQuestion extends DesignQuestionBase {
	
	/**
	 * Created once by the first question constructed and shared by every instance; setQuestion and
	 * renderFromModel switch which question a panel shows.
	 */
	public static QuestionEditorPanel editPanel;
	private static QuestionEditorPanel viewPanel;
	
    protected QuestionSettings settings = new QuestionSettings(this);
    /**
     * Holds a "design" part and an "integrator" part; it stays null until readFrom, a copy or an
     * export assigns it, and toJsonForVersion reads it without a null check.
     */
    JSONObject integratorPayload;

    public SelectAndPlaceQuestion(String name, Section context) {
        super(name, context);
        // Binds this question's settings to the inherited model, so the property table edits them.
        model.setModel(this.settings);
        if (context != null) {
        	setOwner(context);
        }
        // Both panels are built with the first question passed in; later instances reuse them.
        if (editPanel == null) {
           	editPanel   = new QuestionEditorPanel(this);
           	viewPanel   = new QuestionEditorPanel(this);
        }
    }

    @Override
    public final JSONObject getIntegratorPayload() {
        return integratorPayload;
    }

    public SelectAndPlaceQuestion() {
        this(null, null);
    }

    /**
     * Stop Editing the Different Cells in the Case of JTabbleComponents
     */
    @Override
    public final void stopEditing() {
    	super.stopEditing();
    	// Pending edits in the shared editor panel are saved into this question when editing
    	// stops.
    	editPanel.saveEditsIfEditing(this);
    }
    
    @Override
    public final void refresh() {
    	super.refresh();
    	// If the card panel already shows the edit panel, only the question is swapped in;
    	// otherwise the card is rebuilt later on the event thread. showQuestionCard below runs at
    	// once, before that deferred rebuild.
    	if (AppState.frame.getRightPanel().getQuestionCardPanel().getComponentCount() != 0 && AppState.frame.getRightPanel().getQuestionCardPanel().getComponent(0) == editPanel) {
    		editPanel.setQuestion(this);
    	} else {
    		SwingUtilities.invokeLater(() -> {
    	    	editPanel.setQuestion(this);
    	    	AppState.frame.getRightPanel().getQuestionCardPanel().removeAll();
    	        AppState.frame.getRightPanel().getQuestionCardPanel().add(editPanel);
    	        AppState.frame.getRightPanel().getQuestionCardPanel().revalidate();
    	        AppState.frame.getRightPanel().getQuestionCardPanel().repaint();
    		});
    	}
    	AppState.frame.getRightPanel().showQuestionCard();
    }

    @Override
    public final String getDescription() {
        String description = ""
                + "A question must belong to a section and can only be in a single section within a paper.\n\n"
                + "Partial Scoring is a policy that allows partial marks to be awarded when there are draggables "
                + "or droppables that are enabled for multiple. If two answers are required and the examinee gets "
                + "one, half of the mark is awarded. However, for every wrong answer or excess response, the "
                + "examinee loses mark corresponding to the value of an answer.\n\n"
                + "A Case Study/Passage can be added to this question. This can range from literature scripts to "
                + "sample solutions/exhibits which could be used as a guide to answer the given question.\n\n"
                + "Question Score/Value is the mark assigned to this question. The default is 1 mark."
                + " For half mark, use 0.5.\n\n";
        return description;
    }

    @Override
    public final QuestionSettingsModel getEditorModel() {
        return settings;
    }

    @Override
    public final TableCellRenderer getRenderer(int row) {
        // Row 0 is the section, 1 is partial scoring, 2 is the case study and 3 and 4 use plain
        // renderers; any other row gets null.
        switch (row) {
            case 0:
                return new ComboCellRenderer(getPaper().getSectionArray(), settings.section);
            case 1:
                // Booleans are shown as "Yes" or "No"; for example, partialScoring true preselects
                // "Yes".
                return new ComboCellRenderer(new String[]{"Yes", "No"}, settings.partialScoring ? "Yes" : "No");
            case 2:
                return new ComboCellRenderer(new String[]{"Yes", "No"}, settings.addCaseStudy ? "Yes" : "No");
            case 3:
                return new DefaultTableCellRenderer();
            case 4:
                return new DefaultTableCellRenderer();
        }
        return null;
    }

    @Override
    public final TableCellEditor getCellEditor(int row) {
        switch (row) {
            case 0:
                return new ComboCellEditor(new JComboBox(getPaper().getSectionArray()), settings.section);
            case 1:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}), settings.partialScoring ? "Yes" : "No");
            case 2:
                return new ComboCellEditor(new JComboBox(new String[]{"Yes", "No"}), settings.addCaseStudy ? "Yes" : "No");
            case 3:
                return new DefaultCellEditor(new JTextField());
            case 4:
                // Row 4 edits the question value as text, starting from its current number, e.g. a
                // value of 1 shows as "1.0".
                return new TextCellEditor(new JTextField(settings.questionValue + ""));
        }
        return null;
    }

    @Override
    public final String getTypeName() {
        return "Select and Place (Drag and Drop)";
    }

	@Override
	public final void reloadData() {
		// The Prev and Next buttons follow whether the explorer has a sibling before or after the
		// current node.
		if (AppState.frame.getExplorer().hasPreviousSibling()) {
			editPanel.getPrevButton().setEnabled(true);
		} else {
			editPanel.getPrevButton().setEnabled(false);
		}
		if (AppState.frame.getExplorer().hasNextSibling()) {
			editPanel.getNextButton().setEnabled(true);
		} else {
			editPanel.getNextButton().setEnabled(false);
		}	
	}
	

	/**
	 * Copy Data of Current Question Type
	 */
	@Override
	public final DesignNode copyFor(Section curContext) {
		SelectAndPlaceQuestion sqNode = new SelectAndPlaceQuestion(getTitle(), curContext);
		sqNode.instruction         = this.instruction + "";
		sqNode.caseStudy           = this.caseStudy + "";
		sqNode.questionText        = this.questionText + "";
		sqNode.explanation         = this.explanation + "";
		if (this.integratorPayload != null) {
			// The payload is deep-copied through its text, so the copy can be edited without
			// changing this question's design.
			sqNode.integratorPayload   = new JSONObject(this.integratorPayload.toString()); 
		}
		sqNode.settings.addCaseStudy = this.settings.addCaseStudy;
		sqNode.settings.caseStudyLabel   = this.settings.caseStudyLabel + "";
		sqNode.settings.questionValue           = this.settings.questionValue.doubleValue();
		sqNode.settings.partialScoring 		   = this.settings.partialScoring;		
		return sqNode;
	}
	
    @Override
    public final void readFrom(org.json.me.JSONObject payload, DesignPaper paper) {
        // Missing text keys become empty strings.
        instruction = payload.has("instruction") ? payload.getString("instruction")
                : "";
        caseStudy = payload.has("caseStudy") ? payload.getString("caseStudy")
                : "";
        questionText = payload.has("question") ? payload.getString("question")
                : "";
        explanation = payload.has("explanation") ? payload.getString("explanation")
                : "";
        // The "needsStyleSheet" key maps to the node's selected flag; if the key is absent, the
        // flag is false.
        setSelected((payload.has("needsStyleSheet") && payload.getBoolean("needsStyleSheet")));
        if (payload.has("settings")) {
            org.json.me.JSONObject settingsPayload = payload
                    .getJSONObject("settings");
            settings.addCaseStudy = settingsPayload
                    .getBoolean("addCaseStudy");
            settings.caseStudyLabel = settingsPayload
                    .getString("caseStudyLabelText");
            settings.partialScoring = settingsPayload
                    .getBoolean("partialScoring");
            // The value is parsed from its text form, so a number or a string both work; for
            // example, "0.5" becomes 0.5.
            settings.questionValue = Double.parseDouble(settingsPayload
                    .get("questionValue").toString());
        }
        if (payload.has("designIntegratorPayload")) {
            // Converted from org.json.me to org.json by reparsing its text.
            integratorPayload = new JSONObject(payload.getJSONObject(
                    "designIntegratorPayload").toString());
        }
    }

	/**
	 * Validates Information Supplied by Question
	 */
	@Override    
    public final ValidationResult validate() {
    	String err;
    	err = "";
       	// A field counts as empty when its text without HTML is blank and it has no <img tag, so
       	// an image-only field passes. The case study is checked only when addCaseStudy is set, and
       	// the first failing check is returned.
       	if (AppState.stripHtml(instruction).trim().length() == 0 && !instruction.toLowerCase().contains("<img")) {
            err = "The Instruction field for '" + getTitle()
                    + "' in the Paper - '" + getPaper().getTitle()
                    + "' cannot be empty.";
            return new ValidationResult(false, err, "Empty Field");
        } else if (settings.addCaseStudy
                && (AppState.stripHtml(caseStudy).trim().length() == 0 && !caseStudy.toLowerCase().contains("<img"))) {
            err = "The 'Case Study/Passage' field for '" + getTitle()
                    + "' in the Paper - '" + getPaper().getTitle()
                    + "' cannot be empty.";
            return new ValidationResult(false, err, "Empty Field");
        } else if (AppState.stripHtml(questionText).trim().length() == 0 && !questionText.toLowerCase().contains("<img")) {
            err = "The Question field for '" + getTitle()
                    + "' in the Paper - '" + getPaper().getTitle()
                    + "' cannot be empty.";
            return new ValidationResult(false, err, "Empty Field");
        } else if (integratorPayload != null
                && integratorPayload.has("integrator")) {
            // The integrator part goes to DragAndDropQuestionValidator; a non-null error becomes a
            // failure that names this question and its paper.
            IntegratorValidationError validationError = null;
            if ((validationError = DragAndDropQuestionValidator
                    .validate(integratorPayload.getJSONObject("integrator"))) != null) {
                err = validationError.getMessage() + " for '" + getTitle()
                        + "' in the Paper - '" + getPaper().getTitle() + "'";
                return new ValidationResult(false, err, validationError.getTitle());
            } else {
                err = "Validation Successful";
                return new ValidationResult(true, err);
            }
        } else {
            // Reached when there is no payload or the payload has no "integrator" key.
            err = "The Design Area for '" + getTitle()
                    + "' in the Paper - '" + getPaper().getTitle()
                    + "' cannot be empty.";
            return new ValidationResult(false, err, "Empty Design");
        }
    }
    
    /**
     * Exports the Question Type to JSON
     * @return The populated JSONObject containing the data required for the Question
     */
    @Override    
    public final org.json.me.JSONObject toJson() {
    	return buildPayload(integratorPayload);
    }
    
    /**
     * Any exception is printed and the object built so far is returned. The design part goes
     * through resolveImagePaths, which also registers image nodes in AppState.images.
     */
    private org.json.me.JSONObject buildPayload(JSONObject src) {
    	org.json.me.JSONObject retVal;
    	retVal = new org.json.me.JSONObject();
    	try {
			retVal.put("needsStyleSheet", isSelected());
			retVal.put("title", getTitle());
			retVal.put("questionType", getTypeName());
			retVal.put("instruction", AppState.resolveMedia(instruction, this, "Instruction"));
			retVal.put("caseStudy", AppState.resolveMedia(caseStudy, this, "Case Study/Passage"));
			retVal.put("question", AppState.resolveMedia(questionText, this, "Question"));
			retVal.put("explanation", AppState.resolveMedia(explanation, this, "Explanation"));
			org.json.me.JSONObject settingsPayload = new org.json.me.JSONObject();
			settingsPayload.put("partialScoring", settings.partialScoring);
			settingsPayload.put("addCaseStudy", settings.addCaseStudy);
			settingsPayload.put("caseStudyLabelText", settings.caseStudyLabel);
			settingsPayload.put("sectionCode", settings.section.getId());
			settingsPayload.put("questionValue", settings.questionValue);
			retVal.put("settings", settingsPayload);
			if (src != null) {
				retVal.put("designIntegratorPayload", new org.json.me.JSONObject(resolveImagePaths(src).toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	return retVal;
    }

    @Override
    public final org.json.me.JSONObject toJsonForVersion(
            CompatibilityVersion version) {
    	// Works on a text copy, so the stored payload is unchanged. "selectedItems" is dropped,
    	// and only items whose "visible" is true are kept; for example, items [{visible:true}, {},
    	// {visible:false}] leave one item.
    	JSONObject p = new JSONObject(integratorPayload.toString());
    	JSONObject design = p.getJSONObject("design");
    	if (design.has("selectedItems")) {
    		design.remove("selectedItems");
    	}
    	if (design.has("items")) {
        	JSONArray ar = design.getJSONArray("items");
        	JSONArray newItems = new JSONArray();
        	for (Object o : ar) {
        		JSONObject jo = (JSONObject)o;
        		if (jo.has("visible") && jo.getBoolean("visible")) {
        			newItems.put(jo);
        		}
        	}
        	design.put("items", newItems);
    	}
    	p.put("design", design);
    	return buildPayload(p);
    }

    @Override
    public final boolean supportsVersion(CompatibilityVersion version) {
        // VERSION_4 and any constant declared after it are supported; earlier ones are not.
        if (version.ordinal() >= CompatibilityVersion.VERSION_4.ordinal()) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Render the External UI (Viewing UI)
     */
    @Override
    public final JPanel getPanel() {
        // The shared view panel is re-rendered from this question before its preview holder is
        // returned, replacing whatever question it showed before.
        viewPanel.renderFromModel(this);
    	return viewPanel.previewHolder; 
    }

}
