/*
 * Builds the shared top part of an exam form: title and code fields, a strict-start checkbox,
 * disabled year, month, day, hour, minute and time-zone pickers, and description and instruction
 * HTML editors with spell checking. The constructor fills every combo with a label entry at index
 * 0 followed by real values, and registers each control with ProjectController so edits are
 * reported. It then calls the abstract buildFields, which lays out these ready-made components.
 * The index-based getters turn a combo index back into the stored value, so callers pass an index
 * rather than reading the current selection.
 */
package com.jalbetor.apps.smartexaminer.designer.form;

import com.jalbetor.apps.smartexaminer.designer.NamedValue;
import com.jalbetor.apps.smartexaminer.designer.ProjectController;
import com.jalbetor.apps.smartexaminer.designer.TimeZoneTable;

import com.inet.jortho.SpellChecker;

import java.awt.GridBagLayout;
import java.util.Calendar;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/**
 * Date, time and zone pickers plus description and instruction editors. Index 0 of every combo box is
 * a label entry, not a real value.
 */
public abstract  class DateTimeFormPanel extends JPanel {
    protected JTextField titleField = new JTextField();
    protected JTextField codeField = new JTextField();
    protected JCheckBox strictStartCheck = new JCheckBox("Enable Strict Start Timing", false);
    /**
     * Holds the current year and the next one only, so the year range moves with the clock.
     */
    protected JComboBox yearBox = new JComboBox();
    protected JComboBox monthBox = new JComboBox();
    protected JComboBox dayBox = new JComboBox();
    protected JComboBox hourBox = new JComboBox();
    protected JComboBox minuteBox = new JComboBox();
    protected JComboBox timeZoneBox = new JComboBox();


    public DateTimeFormPanel() {
        super(new GridBagLayout());

        // Every picker starts disabled; nothing in this class enables them.
        yearBox.setEnabled(false);
        monthBox.setEnabled(false);
        dayBox.setEnabled(false);
        hourBox.setEnabled(false);
        minuteBox.setEnabled(false);
        timeZoneBox.setEnabled(false);
        ProjectController.attachChangeListener(titleField);
        ProjectController.attachChangeListener(codeField);
        ProjectController.attachChangeListener(strictStartCheck);
        ProjectController.attachChangeListener(yearBox);
        ProjectController.attachChangeListener(monthBox);
        ProjectController.attachChangeListener(dayBox);
        ProjectController.attachChangeListener(hourBox);
        ProjectController.attachChangeListener(minuteBox);
        ProjectController.attachChangeListener(timeZoneBox);

        Calendar cal = Calendar.getInstance();
        // The %tY conversion gives the four-digit year of the calendar's current time, which is
        // then parsed back to an int.
        int year = Integer.parseInt(String.format("%1$tY", cal));
        // Label entries carry 0, the same value as hour 00 and minute 00, so a caller must test
        // the index, not the value, to know whether a real choice was made.
        yearBox.addItem(new NamedValue("Year", 0));
        yearBox.addItem(new NamedValue(year + "", year));
        yearBox.addItem(new NamedValue((year + 1) + "", year + 1));
        monthBox.addItem(new NamedValue("Month", 0));
        monthBox.addItem(new NamedValue("January", 1));
        monthBox.addItem(new NamedValue("February", 2));
        monthBox.addItem(new NamedValue("March", 3));
        monthBox.addItem(new NamedValue("April", 4));
        monthBox.addItem(new NamedValue("May", 5));
        monthBox.addItem(new NamedValue("June", 6));
        monthBox.addItem(new NamedValue("July", 7));
        monthBox.addItem(new NamedValue("August", 8));
        monthBox.addItem(new NamedValue("September", 9));
        monthBox.addItem(new NamedValue("October", 10));
        monthBox.addItem(new NamedValue("November", 11));
        monthBox.addItem(new NamedValue("December", 12));
        dayBox.addItem(new NamedValue("Day", 0));
        // Days always run 1 to 31 whatever month is chosen.
        for (int i = 1; i <= 31; i++) {
            dayBox.addItem(new NamedValue(i + "", i));
        }
        hourBox.addItem(new NamedValue("Hour", 0));
        for (int i = 0; i <= 23; i++) {
            hourBox.addItem(new NamedValue((i >= 10 ? "" : "0") + i, i));
        }
        minuteBox.addItem(new NamedValue("Minute", 0));
        for (int i = 0; i <= 59; i++) {
            minuteBox.addItem(new NamedValue((i >= 10 ? "" : "0") + i, i));
        }
        timeZoneBox.addItem(new NamedValue("Time Zone", null));
        // Each table row supplies its display text from column 1 and its stored value from column
        // 0.
        for (int i = 0; i < TimeZoneTable.timeZoneEntries.length; i++) {
            timeZoneBox.addItem(new NamedValue(TimeZoneTable.timeZoneEntries[i][1], TimeZoneTable.timeZoneEntries[i][0]));
        }

        descriptionEditor = new HTMLEditorPane(2, new String[] {
                "image",
                "audio",
                "sample_expression",
                "pull_from_previous"
        });
        instructionEditor = new HTMLEditorPane(2, new String[] {
                "image",
                "audio",
                "sample_expression",
                "pull_from_previous"
        });

        // The English dictionary is loaded from a resource path relative to this class's package.
        SpellChecker.registerDictionaries(getClass().getResource("files/dictionary_en.ortho"), "en");
        SpellChecker.register(descriptionEditor.getWysiwygEditor(), descriptionEditor.getSourceEditor());
        SpellChecker.register(instructionEditor.getWysiwygEditor(), instructionEditor.getSourceEditor());

        // Only the WYSIWYG views report changes; edits in the source views are not watched here.
        ProjectController.attachChangeListener((JComponent) descriptionEditor.getWysiwygEditor());
        ProjectController.attachChangeListener((JComponent) instructionEditor.getWysiwygEditor());

        strictStartCheck.setFocusable(false);
        strictStartCheck.addActionListener(new StrictStartListener(this));

        // Runs last, because implementations lay out components built above; it also runs before a
        // subclass's own field initializers, so it can rely only on fields declared in this class.
        buildFields();
    }

    public abstract void buildFields();

    public final int getYear(int selectedIndex) {
        return (int) ((NamedValue) yearBox.getItemAt(selectedIndex)).getValue();
    }

    /**
     * Subtracts 1 to give Calendar's zero-based month: index 3 holds March with value 3 and
     * returns 2, while the label at index 0 returns -1.
     */
    public final int getMonth(int selectedIndex) {
        return ((int) ((NamedValue) monthBox.getItemAt(selectedIndex)).getValue()) - 1;
    }

    public final int getDay(int selectedIndex) {
        return (int) ((NamedValue) dayBox.getItemAt(selectedIndex)).getValue();
    }

    public final int getHour(int selectedIndex) {
        return (int) ((NamedValue) hourBox.getItemAt(selectedIndex)).getValue();
    }

    public final int getMinute(int selectedIndex) {
        return (int) ((NamedValue) minuteBox.getItemAt(selectedIndex)).getValue();
    }

    /**
     * Returns null for the label at index 0, since that entry's value is null.
     */
    public final String getTimeZone(int selectedIndex) {
        return (String) ((NamedValue) timeZoneBox.getItemAt(selectedIndex)).getValue();
    }

    /**
     * Assigned in the constructor; Java runs field initializers before the constructor body
     * wherever the declaration sits.
     */
    protected HTMLEditorPane descriptionEditor;
    protected HTMLEditorPane instructionEditor;
}
