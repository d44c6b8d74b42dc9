/*
 * Multi-select question settings table, built on the QuestionOptions rows, that adds a
 * comma-separated list of correct letters and a partial-scoring flag. Row 1 of the value column
 * holds the letters, and one extra row after the inherited rows holds the flag. Every other cell
 * goes to the base class. Edits to either value are filtered, and they mark the project edited
 * only when the stored value changes.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.util.ArrayList;

import org.jsoup.helper.StringUtil;

public final class MultiSelectQuestion extends QuestionOptions {

    public MultiSelectQuestion(Paper paper) {
        super(paper);
        
        rowLabels[1] = "Correct Options";

        correctOptions = "";
        partialScoring = false;

        // Partial scoring starts off and takes the global default only when prepopulation is
        // switched on.
        if (ExamSettings2.getInstance().isShouldPrepopulate()) {
            partialScoring = ExamSettings2.getInstance().isMultiSelectPartialScoring();
        }
    }

    @Override
    public final int getRowCount() {
        return super.getRowCount() + extraLabels.length;
    }

    @Override
    public final Object getValueAt(int row, int column) {
        if (column == 0 && row == super.getRowCount()) {
            // The index works out to extraLabels.length - 1: for a base count of 5, row 5 gives 6
            // - 5 - 1 = 0.
            return extraLabels[getRowCount() - row - 1];
        }

        if (column == 1) {
            if (row == 1) {
                return correctOptions;
            } else if (row == super.getRowCount() ) {
                return partialScoring;
            }
        }

        return super.getValueAt(row, column);
    }

    @Override
    public final void setValueAt(int row, Object o) {
        // Guards against re-entry while a value is stored; the finally block clears the flag even
        // on the early returns.
        if (updating) {
            return;
        }
        
        try {
            updating = true;
            if (row == 1) {
                // Each comma-separated piece is upper-cased and stripped of non-letters, and it is
                // kept only if one letter remains whose index is below optionCount. With 4
                // options, "a, zz, 3c" keeps A and C, joined as "A,C" in the order typed.
                String[] options = o.toString().trim().toUpperCase().split("\\,");
                ArrayList sorted = new ArrayList();
                
                for (String option : options) {
                    String temp = option.replaceAll("[^A-Z]", "").trim();
                    if (temp.length() == 1 && AppState.indexOfLetter(temp.charAt(0)) < optionCount) {
                        sorted.add(temp);
                    }
                }
                
                String tmp;
                if (sorted.isEmpty()) {
                    tmp = "";
                } else {
                    tmp = StringUtil.join(sorted, ",");
                }

                if (!correctOptions.equals(tmp.toString())) {
                    ProjectController.markProjectEdited();
                }

                correctOptions = tmp.toString();
                return;
            } else if (row == super.getRowCount()) {
                // Only a case-insensitive "yes" turns partial scoring on; any other text turns it
                // off.
                if (partialScoring != o.toString().equalsIgnoreCase("yes")) {
                    ProjectController.markProjectEdited();
                }

                partialScoring = o.toString().equalsIgnoreCase("yes");
                return;
            }
        } finally {
            updating = false;
        }

        // Other rows are handled by the base class once the flag is cleared
        super.setValueAt(row, o);
    }

    @Override
    protected final void validateChoice() {
        // Applies the row 1 filter again to the stored value, so with 2 options "A,C" becomes "A".
        // This does not mark the project edited.
        String[] options = correctOptions.trim().toUpperCase().split("\\,");
        ArrayList sorted = new ArrayList();

        for (String option : options) {
            String temp = option.replaceAll("[^A-Z]", "").trim();
            if (temp.length() == 1 && AppState.indexOfLetter(temp.charAt(0)) < optionCount) {
                sorted.add(temp);
            }
        }

        if (sorted.isEmpty()) {
            correctOptions = "";
        } else {
            correctOptions = StringUtil.join(sorted, ",");
        }
    }

    String[] extraLabels = new String[] {"Partial Scoring"};
    
    String correctOptions;
    boolean partialScoring;
}
