/*
 * After each key release in an editable code field, strips every character that is not a letter or
 * digit, uppercases the rest and moves the caret to the end.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class CodeFieldKeyListener extends KeyAdapter{
	private ImageScaler owner;
	CodeFieldKeyListener(ImageScaler owner){
		this.owner = owner;
	}
	@Override
	public final void keyReleased(KeyEvent e) {
		if(owner.codeField.isEditable()){
			String code = owner.codeField.getText().trim().replaceAll("[^a-zA-Z0-9]", "").toUpperCase();
			owner.codeField.setText(code);
			owner.codeField.setCaretPosition(code.length());
	    	owner.codeField.grabFocus();
		}
	}		
}
