/*
 * Passes one int value to onProgress of every item selected in the main frame; the selection is
 * read when the runnable runs, not when it is built.
 */
package com.jalbetor.apps.smartexaminer.manager;

final class IntEventDispatcher implements Runnable {
    
        private int value;
        
        IntEventDispatcher(int value) {
            this.value = value;
        }

        @Override
        public final void run() {
            for (ExamListView item : AppUtil.mainFrame.getSelectedItems()) {
                item.onProgress(value);
            }
        }
        
    };
