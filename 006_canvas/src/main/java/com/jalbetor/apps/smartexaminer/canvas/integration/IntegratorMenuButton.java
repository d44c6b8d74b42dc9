/*
 * Describes a button an integrator contributes through Integrator.getMenuButtons. Both static
 * factories funnel into create, which returns an anonymous subclass that captures its arguments,
 * so each getter returns exactly what was passed in. The two factories differ only in the type
 * they pass: REGULAR or TOGGLE.
 */
package com.jalbetor.apps.smartexaminer.canvas.integration;

import java.net.URL;

public abstract class IntegratorMenuButton {

	public abstract String getId();
	public abstract URL getIconUrl();
	public abstract String getToolTipTitle();
	public abstract String getToolTipDescription();

	/**
	 * Hand-written subclasses count as regular buttons unless they override this; factory-made
	 * buttons override it with their captured type.
	 */
	public IntegratorMenuButtonType getType()
	{
		return IntegratorMenuButtonType.REGULAR;
	}

	public static IntegratorMenuButton createButton(String id, URL iconUrl, String title, String description)
	{
		return create(id, iconUrl, title, description, IntegratorMenuButtonType.REGULAR);
	}

	public static IntegratorMenuButton createToggleButton(String id, URL iconUrl, String title, String description)
	{
		return create(id, iconUrl, title, description, IntegratorMenuButtonType.TOGGLE);
	}

	private static IntegratorMenuButton create(String id, URL iconUrl, String title, String description,
		IntegratorMenuButtonType type)
	{
		return new IntegratorMenuButton()
		{
			@Override
			public String getId()
			{
				return id;
			}

			@Override
			public URL getIconUrl()
			{
				return iconUrl;
			}

			@Override
			public String getToolTipTitle()
			{
				return title;
			}

			@Override
			public String getToolTipDescription()
			{
				return description;
			}

			@Override
			public IntegratorMenuButtonType getType()
			{
				return type;
			}
		};
	}

	public enum IntegratorMenuButtonType
	{
		REGULAR,
		TOGGLE,
	}
}
