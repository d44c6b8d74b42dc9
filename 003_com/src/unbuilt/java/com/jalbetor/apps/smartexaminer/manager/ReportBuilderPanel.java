/*
 * Builds an examinee report query from the user's choices: a grid of column check boxes for
 * SELECT, a WHERE criteria tree, GROUP BY rows, HAVING criteria and ORDER BY rows. When View
 * Report is pressed, it hands the SQL text and the chosen columns to ReportViewDialog. The
 * condition bindings offered to the criteria editors come from the check boxes and from group and
 * exam lists read from the database. requestRefresh marks the view stale and rebuilds everything
 * at once if it is visible. The join, extra-WHERE and default hooks return empty text here and are
 * protected for subclasses.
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
     * Shared instance created by getInstance on first use; the constructor is protected so
     * subclasses can build their own.
     */
    private static ReportBuilderPanel instance = null;
    
    private FilterNode whereBuilder;
    private Criteria wherePanel;
    private JPanel criteriaPanel;
    /**
     * Package-visible because ScrollContentPanel reads the width of its vertical scroll bar to
     * size the content.
     */
    JScrollPane scrollPane;
    
    protected JPanel selectPanel;
    /**
     * Set by requestRefresh; refresh rebuilds only while it is true and clears it first.
     */
    protected boolean modified;
    
    /**
     * FieldCheckBox objects in SELECT-grid order, which is also the column order of the generated
     * query and of the columns array; GroupByPanel reads this list directly to fill its combo
     * boxes.
     */
    protected ArrayList fieldCheckBoxes;

    private JPanel footerPanel;
    private JButton viewReportButton;
    private JButton resetButton;
    
    /**
     * FieldBinding objects offered as conditions, split by getStaticConditions and
     * getDynamicConditions according to each column's skipped flag.
     */
    protected ArrayList conditions;
    
    private OrderByPanel orderByPanel;
    private GroupByPanel groupByPanel;
    private HavingPanel havingPanel;
    
    /** Creates a new instance of ReportBuilderPanel */
    protected ReportBuilderPanel()
    {
        super(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        
        // Zero rows with four columns lets GridLayout add rows as needed; eleven boxes take three
        // rows.
        this.selectPanel = new JPanel(new GridLayout(0, 4, 5, 5));
        this.selectPanel.setBorder
            (
                BorderFactory.createCompoundBorder
                (
                    BorderFactory.createEmptyBorder(0, 0, 20, 0),
                    BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Colors.BORDER_COLOR), "SELECT")
                )
            );
         
        // selectPanel must already exist because the boxes are added to it, and the boxes must
        // exist before buildConditions, which derives most bindings from them.
        this.buildFieldCheckBoxes();
        this.buildConditions();
        
        this.whereBuilder = new FilterNode(null, null, this);
        this.wherePanel = new Criteria(this.whereBuilder);
        this.wherePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Colors.BORDER_COLOR), "WHERE"));
        
        //Content panel whose width follows this panel's width
        this.criteriaPanel = new ScrollContentPanel(this);
        this.criteriaPanel.setLayout(new BoxLayout(this.criteriaPanel, BoxLayout.PAGE_AXIS));
        
        // WHERE sits first in criteriaPanel, and refresh relies on that by reinserting a new WHERE
        // editor at index 0.
        this.criteriaPanel.add(this.wherePanel);
        
        this.groupByPanel = new GroupByPanel(this);
                
        // HAVING gets its own FilterNode, separate from the WHERE node.
        this.havingPanel = new HavingPanel(this, new FilterNode(null, null, this));
        
        this.orderByPanel = new OrderByPanel(this);
        
        this.criteriaPanel.add(Box.createVerticalStrut(10));
        this.criteriaPanel.add(this.groupByPanel);
        this.criteriaPanel.add(Box.createVerticalStrut(10));
        this.criteriaPanel.add(this.havingPanel);
        this.criteriaPanel.add(Box.createVerticalStrut(10));
        this.criteriaPanel.add(this.orderByPanel);
        
        // scrollPane is assigned after criteriaPanel is built; ScrollContentPanel only reads it
        // when layout asks for sizes, which happens later.
        this.scrollPane = new JScrollPane(this.criteriaPanel);
        this.scrollPane.setBorder(null);
        
        this.footerPanel = new JPanel(new BorderLayout());
        
        JPanel leftFootPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel rightFootPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        this.viewReportButton = new JButton("View Report");
        this.resetButton = new JButton("Reset View");
        
        this.viewReportButton.addActionListener(this);
        this.resetButton.addActionListener(this);
        
        leftFootPanel.add(this.viewReportButton);
        rightFootPanel.add(this.resetButton);
        
        this.footerPanel.add(leftFootPanel, BorderLayout.WEST);
        this.footerPanel.add(rightFootPanel, BorderLayout.EAST);
        
        this.add(this.selectPanel, BorderLayout.NORTH);
        this.add(this.scrollPane, BorderLayout.CENTER);
        this.add(this.footerPanel, BorderLayout.SOUTH);
    }
    
    public static ReportBuilderPanel getInstance()
    {
        // Created on the first call, which builds the whole UI and runs the group and exam queries
        // in buildConditions.
        if (instance == null)
            instance = new ReportBuilderPanel();
            
        return instance;
    }
    
    private void buildConditions()
    {
        // A fresh list on each call, so refresh discards the old bindings instead of appending to
        // them.
        this.conditions = new ArrayList();
        
        //Build Conditions for Gender field - we need a Male or Female static value - not a reference
        for(Iterator i = this.fieldCheckBoxes.iterator(); i.hasNext(); )
        {
            FieldCheckBox field = (FieldCheckBox)i.next();
            
            // Every other column, including the MAX/MIN/AVG/SUM aggregate columns, takes the
            // dynamic branch below, while image gets no binding here.
            if(field.getField().getColumnName().equals("gender"))
            {
                FieldBinding binding = new FieldBinding(field.getField(), BindingMode.STATIC);
                binding.addValue( new Option("Male", (int)1) );
                binding.addValue( new Option("Female", (int)0) );
                
                this.conditions.add(binding);
            }
            else if(field.getField().getColumnName().equals("image"))
                continue;   //Skip the image field - we will handle this separately
            else
                this.conditions.add( new FieldBinding(field.getField(), BindingMode.DYNAMIC) );
        }
        
        // The ? in the predicate is a placeholder; the options added to this binding carry the
        // group ids read by the query below.
        FieldBinding belongsToGroup = new FieldBinding
            (
                new ColumnDefinition("group_yes", "Belongs to the Group", true, 
                    "examinees.id IN (SELECT fkexaminee FROM group_examinees WHERE fkgroup = ?)", 
                    ValueType.TEXT).flag(), BindingMode.STATIC
            );
            
        //Look for all groups that we have creted
        ArrayList groupOptions = new ArrayList();
        // Groups are read once and the same options are reused for both the belongs and
        // does-not-belong bindings.
        SqlQuery query = new SqlQuery(ConnectionSettings.groupsQuery);
        // If the groups query cannot be prepared, the error is shown and no group, exam or image
        // condition is added, leaving only the column-based bindings.
        if(query.isReady())
        {
            try
            {
                ResultSet result = query.statement().executeQuery();
                // Each option's label is the group name, with the owner's name in upper case
                // appended only for admin users; its value is the group id. An exception part-way
                // keeps the options read so far.
                while(result.next())
                    groupOptions.add( new Option
                    (
                        result.getString("name") + (UserRole.ADMIN == Permissions.role ? " [Owner: " + result.getString("fullname").toUpperCase() + "]" : ""),
                        result.getInt("id")
                    ));
                    
                result.close();
            }
            catch(Exception e)
            {e.printStackTrace();}
            
            // Closed whether or not reading failed, because the catch above does not rethrow.
            query.close();
            
            for(Iterator i = groupOptions.iterator(); i.hasNext(); )
                belongsToGroup.addValue((Option)i.next());
                
            this.conditions.add(belongsToGroup);
            
            FieldBinding doesNotBelongsToGroup = new FieldBinding
            (
                new ColumnDefinition("group_no", "Does NOT Belong to the Group", true, 
                    "examinees.id NOT IN (SELECT fkexaminee FROM group_examinees WHERE fkgroup = ?)", 
                    ValueType.TEXT).flag(), BindingMode.STATIC
            );
                
            for(Iterator i = groupOptions.iterator(); i.hasNext(); )
                doesNotBelongsToGroup.addValue((Option)i.next());
                
            this.conditions.add(doesNotBelongsToGroup);
            
            //Look for all exams that we have created
            SqlQuery examquery = new SqlQuery("SELECT * FROM exams WHERE active_status = 1" + (Permissions.isAdmin() ? "" : " AND (exams.fkapp_users = " + Permissions.userId + " OR " + Permissions.userId + " IN (SELECT fkapp_users FROM exam_app_users_map WHERE fkexam = exams.id))"));
            // Admins see every active exam; other users see only exams they own or are listed for
            // in exam_app_users_map, as filtered in the query text above.
            ArrayList examOptions = new ArrayList();
            
            // A failed exam query keeps the group bindings already added but adds no exam or image
            // bindings.
            if(examquery.isReady())
            {
                try
                {
                    ResultSet result = examquery.statement().executeQuery();
                    // The label is the exam title with its code, and the value is the exam id read
                    // as a long, whereas group ids are read as int.
                    while(result.next())
                        examOptions.add( new Option
                        (
                            result.getString("title") + " [Code: " + result.getString("code") + "]",
                            result.getLong("id")
                        ));
                        
                    result.close();
                }
                catch(Exception e)
                {e.printStackTrace();}
                
                examquery.close();
                
                FieldBinding belongsToExam = new FieldBinding
                (
                    new ColumnDefinition("exam_mapped_yes", "Has Been Mapped to the Exam", true, 
                        "examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?)", 
                        ValueType.TEXT).flag(), BindingMode.STATIC
                );
                
                FieldBinding doesNotBelongToExam = new FieldBinding
                (
                    new ColumnDefinition("exam_mapped_no", "Has NOT Been Mapped to the Exam", true, 
                        "examinees.id NOT IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?)", 
                        ValueType.TEXT).flag(), BindingMode.STATIC
                );
                
                // Finished means mapped to the exam and having a reports row reached through
                // paper_examinee_map; the predicate has two ? placeholders, one per subquery.
                FieldBinding hasCompletedExam = new FieldBinding
                (
                    new ColumnDefinition("exam_finished_yes", "Has Finished/Taken the Exam", true, 
                        "examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?)" +
                        " AND examinees.id IN (SELECT fkexaminee FROM exam_examinee_map INNER JOIN paper_examinee_map ON paper_examinee_map.fkexam_examinee_map = exam_examinee_map.id INNER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE fkexam = ?)",
                        ValueType.TEXT).flag(), BindingMode.STATIC
                );
                
                FieldBinding didNotCompleteExam = new FieldBinding
                (
                    new ColumnDefinition("exam_finished_no", "Has NOT Finished/Taken the Exam", true, 
                        "examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?)" +
                        " AND examinees.id NOT IN (SELECT fkexaminee FROM exam_examinee_map INNER JOIN paper_examinee_map ON paper_examinee_map.fkexam_examinee_map = exam_examinee_map.id INNER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE fkexam = ?)",
                        ValueType.TEXT).flag(), BindingMode.STATIC
                );
                
                // Approval is read from exam_start_approval on the mapping row: 1 here, 0 in the
                // NOT variant below.
                FieldBinding hasBeenApproved = new FieldBinding
                (
                    new ColumnDefinition("exam_start_approval_yes", "Has Been Approved to start the Exam", true, 
                        "examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?)" + 
                        " AND examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ? AND exam_start_approval = 1)",
                        ValueType.TEXT).flag(), BindingMode.STATIC
                );
                
                FieldBinding hasNotBeenApproved = new FieldBinding
                (
                    new ColumnDefinition("exam_start_approval_no", "Has NOT Been Approved to start the Exam", true, 
                        "examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ?)" + 
                        " AND examinees.id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = ? AND exam_start_approval = 0)",
                        ValueType.TEXT).flag(), BindingMode.STATIC
                );
                    
                    
                // All six exam bindings receive the same Option objects, so they offer an
                // identical exam list.
                for(Iterator i = examOptions.iterator(); i.hasNext(); )
                {
                    Option opt = (Option)i.next();
                    
                    belongsToExam.addValue(opt);
                    doesNotBelongToExam.addValue(opt);
                    hasCompletedExam.addValue(opt);
                    didNotCompleteExam.addValue(opt);
                    hasBeenApproved.addValue(opt);
                    hasNotBeenApproved.addValue(opt);
                }
                    
                this.conditions.add(belongsToExam);
                this.conditions.add(doesNotBelongToExam);
                this.conditions.add(hasCompletedExam);
                this.conditions.add(didNotCompleteExam);
                this.conditions.add(hasBeenApproved);
                this.conditions.add(hasNotBeenApproved);
                
                // The image conditions test the image column directly and carry no options; they
                // are added only when the exam query was ready.
                FieldBinding imageYes = new FieldBinding
                (
                    new ColumnDefinition("image_yes", "Has an Image", true, 
                            "image > 0", ValueType.TEXT).flag(), BindingMode.STATIC
                );
                imageYes.markModified();
                
                FieldBinding imageNo = new FieldBinding
                (
                    new ColumnDefinition("image_no", "Does NOT Have an Image", true, 
                            "image = 0", ValueType.TEXT).flag(), BindingMode.STATIC
                );
                
                imageNo.markModified();
                
                this.conditions.add(imageYes);
                this.conditions.add(imageNo);
            }
            else
            {
                AppContext.showError(examquery.getError());
                examquery.close();
            }
        }
        else
        {
            AppContext.showError(query.getError());
            query.close();
        }
    }

    /**
     * Returns, in list order, the bindings whose column is not skipped; an empty conditions list
     * gives an empty array.
     */
    public final FieldBinding[] getStaticConditions()
    {
        ArrayList temp = new ArrayList();
        
        for(int i = 0; i < this.conditions.size(); i++)
            if( !((FieldBinding)this.conditions.get(i)).getColumn().isSkipped() )
                temp.add((FieldBinding)this.conditions.get(i));
                
        return (FieldBinding[])temp.toArray(new FieldBinding[0]);
    }
    
    /**
     * Complement of getStaticConditions: only bindings on skipped columns, such as the
     * MAX/MIN/AVG/SUM aggregates.
     */
    public final FieldBinding[] getDynamicConditions()
    {
        ArrayList temp = new ArrayList();
        
        for(int i = 0; i < this.conditions.size(); i++)
            if( ((FieldBinding)this.conditions.get(i)).getColumn().isSkipped() )
                temp.add((FieldBinding)this.conditions.get(i));
                
        return (FieldBinding[])temp.toArray(new FieldBinding[0]);
    }
    
    //Build list of all of our FieldCheckBoxes (select columns)
    private void buildFieldCheckBoxes()
    {
        // Starts a new list on each call; refresh calls this after emptying selectPanel, so the
        // old boxes leave both the list and the grid.
        this.fieldCheckBoxes = new ArrayList();
        
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "image", "Examinee Image", true, "IMAGE", ValueType.TEXT
                    )
                )
        );
        
        // Examinee code is pre-selected and disabled, so the user cannot untick it.
        FieldCheckBox examineeCode = new FieldCheckBox
            (
                this,
                new ColumnDefinition
                    (
                        "examinee_code", "Examinee Code/ID", true, "ECODE", ValueType.TEXT
                    )
            );
        examineeCode.setSelected(true);
        examineeCode.setEnabled(false);
        
        this.fieldCheckBoxes.add(examineeCode);
            
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "examinee_passcode", "Examinee Passcode", true, "EPASS", ValueType.TEXT
                    )
                )
        );
        
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "firstname", "Firstname", true, "FIRSTNAME", ValueType.TEXT
                    )
                )
        );
        
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "middlename", "Middlename", true, "MIDDLENAME", ValueType.TEXT
                    )
                )
        );
        
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "lastname", "Lastname", true, "LASTNAME", ValueType.TEXT
                    )
                )
        );
        
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "dob", "Date of Birth", true, "DOB", ValueType.TEXT
                    )
                )
        );
        
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "gender", "Gender", true, "GENDER", ValueType.TEXT
                    )
                )
        );
        
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "phone", "Phone Number", true, "PHONE", ValueType.TEXT
                    )
                )
        );
        
        this.fieldCheckBoxes.add( new FieldCheckBox
                (
                this,
                new ColumnDefinition
                    (
                        "email", "Email Address", true, "EMAIL", ValueType.TEXT
                    )
                )
        );
        
        // Columns from AppContext.additionalFields follow the fixed ones, in the order that list
        // gives.
        for(Iterator i = AppContext.additionalFields.iterator(); i.hasNext(); )
        {
            ColumnDefinition field = (ColumnDefinition)i.next();
            
            this.fieldCheckBoxes.add( new FieldCheckBox(this, field) );
            
            // A non-TEXT field named score and displayed as Score is followed by four skipped
            // boxes: MAX(score), MIN(score), AVG(score) and SUM(score), labelled MAX(Score) and so
            // on.
            if(field.getType() != ValueType.TEXT)
            {
                //Add aggregate columns for non-text fields
                this.fieldCheckBoxes.add( new FieldCheckBox
                (
                    this,
                    new ColumnDefinition
                        (
                            "MAX(" + field.getColumnName() + ")", "MAX(" + field.getDisplayName() + ")", field.isRequired(), field.getType()
                        ).skip()
                ));
            
                this.fieldCheckBoxes.add( new FieldCheckBox
                (
                    this,
                    new ColumnDefinition
                        (
                            "MIN(" + field.getColumnName() + ")", "MIN(" + field.getDisplayName() + ")", field.isRequired(), field.getType()
                        ).skip()
                ));
                    
                this.fieldCheckBoxes.add( new FieldCheckBox
                (
                    this,
                    new ColumnDefinition
                        (
                            "AVG(" + field.getColumnName() + ")", "AVG(" + field.getDisplayName() + ")", field.isRequired(), field.getType()
                        ).skip()
                ));
                    
                this.fieldCheckBoxes.add( new FieldCheckBox
                (
                    this,
                    new ColumnDefinition
                        (
                            "SUM(" + field.getColumnName() + ")", "SUM(" + field.getDisplayName() + ")", field.isRequired(), field.getType()
                        ).skip()
                ));
                
            }
                
        }
        
        // Boxes are added to the grid only after the list is complete, in list order.
        Iterator iterator = this.fieldCheckBoxes.iterator();
        while(iterator.hasNext())
            this.selectPanel.add( (FieldCheckBox)iterator.next() );
            
        this.selectPanel.revalidate();
        this.selectPanel.repaint();
    }
    
    public void refresh()
    {
        // Without a pending change this does nothing, so repeated calls are cheap.
        if(this.modified)
        {
            this.modified = false;
            
            // Every sub-panel is emptied before the rebuild, so no row or combo box still refers
            // to the discarded check boxes or bindings.
            this.selectPanel.removeAll();
            this.selectPanel.revalidate();
            
            this.groupByPanel.clearAll();
            this.orderByPanel.clearCriteria();
            this.havingPanel.reset();
            
            this.buildFieldCheckBoxes();
            // buildConditions runs the database queries again, picking up groups and exams added
            // since the last build.
            this.buildConditions();
            
            // The WHERE node is cleared and reused; a new Criteria editor is built over it and put
            // back at index 0 so it stays above GROUP BY.
            this.criteriaPanel.remove(this.wherePanel);
            this.whereBuilder.clear();
            this.wherePanel = new Criteria(this.whereBuilder);
            this.wherePanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Colors.BORDER_COLOR), "WHERE"));
        
            this.criteriaPanel.add(this.wherePanel, 0);
           
            this.criteriaPanel.revalidate();
            this.criteriaPanel.repaint();
        }
    }
    
    public final void requestRefresh()
    {
        // If the panel is hidden, the flag stays set and the rebuild waits for a later refresh()
        // call.
        this.modified = true;
        if(this.isVisible())
            this.refresh();
    }
    
    /**
     * Hook for subclasses: text appended straight after the FROM and INNER JOIN, so it needs its
     * own leading space.
     */
    protected String getJoinClause()
    {
        return "";
    }
    
    /**
     * Hook: a condition joined by AND to the user's WHERE criteria, or used alone after WHERE when
     * the tree is inactive; empty means none.
     */
    protected String getExtraWhere()
    {
        return "";
    }
    
    /**
     * Hook: text appended in the GROUP BY position when GroupByPanel yields nothing.
     */
    protected String getDefaultOrderBy()
    {
        return "";
    }
    
    
    @Override
    public void actionPerformed(ActionEvent e)
    {
        if(e.getSource() == this.resetButton)
        {
            // Any answer other than Yes, including No, Cancel or closing the dialog, leaves the
            // view unchanged.
            if(JOptionPane.showConfirmDialog(AppContext.parentWindow, "Resetting the view would remove all nodes and clear all selections.\nDo you wish to continue?") != JOptionPane.YES_OPTION)
                return;
            
            this.requestRefresh();
        }
        
        if(e.getSource() == this.viewReportButton)
        {
            //Check if user has selected any fields to show
            int checked = 0;
            // This count sizes the columns array below, so both loops must see the same
            // selections.
            for(int i = 0; i < this.fieldCheckBoxes.size(); i++)
                if( ((FieldCheckBox)this.fieldCheckBoxes.get(i)).isSelected() )
                    checked++;
                    
            if(checked == 0)
            {
                JOptionPane.showMessageDialog(AppContext.parentWindow, "You MUST select at least one field to show up in the report", "Empty Selection", JOptionPane.ERROR_MESSAGE);
                return;
            }
                    
            //Check for validity of the user's WHERE and HAVING criteria
            if(this.whereBuilder.isActive())
            {
                // Only an active WHERE tree is validated; an inactive one contributes no WHERE
                // text of its own.
                HttpResponse response = this.whereBuilder.validate();
                if( !response.isSuccess() )
                {
                    JOptionPane.showMessageDialog(AppContext.parentWindow, response.getMessage(), "Invalid WHERE Criteria", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            
            // HavingPanel does its own active check and reports success when the node is inactive.
            HttpResponse response = this.havingPanel.validateCriteria();
            if( !response.isSuccess() )
            {
                JOptionPane.showMessageDialog(AppContext.parentWindow, response.getMessage(), "Invalid HAVING Criteria", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            //Build query
            String query = "SELECT ";
            // The query is assembled in a fixed order: the SELECT list, FROM examinees joined to
            // examinee_additional, getJoinClause, WHERE, GROUP BY (or getDefaultOrderBy when there
            // are no rows), HAVING, then ORDER BY. Each later piece brings its own leading space.
            int valid = 0;
            boolean containsImages = false;
            
            //Build list of selected columns and note whether the Image field is selected
            ColumnDefinition[] columns = new ColumnDefinition[checked];
            // index fills columns in check-box order, matching the order of names in the SELECT
            // list.
            int index = 0;
            
            for(int i = 0; i < this.fieldCheckBoxes.size(); i++)
            {
                // containsImages tells ReportViewDialog that the image column is among the
                // selected ones.
                if( ((FieldCheckBox)this.fieldCheckBoxes.get(i)).isSelected() && ((FieldCheckBox)this.fieldCheckBoxes.get(i)).getField().getColumnName().equals("image") )
                    containsImages = true;
                
                //Fields
                if( ((FieldCheckBox)this.fieldCheckBoxes.get(i)).isSelected() )
                    columns[index++] = ((FieldCheckBox)this.fieldCheckBoxes.get(i)).getField();
                
                //Query Builder
                if(valid > 0 && ((FieldCheckBox)this.fieldCheckBoxes.get(i)).isSelected())
                    query += ", ";
                
                query += (((FieldCheckBox)this.fieldCheckBoxes.get(i)).isSelected() ? ((FieldCheckBox)this.fieldCheckBoxes.get(i)).getField().getColumnName() : "");
                
                // valid advances only on a selected box and decides whether a comma comes first.
                // With boxes A unselected and B and C selected, the text becomes "SELECT B, C".
                valid = (((FieldCheckBox)this.fieldCheckBoxes.get(i)).isSelected() ? valid + 1 : valid);
                
                if(((FieldCheckBox)this.fieldCheckBoxes.get(i)).isSelected())
                    this.fieldCheckBoxes.get(i);
                    
            }
            
            //Build FROM section
            query += " FROM examinees INNER JOIN examinee_additional ON examinees.id = examinee_additional.fkexaminee";
            
            //Join Clause
            query += this.getJoinClause();
            
            //Append WHERE clause
            query += (this.whereBuilder.isActive() ? " WHERE " + this.whereBuilder.describe() + (this.getExtraWhere().isEmpty() ? "" : " AND " + this.getExtraWhere()) : (this.getExtraWhere().isEmpty() ? "" : " WHERE " + this.getExtraWhere()));
            
            //Append GROUP BY clause
            query += (this.groupByPanel.toString().trim().isEmpty() ? this.getDefaultOrderBy() : this.groupByPanel.toString());
            
            //Append HAVING clause
            query += this.havingPanel.toString();
            
            //Append ORDER BY clause
            query += this.orderByPanel.toString();
            
            //Pass query and columns to view dialog
            ReportViewDialog dialog = new ReportViewDialog(columns, query, containsImages);
                
        } //end viewReportButton.actionPerformed()
        
    }
    
}
