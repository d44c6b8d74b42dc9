/*
 * Lets the user build a GROUP BY list. The add button appends a row with a combo box of groupable
 * report columns and a remove button, and toString joins the chosen column names into a clause.
 * Three lists hold each row's panel, remove button and combo box at the same index, so adding and
 * removing must touch all three together. Combo items are copied from the owner's fieldCheckBoxes
 * when the row is added. clearAll empties everything when the owner rebuilds its fields.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public final class GroupByPanel extends JPanel implements ActionListener  {
    
    /**
     * Parallel lists: index i in rowPanels, removeButtons and comboBoxes belongs to the same row,
     * and actionPerformed finds a row by its button's index.
     */
    private ArrayList rowPanels;
    private ArrayList removeButtons;
    private ArrayList comboBoxes;
    private JPanel headerPanel;
    private JPanel rowsPanel;
    private JButton addButton;
    
    private ReportBuilderPanel owner;
    
    public GroupByPanel(ReportBuilderPanel _owner) {
        super();
        
        owner = _owner;
        
        this.setLayout(new BorderLayout());
        
        headerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        headerPanel.setBorder(BorderFactory.createEmptyBorder());
        
        addButton = new JButton(new ImageIcon(Starter.class.getResource("files/images/add_icon16.png")));
        addButton.setToolTipText("Add new Group By Criteria");
        addButton.addActionListener(this);
        headerPanel.add(addButton);
        
        Criteria.styleButton(addButton);
        
        rowsPanel = new JPanel();
        rowsPanel.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 5));
        rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.PAGE_AXIS));
        
        this.setAlignmentX(JPanel.LEFT_ALIGNMENT);
        this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Colors.BORDER_COLOR), "GROUP BY"));
        
        rowPanels = new ArrayList();
        removeButtons = new ArrayList();
        comboBoxes = new ArrayList();
        
        this.add(headerPanel, BorderLayout.NORTH);
        this.add(rowsPanel, BorderLayout.CENTER);
    }
    
    @Override
    public final Dimension getPreferredSize() {
        // Width follows the parent so the panel fills the criteria column, while height stays
        // natural; getParent() must be non-null by the time layout asks.
        return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
    }
    
    @Override
    public final Dimension getMaximumSize() {
        // Capping the maximum at the preferred size keeps the enclosing BoxLayout from stretching
        // this panel taller than its rows.
        return this.getPreferredSize();
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
        // The add button and every remove button share this listener, so the event source decides
        // whether to add or remove a row.
        if(e.getSource() == addButton) {
            GroupByRowPanel rowPanel = new GroupByRowPanel(this, new BorderLayout());
            rowPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            
            JComboBox comboBox = new JComboBox();
            comboBoxes.add(comboBox);
            
            FieldCheckBox fcb = null;
            
            for(Iterator i = owner.fieldCheckBoxes.iterator(); i.hasNext(); ) {
                // Offers every column except image, examinee_passcode and skipped columns, such as
                // the MAX/MIN/AVG/SUM entries the owner marks with skip(), so only plain fields
                // can be grouped on.
                if(!(fcb = (FieldCheckBox)i.next()).getField().getColumnName().equals("image") && !(fcb).getField().getColumnName().equals("examinee_passcode") && !fcb.getField().isSkipped())
                    comboBox.addItem( fcb.getField() );
            }
            
            JButton removeButton = null;
            JPanel comboPanel = new JPanel(new BorderLayout());
            JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            
            removeButton = new JButton(new ImageIcon(Starter.class.getResource("files/images/remove_icon16.png")));
            removeButton.addActionListener(this);
            removeButton.setToolTipText("Remove this Group By Criteria");
            
            removeButtons.add(removeButton);
            
            Criteria.styleButton(removeButton);
            
            //Assemble Combo Panel
            comboPanel.add(comboBox);
            
            //Assemble Button Panel
            buttonPanel.add(new JLabel("              "));
            buttonPanel.add(removeButton);
                
            rowPanel.add(comboPanel, BorderLayout.CENTER);
            rowPanel.add(buttonPanel, BorderLayout.EAST);
            
            // The row joins rowPanels after its combo box and button were stored, so all three
            // lists grow by one and stay aligned.
            rowPanels.add(rowPanel);
            
            rowsPanel.add(rowPanel);
            rowsPanel.revalidate();
            rowsPanel.repaint();
        } else {
            for(int i = 0; i < removeButtons.size(); i++) {
                // Compares by identity against each stored button: with rows A, B and C, pressing
                // B's button gives i = 1, and index 1 is dropped from all three lists.
                if(e.getSource() == removeButtons.get(i)) {
                    JPanel row = (JPanel)rowPanels.remove(i);
                    removeButtons.remove(i);
                    comboBoxes.remove(i);
                    
                    rowsPanel.remove(row);
                    rowsPanel.revalidate();
                    rowsPanel.repaint();
                    
                    return;
                }
            }
        } //end else
    } //end actionPerformed();
    
    /**
     * Empties the three lists and the row container together, so no stale combo box survives into
     * toString.
     */
    public final void clearAll() {
        rowPanels.clear();
        removeButtons.clear();
        comboBoxes.clear();
        
        rowsPanel.removeAll();
        rowsPanel.revalidate();
        rowsPanel.repaint();
    }
    
    @Override
    public final String toString() {
        String str = "";
        
        // With no rows the result is an empty string, which lets the caller use its own fallback
        // text.
        if(!comboBoxes.isEmpty()) {
            str += " GROUP BY ";
            
            for(int i = 0; i < comboBoxes.size(); i++) {
                str += (i > 0 ? ", " : "");
                // Reads the item at the selected index. Rows whose combos hold firstname and
                // lastname give " GROUP BY firstname, lastname", and the leading space lets the
                // caller append it directly.
                ColumnDefinition col = (ColumnDefinition)((JComboBox)comboBoxes.get(i)).getItemAt( ((JComboBox)comboBoxes.get(i)).getSelectedIndex() );
                str += col.getColumnName();
            }
        }
        
        return str;
    }
    
}
