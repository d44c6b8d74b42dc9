/*
 * Builds the study-mode settings step of the new-exam wizard. It shows subject checkboxes for
 * every loaded profile lace and its add-on laces, a question-count combo, a grid of year
 * checkboxes and add-on hints. The wizard dialog drives it through the ExamViewPanel overrides.
 * onOpen retitles the step from the previous step's data, and validateFields checks the
 * selections. getDataMap then adds the selected subjects, selected years and fixed study-mode
 * settings to the previous step's map, and getNext names "ExamSummary" as the next step.
 * subjectList and yearList are filled once in the constructor and read by both the validator and
 * the data builder.
 */
package com.jalbetor.apps.smartlearn.exam;

import com.jalbetor.apps.smartlearn.ActionHandler;
import com.jalbetor.apps.smartlearn.Base;
import com.jalbetor.apps.smartlearn.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class StudySpecialView extends ExamViewPanel {

    /**
     * Two-column grid with no fixed row count, so it gains a row for every two checkboxes that
     * addLaceCheck appends.
     */
    private JPanel chooseSubjectsPanel;
    /**
     * Subject checkboxes in the order they were added: all profile laces first, then add-on laces.
     * validateFields and getDataMap both walk this list.
     */
    private ArrayList<ActionHandler.MyCheckBox<Integer>> subjectList;
    private JComboBox<String> questionCountCombo;
    private JPanel filterPanel;
    private JPanel topPanel, centerPanel, bottomPanel;
    /**
     * One checkbox per year from 1978 to 2026 inclusive (49 boxes). The box text is the year,
     * which getDataMap parses back into an Integer.
     */
    private ArrayList<JCheckBox> yearList;
    /**
     * Kept as a field so onOpen can replace the placeholder heading with the chosen exam mode's
     * name.
     */
    private JLabel titleLabel;

    public StudySpecialView( final NewExamWizardDialog wizardDialog )
    {
        super( wizardDialog );
        
        this.setLayout( new BorderLayout() );
        this.setOpaque( false );
        
        this.topPanel = new JPanel( new BorderLayout() );
        this.topPanel.setOpaque( false );
        
        this.subjectList = new ArrayList<>();
        this.chooseSubjectsPanel = new JPanel( new GridLayout( 0, 2, 5, 5 ) );
        this.chooseSubjectsPanel.setOpaque( false );
        this.chooseSubjectsPanel.setBorder( BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder( BorderFactory.createLineBorder( Color.DARK_GRAY ), "Choose Exam Subjects" ),
                BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );
        
        // First pass adds each loaded profile lace. addLaceCheck does no duplicate check, so a
        // lace that also shows up as an add-on gets a second checkbox.
        for ( int laceID : Util.loadedProfileLaces )
            addLaceCheck( laceID );
        
        // Second pass appends the add-on subject laces of each profile lace that has them, so
        // add-ons come after every profile subject in the grid.
        for ( int laceID : Util.loadedProfileLaces )
            if ( Util.hasAddonSubjects( laceID ) )
            {
                int[] addonLaces = Util.getAddonSubjectLaces( laceID );
                for ( int addonLace : addonLaces )
                    addLaceCheck( addonLace );
            }
        
        titleLabel = new JLabel( "Study Mode Settings" );
        titleLabel.setOpaque( false );
        titleLabel.setFont( new Font( "Segoe UI Light", Font.PLAIN, 24 ) );
        titleLabel.setBorder( BorderFactory.createEmptyBorder( 0, 0, 15, 0 ) );
        
        this.topPanel.add( titleLabel, BorderLayout.NORTH );
        this.topPanel.add( chooseSubjectsPanel );
        
        this.centerPanel = new JPanel( new GridBagLayout() );
        this.centerPanel.setBorder( BorderFactory.createEmptyBorder( 20, 0, 0, 0 ) );
        this.centerPanel.setOpaque( false );
        
        // Index 0 is a prompt, not a count. validateFields rejects index 0, and the other entries
        // are numeric strings that getDataMap parses, e.g. "50" becomes 50.
        this.questionCountCombo = new JComboBox<>( new String[] { "--Choose Count--", "5", "10", "20", "50", "100", "150", "200", "250" } );
        this.questionCountCombo.setOpaque( false );
        
        final JLabel warningLabel = new JLabel( "<html>Please be aware that this can greatly affect the response of your system.<br/>Use carefully!" );
        warningLabel.setIcon( new ImageIcon( Base.class.getResource( "files/images/warning24.png" ) ) );
        warningLabel.setVerticalAlignment( SwingConstants.TOP );
        warningLabel.setVisible( false );
        
        Util.addToGrid( new JLabel( "Choose Question Number: " ), 0, 0, 1, 1, 0, 0, this.centerPanel );
        Util.addToGrid( this.questionCountCombo, 0, 1, 2, 1, 1, 0, this.centerPanel );
        Util.addToGrid( new JLabel( "" ), 1, 0, 3, 1, 1, 1, this.centerPanel );
        
        this.questionCountCombo.addItemListener( new ItemListener()
        {
            @Override
            public void itemStateChanged( ItemEvent itemEvent )
            {
                if ( itemEvent.getStateChange() == ItemEvent.SELECTED )
                {
                }
            }
        } );
        
        this.bottomPanel = new JPanel( new BorderLayout() );
        this.bottomPanel.setOpaque( false );
        
        final JPanel addonPanel = new JPanel();
        addonPanel.setLayout( new BoxLayout( addonPanel, BoxLayout.PAGE_AXIS ) );
        addonPanel.setOpaque( false );
        
        // Same traversal as the add-on checkbox pass. Here each add-on lace is handed to the
        // dialog with addonPanel, which stacks whatever it receives vertically (PAGE_AXIS).
        for ( int laceID : Util.loadedProfileLaces )
            if ( Util.hasAddonSubjects( laceID ) )
            {
                int[] addonLaces = Util.getAddonSubjectLaces( laceID );
                for ( int addonLace : addonLaces )
                    wizardDialog.addAddonHint( addonLace, addonPanel );
            }
        
        // Six columns for 49 years gives 9 rows: 8 full rows of 6 and a last row holding only
        // 2026.
        this.filterPanel = new JPanel( new GridLayout( 0, 6, 5, 5 ) );
        this.filterPanel.setOpaque( false );
        this.filterPanel.setBorder( BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder( BorderFactory.createLineBorder( Color.DARK_GRAY ), "Exam questions would include the following years." ),
                BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) ) );
        
        this.yearList = new ArrayList<>();
        // Every box starts selected and disabled, and no shown code changes them. So all 49 years
        // pass the year check in validateFields and reach getDataMap.
        for ( int i = 1978; i <= 2026; i++ )
        {
            JCheckBox cb = new JCheckBox( String.valueOf( i ) );
            cb.setOpaque( false );
            cb.setFocusPainted( false );
            cb.setSelected( true );
            cb.setEnabled( false );
            
            this.yearList.add( cb );
            this.filterPanel.add( cb );
        }
        
        this.bottomPanel.add( this.filterPanel, BorderLayout.CENTER );
        this.bottomPanel.add( addonPanel, BorderLayout.SOUTH );
        
        // Subjects go at the top, the question count in the middle, and the year grid plus add-on
        // hints at the bottom.
        this.add( this.topPanel, BorderLayout.NORTH );
        this.add( this.centerPanel, BorderLayout.CENTER );
        this.add( this.bottomPanel, BorderLayout.SOUTH );
    }
    
    /**
     * Maps the lace to its subject ID and that ID to a display name. The checkbox therefore
     * carries the subject ID, not the lace ID, and getDataMap later reads it back through
     * getValuePair.
     */
    private void addLaceCheck( int laceID )
    {
        final Util.ValuePair<Integer> pair = new Util.ValuePair<>( Util.subjectIDToSubjectNameConverter( Util.laceIDToSubjectID( laceID ) ), Util.laceIDToSubjectID( laceID ) );
        final ActionHandler.MyCheckBox<Integer> checkBox = new ActionHandler.MyCheckBox<>( pair.getVisibleName(), pair );
        checkBox.setOpaque( false );
        checkBox.setFocusPainted( false );
        
        subjectList.add( checkBox );
        chooseSubjectsPanel.add( checkBox );
    }
    
    /**
     * Checks subjects, then the question count, then years, and returns the first failure. The
     * user sees only one problem at a time, in that order, and gets a success context only when
     * all three pass.
     */
    @Override
    public Util.ErrorContext validateFields()
    {
        int subjectSelectionCount = 0;
        for ( int i = 0; i < this.subjectList.size(); i++ )
            if ( this.subjectList.get( i ).isSelected() )
                subjectSelectionCount++;
        
        if ( subjectSelectionCount == 0 )
            return new Util.ErrorContext( false, "Please select at least 1 subject for the exam.", "Invalid subject selection" );

        // Blocks the placeholder prompt. This matters because getDataMap would otherwise fail
        // parsing "--Choose Count--" as an integer when the software is registered.
        if ( this.questionCountCombo.getSelectedIndex() == 0 )
            return new Util.ErrorContext( false, "At this point you need to choose a valid number of questions for this exam", "Invalid number of questions" );
        
        int yearSelectionCount = 0;
        for ( int i = 0; i < this.yearList.size(); i++ )
            if ( this.yearList.get( i ).isSelected() )
                yearSelectionCount++;
        
        if ( yearSelectionCount == 0 )
            return new Util.ErrorContext( false, "We are unable to setup an exam scenario with no year chosen.\nPlease select at least 1 year (or probably 2 to be safe) for this exam.", "Invalid year selection" );
        
        return new Util.ErrorContext( true, "Validation was successful!" );
    }

    /**
     * Looks up this step's predecessor data by getKey and parses examModeIndex through toString,
     * so either a stored Integer or a numeric String works. A missing key or a non-numeric value
     * throws instead of returning.
     */
    @Override
    public void onOpen()
    {
        Map<String, Object> dataMap = this.wizardDialog.getPreviousDataMap( this.getKey() );
        int index = Integer.parseInt( dataMap.get( "examModeIndex" ).toString() );
        
        this.titleLabel.setText( NewExamWizardDialog.EXAM_MODES[index] + " Settings" );
    }

    @Override
    public void onClose()
    {
        
    }

    @Override
    public String getNext()
    {
        return "ExamSummary";
    }
    
    /**
     * Writes into the map returned for the previous step and returns that same map. Earlier steps'
     * entries such as examModeIndex travel on with the new keys added below.
     */
    @Override
    public Map<String, Object> getDataMap()
    {
        final Map<String, Object> dataMap = this.wizardDialog.getPreviousDataMap( this.getKey() );
        
        final List<Util.ValuePair<Integer>> selectedSubjects = new ArrayList<>();
        for ( int i = 0; i < this.subjectList.size(); i++ )
            if ( this.subjectList.get( i ).isSelected() )
                selectedSubjects.add( this.subjectList.get( i ).getValuePair() );
        
        // The year comes from the checkbox text, e.g. "1978" becomes 1978, so the labels must stay
        // plain numbers.
        final List<Integer> selectedYears = new ArrayList<>();
        for ( int i = 0; i < this.yearList.size(); i++ )
            if ( this.yearList.get( i ).isSelected() )
                selectedYears.add( Integer.parseInt( this.yearList.get( i ).getText() ) );
        
        dataMap.put( "selectedSubjects", selectedSubjects );
        dataMap.put( "selectedYears", selectedYears );
        
        // Study mode fixes these values: not strict, untimed with zero time allowed, an empty
        // topic map and the filter "none".
        dataMap.put( "strictMode", false );
        dataMap.put( "timedMode", false );
        dataMap.put( "timeAllowed", 0 );
        dataMap.put( "selectedTopics", new LinkedHashMap<>() );
        dataMap.put( "examFilter", "none" );
        // Unregistered software always gets 10 questions, whatever the combo shows. Registered
        // software parses the combo text, which relies on validateFields having already rejected
        // the prompt at index 0.
        dataMap.put( "questionCount", Util.hasRegisteredSoftware ? Integer.parseInt( this.questionCountCombo.getSelectedItem().toString() ) : 10 );
        
        return dataMap;
    }
    
    /**
     * Reads examModeIndex from the "Default" step's map, whereas onOpen reads the previous step's
     * map. Both index the same EXAM_MODES array.
     */
    @Override
    public String getTitle()
    {
        Map<String, Object> dataMap = this.wizardDialog.getDataMap( "Default" );
        int index = Integer.parseInt( dataMap.get("examModeIndex").toString() );
        return NewExamWizardDialog.EXAM_MODES[index] + " Settings";
    }

    /**
     * This key is what getPreviousDataMap is given in onOpen and getDataMap to find the data
     * passed in from the step before.
     */
    @Override
    public String getKey()
    {
        return "StudySpecial";
    }
}
