package com.jalbetor.apps.smartexaminer.manager;

/**
 * Passes one count to every ExamListView of the manager frame.
 */
final class ComponentRepaintTask implements Runnable {

	private final int value;
	
	ComponentRepaintTask(int specifiedValue) {
		value = specifiedValue;
	}
	
	@Override
	public final void run() {
		for(final ExamListView sink : AppUtil.mainFrame.getSelectedItems()) {
			sink.onProgress(value);
		}
	}
	
}
