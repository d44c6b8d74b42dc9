package com.jalbetor.apps.smartexaminer.manager;

/**
 * Passes one count to every ValueSink of the manager frame.
 */
final class ComponentRepaintTask implements Runnable {

	private final int value;
	
	ComponentRepaintTask(int specifiedValue) {
		value = specifiedValue;
	}
	
	@Override
	public final void run() {
		for(final ValueSink sink : AppContext.managerFrame.getValueSinks()) {
			sink.notifyCount(value);
		}
	}
	
}
