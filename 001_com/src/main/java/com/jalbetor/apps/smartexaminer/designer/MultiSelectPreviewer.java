package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

/**
 * A component for creating previews for multiple select questions.
 *
 */
public final class MultiSelectPreviewer extends MultipleChoiceEditor {
    /**
     * Constructor
     */
    public MultiSelectPreviewer(MultiSelectQuestion question) {
        super(question);
    }

    @Override
    protected final void updateTitles(MultipleChoiceQuestion question) {
        this.previewTitle.setText("Preview " + question + " [" + question.getSectionTitle() + " - " + question.getPaperTitle() + "] - Multiple Choice (Multiple Select)");
        this.editTitle.setText("Edit " + question + " [" + question.getSectionTitle() + " - " + question.getPaperTitle() + "] - Multiple Choice (Multiple Select)");
    }

    /**
     * Shows a preview of the question in the editor preview window, with radio inputs turned into checkboxes
     */
    @Override
    public final void showEditorPreview(MultipleChoiceQuestion question) {
        String content = getEditorHtml(question);
        for (; content.contains("input type=\"radio\""); content = content.replace("input type=\"radio\"", "input type=\"checkbox\"")) {
            ;
        }
        if (!MultiSelectQuestion.previewLoaded) {
            AppState.prepareHtmlPane(previewPane);
            MultiSelectQuestion.previewLoaded = true;
        }

        previewPane.setText(Question.formatHtml(content));
        SwingUtilities.invokeLater(new EditorPreviewShownTask(this));
    }

    @Override
    public final void showStoredPreview(MultipleChoiceQuestion question) {
        String content = getStoredHtml(question);
        for (; content.contains("input type=\"radio\""); content = content.replace("input type=\"radio\"", "input type=\"checkbox\"")) {
            ;
        }
        if (!MultiSelectQuestion.previewLoaded) {
            AppState.prepareHtmlPane(previewPane);
            MultiSelectQuestion.previewLoaded = true;
        }

        previewPane.setText(Question.formatHtml(content));
        SwingUtilities.invokeLater(new StoredPreviewShownTask(this));
    }
}
