package com.jalbetor.apps.smartexaminer.manager;

/**
 * Sends the same value, column kind and extra object to every ExamListView the manager frame returns.
 */
final class ComponentBroadcastTask implements Runnable {

	private final int value;
	private final ColumnKind descriptor;
	private final Object extra;
	
	ComponentBroadcastTask(int specifiedValue, ColumnKind specifiedDescriptor, Object specifiedExtra) {
		value = specifiedValue;
		descriptor = specifiedDescriptor;
		extra = specifiedExtra;
	}
	
	@Override
	public final void run() {
		for(final ExamListView sink : AppUtil.mainFrame.getSelectedItems()) {
			sink.onEvent(value, descriptor, extra);
		}
	}
	
}
