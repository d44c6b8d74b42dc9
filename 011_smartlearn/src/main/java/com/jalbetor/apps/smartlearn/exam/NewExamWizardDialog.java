/*
 * Runs a modal multi-page wizard that collects exam settings, fills the shared ExamSummarySheet
 * and then starts the supplied task. Pages are ExamViewPanel instances kept in an
 * insertion-ordered map, and the last entry is the page on screen, so the map works as a history
 * stack: Next pushes the page named by the current page's getNext, and Back pops the last one.
 * Pages call back into the dialog to read earlier pages' data, to skip themselves with forceNext,
 * or to add add-on hints. The page whose getNext returns null supplies the final data map. That
 * map is copied into the summary, then the dialog is disposed and the task is run.
 */
package com.jalbetor.apps.smartlearn.exam;

import com.jalbetor.apps.smartlearn.DefaultDialog;
import com.jalbetor.apps.smartlearn.ActionHandler;
import com.jalbetor.apps.smartlearn.Help;
import com.jalbetor.apps.smartlearn.PerformTask;
import com.jalbetor.apps.smartlearn.Util;
import com.jalbetor.apps.smartlearn.theme.DialogThemePalette;
import com.jalbetor.apps.smartlearn.ui.dialog.DialogStyleSupport;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class NewExamWizardDialog extends DefaultDialog implements ActionListener{
    /**
     * Maps each route key to its page, in the order the pages were opened. "Default" is always
     * first and is never removed, because Back is disabled once it is the only route left.
     */
    private Map<String, ExamViewPanel> routes;
    private JButton backButton, nextButton, helpButton;
    private Window parent;
    /**
     * Indexed by the EXAM_MODE_INDEX value stored in a page's data map, so valid indices run from
     * 0 to 5.
     */
    public static final String[] EXAM_MODES = new String[]{"JAMB Standard Mode","Free Mode","Study Mode", "Special Mode", "Jalbetor Standard Mode", "Focus Practice Mode"};
    /**
     * Data-map keys shared by the pages. The final page's map must hold the mode index, question
     * count, strict and timed flags, time allowed and subjects. Topics and filter fall back to
     * defaults when they are absent.
     */
    public static final String EXAM_MODE_INDEX = "examModeIndex";
    public static final String SELECTED_SUBJECTS = "selectedSubjects";
    public static final String SELECTED_TOPICS = "selectedTopics";
    public static final String QUESTION_COUNT = "questionCount";
    public static final String TIMED_MODE = "timedMode";
    public static final String TIME_ALLOWED = "timeAllowed";
    public static final String STRICT_MODE = "strictMode";
    public static final String SELECTED_YEARS = "selectedYears";
    public static final String EXAM_FILTER = "examFilter";
    private static final String title = "New Exam Wizard";
    private JPanel rootPanel;
    /**
     * Changed field by field when the last page finishes, so the object passed in ends up holding
     * the chosen settings.
     */
    private ActionHandler.ExamSummarySheet examSummary;
    /**
     * Started only after the summary is filled and the dialog is disposed.
     */
    private PerformTask task;
    
    public NewExamWizardDialog(Window parent, ActionHandler.ExamSummarySheet examSummary, PerformTask task){
        super(parent, title, true, 500, 550);
        this.parent = parent;
        this.examSummary = examSummary;
        this.task = task;
        this.routes = new LinkedHashMap<>();
        partition(2);
        setResizable(false);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 0));
        firstPartition.setLayout(new BorderLayout());
        firstPartition.setBorder(null);
        rootPanel = new JPanel(new BorderLayout());
        rootPanel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        rootPanel.setOpaque(false);
        // Pages are swapped inside rootPanel, which scrolls only vertically; with horizontal
        // scrolling off, a page's content must fit the width.
        JScrollPane sp = new JScrollPane(rootPanel, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setBorder(null);
        sp.setOpaque(false);
        sp.getViewport().setOpaque(false);
        sp.getVerticalScrollBar().setUnitIncrement(16); // smoother scroll
        firstPartition.add(sp);
        backButton = new JButton("Back");
        nextButton = new JButton("Next");
        helpButton = new JButton("Help");
        DialogStyleSupport dialogStyles = new DialogStyleSupport(DialogThemePalette.current());
        dialogStyles.styleButton(backButton, false);
        dialogStyles.styleButton(helpButton, false);
        dialogStyles.styleButton(nextButton, true);
        // Disabled at first because only the Default route exists.
        backButton.setEnabled(false);
        backButton.addActionListener(this);
        nextButton.addActionListener(this);
        helpButton.addActionListener(this);
        // The first page is always a NewExamView stored under "Default"; later pages read the
        // chosen exam mode from it by that key.
        routes.put("Default", new NewExamView(this));
        rootPanel.add(routes.get("Default"));
        setTitle(title+" - "+routes.get("Default").getTitle());
        secondPartition.add(backButton);
        secondPartition.add(helpButton);
        secondPartition.add(nextButton);
    }
    
    @Override
    public void actionPerformed(ActionEvent ev) {
        if(ev.getSource() == helpButton){
            // Deferred with invokeLater so the help window opens after this click event has been
            // handled.
            SwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    Help.getHelp(parent, "new exam");
                }
            });
        }else if(ev.getSource() == nextButton){
            ExamViewPanel[] panels = routes.values().toArray(new ExamViewPanel[0]);
            // The current page is the last route.
            ExamViewPanel panel = panels[panels.length - 1];
            // Invalid input shows the page's own message and leaves the wizard on the same page.
            Util.ErrorContext context = panel.validateFields();
            if(!context.isSuccessful()){
                JOptionPane.showMessageDialog(NewExamWizardDialog.this, context.getMessage(), context.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            String nextCard = panel.getNext();
            // onClose runs after getNext has been read, but before the next page is built or the
            // wizard ends.
            panel.onClose();
            if(nextCard == null){
                // A null next key marks the last page; its data map must hold the keys read below.
                Map<String, Object> dataMap = panel.getDataMap();
                // Calling toString and then parsing accepts the value whether it was stored as a
                // number or as text.
                int index = Integer.parseInt(dataMap.get(EXAM_MODE_INDEX).toString());
                examSummary.examMode = EXAM_MODES[index];
                examSummary.examModeIndex = index;
                examSummary.questionCount = Integer.parseInt(dataMap.get(QUESTION_COUNT).toString());
                examSummary.strictMode = Boolean.parseBoolean(dataMap.get(STRICT_MODE).toString());
                examSummary.timedMode = Boolean.parseBoolean(dataMap.get(TIMED_MODE).toString());
                examSummary.timeAllowed = Integer.parseInt(dataMap.get(TIME_ALLOWED).toString());
                examSummary.allSelectedSubjectList = (ArrayList<Util.ValuePair<Integer>>) dataMap.get(SELECTED_SUBJECTS);
                // Rebuilt from the chosen subjects through a set, so its order follows that set
                // and not the check-box order. allSelectedSubjectList keeps the list exactly as
                // the page gave it.
                examSummary.selectedSubjectList = new ArrayList<>();
                //Addon subjects are replaced by their parent subject, duplicates removed
                examSummary.selectedSubjectList.addAll(((ArrayList<Util.ValuePair<Integer>>) dataMap.get(SELECTED_SUBJECTS)).stream().map(pair -> Util.isAddonSubject(Integer.parseInt(Util.subjectIDToLaceIDConverter(pair.getValue())))?Util.laceIDToSubjectID(Util.getParentSubjectForAddon(Integer.parseInt(Util.subjectIDToLaceIDConverter(pair.getValue())))):pair.getValue())
                    .map(subjectID -> new Util.ValuePair<>(Util.subjectIDToSubjectNameConverter(subjectID), subjectID))
                    .collect(Collectors.toSet()));
                examSummary.selectedYears = (ArrayList<Integer>) dataMap.get(SELECTED_YEARS);
                Object selectedTopicMap = dataMap.get(SELECTED_TOPICS);
                // Anything other than a Map, including a missing entry, becomes an empty topic
                // map.
                if(selectedTopicMap instanceof Map){
                    examSummary.selectedTopicMap = (Map)selectedTopicMap;
                }else{
                    examSummary.selectedTopicMap = new LinkedHashMap<>();
                }
                Object filter = dataMap.get(EXAM_FILTER);
                // A missing filter becomes "none", the same value StandardView stores.
                examSummary.examFilter = filter==null?"none":filter.toString();
                // Disposed before the task starts, so the task runs with the wizard already
                // closed.
                dispose();
                task.startTask();
            }else{
                // getNextView builds a new instance for the key, so a page revisited after Back
                // starts fresh.
                panel = getNextView(nextCard);
                routes.put(nextCard, panel);
                setTitle(title+" - "+panel.getTitle());
                rootPanel.removeAll();
                rootPanel.add(panel);
                rootPanel.revalidate();
                rootPanel.repaint();
                // onOpen runs after the page is registered and shown. A page that calls forceNext
                // from here is already the last route, so it is validated like after a normal
                // click.
                panel.onOpen();
                // The button reads "Start Exam!" only when the page now shown (the last route; a
                // page that called forceNext from onOpen is no longer it) is the last one.
                if(routes.get(routes.keySet().toArray(new String[0])[routes.size() - 1]).getNext() == null){
                    nextButton.setText("Start Exam!");
                }else{
                    nextButton.setText("Next");
                }
                backButton.setEnabled(true);
            }
        }else if(ev.getSource() == backButton){
            // Back closes the current page, drops its route and shows the page before it; a later
            // Next creates a new instance.
            ExamViewPanel[] panels = routes.values().toArray(new ExamViewPanel[0]);
            ExamViewPanel panel = panels[panels.length - 1];
            panel.onClose();
            String[] keys = routes.keySet().toArray(new String[0]);
            routes.remove(keys[keys.length - 1]);
            keys = routes.keySet().toArray(new String[0]);
            String currentKey = keys[keys.length - 1];
            panel = routes.get(currentKey);
            setTitle(title+" - "+panel.getTitle());
            rootPanel.removeAll();
            rootPanel.add(panel);
            rootPanel.revalidate();
            rootPanel.repaint();
            // The page returned to was left through Next, so its next key was not null and the
            // label goes back to Next.
            nextButton.setText("Next");
            // Example: with routes Default and Standard, Back leaves only Default, so Back is
            // disabled again.
            if(keys.length == 1){
                backButton.setEnabled(false);
            }
        }
    }
    
    /**
     * Unknown keys return null.
     */
    private ExamViewPanel getNextView(String key){
        switch(key){
            case "Standard":
                return new StandardView(this);
            case "Free":
                return new FreeModeView(this);
            case "StudySpecial":
                return new StudySpecialView(this);
            case "FocusPractice":
                return new FocusPracticeView(this);
            case "ExamSummary":
                return new ExamSummaryView(this);
            default:
                break;
        }
        return null;
    }
    
    /**
     * doClick runs this dialog's actionPerformed synchronously. When a page calls this from
     * onOpen, the next page is validated and shown before that onOpen returns.
     */
    public void forceNext(){
        nextButton.doClick();
    }
    
    /**
     * Like forceNext, but runs the Back handler.
     */
    public void forcePrevious(){
        backButton.doClick();
    }
    
    /**
     * Returns the data map of the page opened just before fromKey, or null when no route has that
     * key. Example: with routes Default and Standard, passing "Standard" gives Default's map.
     * fromKey must not be the first route, which has no page before it.
     */
    public Map<String, Object> getPreviousDataMap(String fromKey){
        ExamViewPanel[] panels = routes.values().toArray(new ExamViewPanel[0]);
        for(int i = 0; i < panels.length; i++){
            if(panels[i].getKey().equals(fromKey)){
                return panels[i - 1].getDataMap();
            }
        }
        return null;
    }
    
    /**
     * Null when that page is not in the route history, for example after Back removed it.
     */
    public Map<String, Object> getDataMap(String key){
        ExamViewPanel panel = this.routes.get(key);
        if(panel != null){
            return panel.getDataMap();
        }
        return null;
    }
    
    /**
     * Appends, for one add-on lace, a 15-pixel spacer, the subject name in bold and its hint text.
     * The target panel is given a vertical BoxLayout, where left alignment lines these up.
     */
    public void addAddonHint(int laceID, JPanel panel){
        panel.add(leftAlign(Box.createRigidArea(new Dimension(1, 15))));
        panel.add(leftAlign(Util.boldLabel(new JLabel(Util.subjectIDToSubjectNameConverter(Util.laceIDToSubjectID(laceID))))));
        panel.add(leftAlign(ActionHandler.fixTextArea(new JTextArea(Util.getAddonHint(laceID)), true)));
    }
    
    /**
     * Casts to JComponent, so only Swing components may be passed; rigid areas from Box qualify.
     */
    private Component leftAlign(Component comp){
        ((JComponent)comp).setAlignmentX(Component.LEFT_ALIGNMENT);
        return comp;
    }
}
