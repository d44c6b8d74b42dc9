/*
 * Adapts the multiple-choice edit panel to multiple-select questions: the titles get a Multiple
 * Select suffix. Both preview paths take the inherited HTML, turn every radio input into a
 * checkbox, pass the result through DesignNode.cleanAudioHtml into previewPane, and then scroll
 * back to the top on a later event. The one-time editor setup is guarded by the static
 * Paper.previewLoaded flag, which every previewer shares.
 */
package com.jalbetor.apps.smartexaminer.designer;

import javax.swing.SwingUtilities;

/**
 * A component for creating previews for multiple select questions.
 *
 */
public final class MultiSelectPreviewer extends MultipleChoiceEditPanel {
    /**
     * Constructor
     */
    public MultiSelectPreviewer(Paper question) {
        super(question);
    }

    @Override
    protected final void updateTitles(MultipleChoiceQuestion question) {
        this.previewTitle.setText("Preview " + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Multiple Choice (Multiple Select)");
        this.editTitle.setText("Edit " + question + " [" + question.getPaperTitle() + " - " + question.getOwnerName() + "] - Multiple Choice (Multiple Select)");
    }

    /**
     * Shows a preview of the question in the editor preview window, with radio inputs turned into checkboxes
     */
    @Override
    public final void refreshPreview(MultipleChoiceQuestion question) {
        String content = buildEditorHtml(question);
        // String.replace swaps every occurrence in one pass, so the loop body runs at most once;
        // content with no radio inputs is left unchanged.
        for (; content.contains("input type=\"radio\""); content = content.replace("input type=\"radio\"", "input type=\"checkbox\"")) {
            ;
        }
        if (!Paper.previewLoaded) {
            AppState.configureEditor(previewPane);
            Paper.previewLoaded = true;
        }

        previewPane.setText(DesignNode.cleanAudioHtml(content));
        SwingUtilities.invokeLater(() -> {
            previewScrollPane.getVerticalScrollBar().setValue(0);
            previewScrollPane.getHorizontalScrollBar().setValue(0);
        });
    }

    @Override
    public final void updatePreview(MultipleChoiceQuestion question) {
        // Differs from refreshPreview only in using buildPreviewHtml and a separate task class for
        // the scroll reset.
        String content = buildPreviewHtml(question);
        for (; content.contains("input type=\"radio\""); content = content.replace("input type=\"radio\"", "input type=\"checkbox\"")) {
            ;
        }
        if (!Paper.previewLoaded) {
            AppState.configureEditor(previewPane);
            Paper.previewLoaded = true;
        }

        previewPane.setText(DesignNode.cleanAudioHtml(content));
        SwingUtilities.invokeLater(new ScrollPreviewTopTask(this));
    }
}
