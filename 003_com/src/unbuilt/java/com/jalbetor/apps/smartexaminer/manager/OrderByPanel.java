/*
 * Lets the user build a report query's ORDER BY clause as a list of rows, each a column combo box,
 * a SortOrder combo box and a remove button. The four ArrayLists are parallel: index x in each
 * refers to the same row, and both branches of actionPerformed add or remove at the same index in
 * all four. toString walks them in that order to render the clause. Column choices are copied from
 * the owner's fieldCheckBoxes when a row is added, skipping columns named image, so later changes
 * to the owner do not reach existing rows.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Component;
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

final class OrderByPanel extends JPanel implements ActionListener {

    private JPanel headerPanel;
    private JPanel criteriaContainer;
    private ArrayList groupPanels;
    private ArrayList removeButtons;
    private ArrayList orderColumnBoxes;
    private ArrayList directionBoxes;
    private JButton addButton;
    /**
     * Supplies the selectable fields, read only when a row is added.
     */
    private ReportBuilderPanel owner;

    public OrderByPanel(ReportBuilderPanel panel) {
        super();
        this.owner = panel;
        setLayout(new BorderLayout());
        headerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        headerPanel.setBorder(BorderFactory.createEmptyBorder());
        addButton = new JButton(new ImageIcon(Starter.class.getResource("files/images/add_icon16.png")));
        addButton.setToolTipText("Add new Order By Criteria");
        addButton.addActionListener(this);
        headerPanel.add(addButton);
        Criteria.styleButton(addButton);
        criteriaContainer = new JPanel();
        criteriaContainer.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 5));
        criteriaContainer.setLayout(new BoxLayout(criteriaContainer, BoxLayout.PAGE_AXIS));
        setAlignmentX(Component.LEFT_ALIGNMENT);
        setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Colors.BORDER_COLOR), "ORDER BY"));
        groupPanels = new ArrayList();
        directionBoxes = new ArrayList();
        orderColumnBoxes = new ArrayList();
        removeButtons = new ArrayList();
        add(headerPanel, BorderLayout.NORTH);
        add(criteriaContainer, BorderLayout.CENTER);
    }

    /**
     * Same sizing as FullWidthPanel: the parent's current width with this panel's own height, so
     * it must already be inside a container when layout asks.
     */
    @Override
    public Dimension getPreferredSize() {
        return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
    }

    @Override
    public Dimension getMaximumSize() {
        return getPreferredSize();
    }

    /**
     * Empties all four lists together with the visible rows so indexes stay aligned; afterwards
     * toString returns the empty string.
     */
    public void clearCriteria() {
        groupPanels.clear();
        directionBoxes.clear();
        orderColumnBoxes.clear();
        removeButtons.clear();
        criteriaContainer.removeAll();
        criteriaContainer.revalidate();
        criteriaContainer.repaint();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The add button appends one row; any other source is looked up among the remove buttons
        // below.
        if (e.getSource() == addButton) {
            JPanel groupPanel = new FullWidthPanel(this, new BorderLayout());
            groupPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            JComboBox orderColumnBox = new JComboBox();
            orderColumnBoxes.add(orderColumnBox);
            // image columns cannot be used for ordering
            Iterator i = owner.fieldCheckBoxes.iterator();
            while (i.hasNext()) {
                FieldCheckBox checkBox = (FieldCheckBox) i.next();
                if (!checkBox.getField().getColumnName().equals("image")) {
                    orderColumnBox.addItem(checkBox.getField());
                }
            }
            BorderLayout l = new BorderLayout();
            l.setHgap(10);
            JPanel columnPanel = new JPanel(l);
            JPanel removePanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            final JButton removeButton = new JButton(new ImageIcon(Starter.class.getResource("files/images/remove_icon16.png")));
            removeButton.addActionListener(this);
            removeButton.setToolTipText("Remove this Group By Criteria");
            removeButtons.add(removeButton);
            // Filled from SortOrder.values(), so the first constant is selected until the user
            // changes it.
            JComboBox dirBox = new JComboBox(SortOrder.values());
            directionBoxes.add(dirBox);
            columnPanel.add(orderColumnBox, BorderLayout.CENTER);
            columnPanel.add(dirBox, BorderLayout.EAST);
            Criteria.styleButton(removeButton);
            // The blank label adds space before the remove button.
            removePanel.add(new JLabel("              "));
            removePanel.add(removeButton);
            groupPanel.add(columnPanel, BorderLayout.CENTER);
            groupPanel.add(removePanel, BorderLayout.EAST);
            groupPanels.add(groupPanel);
            criteriaContainer.add(groupPanel);
            criteriaContainer.revalidate();
            criteriaContainer.repaint();
            return;
        }
        // Finds the row by the identity of the clicked button and removes index x from every list;
        // for example, removing the second of three rows moves the third to index 1.
        for (int x = 0; x < removeButtons.size(); x++) {
            if (e.getSource() == removeButtons.get(x)) {
                JPanel panel = (JPanel) groupPanels.remove(x);
                removeButtons.remove(x);
                orderColumnBoxes.remove(x);
                directionBoxes.remove(x);
                criteriaContainer.remove(panel);
                criteriaContainer.revalidate();
                criteriaContainer.repaint();
                return;
            }
        }
    }

    @Override
    public String toString() {
        // Example: rows "name" ascending and "score" descending give " ORDER BY name ASC, score
        // DESC", with a leading space so it can be appended to a query.
        String str = "";
        if (!orderColumnBoxes.isEmpty()) {
            str += " ORDER BY ";
            for (int x = 0; x < orderColumnBoxes.size(); x++) {
                if (x > 0) {
                    str += ", ";
                }
                ColumnDefinition col = (ColumnDefinition) ((JComboBox) orderColumnBoxes.get(x)).getItemAt(((JComboBox) orderColumnBoxes.get(x)).getSelectedIndex());
                str += col.getColumnName();
                SortOrder order = (SortOrder) ((JComboBox) directionBoxes.get(x)).getItemAt(((JComboBox) directionBoxes.get(x)).getSelectedIndex());
                // Only ASCENDING prints ASC; every other SortOrder value prints DESC.
                str += (order == SortOrder.ASCENDING ? " ASC" : " DESC");
            }
        }
        return str;
    }
}
