package com.jalbetor.apps.smartexaminer.manager;

/**
 * Sends the same value, column kind and extra object to every ValueSink the manager frame returns.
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
		for(final ValueSink sink : AppContext.managerFrame.getValueSinks()) {
			sink.notifyEvent(value, descriptor, extra);
		}
	}
	
}
