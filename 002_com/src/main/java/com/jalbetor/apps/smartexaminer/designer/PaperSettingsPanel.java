package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.editor.BaseEditorPanel;

import javax.swing.JCheckBox;
import javax.swing.JLabel;

public final class PaperSettingsPanel extends BaseEditorPanel {

    private JCheckBox showDescriptionCheckBox;
    private PaperEditorPanel parentEditor;

    public PaperSettingsPanel(PaperEditorPanel parentEditor) {
        super();
        this.parentEditor = parentEditor;
    }


    @Override
    public final void layoutComponents() {
        // Checked by default. loadPaper sets it from the paper.
        showDescriptionCheckBox = new JCheckBox("Show Description and Instruction before Paper Starts.");
        showDescriptionCheckBox.setSelected(true);
        showDescriptionCheckBox.setFocusable(false);
        AppState2.addChangeListeners(showDescriptionCheckBox);


        AppState.addToGrid(new JLabel("Paper Title: "), 0, 0, 1, 1, 0, 0, this);
        AppState.addToGrid(titleField, 0, 1, 6, 1, 1, 0, this);

        // Empty label spanning all 7 columns, used as a spacer row.
        AppState.addToGrid(new JLabel(""), 1, 0, 7, 1, 1, 0, this);

        AppState.addToGrid(showDescriptionCheckBox, 2, 0, 7, 1, 1, 0, this);

        AppState.addToGrid(new JLabel("Description: "), 3, 0, 7, 1, 1, 0, this);
        AppState.addToGrid(descriptionEditor, 4, 0, 7, 2, 1, 1, this);

        AppState.addToGrid(new JLabel("Paper Instruction: "), 6, 0, 7, 1, 1, 0, this);
        AppState.addToGrid(instructionEditor, 7, 0, 7, 4, 1, 3, this);
    }

    /**
     * Precondition: description and instruction are non-null, as equals is called on them.
     */
    public final void loadPaper(Paper paper) {
        titleField.setText(paper.getTitle());
        optionsCheckBox.setSelected(paper.isOptionsEnabled());
        firstOptionBox.setSelectedIndex(paper.getFirstOption());
        secondOptionBox.setSelectedIndex(paper.getSecondOption());
        thirdOptionBox.setSelectedIndex(paper.getThirdOption());
        fourthOptionBox.setSelectedIndex(paper.getFourthOption());
        fifthOptionBox.setSelectedIndex(paper.getFifthOption());
        sixthOptionBox.setSelectedIndex(paper.getSixthOption());
        showDescriptionCheckBox.setSelected(paper.getShowDescription());
        // The six option boxes are usable only while options are enabled.
        if (paper.isOptionsEnabled()) {
            firstOptionBox.setEnabled(true);
            secondOptionBox.setEnabled(true);
            thirdOptionBox.setEnabled(true);
            fourthOptionBox.setEnabled(true);
            fifthOptionBox.setEnabled(true);
            sixthOptionBox.setEnabled(true);
        } else {
            firstOptionBox.setEnabled(false);
            secondOptionBox.setEnabled(false);
            thirdOptionBox.setEnabled(false);
            fourthOptionBox.setEnabled(false);
            fifthOptionBox.setEnabled(false);
            sixthOptionBox.setEnabled(false);
        }
        // Both editors are reset first. The paper's text is then loaded only when it differs from
        // the empty "<div></div>" value.
        descriptionEditor.setContent("<p></p>");
        descriptionEditor.setContent("<div></div>");
        if (!paper.getDescription().equals("<div></div>")) {
            descriptionEditor.setContent(paper.getDescription());
        }
        instructionEditor.setContent("<p></p>");
        instructionEditor.setContent("<div></div>");
        if (!paper.getInstruction().equals("<div></div>")) {
            instructionEditor.setContent(paper.getInstruction());
        }
    }

    /**
     * A blank title is ignored. The paper keeps its old title, and the field is reset to it below.
     */
    public final void savePaper() {
        if (!titleField.getText().trim().isEmpty()) {
            // Keeps only letters, digits, underscore, apostrophe, hyphen and space. "Math: Paper
            // #1" becomes "Math Paper 1".
            parentEditor.paper.setTitle(titleField.getText().replaceAll("[^a-zA-Z0-9_'\\- ]+", ""));
            // append " - New" until the title no longer clashes with another entry
            try {
                // Loops while findInCard reports a match that is another paper, or a count above
                // 1. "Math" becomes "Math - New", then "Math - New - New". Any exception ends the
                // loop silently, keeping the title as far as it got.
                while ((boolean) MainFrame.findInCard(parentEditor.paper.getParent2(), parentEditor.paper.getTitle()).getResult() && (MainFrame.findInCard(parentEditor.paper.getParent2(), parentEditor.paper.getTitle())).getMatch() != parentEditor.paper || (int) MainFrame.findInCard(parentEditor.paper.getParent2(), parentEditor.paper.getTitle()).getResult(0) > 1) {
                    parentEditor.paper.setTitle(parentEditor.paper.getTitle() + " - New");
                }
            } catch (Exception ex) {
            }
        }
        // Shows the stored, possibly altered title.
        titleField.setText(parentEditor.paper.getTitle());
        parentEditor.paper.setOptionsEnabled(optionsCheckBox.isSelected());
        parentEditor.paper.setFirstOption(firstOptionBox.getSelectedIndex());
        parentEditor.paper.setSecondOption(secondOptionBox.getSelectedIndex());
        parentEditor.paper.setThirdOption(thirdOptionBox.getSelectedIndex());
        parentEditor.paper.setFourthOption(fourthOptionBox.getSelectedIndex());
        parentEditor.paper.setFifthOption(fifthOptionBox.getSelectedIndex());
        parentEditor.paper.setSixthOption(sixthOptionBox.getSelectedIndex());
        parentEditor.paper.setShowDescription(showDescriptionCheckBox.isSelected());
        parentEditor.paper.setDescription(descriptionEditor.getContent());
        parentEditor.paper.setInstruction(instructionEditor.getContent());
    }
}
