/*
 * Edit and preview panel for multiple-select questions. It reuses the multiple-choice HTML
 * builders and turns each radio input into a checkbox before display. Both preview methods set up
 * the shared preview pane once per run through the static Paper.previewLoaded flag. They then set
 * the HTML after audio cleanup and queue a scroll-to-top on the Swing event thread.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

public final class MultipleSelectViewer extends MultipleChoiceEditor
{
    public MultipleSelectViewer(final Paper context) {
        super(context);
    }
    
    @Override
    protected final void updateTitles(final MultipleChoiceQuestion question) {
        // Both titles carry the question's string form, its paper title and owner name, and the
        // fixed question-type suffix.
        this.previewTitle.setText("Preview " + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Multiple Choice (Multiple Select)");
        this.editTitle.setText("Edit " + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Multiple Choice (Multiple Select)");
    }
    
    @Override
    public final void showEditorPreview(final MultipleChoiceQuestion question) {
        String previewText;
        // Show the options as checkboxes instead of radio buttons
        for (previewText = this.buildEditorHtml(question); previewText.contains("input type=\"radio\""); previewText = previewText.replace("input type=\"radio\"", "input type=\"checkbox\"")) {}
        // Because the flag is static on Paper, editor setup happens once, for whichever viewer
        // shows a preview first.
        if (!Paper.previewLoaded) {
            AppState.configureEditor(this.previewPane);
            Paper.previewLoaded = true;
        }
        this.previewPane.setText(DesignNode.cleanAudioHtml(previewText));
        // invokeLater runs the reset after the pending layout from setText, so the scroll bar is
        // moved once the new content has set its range.
        SwingUtilities.invokeLater(new PreviewScrollResetTask(this));
    }
    
    @Override
    public final void showStoredPreview(final MultipleChoiceQuestion question) {
        String storedText;
        // Show the options as checkboxes instead of radio buttons
        for (storedText = this.buildStoredHtml(question); storedText.contains("input type=\"radio\""); storedText = storedText.replace("input type=\"radio\"", "input type=\"checkbox\"")) {}
        if (!Paper.previewLoaded) {
            AppState.configureEditor(this.previewPane);
            Paper.previewLoaded = true;
        }
        this.previewPane.setText(DesignNode.cleanAudioHtml(storedText));
        // EditScrollResetTask resets the same previewScrollPane that PreviewScrollResetTask does.
        SwingUtilities.invokeLater(new EditScrollResetTask(this));
    }
}
