package com.jalbetor.apps.smartexaminer.designer;

import java.awt.GridBagLayout;

import javax.swing.JPanel;
import javax.swing.JTextField;

import net.meldezo.tantlinger.shef.HTMLEditorPane;
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * Grid form shared by the exam and paper editors: title and code fields and the description and
 * instruction editors. The subclass lays them out in buildFields, which the constructor calls.
 */
public abstract class BaseEditorPanel extends JPanel {

	protected JTextField titleField = new JTextField();
	protected JTextField codeField = new JTextField();
	protected HTMLEditorPane descriptionEditor = new HTMLEditorPane(UIWeight.UI_DEFAULT_MINUS_SOURCE);
	protected HTMLEditorPane instructionEditor = new HTMLEditorPane(UIWeight.UI_DEFAULT_MINUS_SOURCE);

	public BaseEditorPanel() {
		super(new GridBagLayout());
		ProjectController.attachChangeListener(titleField);
		ProjectController.attachChangeListener(codeField);
		buildFields();
	}

	public abstract void buildFields();
}
