/*
 * Builds the examinee report screen: a grid of field check boxes for SELECT, a WHERE criteria
 * panel, and GROUP BY, HAVING and ORDER BY panels in a scrolling column, with View Report and
 * Reset View buttons below. View Report checks the criteria, then joins the selected columns and
 * each panel's toString into one SQL statement and hands it, with the chosen fields, to a
 * ReportViewFrame. Fields come from fixed columns plus AppUtil.fieldDefinitions, and filters come
 * from group and exam queries; both are rebuilt on refresh. Three protected hooks let subclasses
 * add joins, extra WHERE terms and a default GROUP BY.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class ReportBuilderPanel extends JPanel implements ActionListener
{
	/**
	 * Shared instance handed out by getInstance; it is created on first use.
	 */
	private static ReportBuilderPanel instance;

	private ConditionGroup whereBuilder;
	private CriteriaPanel whereCriteriaPanel;
	private ScrollContentPanel contentPanel;
	/**
	 * Package-visible so ScrollContentPanel can subtract the vertical scroll bar width from its
	 * own width.
	 */
	JScrollPane scrollPane;

	protected JPanel selectPanel;
	/**
	 * Set by requestRefresh and cleared by refresh, so a rebuild asked for while the panel is
	 * hidden waits until refresh is next called.
	 */
	protected boolean refreshNeeded;
	/**
	 * FieldCheckBox items in display order; this order also sets the SELECT column order and the
	 * order of the fields passed to the report frame.
	 */
	protected ArrayList fieldList;
	
	private JPanel buttonPanel;
	private JButton viewReportButton;
	private JButton resetViewButton;
	/**
	 * FilterCondition items built by buildFilters; the getters below split them by the field's
	 * auto-fill flag.
	 */
	protected ArrayList filters;
	private OrderByPanel orderByPanel;
	private GroupByPanel groupByPanel;
	private HavingPanel havingPanel;

	protected ReportBuilderPanel()
	{
		super(new BorderLayout());
		setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Zero rows with four columns lets the grid add rows as needed, so ten check boxes take
		// three rows.
		selectPanel = new JPanel(new GridLayout(0, 4, 5, 5));
		selectPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createEmptyBorder(0, 0, 20, 0), BorderFactory
				.createTitledBorder(BorderFactory.createLineBorder(
				AppUtil.borderColor), "SELECT")));
		// selectPanel must exist before buildFields adds boxes to it, and buildFields must run
		// before buildFilters, which walks fieldList.
		buildFields();
		buildFilters();
		whereBuilder = new ConditionGroup(null, null, this);
		whereCriteriaPanel = new CriteriaPanel(whereBuilder);
		whereCriteriaPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createLineBorder(AppUtil.borderColor), "WHERE"));
		contentPanel = new ScrollContentPanel(this);
		contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.PAGE_AXIS));
		contentPanel.add(whereCriteriaPanel);
		groupByPanel = new GroupByPanel(this);
		// HAVING gets its own ConditionGroup, separate from whereBuilder, so clearing one leaves
		// the other's conditions intact.
		havingPanel = new HavingPanel(this, new ConditionGroup(null, null, this));
		orderByPanel = new OrderByPanel(this);
		contentPanel.add(Box.createVerticalStrut(10));
		contentPanel.add(groupByPanel);
		contentPanel.add(Box.createVerticalStrut(10));
		contentPanel.add(havingPanel);
		contentPanel.add(Box.createVerticalStrut(10));
		contentPanel.add(orderByPanel);
		scrollPane = AppUtil.styleScrollPane(new JScrollPane(contentPanel));
		scrollPane.setBorder(null);
		buttonPanel = new JPanel(new BorderLayout());
		JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		viewReportButton = new JButton("View Report");
		resetViewButton = new JButton("Reset View");
		viewReportButton.addActionListener(this);
		resetViewButton.addActionListener(this);
		westPanel.add(viewReportButton);
		eastPanel.add(resetViewButton);
		buttonPanel.add(westPanel, BorderLayout.WEST);
		buttonPanel.add(eastPanel, BorderLayout.EAST);
		add(selectPanel, BorderLayout.NORTH);
		add(scrollPane, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	}

	public static ReportBuilderPanel getInstance()
	{
		if (instance == null)
		{
			instance = new ReportBuilderPanel();
		}
		return instance;
	}

	private void buildFilters()
	{
		/* Things we can filter:
		 * 1. Examinees belong to Group => Group ID
		 * 2. Examinees does not belong to Group => Group Id
		 * 3. Examinees who have not been mapped to (not necessarily taken) Exam => Exam ID
		 * 4. Examinees who have been mapped to the Exam => Exam ID
		 * 5. Examinees who have finished Exam => Exam ID
		 * 6. Examinees who have been mapped to the Exam but not finished it => Exam ID
		 * 7. Examinees who have been approved to start the Exam => Exam ID
		 * 8. Examinees who have not been approved to start the Exam => Exam ID
		 * 9. Examinees with images and without images (yes/no) => Yes/No
		 * 10. Gender Male/Female
		 */
		filters = new ArrayList();
		// One filter per field: gender gets fixed Male and Female choices, image is skipped here
		// and covered by the image_yes and image_no filters added at the end, and every other
		// field, aggregates included, gets a ValueKind.SECOND filter.
		for (Iterator iterator = fieldList.iterator(); iterator.hasNext();)
		{
			FieldCheckBox checkBox = (FieldCheckBox) iterator.next();
			if (checkBox.getField().getColumnName().equals("gender"))
			{
				FilterCondition genderFilter = new FilterCondition(
						checkBox.getField(), ValueKind.FIRST);
				// Male is stored as 1 and Female as 0.
				genderFilter.addColumn(new LabeledValue("Male", 1));
				genderFilter.addColumn(new LabeledValue("Female", 0));
				filters.add(genderFilter);
			} 
			else if (checkBox.getField().getColumnName().equals("image"))
			{
				
			} 
			else
			{
				filters.add(new FilterCondition(checkBox.getField(),
						ValueKind.SECOND));
			}
		}
		// Built before the query runs so the group rows can be added to it once they are read.
		FilterCondition groupYes =
				new FilterCondition(new ImportField("group_yes",
				"Belongs to the Group",
				true,
				"examinees.id IN (SELECT fkexaminee FROM group_examinees WHERE fkgroup = ?)",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		ArrayList groupList = new ArrayList();
		DatabaseQuery dq =
				new DatabaseQuery(GroupManagerPanel2.groupListQuery);
		if (dq.prepare())
		{
			try
			{
				ResultSet res = dq.getStatement().executeQuery();
				while (res.next())
				{
					int id = res.getInt("id");
					// Admins see the owner too, so a group named A owned by a user with full name
					// b c shows as "A [Owner: B C]".
					String description = res.getString("name") +
							(CurrentUser.accountType == AccountType.ADMIN ?
							" [Owner: " + res.getString("fullname").toUpperCase() +
							"]":
							"");
					LabeledValue ep = new LabeledValue(description, id);
					groupList.add(ep);
				}
				res.close();
			} 
			catch (Exception ex)
			{
				// A read error is printed and the loop stops, but the rows read so far are still
				// used below.
				ex.printStackTrace();
			}
			dq.close();
			// The same group list, and the same LabeledValue objects, fill both the belongs and
			// does-not-belong filters.
			for (Iterator iterator2 = groupList.iterator(); iterator2.hasNext();)
			{
				LabeledValue ep = (LabeledValue) iterator2.next();
				groupYes.addColumn(ep);
			}
			FilterCondition groupNo =
					new FilterCondition(new ImportField("group_no",
					"Does NOT Belong to the Group",
					true,
					"examinees.id NOT IN (SELECT fkexaminee FROM group_examinees WHERE fkgroup = ?)",
					FieldTypes.TEXT).markSelected(),
					ValueKind.FIRST);
			for (Iterator iterator2 = groupList.iterator(); iterator2.hasNext();)
			{
				LabeledValue ep = (LabeledValue) iterator2.next();
				groupNo.addColumn(ep);
			}
			filters.add(groupYes);
			filters.add(groupNo);
		} 
		else
		{
			// If the group query cannot be prepared, an error is shown and the method returns, so
			// no group, exam or image filters are added.
			AppUtil.showError(dq.getError());
			dq.close();
			return;
		}
		// Only active exams; for non-admins the list is limited to exams the current user owns or
		// is mapped to through exam_app_users_map.
		DatabaseQuery dq2 =
				new DatabaseQuery("SELECT * FROM exams WHERE active_status = 1" +
				(!CurrentUser.isAdmin() ? " AND (exams.fkapp_users = " +
				CurrentUser.id + " OR " +
				CurrentUser.id +
				" IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))" : ""));
		ArrayList examList = new ArrayList();
		if (dq2.prepare())
		{
			try
			{
				ResultSet res = dq2.getStatement().executeQuery();
				while (res.next())
				{
					long id = res.getLong("id");
					String description = res.getString("title") + " [Code: " +
							res.getString("code") + "]";
					LabeledValue ep = new LabeledValue(description, id);
					examList.add(ep);
				}
				res.close();
			} 
			catch (Exception ex)
			{
				ex.printStackTrace();
			}
			dq2.close();
		} 
		else
		{
			AppUtil.showError(dq2.getError());
			dq2.close();
			return;
		}
		FilterCondition examMappedYes =
				new FilterCondition(new ImportField("exam_mapped_yes",
				"Has Been Mapped to the Exam",
				true,
				"examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?)",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		FilterCondition examMappedNo =
				new FilterCondition(new ImportField("exam_mapped_no",
				"Has NOT Been Mapped to the Exam",
				true,
				"examinees.id NOT IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?)",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		// This expression and the four after it except examMappedNo hold the fkexam placeholder
		// twice, where examMappedYes and examMappedNo hold it once.
		FilterCondition examFinishedYes =
				new FilterCondition(new ImportField("exam_finished_yes",
				"Has Finished/Taken the Exam",
				true,
				"examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?) AND examinees.id IN (SELECT fkexaminee FROM exam_examinee_map INNER JOIN paper_examinee_map ON paper_examinee_map.fkexam_examinee_map = exam_examinee_map.id INNER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE fkexam = ?)",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		FilterCondition examFinishedNo =
				new FilterCondition(new ImportField("exam_finished_no",
				"Has NOT Finished/Taken the Exam",
				true,
				"examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?) AND examinees.id NOT IN (SELECT fkexaminee FROM exam_examinee_map INNER JOIN paper_examinee_map ON paper_examinee_map.fkexam_examinee_map = exam_examinee_map.id INNER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE fkexam = ?)",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		FilterCondition startApprovalYes =
				new FilterCondition(new ImportField("exam_start_approval_yes",
				"Has Been Approved to start the Exam",
				true,
				"examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?) AND examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ? AND exam_start_approval = 1)",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		FilterCondition startApprovalNo =
				new FilterCondition(new ImportField("exam_start_approval_no",
				"Has NOT Been Approved to start the Exam",
				true,
				"examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?) AND examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ? AND exam_start_approval = 0)",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		// Each exam becomes a choice in all six exam filters.
		for (Iterator iterator2 = examList.iterator(); iterator2.hasNext();)
		{
			LabeledValue ep = (LabeledValue) iterator2.next();
			examMappedYes.addColumn(ep);
			examMappedNo.addColumn(ep);
			examFinishedYes.addColumn(ep);
			examFinishedNo.addColumn(ep);
			startApprovalYes.addColumn(ep);
			startApprovalNo.addColumn(ep);
		}
		filters.add(examMappedYes);
		filters.add(examMappedNo);
		filters.add(examFinishedYes);
		filters.add(examFinishedNo);
		filters.add(startApprovalYes);
		filters.add(startApprovalNo);
		FilterCondition imageYes =
				new FilterCondition(new ImportField("image_yes",
				"Has an Image",
				true,
				"image > 0",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		imageYes.markDirty();
		FilterCondition imageNo =
				new FilterCondition(new ImportField("image_no",
				"Does NOT Have an Image",
				true,
				"image = 0",
				FieldTypes.TEXT).markSelected(),
				ValueKind.FIRST);
		imageNo.markDirty();
		filters.add(imageYes);
		filters.add(imageNo);
	}

	/**
	 * Filters whose field is not auto-fill, so the aggregate columns are left out.
	 */
	public final FilterCondition[] getVisibleFilters()
	{
		ArrayList result = new ArrayList();
		for (int i = 0; i < filters.size(); i++)
		{
			if (!((FilterCondition) filters.get(i)).getField().isAutoFill())
			{
				result.add(filters.get(i));
			}
		}
		return (FilterCondition[]) result.toArray(new FilterCondition[0]);
	}

	/** Every filter, for the HAVING conditions (which may also use the aggregates). */
	public final FilterCondition[] getAllConditions()
	{
		return (FilterCondition[]) filters.toArray(new FilterCondition[0]);
	}

	/**
	 * The complement of getVisibleFilters: only the filters on auto-fill fields, which are the
	 * aggregates.
	 */
	public final FilterCondition[] getHiddenFilters()
	{
		ArrayList result = new ArrayList();
		for (int i = 0; i < filters.size(); i++)
		{
			if (((FilterCondition) filters.get(i)).getField().isAutoFill())
			{
				result.add(filters.get(i));
			}
		}
		return (FilterCondition[]) result.toArray(new FilterCondition[0]);
	}

	/**
	 * Fixed examinee columns come first, then one box for each entry in AppUtil.fieldDefinitions;
	 * any non-TEXT definition also gets four auto-fill aggregate boxes right after it.
	 */
	private void buildFields()
	{
		fieldList = new ArrayList();
		fieldList.add(new FieldCheckBox(this, new ImportField("image", "Examinee Image", true, "IMAGE", FieldTypes.TEXT)));
		FieldCheckBox codeBox = new FieldCheckBox(this, new ImportField("examinee_code", "Examinee Code/ID", true, "ECODE", FieldTypes.TEXT));
		// The code column starts selected and disabled, so the user cannot untick it.
		codeBox.setSelected(true);
		codeBox.setEnabled(false);
		fieldList.add(codeBox);
		fieldList.add(new FieldCheckBox(this, new ImportField("examinee_passcode", "Examinee Passcode", true, "EPASS", FieldTypes.TEXT)));
		fieldList.add(new FieldCheckBox(this, new ImportField("firstname", "Firstname", true, "FIRSTNAME", FieldTypes.TEXT)));
		fieldList.add(new FieldCheckBox(this, new ImportField("middlename", "Middlename", true, "MIDDLENAME", FieldTypes.TEXT)));
		fieldList.add(new FieldCheckBox(this, new ImportField("lastname", "Lastname", true, "LASTNAME", FieldTypes.TEXT)));
		fieldList.add(new FieldCheckBox(this, new ImportField("dob", "Date of Birth", true, "DOB", FieldTypes.TEXT)));
		fieldList.add(new FieldCheckBox(this, new ImportField("gender", "Gender", true, "GENDER", FieldTypes.TEXT)));
		fieldList.add(new FieldCheckBox(this, new ImportField("phone", "Phone Number", true, "PHONE", FieldTypes.TEXT)));
		fieldList.add(new FieldCheckBox(this, new ImportField("email", "Email Address", true, "EMAIL", FieldTypes.TEXT)));
		for (Iterator iterator = AppUtil.fieldDefinitions.iterator();
				iterator.hasNext();)
		{
			ImportField field = (ImportField) iterator.next();
			fieldList.add(new FieldCheckBox(this, field));
			if (field.getType() != FieldTypes.TEXT)
			{
				// For a numeric field with column score and display name Score this adds the
				// column MAX(score) shown as MAX(Score), then MIN, AVG and SUM in the same way.
				fieldList.add(new FieldCheckBox(this, new ImportField("MAX(" +
						field.getColumnName() + ")",
						"MAX(" +
						field.getDisplayName() +
						")",
						field.isRequired(),
						field.getType()).markAutoFill()));
				fieldList.add(new FieldCheckBox(this, new ImportField("MIN(" +
						field.getColumnName() + ")",
						"MIN(" +
						field.getDisplayName() +
						")",
						field.isRequired(),
						field.getType()).markAutoFill()));
				fieldList.add(new FieldCheckBox(this, new ImportField("AVG(" +
						field.getColumnName() + ")",
						"AVG(" +
						field.getDisplayName() +
						")",
						field.isRequired(),
						field.getType()).markAutoFill()));
				fieldList.add(new FieldCheckBox(this, new ImportField("SUM(" +
						field.getColumnName() + ")",
						"SUM(" +
						field.getDisplayName() +
						")",
						field.isRequired(),
						field.getType()).markAutoFill()));
			}
		}
		// Boxes go into the four-column grid in list order, filling it row by row.
		for (Iterator iterator2 = fieldList.iterator();
				iterator2.hasNext();)
		{
			FieldCheckBox field = (FieldCheckBox) iterator2.next();
			selectPanel.add(field);
		}
		selectPanel.revalidate();
		selectPanel.repaint();
	}

	/**
	 * Everything is cleared before it is rebuilt: the group, order and having panels first, then
	 * fields and filters are rebuilt from scratch, and the WHERE conditions are cleared and given
	 * a fresh panel.
	 */
	public void refresh()
	{
		if (refreshNeeded)
		{
			refreshNeeded = false;
			selectPanel.removeAll();
			selectPanel.revalidate();
			groupByPanel.clear();
			orderByPanel.clearCriteria();
			havingPanel.reset();
			buildFields();
			buildFilters();
			contentPanel.remove(whereCriteriaPanel);
			whereBuilder.clearChildren();
			whereCriteriaPanel = new CriteriaPanel(whereBuilder);
			whereCriteriaPanel.setBorder(BorderFactory.createTitledBorder(
					BorderFactory.createLineBorder(AppUtil.borderColor), "WHERE"));
			// Index 0 puts the new WHERE panel back at the top of the column, above the GROUP BY
			// panel.
			contentPanel.add(whereCriteriaPanel, 0);
			contentPanel.revalidate();
			contentPanel.repaint();
		}
	}

	/**
	 * Flags a rebuild and does it now only if the panel is visible.
	 */
	public final void requestRefresh()
	{
		refreshNeeded = true;
		if (isVisible())
		{
			refresh();
		}
	}
	
	/**
	 * Subclass hook appended right after the fixed examinees join; it must begin with a space when
	 * not empty.
	 */
	protected String getJoinClause()
	{
		return "";
	}
	
	/**
	 * Subclass hook added to the WHERE clause, joined with AND when the user has WHERE criteria or
	 * used alone otherwise.
	 */
	protected String getExtraWhere()
	{
		return "";
	}
	
	/**
	 * Subclass hook used only when the GROUP BY panel has no rows; it must begin with a space when
	 * not empty.
	 */
	protected String getDefaultGroupBy()
	{
		return "";
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Yes flags a rebuild and goes on to the View Report test below, which does not match this
		// button; any other answer returns.
		if (e.getSource() == resetViewButton)
		{
			int option = JOptionPane.showConfirmDialog(AppUtil.mainFrame,
					"Resetting the view would remove all nodes and clear all selections.\nDo you wish to continue?");
			if (option == JOptionPane.YES_OPTION)
			{
				requestRefresh();
			}
			else
			{
				return;
			}
		}
		if (e.getSource() == viewReportButton)
		{
			// Counts ticked boxes to size fieldNames and to stop an empty report.
			int selecteds = 0;
			boolean hasImage = false;
			for (int i = 0; i < fieldList.size(); i++)
			{
				if (((FieldCheckBox) fieldList.get(i)).isSelected())
				{
					selecteds++;
				}
			}
			if (selecteds == 0)
			{
				JOptionPane.showMessageDialog(AppUtil.mainFrame,
						"You MUST select at least one field to show up in the report",
						"Empty Selection",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			// WHERE criteria are validated only when isValid is true, matching the test used when
			// the WHERE clause is added.
			if (whereBuilder.isValid())
			{
				ImportResult r = whereBuilder.validate();
				if (!r.isSuccess())
				{
					JOptionPane.showMessageDialog(AppUtil.mainFrame,
							r.getMessage(),
							"Invalid WHERE Criteria",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			ImportResult r = havingPanel.validateCriteria();
			if (!r.isSuccess())
			{
				JOptionPane.showMessageDialog(AppUtil.mainFrame,
						r.getMessage(),
						"Invalid HAVING Criteria",
						JOptionPane.ERROR_MESSAGE);
				return;
			}
			String sql = "SELECT ";
			int added = 0;
			ImportField[] fieldNames = new ImportField[selecteds];
			int fieldIndex = 0;
			// One pass records whether image is selected, fills fieldNames and builds the column
			// list, so the fieldNames order and the SELECT column order always agree.
			for (int i = 0; i < fieldList.size(); i++)
			{
				// Note whether the image column is part of the selection
				if (((FieldCheckBox) fieldList.get(i)).isSelected() &&
						((FieldCheckBox) fieldList.get(i))
						.getField().getColumnName().equals("image"))
				{
					hasImage = true;
				}
				if (((FieldCheckBox) fieldList.get(i)).isSelected())
				{
					fieldNames[fieldIndex++] = ((FieldCheckBox) fieldList.get(i)).getField();
				}
				// The comma goes before every selected column after the first, so ticking code and
				// firstname gives "SELECT examinee_code, firstname".
				if (added > 0 && ((FieldCheckBox) fieldList.get(i)).isSelected())
				{
					sql += ", ";
				}
				sql += ((FieldCheckBox) fieldList.get(i)).isSelected() ? ((FieldCheckBox) fieldList.get(i)).getField().getColumnName() : "";
				added = ((FieldCheckBox) fieldList.get(i)).isSelected() ? added + 1 : added;
				if (((FieldCheckBox) fieldList.get(i)).isSelected())
				{
					((FieldCheckBox) fieldList.get(i)).getField().isRequired();
				}
			}
			sql += " FROM examinees INNER JOIN examinee_additional ON examinees.id = examinee_additional.fkexaminee";
			sql += getJoinClause();
			// With criteria and an extra term e this gives " WHERE <criteria> AND e"; with only e
			// it gives " WHERE e"; with neither, nothing is added.
			sql += whereBuilder.isValid() ? " WHERE " + whereBuilder.toExpressionString() + (getExtraWhere().isEmpty() ? "" : " AND " + getExtraWhere()) : (getExtraWhere().isEmpty() ? "" : " WHERE " + getExtraWhere());
			// An empty GROUP BY panel gives an empty string, so the subclass default is used
			// instead.
			sql += groupByPanel.toString().trim().isEmpty() ?
					getDefaultGroupBy() : groupByPanel.toString();
            // HAVING and ORDER BY are appended last, after GROUP BY, keeping SQL clause order.
            sql += havingPanel.toString();
			sql += orderByPanel.toString();
			new ReportViewFrame(fieldNames, sql, hasImage);
		}
	}
}
