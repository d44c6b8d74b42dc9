/*
 * Starts a mapping task for one examinee. Only the first selected id goes to runExamineeTask, with
 * this examinee's id as the sole target and a title quoting its toString.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class SingleExamineeMapper implements SelectionListener {
    private final Examinee examinee;
    
    SingleExamineeMapper(Examinee examinee) {
        this.examinee = examinee;
    }

    @Override
    public final void onSelect(long[] indices) {
        long[] examineeIds = new long[1];
        examineeIds[0] = examinee.getId();
        
        ExamAndExamineeActions.runExamineeTask(indices[0],
                                        examineeIds,
                                        "Map the Examinee - \"" + examinee.toString() + "\" to Exam Papers");
    }
}
