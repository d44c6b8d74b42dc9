/*
 * Passes one object to onMessage of every item selected in the main frame; the selection is read
 * when the runnable runs, not when it is built.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class ObjectEventDispatcher implements Runnable {

        private Object obj;
        
        ObjectEventDispatcher(Object obj) {
            this.obj = obj;
        }

        @Override
        public final void run() {
            for (ExamListView item : AppUtil.mainFrame.getSelectedItems()) {
                item.onMessage(obj);
            }
        }
        
    };
