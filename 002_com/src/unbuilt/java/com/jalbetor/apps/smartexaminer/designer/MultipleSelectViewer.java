package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

public final class MultipleSelectViewer extends MultipleChoiceEditor
{
    public MultipleSelectViewer(final DesignerContext context) {
        super(context);
    }
    
    @Override
    protected final void updateTitles(final SingleSelectQuestion question) {
        this.previewTitleLabel.setText("Preview " + question + " [" + question.getSectionName() + " - " + question.getSlotName() + "] - Multiple Choice (Multiple Select)");
        this.editTitleLabel.setText("Edit " + question + " [" + question.getSectionName() + " - " + question.getSlotName() + "] - Multiple Choice (Multiple Select)");
    }
    
    @Override
    public final void showPreview(final SingleSelectQuestion question) {
        String previewText;
        // Show the options as checkboxes instead of radio buttons
        for (previewText = this.buildPreviewHtml(question); previewText.contains("input type=\"radio\""); previewText = previewText.replace("input type=\"radio\"", "input type=\"checkbox\"")) {}
        if (!DesignerContext.converted) {
            AppState.applyEditorStyle(this.previewPane);
            DesignerContext.converted = true;
        }
        this.previewPane.setText(Question.normalizeAudio(previewText));
        SwingUtilities.invokeLater(new PreviewScrollResetTask(this));
    }
    
    @Override
    public final void showStored(final SingleSelectQuestion question) {
        String storedText;
        // Show the options as checkboxes instead of radio buttons
        for (storedText = this.buildStoredHtml(question); storedText.contains("input type=\"radio\""); storedText = storedText.replace("input type=\"radio\"", "input type=\"checkbox\"")) {}
        if (!DesignerContext.converted) {
            AppState.applyEditorStyle(this.previewPane);
            DesignerContext.converted = true;
        }
        this.previewPane.setText(Question.normalizeAudio(storedText));
        SwingUtilities.invokeLater(new EditScrollResetTask(this));
    }
}
