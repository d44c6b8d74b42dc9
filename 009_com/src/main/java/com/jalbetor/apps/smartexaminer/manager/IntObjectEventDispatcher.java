/*
 * Forwards an int, a ColumnKind and an object to onEvent of every item selected in the main frame;
 * the selection is read when the runnable runs.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class IntObjectEventDispatcher implements Runnable {
        private int i;
        private ColumnKind evt;
        private Object obj;
        
        IntObjectEventDispatcher(int i, ColumnKind evt, Object obj) {
            this.i = i;
            this.evt = evt;
            this.obj = obj;
        }

        @Override
        public final void run() {
            for (ExamListView item : AppUtil.mainFrame.getSelectedItems()) {
                item.onEvent(i, evt, obj);
            }
        }
        
    };
