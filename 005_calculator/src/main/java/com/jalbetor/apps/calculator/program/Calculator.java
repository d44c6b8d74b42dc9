/*
 * Shows a fixed-size window that hosts one of three calculator panels and lets the user swap
 * between them through a Mode menu. The constructor builds the menu, greys out any requested
 * modes, installs the panel for the starting type and makes the window visible. Menu clicks reach
 * actionPerformed, which calls changeCalculatorType to replace the panel and retitle the window.
 * Closing goes through close(), which disposes the window and hands focus back to an optional
 * parent.
 */
package com.jalbetor.apps.calculator.program;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

public class Calculator extends JFrame implements ActionListener
{
	private JMenu			menu;
	private JMenuItem		simpleCalcMenuItem;
	private JMenuItem		advancedCalcMenuItem;
	private JMenuItem		baseCalcMenuItem;
	/**
	 * Window to refocus after close(); null when there is none.
	 */
	private Window			parentWindow;

	public Calculator() { this(CalculatorType.SIMPLE); }
	public Calculator(Window parentWindow) { this(CalculatorType.SIMPLE, parentWindow); }

	public Calculator(CalculatorType type)
	{
		this(type, null);
	}

	public Calculator(CalculatorType type, Window parentWindow)
	{
		this(type, parentWindow, new CalculatorType[0]);
	}
	public Calculator(CalculatorType type, Window parentWindow, CalculatorType... disableTypes)
	{
		// The title is the enum name with only its first letter capitalised, e.g. ADVANCED becomes
		// "Advanced Calculator".
		super(type.toString().substring(0, 1).toUpperCase() + type.toString().toLowerCase().substring(1) + " Calculator");

		// A missing or unloadable icon resource is swallowed, so the window still opens without
		// it.
		try {
			// Set the icon image for the window
			setIconImage(new ImageIcon(getClass().getResource("imgs/calculator.png")).getImage());
		} catch(Exception ignored) {}

		this.parentWindow = parentWindow;

		// buildMenu must run before disableCalculatorTypes, which dereferences the menu items that
		// buildMenu creates.
		buildMenu();
		disableCalculatorTypes(disableTypes);

		JPanel panel = null;

		switch(type)
		{
			case ADVANCED:
				panel = new AdvancedCalculator();
				break;
			case BASE:
				panel = new BaseCalculator();
				break;
			case SIMPLE:
			default:
				panel = new SimpleCalculator();
		}

		getContentPane().setLayout(new BorderLayout());
		setPanel(panel);

		// Default closing is turned off so that every close, including the title-bar button,
		// routes through close() and refocuses the parent.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
		{
			@Override
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});
		setResizable(false);

		setVisible(true);
	}

	public void close()
	{
		dispose();

		if(parentWindow != null)
		{
			parentWindow.requestFocus();
			parentWindow.toFront();
		}
	}

	/**
	 * Replaces the whole content pane, then packs to the new panel's preferred size and moves the
	 * window back to 100,100, so each mode switch resets the window position.
	 */
	private void setPanel(JPanel panel)
	{
		getContentPane().removeAll();
		getContentPane().add(panel);
		pack();
		setLocation(100, 100);
		revalidate();
		repaint();
	}

	private void buildMenu()
	{
		JMenuBar menuBar = new JMenuBar();

		menu = new JMenu("Mode");

		simpleCalcMenuItem = new JMenuItem("Simple");
		advancedCalcMenuItem = new JMenuItem("Advanced");
		baseCalcMenuItem = new JMenuItem("Base");

		simpleCalcMenuItem.addActionListener(this);
		advancedCalcMenuItem.addActionListener(this);
		baseCalcMenuItem.addActionListener(this);

		menu.add(simpleCalcMenuItem);
		menu.add(advancedCalcMenuItem);
		menu.add(baseCalcMenuItem);

		menuBar.add(menu);

		setJMenuBar(menuBar);
	}

	/**
	 * Each call starts from all modes enabled and disables only those passed; null or an empty
	 * list leaves all three enabled, and repeated types are harmless.
	 */
	public void disableCalculatorTypes(CalculatorType... types)
	{
		// Re-enable all the mode switches first, since earlier calls may have disabled some
		advancedCalcMenuItem.setEnabled(true);
		baseCalcMenuItem.setEnabled(true);
		simpleCalcMenuItem.setEnabled(true);

		if(types != null)
		{
			for(CalculatorType type : types)
			{
				switch(type)
				{
					case ADVANCED:
						advancedCalcMenuItem.setEnabled(false);
						break;
					case BASE:
						baseCalcMenuItem.setEnabled(false);
						break;
					case SIMPLE:
					default:
						simpleCalcMenuItem.setEnabled(false);
						break;
				}
			}
		}
	}

	/**
	 * Builds a fresh panel each time rather than reusing the previous one; menu enabled states are
	 * left as they are.
	 */
	public void changeCalculatorType(CalculatorType type)
	{
		switch(type)
		{
			case ADVANCED:
				setPanel(new AdvancedCalculator());
				break;
			case BASE:
				setPanel(new BaseCalculator());
				break;
			case SIMPLE:
			default:
				setPanel(new SimpleCalculator());
		}

		setTitle(type.toString().substring(0, 1).toUpperCase() + type.toString().toLowerCase().substring(1) + " Calculator");
	}

	public static void main(final String... args)
	{
		new Calculator();
	}

	@Override
	public void actionPerformed(ActionEvent ev)
	{
		if(ev.getSource() == simpleCalcMenuItem)
			changeCalculatorType(CalculatorType.SIMPLE);
		else if(ev.getSource() == advancedCalcMenuItem)
			changeCalculatorType(CalculatorType.ADVANCED);
		else if(ev.getSource() == baseCalcMenuItem)
			changeCalculatorType(CalculatorType.BASE);
	}
}
