/*
 * Base for classes that process a File and also implement ResultCallback.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.io.File;

public abstract class AbstractFileProcessor implements ResultCallback {
	/**
	 * @param file
	 */
	public abstract void process(File file);
}
