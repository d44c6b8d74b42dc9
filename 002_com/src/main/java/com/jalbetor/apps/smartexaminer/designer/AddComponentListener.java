/*
 * Creates a design element of a configured class when an action fires and places it on the
 * designer panel at a random point. A kind of -1 selects the no-argument constructor, and any
 * other value is passed to a constructor that takes a single int. A reflection failure is printed
 * and the method returns without placing anything.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;

import com.jalbetor.apps.smartexaminer.designer.elements.DesignItem;

final class AddComponentListener implements ActionListener {
    private ExamDesignerPanel panel;
    private final int kind;
    private final Class componentClass;

    AddComponentListener(ExamDesignerPanel designerPanel, int n, Class componentType) {

        this.panel = designerPanel;
        this.kind = n;
        this.componentClass = componentType;
    }

    @Override
    public final void actionPerformed(ActionEvent actionEvent) {

        try {
            DesignItem designItem;
            // -1 means the component has a no-argument constructor
            if (this.kind == -1) {
                designItem = (DesignItem)this.componentClass.newInstance();
            } else {
                // getConstructor(Integer.TYPE) matches only a public constructor with a primitive
                // int parameter. A missing constructor raises NoSuchMethodException, which the
                // catch below handles.
                Constructor constructor = this.componentClass.getConstructor(Integer.TYPE);
                designItem = (DesignItem)constructor.newInstance(this.kind);
            }
            // x runs from 0 to 499 and y from 50 to 349, so a new item never starts in the top 50
            // pixels. For example, nextInt results of 120 and 200 give the point (120, 250).
            this.panel.elementAt(designItem, new Point(this.panel.random.nextInt(500), this.panel.random.nextInt(300) + 50));
        } catch (Exception exception2) {
            exception2.printStackTrace();
        }
    }
}
