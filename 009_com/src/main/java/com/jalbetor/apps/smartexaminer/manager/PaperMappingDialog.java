/*
 * Dialog that maps papers of one exam to one or more examinees. The constructor loads the exam's
 * papers, together with the exam's own start time and zone, and builds an info area, optional exam
 * time controls and two lists. The left list shows allItems narrowed by the filter through
 * SelectionListModel, and the right one shows chosenPapers through ChosenListModel. Push and pull
 * move papers between allItems and chosenPapers and refresh both models, so each paper sits in
 * exactly one of the two. The map button validates the choice and the time, then hands the work to
 * MapPapersTask on AppUtil.executor.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.jalbetor.apps.smartexaminer.designer.TimeZoneTable;

import com.toedter.calendar.JDateChooser;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

public final class PaperMappingDialog
extends PartitionDialog
implements ActionListener {
    /**
     * Package-private because FilterKeyListener and SelectionListModel clear and redraw it.
     */
    JList selectionList;
    private JList chosenList;
    private JButton pullButton;
    private JButton pushButton;
    private JPanel infoPanel;
    private JTextArea infoArea;
    JTextField filterField;
    private JButton mapButton;
    private JPanel selectionPanel;
    private JPanel chosenPanel;
    /**
     * Papers moved to the right; ChosenListModel reads them for display and MapPapersTask reads
     * them for the paper inserts.
     */
    ArrayList chosenPapers = new ArrayList();
    /**
     * Every paper loaded for the exam; it is only used to seed allItems.
     */
    private ArrayList allPapers;
    SelectionListModel selectionModel;
    private ChosenListModel chosenModel;
    JLabel statusLabel;
    /**
     * Papers not yet chosen, in the order they were loaded or pulled back; the filter reads from
     * here.
     */
    ArrayList allItems;
    /**
     * Created by SelectionListModel's constructor as a copy of allItems, then rebuilt by each
     * applyFilter call.
     */
    ArrayList filteredItems;
    private JPanel timePanel;
    JCheckBox assignTimeBox;
    TimeZoneComboBox timeZoneCombo;
    private JDateChooser dateChooser;
    private JComboBox hourCombo;
    private JComboBox minuteCombo;
    /**
     * Exam start in seconds since the epoch, as stored in exams.start_time. It stays 0 when the
     * exam has no papers, and 0 skips the check against the exam time.
     */
    private long examStartTime;
    private String examTimeZone;
    /**
     * Examinees that receive the mapping.
     */
    long[] examineeIds;
    long examId;

    public PaperMappingDialog(long examId, long[] examineeIds, String title) {
        super(AppUtil.mainFrame, title, false, 800, 550);
        this.examineeIds = examineeIds;
        this.examId = examId;
        // The code below fills firstPanel with the info text, secondPanel with the time controls
        // and lists, and thirdPanel with the map button.
        this.setPartitions(3);
        this.contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        // The plural s is added only when more than one examinee is being mapped.
        this.infoArea = new JTextArea("The Selected Papers would be the Papers which the Examinee" + (examineeIds.length > 1 ? "s" : "") + " would be allowed to take in the Exam on the Client Application.\n\nThe Paper Time is the minimum time on the Exam day for which this Exam can be made available to the mapped Examinee" + (examineeIds.length > 1 ? "s" : "") + " on the Client Application.");
        this.infoArea.setLineWrap(true);
        this.infoArea.setWrapStyleWord(true);
        this.infoArea.setBackground(AppUtil.lightGray);
        this.infoArea.setFocusable(false);
        this.infoArea.setEditable(false);
        this.infoArea.setMargin(new Insets(5, 5, 5, 5));
        JScrollPane infoScrollPane = AppUtil.styleScrollPane(new JScrollPane(this.infoArea));
        infoScrollPane.setBorder(null);
        this.infoPanel = new JPanel(new BorderLayout());
        this.infoPanel.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
        this.infoPanel.add(infoScrollPane);
        this.firstPanel.setLayout(new BorderLayout());
        this.firstPanel.add(this.infoPanel);
        this.secondPanel.setLayout(new BorderLayout());
        JPanel listsPanel = new JPanel(new GridLayout(1, 2, 10, 10));
        listsPanel.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 10));
        // Created before either list model because both models write this label whenever their
        // size is read.
        this.statusLabel = new JLabel("0 on selection list, 0 chosen.");
        this.allPapers = new ArrayList();
        // Every joined row carries the same exam's start_time and start_timezone, so the loop
        // simply keeps the last values; with no papers they stay 0 and null.
        DatabaseQuery paperQuery = new DatabaseQuery("SELECT papers.id, papers.title, exams.start_time, exams.start_timezone FROM papers INNER JOIN exams ON papers.fkexams = exams.id WHERE fkexams = " + examId);
        if (paperQuery.isPrepared()) {
            try {
                ResultSet resultSet = paperQuery.getStatement().executeQuery();
                while (resultSet.next()) {
                    long paperId = resultSet.getLong("id");
                    String paperTitle = resultSet.getString("title");
                    this.examStartTime = resultSet.getLong("start_time");
                    this.examTimeZone = resultSet.getString("start_timezone");
                    this.allPapers.add(new PaperItem(this, paperId, paperTitle));
                }
                resultSet.close();
            }
            catch (Exception e) {
                e.printStackTrace();
                AppUtil.showError(e);
            }
        } else {
            AppUtil.showError(paperQuery.getError());
        }
        paperQuery.close();
        // A separate list, so pushing and pulling never change allPapers.
        this.allItems = new ArrayList();
        this.allItems.addAll(this.allPapers);
        this.timePanel = new JPanel(new BorderLayout());
        this.timePanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
        JPanel dateTimePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dateTimePanel.setBorder(null);
        JPanel timeZonePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        timeZonePanel.setBorder(null);
        this.assignTimeBox = new JCheckBox("Assign Exam Time");
        this.assignTimeBox.setFocusable(false);
        this.assignTimeBox.addActionListener(this);
        this.dateChooser = new JDateChooser();
        // Days before today, taken in the application's default zone, cannot be picked.
        this.dateChooser.setMinSelectableDate(Calendar.getInstance(TimeZone.getTimeZone(AppUtil.defaultTimezone)).getTime());
        ((JTextComponent)this.dateChooser.getDateEditor().getUiComponent()).setEditable(false);
        this.dateChooser.getCalendarButton().setToolTipText("Choose Exam Date");
        this.dateChooser.setEnabled(false);
        this.hourCombo = new JComboBox();
        // Index 0 is a placeholder that also holds 0, so hour h sits at index h + 1. The map check
        // therefore tests the index, not the value, and hour 0 at index 1 stays valid.
        this.hourCombo.addItem(new LabeledValue("Hour", 0));
        for (int i = 0; i <= 23; ++i) {
            this.hourCombo.addItem(new LabeledValue((i >= 10 ? "" : "0") + i, i));
        }
        this.hourCombo.setEnabled(false);
        this.minuteCombo = new JComboBox();
        // Same layout as the hours: the placeholder is at index 0 and minute m is at index m + 1.
        this.minuteCombo.addItem(new LabeledValue("Minute", 0));
        for (int i = 0; i <= 59; ++i) {
            this.minuteCombo.addItem(new LabeledValue((i >= 10 ? "" : "0") + i, i));
        }
        this.minuteCombo.setEnabled(false);
        this.timeZoneCombo = new TimeZoneComboBox(this);
        // Placeholder with a null value. Zone i of TimeZoneTable.timeZoneEntries sits at index i + 1, which is
        // why the application's zone is preselected with i + 1.
        this.timeZoneCombo.addItem(new LabeledValue("Time Zone", null));
        for (int i = 0; i < TimeZoneTable.timeZoneEntries.length; ++i) {
            this.timeZoneCombo.addItem(new LabeledValue(TimeZoneTable.timeZoneEntries[i][1], TimeZoneTable.timeZoneEntries[i][0]));
            if (!AppUtil.defaultTimezone.equals(TimeZoneTable.timeZoneEntries[i][0])) continue;
            this.timeZoneCombo.setSelectedIndex(i + 1);
        }
        // Like the date, hour and minute controls, this stays disabled until the Assign Exam Time
        // box is ticked.
        this.timeZoneCombo.setEnabled(false);
        dateTimePanel.add(this.assignTimeBox);
        dateTimePanel.add(this.dateChooser);
        dateTimePanel.add(this.hourCombo);
        dateTimePanel.add(this.minuteCombo);
        timeZonePanel.add(this.timeZoneCombo);
        this.timePanel.add(dateTimePanel, "West");
        this.timePanel.add(timeZonePanel, "Center");
        BorderLayout selectionLayout = new BorderLayout();
        selectionLayout.setVgap(5);
        this.selectionPanel = new JPanel(selectionLayout);
        JPanel filterPanel = new JPanel(new BorderLayout());
        JPanel selectionListPanel = new JPanel(new BorderLayout());
        JPanel pushButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.filterField = new JTextField();
        // Each key release re-filters the left list.
        this.filterField.addKeyListener(new FilterKeyListener(this));
        filterPanel.add(new JLabel("Filter: "), "West");
        filterPanel.add(this.filterField, "Center");
        // Must come after allItems is filled, since this constructor copies allItems into
        // filteredItems.
        this.selectionModel = new SelectionListModel(this);
        this.selectionList = new JList(this.selectionModel);
        // Several papers can be moved at once.
        this.selectionList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Each list gets its own renderer because a renderer reuses a single label.
        this.selectionList.setCellRenderer(new PaperCellRenderer(this));
        JScrollPane selectionScrollPane = AppUtil.styleScrollPane(new JScrollPane(this.selectionList));
        selectionScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor, 1)), "Exam Papers"));
        selectionListPanel.add(selectionScrollPane);
        this.pushButton = new JButton("Push Selected >>");
        this.pushButton.setToolTipText("Push to the right");
        this.pushButton.addActionListener(this);
        pushButtonPanel.add(this.pushButton);
        this.selectionPanel.add(filterPanel, "North");
        this.selectionPanel.add(selectionListPanel, "Center");
        this.selectionPanel.add(pushButtonPanel, "South");
        BorderLayout chosenLayout = new BorderLayout();
        chosenLayout.setVgap(5);
        this.chosenPanel = new JPanel(chosenLayout);
        JPanel statusPanel = new JPanel(new BorderLayout());
        JPanel chosenListPanel = new JPanel(new BorderLayout());
        JPanel pullButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        this.statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        // Matching the filter field's preferred size lines the status row up with the filter row
        // across the two columns.
        this.statusLabel.setPreferredSize(this.filterField.getPreferredSize());
        statusPanel.add(this.statusLabel, "Center");
        this.chosenModel = new ChosenListModel(this, (byte)0);
        this.chosenList = new JList(this.chosenModel);
        this.chosenList.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.chosenList.setCellRenderer(new PaperCellRenderer(this));
        JScrollPane chosenScrollPane = AppUtil.styleScrollPane(new JScrollPane(this.chosenList));
        chosenScrollPane.setBorder(BorderFactory.createTitledBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor, 1)), "Chosen Papers"));
        chosenListPanel.add(chosenScrollPane);
        this.pullButton = new JButton("<< Pull Selected");
        this.pullButton.setToolTipText("Pull back to the left");
        this.pullButton.addActionListener(this);
        pullButtonPanel.add(this.pullButton);
        this.chosenPanel.add(statusPanel, "North");
        this.chosenPanel.add(chosenListPanel, "Center");
        this.chosenPanel.add(pullButtonPanel, "South");
        listsPanel.add(this.selectionPanel);
        listsPanel.add(this.chosenPanel);
        this.secondPanel.add(this.timePanel, "North");
        this.secondPanel.add(listsPanel, "Center");
        this.mapButton = new JButton("Map Chosen Papers");
        this.mapButton.addActionListener(this);
        this.thirdPanel.add(this.mapButton);
        // Showing the dialog and revalidating firstPanel are queued on the event thread, in that
        // order, to run after the constructor has returned.
        this.revalidate();
        SwingUtilities.invokeLater(new PaperRefreshTask(this));
        SwingUtilities.invokeLater(new RevalidateTask(this));
    }

    /**
     * Dispatches on the event source: the map button, pull, push, or the time check box.
     */
    @Override
    public final void actionPerformed(ActionEvent actionEvent) {
        if (actionEvent.getSource() == this.mapButton) {
            // Nothing is written when no paper is chosen.
            if (this.chosenPapers.isEmpty()) {
                JOptionPane.showMessageDialog(this, "No item has been selected. Please push items to the selection list on the right.", "Empty Selection", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            Calendar calendar = null;
            if (this.assignTimeBox.isSelected()) {
                // Index 0 of each combo is the placeholder, so leaving any of them there, or
                // picking no date, rejects the request.
                if (this.dateChooser.getDate() == null || this.hourCombo.getSelectedIndex() == 0 || this.minuteCombo.getSelectedIndex() == 0 || this.timeZoneCombo.getSelectedIndex() == 0) {
                    JOptionPane.showMessageDialog(this, "You have chosen to allocate an Exam time.\nPlease choose a valid date and time setting", "Invalid Exam Time Selection", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // The time is built in the chosen zone: first the picked day, then hour and
                // minute. For example, index 15 of the hour combo
                // holds 14, giving 14:xx on that day in that zone.
                Calendar picked = this.dateChooser.getCalendar();
                // The calendar uses the zone id held by the chosen zone item, so the fields set
                // below mean that wall time in that zone.
                calendar = Calendar.getInstance(TimeZone.getTimeZone((String)((LabeledValue)this.timeZoneCombo.getItemAt(this.timeZoneCombo.getSelectedIndex())).getValue()));
                calendar.setTime(this.dateChooser.getDate());
                // setTime alone may land on another day when the chooser's zone differs from the
                // chosen one. The day fields are therefore copied from the chooser's own calendar,
                // so a picked 5th stays the 5th.
                calendar.set(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
                calendar.set(Calendar.HOUR_OF_DAY, (Integer)((LabeledValue)this.hourCombo.getItemAt(this.hourCombo.getSelectedIndex())).getValue());
                calendar.set(Calendar.MINUTE, (Integer)((LabeledValue)this.minuteCombo.getItemAt(this.minuteCombo.getSelectedIndex())).getValue());
                // A stored exam start of 0 skips this check. Otherwise the start is in seconds,
                // hence the factor of 1000. compareTo compares instants, so a chosen time before
                // the start is refused whatever the two zones are.
                if (this.examStartTime != 0) {
                    Calendar examStart = Calendar.getInstance(TimeZone.getTimeZone(this.examTimeZone));
                    examStart.setTimeInMillis(this.examStartTime * 1000);
                    if (calendar.compareTo(examStart) < 0) {
                        JOptionPane.showMessageDialog(this, "The chosen time is NOT valid!\nThe chosen time CANNOT be set before the Exam time defined on the Exam", "Invalid Time", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
            }
            Calendar examTime = calendar;
            // The busy display is shown here and hidden by MapPapersTask, which runs on
            // AppUtil.executor off the event thread.
            ExamAndExamineeActions.showBusy("Processing...", "Processing your request...please wait...", this);
            AppUtil.executor.execute(new MapPapersTask(this, examTime));
            return;
        }
        if (actionEvent.getSource() == this.pullButton) {
            // These indices come from the right list, which shows chosenPapers in order, so they
            // index chosenPapers directly.
            int[] selectedIndices = this.chosenList.getSelectedIndices();
            if (selectedIndices.length == 0) {
                return;
            }
            // remove from the highest index down so earlier removals do not shift later ones
            for (int i = selectedIndices.length - 1; i >= 0; --i) {
                Identifiable identifiable = (Identifiable)this.chosenPapers.remove(selectedIndices[i]);
                // Pulled papers go to the end of allItems rather than back to their old position.
                this.allItems.add(identifiable);
            }
            // refresh also rewrites the status counts, since it reads getSize.
            this.chosenModel.refresh();
            this.chosenList.revalidate();
            this.chosenList.repaint();
            this.chosenList.clearSelection();
            // Rebuilds the left list from allItems, so pulled papers appear if they match the
            // current filter text.
            this.selectionModel.applyFilter();
            this.selectionList.revalidate();
            this.selectionList.repaint();
            this.selectionList.clearSelection();
            return;
        }
        if (actionEvent.getSource() == this.pushButton) {
            // The values are the paper objects, and PaperItem does not override equals, so remove
            // finds each one by identity in allItems.
            List list = this.selectionList.getSelectedValuesList();
            if (list.size() == 0) {
                return;
            }
            for (Identifiable identifiable : (List<Identifiable>)list) {
                this.allItems.remove(identifiable);
                this.chosenPapers.add(identifiable);
            }
            this.chosenModel.refresh();
            this.chosenList.revalidate();
            this.chosenList.repaint();
            this.selectionModel.applyFilter();
            this.selectionList.revalidate();
            this.selectionList.repaint();
            this.selectionList.clearSelection();
            return;
        }
        // Ticking the box enables all four time controls and unticking disables them. Their values
        // stay set but are ignored while the box is off.
        if (actionEvent.getSource() == this.assignTimeBox) {
            if (this.assignTimeBox.isSelected()) {
                this.dateChooser.setEnabled(true);
                this.hourCombo.setEnabled(true);
                this.minuteCombo.setEnabled(true);
                this.timeZoneCombo.setEnabled(true);
            } else {
                this.dateChooser.setEnabled(false);
                this.hourCombo.setEnabled(false);
                this.minuteCombo.setEnabled(false);
                this.timeZoneCombo.setEnabled(false);
            }
        }
    }
}
