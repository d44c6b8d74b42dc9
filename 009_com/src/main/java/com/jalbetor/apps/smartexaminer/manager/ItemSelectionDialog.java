/*
 * Non-modal dialog for picking exams, groups or examinees to attach to an owner record. The user
 * types at least two filter characters to load candidates on the left through CandidateListModel,
 * then pushes chosen rows into the shared selected list on the right, shown by SelectedListModel.
 * Add passes their ids to the SelectionCallback and closes the dialog. Both models read and write
 * this dialog's package-private fields directly: target, ownerType and ownerId pick the query,
 * selected holds the chosen items, and searchColumns with likeClause widen examinee searches.
 * Every push reloads the candidates, so chosen ids drop out of the left list.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;

import org.bridj.util.StringUtils;

public final class ItemSelectionDialog extends PartitionDialog implements ActionListener
{
	JList candidateList;
	private JList selectedList;
	private JButton removeButton;
	private JButton pushButton;
	
	private JPanel infoPanel;
	private JTextArea infoArea;
	JTextField filterField;
	private JButton addButton;
	
	private JPanel leftPanel, rightPanel;
	
	private String candidateTitle, selectedTitle;
	
	private SelectionMode selectionMode;
	
	/**
	 * Chosen Identifiable items in push order; shared with both list models, and the push handler
	 * keeps out items whose id is already present.
	 */
	ArrayList selected;
	
	private SelectionCallback callback;
	
	/**
	 * Latest SQL text, built by CandidateListModel.reload.
	 */
	String query;
	
	SearchTarget target, ownerType;
	/**
	 * Id of the owner record; its existing links are left out of the candidates.
	 */
	long ownerId;
	
	CandidateListModel candidateModel;
	private SelectedListModel selectedModel;

	String[] searchColumns; // extra examinee columns that are searched as well.
	/**
	 * OR terms with one placeholder per extra column, built at the end of the constructor.
	 */
	String likeClause = "";
	
	JLabel statusLabel;
	
	public ItemSelectionDialog(SearchTarget theTarget, SearchTarget theOwnerType, SelectionCallback callback, String dialogTitle, String candidatesTitle, String selectedTitle, long theOwnerId)
	{
		super(AppUtil.mainFrame, dialogTitle, false, 800, 550);
		
		this.candidateTitle = candidatesTitle;
		this.selectedTitle = selectedTitle;
		
		this.selected = new ArrayList();
		this.callback = callback;
		this.target = theTarget;
		this.ownerType = theOwnerType;
		this.ownerId = theOwnerId;
		
		// Three stacked areas: the info text, the two lists and the Add button.
		setPartitions(3);
		
		contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

		// FIRST PANEL
		// Layout > infoPanel > infoArea
		
		this.infoArea = new JTextArea("Please type in a minimum of 2 characters in the Filter text field to trigger a search.");
		infoArea.setLineWrap(true);
		infoArea.setWrapStyleWord(true);
		infoArea.setBackground(AppUtil.lightGray);
		infoArea.setFocusable(false);
		infoArea.setEditable(false);
		infoArea.setMargin(new Insets(5, 5, 5, 5));
		
		JScrollPane filterScroller = new JScrollPane(infoArea);
		filterScroller = AppUtil.styleScrollPane(filterScroller);
		filterScroller.setBorder(null);
		
		this.infoPanel = new JPanel(new BorderLayout());
		infoPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
		infoPanel.add(filterScroller);
		
		firstPanel.setLayout(new BorderLayout());
		firstPanel.add(infoPanel);
		
		// SECOND PANEL
		secondPanel.setLayout(new GridLayout(1, 2, 10, 10));
		secondPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
		
		// LEFT PANEL
		
		this.statusLabel = new JLabel("0 on selection list, 0 chosen.");
		
		leftPanel = new JPanel(new BorderLayout(0, 5));
		
		JPanel northInnerPanel = new JPanel(new BorderLayout());
		JPanel centerInnerPanel = new JPanel(new BorderLayout());
		JPanel southInnerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		
		this.filterField = new JTextField();
		// Typing here drives every candidate search; the list stays empty until two characters
		// have been entered.
		filterField.addKeyListener(new FilterKeyListener2(this));
		
		northInnerPanel.add(new JLabel("Filter: "), BorderLayout.WEST);
		northInnerPanel.add(filterField, BorderLayout.CENTER);
		
		this.candidateModel = new CandidateListModel(this);
		this.candidateList = new JList(candidateModel);
		// Multiple selection lets several rows be pushed at once; setSelectionMode can narrow it
		// later.
		candidateList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		candidateList.setCellRenderer(new ItemCellRenderer(this));
		
		JScrollPane candidateScroller = new JScrollPane(candidateList);
		candidateScroller = AppUtil.styleScrollPane(candidateScroller);
		candidateScroller.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor, 1)), candidatesTitle));
		centerInnerPanel.add(candidateScroller);
		
		this.pushButton = new JButton("Push Selected >>");
		pushButton.setToolTipText("Push to the right");
		pushButton.addActionListener(this);
		southInnerPanel.add(pushButton);
		
		leftPanel.add(northInnerPanel, BorderLayout.NORTH);
		leftPanel.add(centerInnerPanel, BorderLayout.CENTER);
		leftPanel.add(southInnerPanel, BorderLayout.SOUTH);
		
		// RIGHT PANEL
		
		rightPanel = new JPanel(new BorderLayout(0, 5));
		
		JPanel northInnerPanelRight = new JPanel(new BorderLayout());
		JPanel centerInnerPanelRight = new JPanel(new BorderLayout());
		JPanel southInnerPanelRight = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		statusLabel.setHorizontalAlignment(JLabel.RIGHT);
		// Matched to the filter field's size so that both list columns line up.
		statusLabel.setPreferredSize(filterField.getPreferredSize());
		northInnerPanelRight.add(statusLabel, BorderLayout.CENTER);
		
		this.selectedModel = new SelectedListModel(this);
		this.selectedList = new JList(selectedModel);
		selectedList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		selectedList.setCellRenderer(new ItemCellRenderer(this));
		
		JScrollPane selectedScroller = new JScrollPane(selectedList);
		selectedScroller = AppUtil.styleScrollPane(selectedScroller);
		selectedScroller.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor, 1)), selectedTitle));
		centerInnerPanelRight.add(selectedScroller);
		
		this.removeButton = new JButton("<< Remove Selected");
		removeButton.setToolTipText("Remove from List");
		removeButton.addActionListener(this);
		southInnerPanelRight.add(removeButton);
		
		rightPanel.add(northInnerPanelRight, BorderLayout.NORTH);
		rightPanel.add(centerInnerPanelRight, BorderLayout.CENTER);
		rightPanel.add(southInnerPanelRight, BorderLayout.SOUTH);
		
		secondPanel.add(leftPanel);
		secondPanel.add(rightPanel);
		
		// THIRD PANEL
		
		addButton = new JButton("Add");
		addButton.addActionListener(this);
		thirdPanel.add(addButton);
		
		// setSelectionMode can change this after construction.
		selectionMode = SelectionMode.MULTIPLE; // default
		
		// Load the additional examinee columns so they can be searched too.
		String columnPrivateQuery = "SELECT column_name FROM examinee_fieldnames WHERE on_default_table = 0";
		// Runs once per dialog; the names found here are spliced into examinee search SQL as
		// column names.
		DatabaseQuery query3 = new DatabaseQuery(columnPrivateQuery);
		if (query3.isConnected())
		{
			try
			{
				PreparedStatement statement3 = query3.getStatement();
				ResultSet resultSet3 = statement3.executeQuery();
				ArrayList resultList = new ArrayList();
				
				while (resultSet3.next())
				{
					resultList.add(resultSet3.getString("column_name"));
				}
				
				resultSet3.close();
				searchColumns = (String[]) resultList.toArray(new String[0]);
				resultList.clear();
			}
			
			catch (Exception e)
			{
				e.printStackTrace();
				// An empty array turns off the extra-column OR terms in examinee queries.
				searchColumns = new String[0];
			}
		}

		else
		{
			searchColumns = new String[0];
			AppUtil.showError(query3.getError());
		}
		query3.close();

		if (searchColumns.length > 0)
		{
			// Example: columns a and b give "a LIKE ? OR b", which becomes "a LIKE ? OR b LIKE ?"
			// after the suffix below, one placeholder per column as bound in CandidateListModel.
			likeClause = StringUtils.implode(searchColumns, " LIKE ? OR ");
		}

		// With no columns this leaves only " LIKE ?", which the queries ignore because they check
		// searchColumns.length first.
		likeClause += " LIKE ?";

	} // end constructor
	
	
	
	// EVENT HANDLER
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		if (event.getSource() == addButton)
		{
			// Pressing Add with nothing chosen keeps the dialog open and shows a message instead
			// of calling back with an empty array.
			if (!selected.isEmpty())
			{
				callback.receive(getSelectedIds());
				dispose();
			}
			
			else
			{
				JOptionPane.showMessageDialog(this, "No item has been selected. Please push items to the selection list on the right.", "Empty Selection", JOptionPane.INFORMATION_MESSAGE);
			}
		}

		else if (event.getSource() == removeButton)
		{
			int[] selectedIndices = selectedList.getSelectedIndices();
			
			if (selectedIndices.length == 0)
			{
				return;
			}
			
			// return values of getSelectedIndices is in ascending order of index,
			// so remove from the highest index down to keep the others valid.
			for (int i = selectedIndices.length - 1; i >= 0; i--)
			{
				selected.remove(selectedIndices[i]);
			}
			
			// refresh fires a change over the new size, so the right list and the status label
			// update.
			selectedModel.refresh();
			
			selectedList.revalidate();
			selectedList.repaint();
			selectedList.clearSelection();
		}
		
		else if (event.getSource() == pushButton)
		{
			// In single mode, a further push is refused once one item has been chosen.
			if (selectionMode == SelectionMode.SINGLE && selected.size() == 1)
			{
				JOptionPane.showMessageDialog(this, "Sorry, you can only select one item to process", "Invalid Action", JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			
			int[] selectedIndices = candidateList.getSelectedIndices();
			
			if (selectedIndices.length == 0)
			{
				return;
			}
			
			// add values to ArrayList.
			for (Integer temp : selectedIndices)
			{
				Identifiable candidateToAdd = candidateModel.getCandidate(temp.intValue()); // extra step for containment checking.
				
				boolean containedAlready = false;
				
				for (int i = 0; i < selected.size(); i++)
				{
					// Items are matched by id, because getCandidate builds a new object on every
					// call.
					if ( ((Identifiable) selected.get(i)).getId() == candidateToAdd.getId() )
					{
						containedAlready = true;
						break;
					}
				}

				if (containedAlready)
				{
					continue;
				}

				else
				{
					// A second getCandidate call moves the cursor again and builds another object
					// with the same id.
					selected.add(candidateModel.getCandidate(temp.intValue()));
				}
			}
			
			selectedModel.refresh();
			
			selectedList.revalidate();
			selectedList.repaint();
			
			// Reloading rebuilds the query with the new selected ids, so the pushed rows leave the
			// left list.
			candidateModel.reload();
			
			candidateList.revalidate();
			candidateList.repaint();
			candidateList.clearSelection();
		}
	} // end actionPerformed
	
	/**
	 * Ids in the same order as selected; used both for the callback and for the NOT IN lists in
	 * the candidate queries.
	 */
	final long[] getSelectedIds()
	{
		long[] selectedIds = new long[selected.size()];
		
		for (int i = 0; i < selectedIds.length; i++)
		{
			selectedIds[i] = ((Identifiable) selected.get(i)).getId();
		}
		
		return selectedIds;
	}

	/**
	 * Choosing MULTIPLE only lifts the push limit; the candidate list's selection mode is left as
	 * it is.
	 */
	public final void setSelectionMode(SelectionMode mode)
	{
		this.selectionMode = mode;
		
		if (mode == SelectionMode.SINGLE)
		{
			candidateList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		}
	}

	public final void setAddButtonText(String text)
	{
		addButton.setText(text);
	}

	public final void appendInfo(String text)
	{
		// Each call adds its text on a new line below the existing info.
		infoArea.append("\n" + text);
	}
}
