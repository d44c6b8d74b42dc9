/*
 * Opens batch mapping for the held exam's id with the selected examinee ids. The title reads
 * Examinee or Examinees depending on how many are selected.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ExamineeMapper implements SelectionListener {
    private final Exam mapSource;
    
    ExamineeMapper(Exam map) {
        mapSource = map;
    }

    @Override
    public final void onSelect(long[] indices) {
        ManagerDialogs.openBatchMapping(mapSource.getExamId(),
                                        indices,
                                        "Map Selected Examinee" + (indices.length > 1 ? "s" : "") +" to Exam Papers");
    }
}
