// Stand-in for com.sun.awt.AWTUtilities, removed in JDK 11 and still called by Substance 7.3
// for decorated windows: hands on to the public java.awt window shape and translucency API.
package com.sun.awt;

import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Shape;
import java.awt.Window;

public final class AWTUtilities {
	public enum Translucency {
		PERPIXEL_TRANSPARENT
	}

	private AWTUtilities() {}

	public static boolean isTranslucencySupported(Translucency translucency) {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
				.isWindowTranslucencySupported(GraphicsDevice.WindowTranslucency.valueOf(translucency.name()));
	}

	public static void setWindowShape(Window window, Shape shape) {
		window.setShape(shape);
	}
}
