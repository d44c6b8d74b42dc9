package com.jalbetor.apps.smartexaminer.manager;

import javax.swing.JComboBox;

/**
 * A JComboBox carrying one extra object. The tag is set only in the constructor and has no setter.
 */
public final class TaggedComboBox extends JComboBox{

    /**
     * The tagged property of this combo box.
     * This can be recalled if need arise.
     */
    private Object tag;
    
    /**
     * The constructor of the tagged combo box class
     * @param tag the tag object to associate with this
     * combo box.
     * @param items the items to initialize the combo box with
     */
    public TaggedComboBox(Object tag, Object[] items){
        // The items array is handed to JComboBox, which builds its model from it.
        super(items);
        this.tag = tag;
    }
    
    /**
     * Returns the assigned tag for this tagged ComboBox
     * @return the Object tag assigned to this tagged ComboBox
     */
    public final Object getTag(){
        return tag;
    }
}
