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
   /**
    * Entry i of orderRows, removeButtons, columnCombos and directionCombos all belong to the same
    * row; every add and remove must change all four lists.
    */
   private ArrayList orderRows;
   private JPanel headerPanel;
   private JPanel criteriaPanel;
   private JButton addButton;
   private ArrayList removeButtons;
   private ArrayList columnCombos;
   private ArrayList directionCombos;
   private ReportBuilderPanel owner;

   public OrderByPanel(ReportBuilderPanel reportPanel) {
      this.owner = reportPanel;
      this.setLayout(new BorderLayout());
      // The add button sits at the right edge.
      this.headerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
      this.headerPanel.setBorder(BorderFactory.createEmptyBorder());
      this.addButton = new JButton(new ImageIcon(Starter.class.getResource("files/images/add_icon16.png")));
      this.addButton.setToolTipText("Add new Order By Criteria");
      this.addButton.addActionListener(this);
      this.headerPanel.add(this.addButton);
      CriteriaPanel.styleButton(this.addButton);
      this.criteriaPanel = new JPanel();
      this.criteriaPanel.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 5));
      // Stacks the rows top to bottom.
      this.criteriaPanel.setLayout(new BoxLayout(this.criteriaPanel, BoxLayout.PAGE_AXIS));
      this.setAlignmentX(Component.LEFT_ALIGNMENT);
      this.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor), "ORDER BY"));
      this.orderRows = new ArrayList();
      this.directionCombos = new ArrayList();
      this.columnCombos = new ArrayList();
      this.removeButtons = new ArrayList();
      this.add(this.headerPanel, "North");
      this.add(this.criteriaPanel, "Center");
   }

   /**
    * Takes the parent's full width, so the panel must already be inside a container when layout
    * asks, or getParent returns null.
    */
   public final Dimension getPreferredSize() {
      return new Dimension(this.getParent().getWidth(), super.getPreferredSize().height);
   }

   /**
    * Maximum equals preferred, so a BoxLayout parent does not stretch the panel beyond its natural
    * height.
    */
   public final Dimension getMaximumSize() {
      Dimension size = this.getPreferredSize();
      return size;
   }

   /**
    * Drops every row and its controls, then revalidates and repaints so the emptied panel is laid
    * out again.
    */
   public final void clearCriteria() {
      this.orderRows.clear();
      this.directionCombos.clear();
      this.columnCombos.clear();
      this.removeButtons.clear();
      this.criteriaPanel.removeAll();
      this.criteriaPanel.revalidate();
      this.criteriaPanel.repaint();
   }

   /**
    * One handler serves the add button and every remove button, telling them apart by the event
    * source.
    */
   public final void actionPerformed(ActionEvent event) {
      if (event.getSource() == this.addButton) {
         JPanel row;
         (row = new OrderByRowPanel(this, new BorderLayout())).setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
         JComboBox columnCombo = new JComboBox<>();
         this.columnCombos.add(columnCombo);
         // The combo takes the owner's field list as it is at the moment the row is added.
         Iterator fields = this.owner.fieldList.iterator();

         // The do-while skips fields whose column is named "image"; once the iterator is
         // exhausted, the rest of the row is built and the method returns.
         while (true) {
            FieldCheckBox fieldBox;
            do {
               if (!fields.hasNext()) {
                  BorderLayout comboLayout;
                  (comboLayout = new BorderLayout()).setHgap(10);
                  JPanel comboPanel = new JPanel(comboLayout);
                  JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                  JButton removeButton;
                  (removeButton = new JButton(new ImageIcon(Starter.class.getResource("files/images/remove_icon16.png")))).addActionListener(this);
                  removeButton.setToolTipText("Remove this Group By Criteria");
                  this.removeButtons.add(removeButton);
                  CriteriaPanel.styleButton(removeButton);
                  JComboBox directionCombo = new JComboBox<>(SortOrder.values());
                  this.directionCombos.add(directionCombo);
                  comboPanel.add(columnCombo, "Center");
                  comboPanel.add(directionCombo, "East");
                  // A blank label pads the space to the left of the remove button.
                  buttonPanel.add(new JLabel("              "));
                  buttonPanel.add(removeButton);
                  row.add(comboPanel, "Center");
                  row.add(buttonPanel, "East");
                  this.orderRows.add(row);
                  this.criteriaPanel.add(row);
                  this.criteriaPanel.revalidate();
                  this.criteriaPanel.repaint();
                  return;
               }

               fieldBox = (FieldCheckBox)fields.next();
            } while(fieldBox.getField().getColumnName().equals("image"));

            columnCombo.addItem(fieldBox.getField());
         }
      } else {
         // Finds the clicked button's index and removes that entry from every list. Example: with
         // three rows, clicking the second button removes index 1, and the former third row
         // becomes index 1.
         for(int i = 0; i < this.removeButtons.size(); ++i) {
            if (event.getSource() == this.removeButtons.get(i)) {
               JPanel row = (JPanel)this.orderRows.remove(i);
               this.removeButtons.remove(i);
               this.columnCombos.remove(i);
               this.directionCombos.remove(i);
               this.criteriaPanel.remove(row);
               this.criteriaPanel.revalidate();
               this.criteriaPanel.repaint();
               break;
            }
         }

      }
   }

   /**
    * Builds text such as " ORDER BY name ASC, score DESC". A row with no selection yields a null
    * item from getItemAt and is skipped, so rows "name"/ascending and an empty one give " ORDER BY
    * name ASC".
    */
   public final String toString() {
      String clause = "";
      if (!this.columnCombos.isEmpty()) {
         clause = clause + " ORDER BY ";

         for(int i = 0; i < this.columnCombos.size(); ++i) {
            ImportField field = (ImportField)((JComboBox)this.columnCombos.get(i)).getItemAt(((JComboBox)this.columnCombos.get(i)).getSelectedIndex());
            if (field == null) {
               continue;
            }

            // Adds a comma only once the clause has grown past the bare prefix, that is, between
            // columns.
            if (!clause.equals(" ORDER BY ")) {
               clause = clause + ", ";
            }

            String withColumn = clause + field.getColumnName();
            SortOrder order = (SortOrder)((JComboBox)this.directionCombos.get(i)).getItemAt(((JComboBox)this.directionCombos.get(i)).getSelectedIndex());
            // Any direction other than ASCENDING, including a null selection, writes DESC.
            clause = withColumn + (order == SortOrder.ASCENDING ? " ASC" : " DESC");
         }
      }

      // When no row contributed a column, the bare prefix is dropped and an empty string is
      // returned.
      return clause.equals(" ORDER BY ") ? "" : clause;
   }
}
