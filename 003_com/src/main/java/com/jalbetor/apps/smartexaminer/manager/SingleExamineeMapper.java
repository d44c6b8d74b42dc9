package com.jalbetor.apps.smartexaminer.manager;

final class SingleExamineeMapper implements SelectionListener {
    private final Examinee examinee;
    
    SingleExamineeMapper(Examinee e) {
        examinee = e;
    }

    @Override
    public final void onSelect(long[] indices) {
        long[] parser = new long[1];
        parser[0] = examinee.getId();
        
        // Only the first selected id is used as the target; further selections are ignored.
        ExamAndExamineeActions.runExamineeTask(indices[0],
                                        parser,
                                        "Map the Examinee - \"" + examinee.toString() + "\" to Exam Papers");
    }
}
