/*
 * Builds the settings page for the fixed-format exam modes: core subjects of the loaded profile
 * are always included, and only add-on subjects can be toggled. The check boxes and add-on hints
 * are built once, from Util.loadedProfileLaces, in the constructor. When opened, the page takes
 * its title from the mode chosen on the Default page, and it moves straight on if no loaded lace
 * has add-ons. Its data map extends the previous page's map with fixed timing, strictness,
 * question-count and year settings plus the checked subjects. It always leads to the ExamSummary
 * page.
 */
package com.jalbetor.apps.smartlearn.exam;

import com.jalbetor.apps.smartlearn.ActionHandler;
import com.jalbetor.apps.smartlearn.Util;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

class StandardView extends ExamViewPanel{
    private JPanel chooseSubjectsPanel;
    /**
     * One box per core lace, followed by one per add-on lace; getDataMap reads which are selected.
     */
    private ArrayList<ActionHandler.MyCheckBox<Integer>> subjectList;
    private JPanel topPanel, centerPanel, bottomPanel;
    private JLabel titleLabel;
    
    public StandardView(NewExamWizardDialog wizardDialog) {
        super(wizardDialog);
        setLayout(new BorderLayout());
        setOpaque(false);
        topPanel = new JPanel(new BorderLayout());
        topPanel.setOpaque(false);
        subjectList = new ArrayList<>();
        // Two columns, with rows added as needed; five boxes fill three rows.
        chooseSubjectsPanel = new JPanel(new GridLayout(0, 2, 5, 5));
        chooseSubjectsPanel.setOpaque(false);
        chooseSubjectsPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), "Choose Exam Subjects"),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        // Core subjects are added first and add-ons after, so every add-on box comes after every
        // core box.
        for(int laceID: Util.loadedProfileLaces){
            addLaceCheck(laceID);
        }
        for(int laceID: Util.loadedProfileLaces){
            if(Util.hasAddonSubjects(laceID)){
                int laces[] = Util.getAddonSubjectLaces(laceID);
                for(int addonLace: laces){
                    addLaceCheck(addonLace);
                }
            }
        }
        titleLabel = new JLabel("JAMB Standard Mode Settings");
        titleLabel.setOpaque(false);
        titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
        titleLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));
        topPanel.add(titleLabel, BorderLayout.NORTH);
        JTextArea textArea = ActionHandler.fixTextArea(new JTextArea("Please choose any additional content you may want included in the Exam. Core Subjects cannot be unchecked."));
        topPanel.add(textArea, BorderLayout.CENTER);
        centerPanel = new JPanel(new GridBagLayout());
        centerPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 0, 0));
        centerPanel.setOpaque(false);
        Util.addToGrid(chooseSubjectsPanel, 0, 0, 1, 1, 1, 0, centerPanel);
        Util.addToGrid(new JLabel(), 1, 0, 1, 1, 1, 1, centerPanel);
        bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setOpaque(false);
        JPanel addonPanel = new JPanel();
        addonPanel.setLayout(new BoxLayout(addonPanel, BoxLayout.PAGE_AXIS));
        addonPanel.setOpaque(false);
        for(int laceID: Util.loadedProfileLaces){
            if(Util.hasAddonSubjects(laceID)){
                int laces[] = Util.getAddonSubjectLaces(laceID);
                for(int addonLace: laces){
                    wizardDialog.addAddonHint(addonLace, addonPanel);
                }
            }
        }
        bottomPanel.add(addonPanel);
        this.add(topPanel, BorderLayout.NORTH);
        this.add(centerPanel, BorderLayout.CENTER);
        this.add(bottomPanel, BorderLayout.SOUTH);
    }
    
    private void addLaceCheck(int laceID){
        // Each box carries the subject name and the subject ID converted from the lace ID; the
        // wizard receives this ID.
        Util.ValuePair<Integer> pair = new Util.ValuePair<>(Util.subjectIDToSubjectNameConverter(Util.laceIDToSubjectID(laceID)), Util.laceIDToSubjectID(laceID));
        ActionHandler.MyCheckBox<Integer> checkBox = new ActionHandler.MyCheckBox<>(pair.getVisibleName(), pair);
        checkBox.setOpaque(false);
        checkBox.setFocusPainted(false);
        // Non-add-on subjects are checked and locked, so getDataMap always counts them as
        // selected.
        if(!Util.isAddonSubject(laceID)){
            checkBox.setSelected(true);
            checkBox.setEnabled(false);
        }
        subjectList.add(checkBox);
        chooseSubjectsPanel.add(checkBox);
    }
    
    @Override
    public Util.ErrorContext validateFields() {
        /* Always true */
        return new Util.ErrorContext(true, "Validation successful!");
    }

    @Override
    public void onOpen() {
        // The Default page holds the exam mode chosen earlier.
        Map<String, Object> dataMap = wizardDialog.getDataMap("Default");
        int index = Integer.parseInt(dataMap.get(NewExamWizardDialog.EXAM_MODE_INDEX).toString());
        titleLabel.setText(NewExamWizardDialog.EXAM_MODES[index]+" Settings");
        boolean hasAddon = false;
        for(int laceID: Util.loadedProfileLaces){
            if(Util.hasAddonSubjects(laceID)){
                hasAddon = true;
                break;
            }
        }
        // With no add-ons there is nothing to choose, so the page passes itself on to ExamSummary
        // through a synchronous Next click.
        if(!hasAddon){
            wizardDialog.forceNext();
        }
    }
    
    @Override
    public void onClose() {}

    @Override
    public String getNext() {
        return "ExamSummary";
    }

    @Override
    public Map<String, Object> getDataMap() {
        // Writes into the map returned for the page before this one, which must carry
        // EXAM_MODE_INDEX.
        Map<String, Object> dataMap = wizardDialog.getPreviousDataMap(getKey());
        int index = Integer.parseInt(dataMap.get(NewExamWizardDialog.EXAM_MODE_INDEX).toString());
        // Index 0 is the first entry of EXAM_MODES, and only that mode runs without strict mode.
        if(index == 0){
            dataMap.put(NewExamWizardDialog.STRICT_MODE, false);
        }else{
            dataMap.put(NewExamWizardDialog.STRICT_MODE, true);
        }
        // Every mode this page serves is timed, with time allowed fixed at 120.
        dataMap.put(NewExamWizardDialog.TIMED_MODE, true);
        dataMap.put(NewExamWizardDialog.TIME_ALLOWED, 120);
        dataMap.put(NewExamWizardDialog.SELECTED_TOPICS, new LinkedHashMap<>());
        dataMap.put(NewExamWizardDialog.EXAM_FILTER, "none");
        // Registered copies get 180 questions, others get 10.
        dataMap.put(NewExamWizardDialog.QUESTION_COUNT, (Util.hasRegisteredSoftware?180:10));
        List<Util.ValuePair<Integer>> selectedSubjects = new ArrayList<>();
        // Locked core boxes are selected, so they are always included along with any checked
        // add-ons.
        for(ActionHandler.MyCheckBox<Integer> subject: subjectList){
            if(subject.isSelected()){
                selectedSubjects.add(subject.getValuePair());
            }
        }
        // Stored as an ArrayList, which the wizard's cast to ArrayList requires; the year list
        // below is created the same way.
        dataMap.put(NewExamWizardDialog.SELECTED_SUBJECTS, selectedSubjects);
        List<Integer> selectedYears = new ArrayList<>();
        // All years from 1978 through 2026 inclusive, 49 in total.
        for(int i = 1978; i <= 2026; i++){
            selectedYears.add(i);
        }
        dataMap.put(NewExamWizardDialog.SELECTED_YEARS, selectedYears);
        return dataMap;
    }
    
    @Override
    public String getTitle() {
        // Reads the mode on each call, so the title follows the Default page's current choice.
        Map<String, Object> dataMap = wizardDialog.getDataMap("Default");
        int index = Integer.parseInt(dataMap.get(NewExamWizardDialog.EXAM_MODE_INDEX).toString());
        return NewExamWizardDialog.EXAM_MODES[index]+" Settings";
    }
    
    @Override
    public String getKey() {
        // Must match the key getNextView maps to this class, because getPreviousDataMap finds this
        // page by it.
        return "Standard";
    }
    
}
