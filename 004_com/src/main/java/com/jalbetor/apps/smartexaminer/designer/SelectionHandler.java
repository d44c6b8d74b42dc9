/*
 * Reacts to a new selection of exam items. It makes sure a project exists, refreshes each exam's
 * explorer node and gives the exam the settings panel, then refreshes the papers beneath. Items
 * are cast to Exam and children to DesignPaper.
 */
package com.jalbetor.apps.smartexaminer.designer;

final class SelectionHandler implements SelectionListener {


    @Override
    public final void updateSelection(ExamItem[] items) {
        if (items == null) return;

        if (!AppState.frame.hasProject()) {
            ProjectController.resetProject(false);
        }

        for (ExamItem item : items) {
            AppState.frame.getExplorer().refreshExamNode((Exam) item);
            ((Exam) item).setDesigner(AppState.frame.getRightPanel().getExamSettingsPanel());
        }

        // A child with children gets its paper node refreshed, each childless grandchild's
        // question node refreshed, then a settings sync scheduled; a childless child has its whole
        // subtree refreshed instead.
        for (ExamItem item : items)
            for (ExamItem child : item.getChildren()) {
                if (child.hasChildren()) {
                    AppState.frame.getExplorer().refreshPaperNode(((DesignPaper) child).getOwner(), (DesignPaper) child);
                    for (ExamItem kid : child.getChildren()) {
                        if (kid.hasChildren() == false) {
                            AppState.frame.getExplorer().refreshQuestionNode(((DesignNode) kid).getPaper(), (DesignNode) kid);
                        }
                    }
                    DesignPaper group = (DesignPaper) child;
                    group.scheduleSettingsSync();
                } else {
                    AppState.frame.getExplorer().refreshPaperSubtree(((DesignPaper) child).getOwner(), (DesignPaper) child);
                }
            }
        // An empty array skips the edit mark, though the project reset above may still have run.
        if (items.length > 0) ProjectController.markProjectEdited();
    }

}
