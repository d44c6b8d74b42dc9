/*
 * Builds a new DesignItem by reflection each time the action fires and hands it to the owning
 * panel's elementAt at a random point. A stored argument of -1 selects the no-argument
 * constructor; any other value goes to a constructor taking a primitive int.
 */
package com.jalbetor.apps.smartexaminer.designer;

import com.jalbetor.apps.smartexaminer.designer.elements.DesignItem;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;

/** Adds a component to the page. */
final class AddComponentAction implements ActionListener {
	private ExamDesignerPanel owner;
	private int constructorArg;
	private Class componentClass;
	
	AddComponentAction(ExamDesignerPanel designPanel, int args, Class componentType) {
		owner = designPanel;
		constructorArg = args;
		componentClass = componentType;
	}

	@Override
	public final void actionPerformed(ActionEvent actionEvent) {
		 // Add a new component to the question.
		 try {
		 	DesignItem newItem = null;
		 	if (constructorArg == -1)
		 		newItem = (DesignItem)componentClass.newInstance();
		 	else {
		 		Constructor construct = componentClass.getConstructor(java.lang.Integer.TYPE);
		 		newItem = (DesignItem)construct.newInstance(new Integer(constructorArg));
		 	}
		 
		 	// x falls in 0..499 and y in 50..349, since nextInt(300) yields 0..299 before the 50
		 	// offset is added.
		 	owner.elementAt(newItem, new Point(owner.random.nextInt(500), owner.random.nextInt(300) + 50));
		 } catch (Exception e) {
		 	e.printStackTrace();
		 }
	}
}
