/*
 * A GROUP BY editor: the add button appends a row holding a combo box of groupable fields and a
 * remove button, and toString turns the rows into a GROUP BY clause. The combo boxes are filled
 * from the owner's fieldList at the moment a row is added, so a row shows the fields that existed
 * then. Rows, remove buttons and combo boxes are kept in three parallel lists that share one
 * index, and every add, remove and clear changes all three together.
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

public final class GroupByPanel extends JPanel implements ActionListener
{
	/**
	 * Index i of rowPanels, removeButtons and comboBoxes always refers to the same row, which is
	 * how a remove-button click finds its row and combo box.
	 */
	private ArrayList rowPanels;
	private ArrayList removeButtons;
	private ArrayList comboBoxes;
	private JPanel headerPanel;
	private JPanel rowsPanel;
	private JButton addButton;
	private ReportBuilderPanel owner;
	
	public GroupByPanel(ReportBuilderPanel owner)
	{
		super();
		this.owner = owner;
		setLayout(new BorderLayout());
		headerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		headerPanel.setBorder(BorderFactory.createEmptyBorder());
		addButton = new JButton(new ImageIcon(Starter.class.getResource("files/images/add_icon16.png")));
		addButton.setToolTipText("Add new Group By Criteria");
		addButton.addActionListener(this);
		headerPanel.add(addButton);
		CriteriaPanel.styleButton(addButton);
		rowsPanel = new JPanel();
		rowsPanel.setBorder(BorderFactory.createEmptyBorder(5, 8, 5, 5));
		rowsPanel.setLayout(new BoxLayout(rowsPanel, BoxLayout.PAGE_AXIS));
		setAlignmentX(LEFT_ALIGNMENT);
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor), "GROUP BY"));
		rowPanels = new ArrayList();
		removeButtons = new ArrayList();
		comboBoxes = new ArrayList();
		add(headerPanel, BorderLayout.NORTH);
		add(rowsPanel, BorderLayout.CENTER);
	}
	
	/**
	 * Width follows the parent's current width and height stays as laid out, so the panel spans
	 * the scrolling column; the maximum size is the same, which keeps the vertical box layout from
	 * stretching it.
	 */
	@Override
	public final Dimension getPreferredSize()
	{
		return new Dimension(getParent().getWidth(), super.getPreferredSize().height);
	}
	
	@Override
	public final Dimension getMaximumSize()
	{
		return getPreferredSize();
	}
	
	@Override
	public final void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == addButton)
		{
			JComboBox<ImportField> box = null;
			JPanel rowPanel = new GroupByRowPanel(this, new BorderLayout());
			rowPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
			box = new JComboBox<ImportField>();
			comboBoxes.add(box);
			for (Iterator iterator = owner.fieldList.iterator();
					iterator.hasNext();)
			{
				FieldCheckBox cb = (FieldCheckBox) iterator.next();
				// The image and examinee_passcode columns and every auto-fill field (the MAX, MIN,
				// AVG and SUM aggregates) are left out, so only plain columns can be grouped on.
				if (!cb.getField().getColumnName().equals("image") &&
						!cb.getField().getColumnName().equals("examinee_passcode") &&
						!cb.getField().isAutoFill())
				{
					box.addItem(cb.getField());
				}
			}
			JPanel centerPanel = new JPanel(new BorderLayout());
			JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
			JButton removeButton = new JButton(new ImageIcon(Starter.class.getResource("files/images/remove_icon16.png")));
			removeButton.addActionListener(this);
			removeButton.setToolTipText("Remove this Group By Criteria");
			removeButtons.add(removeButton);
			CriteriaPanel.styleButton(removeButton);
			centerPanel.add(box);
			eastPanel.add(new JLabel("              "));
			eastPanel.add(removeButton);
			rowPanel.add(centerPanel, BorderLayout.CENTER);
			rowPanel.add(eastPanel, BorderLayout.EAST);
			rowPanels.add(rowPanel);
			rowsPanel.add(rowPanel);
			// Revalidate and repaint are both needed so the new row is laid out and drawn at once.
			rowsPanel.revalidate();
			rowsPanel.repaint();
		}
		else
		{
			// The click came from a remove button: its index in removeButtons is the row to drop,
			// and removing the same index from all three lists keeps them aligned; the return
			// stops the scan once it is found.
			for (int i = 0; i < removeButtons.size(); i++)
			{
				if (e.getSource() == removeButtons.get(i))
				{
					JPanel panel = (JPanel) rowPanels.remove(i);
					removeButtons.remove(i);
					comboBoxes.remove(i);
					rowsPanel.remove(panel);
					rowsPanel.revalidate();
					rowsPanel.repaint();
					return;
				}
			}
		}
	}
	
	public final void clear()
	{
		rowPanels.clear();
		removeButtons.clear();
		comboBoxes.clear();
		rowsPanel.removeAll();
		rowsPanel.revalidate();
		rowsPanel.repaint();
	}
	
	@Override
	public final String toString()
	{
		// No rows gives an empty string, so the caller falls back to its default GROUP BY; two
		// rows with firstname and lastname selected give " GROUP BY firstname, lastname", with a
		// comma before every entry after the first.
		String result = "";
		if (!comboBoxes.isEmpty())
		{
			result = " GROUP BY ";
			for (int i = 0; i < comboBoxes.size(); i++)
			{
				if (i > 0)
				{
					result += ", ";
				}
				ImportField item =
						((JComboBox<ImportField>) comboBoxes.get(i)).getItemAt(((JComboBox) comboBoxes.get(i)).getSelectedIndex());
				result += item.getColumnName();
			}
		}
		return result;
	}
}
