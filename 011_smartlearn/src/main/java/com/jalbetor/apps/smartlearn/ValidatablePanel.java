package com.jalbetor.apps.smartlearn;

import java.awt.Dimension;
import java.awt.Window;
import java.util.Map;

import javax.swing.JPanel;

//this is a parent class for validatable javax.swing.JPanel
//it can be subclassed to build groups of validatable objects
public abstract class ValidatablePanel extends JPanel implements Validatable,OpenCloseListener
{
    //this is the parent dialog in which this component is used if at all
    protected java.awt.Window parentDialog;

    public abstract void setTitle(String title);
    
    //getting data map for this panel
    public Map<String,Object> getDataMap(){return null;}
    public String getTabTitle(){return "";}
    
    /**
     * Declared final so subclasses cannot change how the parent dialog is recorded.
     */
    public final void setParentDialog(java.awt.Window parent){this.parentDialog=parent;}

    @Override
    public java.awt.Dimension getPreferredSize() {
        // Width follows the parent minus 30 pixels, so the panel must be inside a container before
        // layout asks for its size.
        return new java.awt.Dimension(getParent().getWidth()-30, super.getPreferredSize().height);
    }
    
    @Override
    public java.awt.Dimension getMaximumSize() {
        return new java.awt.Dimension(getParent().getWidth()-30, super.getMaximumSize().height);
    }

}
