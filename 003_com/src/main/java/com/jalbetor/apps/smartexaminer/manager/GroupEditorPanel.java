package com.jalbetor.apps.smartexaminer.manager;

import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Form for a group's name and description. A caller reads the values back through the getters, and
 * validateFields is separate, so the caller must call it.
 */
public final class GroupEditorPanel extends JPanel{

    // <editor-fold defaultstate="collapsed" desc=" Class variables ">
    /**
     * The group name content field
     */
    private JTextField nameField;
    
    /**
     * The group description content field
     */
    private JTextArea descriptionArea;

    // </editor-fold>

    
    /**
     * GroupEditorPanel constructor for an empty (new group) form.
     * This is the same as passing a null group.
     */
    public GroupEditorPanel(){
        this(null);
    }
    
    /**
     * GroupEditorPanel constructor
     * @param group the group to display in this panel. This is usually
     * specified to display the group meta data in this form.
     * For a null group, new group form is assumed.
     */
    public GroupEditorPanel(Group group){
        super(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        nameField = new JTextField();
        
        descriptionArea = new JTextArea();
        descriptionArea.setMargin(new Insets(5,5,5,5));
        // Line wrapping at word boundaries keeps long descriptions inside the scroll pane's width
        // instead of scrolling sideways.
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Group Name: ")), 0, 0, 1, 1, 0, 0, this);
        AppUtil.addToGrid(nameField, 0, 1, 1, 1, 1, 0, this);
        
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Group Description (Short Description): ")), 1, 0, 2, 1, 1, 0, this);
        AppUtil.addToGrid(new JScrollPane(descriptionArea), 2, 0, 2, 1, 1, 1, this);

        // Populate data if updating
        if(null != group){
            final Group examineeGroup = group;
            final GroupEditorPanel editor = this;
            nameField.setText(examineeGroup.getName());
            editor.descriptionArea.setText(examineeGroup.getDescription());
        }
    }
    
    /**
     * The getter method for the group name field in this panel
     * @return the group name content of this panel
     */
    public final String getGroupName(){
        // Trimmed, so a name of only spaces comes back as an empty string.
        return nameField.getText().trim();
    }
    
    /**
     * The getter method for the group description field in this panel
     * @return the description content of this panel, with line breaks removed
     */
    public final String getGroupDescription(){
        // Only "\n" is removed, with no space put in its place. For example " a\nb " becomes "ab".
        // Any "\r" is kept.
        return descriptionArea.getText().trim().replaceAll("\\n", "");
    }
    
    
    /**
     * This method validates the fields of this panel to detect empty fields in
     * this panel.
     * @return the ImportResult object specifying the status of this panel. It
     * contains the <code>isValid</code> boolean variable object along with
     * the message on the validation.
     */
    public final ImportResult validateFields(){
        // Whitespace-only text counts as empty, the same trimming the getters apply.
        if(nameField.getText().trim().isEmpty() || descriptionArea.getText().trim().isEmpty()){
            return new ImportResult(false, "All Fields are Required!", "Missing Required Fields");
        }
        
        return new ImportResult(true, "Validated!");
    }
}
