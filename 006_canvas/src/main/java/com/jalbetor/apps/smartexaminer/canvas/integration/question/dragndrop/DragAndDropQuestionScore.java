package com.jalbetor.apps.smartexaminer.canvas.integration.question.dragndrop;

/**
 * Consists of the total marks scored and the marks deductible.
 */
public class DragAndDropQuestionScore {
    private final float deductible;
    private final float totalMarks;
    private final float nonNegativeMarks;

    /**
     * nonNegativeMarks is fixed here. For example, totalMarks of -0.5 gives 0 and totalMarks of 2
     * gives 2.
     */
    public DragAndDropQuestionScore(float deductible, float totalMarks) {
        this.deductible = deductible;
        this.totalMarks = totalMarks;
        this.nonNegativeMarks = Math.max(0, totalMarks);
    }

    /**
     * @return the total marks scored, which may be negative.
     */
    public float getTotalMarks() {
        return totalMarks;
    }

    /**
     * @return the marks deductible.
     */
    public float getDeductible() {
        return deductible;
    }

    /**
     * @return the total marks scored, but never below zero.
     */
    public float getNonNegativeMarks() {
        return nonNegativeMarks;
    }
}
