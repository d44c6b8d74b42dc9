/*
 * Shows one multiple-choice question as a Swing panel: a header with numbering, subject and topic,
 * then instruction and question text, up to five options (each a letter label, a radio button and
 * an HTML text pane), and a hidden block holding the correct answer and explanation, with a
 * workspace text area and a control bar below. Construction restores the view from flags stored on
 * the Question (disabled options, revealed answer, chosen option, open workspace, confidence,
 * notebook mark), and user actions write changes back to that same Question. Clicks on a radio
 * button, its letter label or its text pane all reach processClickEvent, which applies the rules
 * of the current exam mode (read from the exam summary's examModeIndex) before recording the
 * answer. Build order matters: examPanel must exist before its contents are added, the option
 * arrays must be filled before the per-option flags index them, and basePanel must exist before
 * the workspace and control bar are added to it.
 */
package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.service.MistakeNotebookService;
import com.jalbetor.library.notification.fancy.JHollaManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.MalformedURLException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.html.HTMLEditorKit;

public class QuestionView extends JPanel implements ActionListener {

    /**
     * The model this view reads its starting state from and writes every user change back to, so a
     * rebuilt view shows the same state.
     */
    protected Question question;
    /**
     * Supplies the question counts, the action handler (exam summary and stage scroll pane) and
     * the progress recomputation.
     */
    protected QuestionScene parentScene;
    /**
     * One button per option, with index 0 to 4 standing for A to E; textLabels and editorPanes use
     * the same indexes, so all three arrays must stay aligned.
     */
    protected CustomRadioButton[] radioButtons;
    /**
     * Keeps the option buttons mutually exclusive; processClickEvent selects through it.
     */
    protected CustomButtonGroup buttonGroup;
    private JPanel instructionPanel, questionPanel, optionsPanel, correctAndExplanationPanel, correctOptionPanel, explanationPanel;
    protected JPanel controlButtonsPanel, examPanel, basePanel;
    /**
     * Every control button is registered with this panel's actionPerformed, which tells them apart
     * by comparing the event source.
     */
    protected JButton viewAnswerButton, reportButton, postToForumButton, workspaceButton, calculatorButton, loadDiscussionsButton, notebookButton;
    /**
     * Items 0 to 3 are "--", Low, Medium and High; the two mapping methods below convert between
     * combo index and the stored confidence value.
     */
    protected JComboBox<String> confidenceCombo;
    private static final Color controlsButtonBackgroundColor = new Color(0xaaaaaa);
    /**
     * Loaded once per class, from paths resolved relative to this class's package on the
     * classpath.
     */
    protected final static ImageIcon
            VIEW_ANSWER_ICON = new ImageIcon(QuestionView.class.getResource("files/images/explanation.png")),
            REPORT_ICON = new ImageIcon(QuestionView.class.getResource("files/images/report_error.png")),
            POST_TO_FORUM_ICON = new ImageIcon(QuestionView.class.getResource("files/images/post_to_forum.png")),
            WORKSPACE_ICON = new ImageIcon(QuestionView.class.getResource("files/images/workspace.png")),
            CALCULATOR_ICON = new ImageIcon(QuestionView.class.getResource("files/images/calculator.png")),
            LOAD_DISCUSSION_ICON = new ImageIcon(QuestionView.class.getResource("files/images/load_discussions.png"));
    /**
     * Its full text is copied into the question on every key release.
     */
    protected JTextArea workspaceTextArea;
    /**
     * Scroll pane that wraps the workspace; its visibility is the workspace's open or closed
     * state, which the workspace button toggles.
     */
    protected JScrollPane sp;
    protected JLabel[] textLabels;
    protected JEditorPane[] editorPanes;

    /**
     * Paths are converted before buildView reads any question text. Unless the question is in its
     * show-correct-option state it is starred, and its position is saved on the scene before
     * anything is drawn.
     */
    public QuestionView(Question question, QuestionScene parentScene) {

        question.convertPaths();
        this.question = question;
        if(!question.shouldShowCorrectOption()) {
            this.question.setStarred();
        }
        this.parentScene = parentScene;
        this.parentScene.saveSubjectQuestionPosition(question);
        buildView();
        

    }

    /**
     * The exam panel fills the centre and the base panel sits at the bottom. The scroll reset is
     * queued with invokeLater so it runs after the current event has finished, not while this
     * panel is still being built and added.
     */
    public void buildView() {

        setLayout(new BorderLayout());
        setOpaque(false);
        setBorder(BorderFactory.createEmptyBorder(10, 10, 20, 15));
        buildExamPanel();
        buildBasePanel();

        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                QuestionView.this.parentScene.getActionHandler().getStageScrollPane().getVerticalScrollBar().setValue(0);
            }

        });

    }

    /**
     * Builds the header and contents, then replays the stored flags. Those flags are applied only
     * after buildExamContents, because that method creates the arrays they index.
     */
    private void buildExamPanel() {

        examPanel = new JPanel();
        examPanel.setOpaque(false);
        examPanel.setLayout(new BoxLayout(examPanel, BoxLayout.Y_AXIS));
        JPanel generalInfoPanel = new JPanel(new GridBagLayout());
        generalInfoPanel.setOpaque(false);
        generalInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 20, 0));
        // The word "General " is prefixed only in modes 0 and 4; the number is shown as assigned
        // number over the scene's total, for example 7/50.
        Util.addToGrid(new JLabel("<html><font size=\"4\" color=\"black\"><b>"+((isStandardMode() || isJalbetorMode()) ? "General " : "")+"Question Number:</b> " + question.getAssignedQuestionNumber() + "/" + parentScene.getGeneralQuestionCount() + "</font>"), 0, 0, 1, 1, 1, 0, generalInfoPanel);
        Util.addToGrid(new JLabel("<html><font size=\"4\" color=\"black\"><b>Subject:</b> " + Util.transWords(question.getSubjectName()) + "</font>"), 1, 0, 1, 1, 1, 0, generalInfoPanel);
        if(isStandardMode() || isJalbetorMode()) {

            // The paper-level numbering appears only in modes 0 and 4, where it sits beside the
            // subject.
            Util.addToGrid(Util.alignLabelRight(new JLabel("<html><font size=\"4\" color=\"black\"><b>Paper Question Number:</b> " + question.getPaperQuestionNumber() + "/" + parentScene.getPaperQuestionCount(question) + "</font>")), 1, 1, 1, 1, 1, 0, generalInfoPanel);

        }

        // A null, empty or whitespace-only topic shows as "Unclassified".
        Util.addToGrid(new JLabel("<html><font size=\"4\" color=\"black\"><b>Topic:</b> " + Util.transWords(normalizeTopicLabel(question.getTopic())) + "</font>"), 2, 0, 1, 2, 1, 0, generalInfoPanel);
        examPanel.add(generalInfoPanel);
        buildExamContents();

        // Disabled options also lose the hand cursor so they no longer look clickable. Clicks on
        // their label or pane still reach processClickEvent, which returns early because the
        // button is disabled.
        if(question.shouldDisableOptions()) {

            disableAllButtons();

            for(int i = 0; i < question.getOptionCount(); i++) {

                resetCursor(editorPanes[i]);
                resetCursor(textLabels[i]);

            }

        }

        if(question.shouldShowCorrectOption()) {

            showExplanationAndAnswer();

        }

        // These per-option flags restore options eliminated earlier; in mode 3
        // switchButtonDisability sets them after each wrong guess.
        if(question.shouldDisableOptionA()) {

            radioButtons[0].setEnabled(false);
            resetCursor(editorPanes[0]);
            resetCursor(textLabels[0]);

        }

        if(question.shouldDisableOptionB()) {

            radioButtons[1].setEnabled(false);
            resetCursor(editorPanes[1]);
            resetCursor(textLabels[1]);

        }

        if(question.shouldDisableOptionC()) {

            radioButtons[2].setEnabled(false);
            resetCursor(editorPanes[2]);
            resetCursor(textLabels[2]);

        }

        if(question.shouldDisableOptionD()) {

            radioButtons[3].setEnabled(false);
            resetCursor(editorPanes[3]);
            resetCursor(textLabels[3]);

        }

        if(question.shouldDisableOptionE()) {

            radioButtons[4].setEnabled(false);
            resetCursor(editorPanes[4]);
            resetCursor(textLabels[4]);

        }

        // The stored answer is matched without regard to case, so "B" and "b" both select index 1;
        // any other letter leaves every button unselected.
        if(question.hasAnsweredQuestion()) {

            switch (question.getAnsweredOption().toLowerCase()) {

                case "a": {

                    radioButtons[0].selectRadioButton();
                    break;

                }

                case "b": {

                    radioButtons[1].selectRadioButton();
                    break;

                }

                case "c": {

                    radioButtons[2].selectRadioButton();
                    break;

                }

                case "d": {

                    radioButtons[3].selectRadioButton();
                    break;

                }

                case "e": {

                    radioButtons[4].selectRadioButton();
                    break;

                }

            }

        }

    }

    /**
     * The instruction and question sections are appended to examPanel, followed by the two-column
     * option grid and the hidden answer block. In mode 2 every option is locked and the answer is
     * revealed immediately.
     */
    private void buildExamContents() {

        instructionPanel = new JPanel(new BorderLayout());
        instructionPanel.setOpaque(false);
        // The section headings come from Util, chosen by the question's subject ID after it has
        // been converted.
        setInstructionQuestionExplanationData("i", instructionPanel, true, question.getInstructionText(), Util.getInstructionLabel(Util.subjectIDToLaceIDConverter(question.getSubjectID())));
        questionPanel = new JPanel(new BorderLayout());
        questionPanel.setOpaque(false);
        setInstructionQuestionExplanationData("q", questionPanel, false, question.getQuestionText(), Util.getQuestionLabel(Util.subjectIDToLaceIDConverter(question.getSubjectID())));
        buttonGroup = new CustomButtonGroup();
        // All three option arrays are sized by the option count, so a question with 3 options has
        // indexes 0 to 2 only.
        radioButtons = new CustomRadioButton[question.getOptionCount()];

        for(int i = 0; i < radioButtons.length; i++) {

            radioButtons[i] = new CustomRadioButton();
            buttonGroup.add(radioButtons[i]);

        }

        textLabels = new JLabel[question.getOptionCount()];
        editorPanes = new JEditorPane[question.getOptionCount()];
        // GridLayout with 0 rows and 2 columns adds rows as needed; for example 5 options fill 3
        // rows, leaving the last cell empty.
        optionsPanel = new JPanel(new GridLayout(0, 2, 10, 10));
        optionsPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 10));
        optionsPanel.setOpaque(false);
        // Options A and B are always built; C to E are built only when the count reaches them and
        // the question reports that option as present.
        buildOptionData('a', radioButtons[0], question.getOptionA(), 0);
        buildOptionData('b', radioButtons[1], question.getOptionB(), 1);

        if(question.getOptionCount() > 2 && question.hasOptionC()) {

            buildOptionData('c', radioButtons[2], question.getOptionC(), 2);

        }

        if(question.getOptionCount() > 3 && question.hasOptionD()) {

            buildOptionData('d', radioButtons[3], question.getOptionD(), 3);

        }

        if(question.getOptionCount() > 4 && question.hasOptionE()) {

            buildOptionData('e', radioButtons[4], question.getOptionE(), 4);

        }

        // Listeners are added after all options are built. Radio-button events fall into
        // actionPerformed's final branch, which casts the event source to CustomRadioButton.
        for(int i = 0; i < radioButtons.length; i++) {

            radioButtons[i].addActionListener(this);

        }

        examPanel.add(optionsPanel);
        examPanel.add(Box.createVerticalStrut(25));
        buildCorrectOptionExplanationPanel();

        // Mode 2 is the study mode, so the options are locked and the answer is shown as soon as
        // the question appears.
        if(parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 2) {

            disableAllButtons();
            resetAllCursor();
            showExplanationAndAnswer();

        }

        add(examPanel, BorderLayout.CENTER);

    }

    /**
     * The label text is inserted into the HTML as is, after a bold heading and a line break. The
     * section is added to examPanel, followed by a 10-pixel gap, so calls must follow the order
     * the sections should appear in.
     */
    public void setInstructionQuestionExplanationData(String topicName, JPanel parentPanel, boolean noVerticalSpace, String labelText, String instructionFlag) {

        parentPanel.setOpaque(false);
        final JEditorPane editorPane = new JEditorPane("text/html", "<html><body><div class=\"ga-tbl-answer\"><b>" + instructionFlag + ":</b><br/>" + labelText + "</div></body></html>") {
            @Override
            public Dimension getMaximumSize() {
                // Caps the width at the scene width minus 20 so the vertical BoxLayout of
                // examPanel cannot stretch the pane wider than the scene; the height cap is 1000.
                return new Dimension(QuestionView.this.parentScene.getWidth() - 20, 1000);

            }

        };

        editorPane.setOpaque(false);
        editorPane.setForeground(Color.BLACK);
        editorPane.setEditable(false);
        editorPane.setSelectedTextColor(Color.BLACK);
        editorPane.setSelectionColor(Color.WHITE);
        editorPane.setMargin(new Insets(0, 5, 0, 0));        
        // Borrows a plain JLabel's cursor so the read-only pane does not show a text cursor.
        editorPane.setCursor(new JLabel().getCursor());
        editorPane.setFocusable(false);
        parentPanel.add(editorPane);
        examPanel.add(parentPanel);
        examPanel.add(Box.createVerticalStrut(10));

    }

    /**
     * Fills slot indexPosition of textLabels and editorPanes and adds one grid cell. The letter is
     * shown uppercase in the label, while the radio button's text is the lowercase letter.
     */
    public void buildOptionData(char alphabet, final CustomRadioButton radioButton, String option, int indexPosition) {

        JPanel combinedPanel = new JPanel(new BorderLayout());
        combinedPanel.setOpaque(false);
        // setComponentFont switches the label to a monospaced font 7 points larger than its
        // default.
        textLabels[indexPosition] = Util.valignLabelMiddle((JLabel) setComponentFont(new JLabel(String.valueOf(alphabet).toUpperCase()), "Monospaced"));
        textLabels[indexPosition].setOpaque(false);
        textLabels[indexPosition].setForeground(Color.BLACK);
        editorPanes[indexPosition] = new JEditorPane("text/html", "");
        editorPanes[indexPosition].setOpaque(false);
        editorPanes[indexPosition].setForeground(Color.BLACK);
        editorPanes[indexPosition].setEditable(false);
        editorPanes[indexPosition].setSelectedTextColor(Color.BLACK);
        editorPanes[indexPosition].setSelectionColor(Color.WHITE);
        editorPanes[indexPosition].setFocusable(false);
        // setEditorPaneStyle installs a new document, which would discard any text, so it must run
        // before setText.
        setEditorPaneStyle(editorPanes[indexPosition]);
        // A blank or whitespace-only option leaves the pane empty; the option string is inserted
        // into the HTML without changes.
        if(option.trim().length() > 0) {

            editorPanes[indexPosition].setText("<html><body><div class=\"ga-tbl-answer\">" + option + "</div></body></html>");

        }

        JPanel textPanel = new JPanel(new BorderLayout());
        textPanel.setOpaque(false);
        combinedPanel.add(textPanel, BorderLayout.CENTER);
        radioButton.setText(String.valueOf(alphabet));
        radioButton.setVerticalAlignment(SwingConstants.CENTER);
        setCursor(textLabels[indexPosition]);
        setCursor(radioButton);
        setCursor(editorPanes[indexPosition]);

        // Clicks on the label and the pane are passed straight to processClickEvent with this
        // option's button, so the whole row works as a click target.
        textLabels[indexPosition].addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent event) {

                processClickEvent(radioButton);

            }

        });

        editorPanes[indexPosition].addMouseListener(new MouseAdapter() {

            @Override
            public void mouseClicked(MouseEvent event) {

                processClickEvent(radioButton);

            }

        });

        // The letter label, a 3-pixel gap and the radio button sit on the west side of the cell;
        // the option text fills the centre.
        JPanel leftOptionsPanel = new JPanel();
        leftOptionsPanel.setLayout(new BoxLayout(leftOptionsPanel, BoxLayout.X_AXIS));
        leftOptionsPanel.setOpaque(false);
        leftOptionsPanel.add(textLabels[indexPosition]);
        leftOptionsPanel.add(Box.createHorizontalStrut(3));
        leftOptionsPanel.add(radioButton);
        combinedPanel.add(leftOptionsPanel, BorderLayout.WEST);
        textPanel.add(editorPanes[indexPosition]);
        optionsPanel.add(combinedPanel);

    }

    /**
     * Builds the block holding the correct answer and explanation and adds it hidden;
     * showExplanationAndAnswer makes it visible.
     */
    public void buildCorrectOptionExplanationPanel() {

        BorderLayout l = new BorderLayout();
        l.setVgap(10);
        correctAndExplanationPanel = new JPanel(l) {

                                         @Override
                                         public Dimension getMaximumSize() {

                                             // Limits the height to the preferred height so
                                             // examPanel's BoxLayout does not stretch this block
                                             // vertically into spare space.
                                             return new Dimension(super.getMaximumSize().width, super.getPreferredSize().height);

                                         }

                                     };

        correctAndExplanationPanel.setOpaque(false);
        correctAndExplanationPanel.setBorder(BorderFactory.createEmptyBorder(20, 0, 5, 0));
        correctOptionPanel = new JPanel(new BorderLayout());
        correctOptionPanel.setOpaque(false);
        correctOptionPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        // The correct option letter is shown uppercase after a subject-specific heading.
        JLabel correctOptionSymbol = Util.boldLabel(new JLabel("<html><font size=\"5\">" + Util.getCorrectOptionLabel(Util.subjectIDToLaceIDConverter(question.getSubjectID())) + ": " + question.getCorrectOption().toUpperCase() + "</font>"));
        correctOptionSymbol.setOpaque(false);
        correctOptionSymbol.setForeground(Color.BLACK);
        correctOptionPanel.add(correctOptionSymbol);
        explanationPanel = new JPanel(new BorderLayout());
        explanationPanel.setOpaque(false);
        JEditorPane explanationEditorPane = new JEditorPane("text/html", "");
        // The style is applied before the text for the same reason as in buildOptionData: setting
        // the document afterwards would clear the text.
        setEditorPaneStyle(explanationEditorPane);
        explanationEditorPane.setText("<html><body><div class=\"ga-tbl-answer\"><b>" + Util.getExplanationLabel(Util.subjectIDToLaceIDConverter(question.getSubjectID())) + ":</b><br/>" + question.getExplanation() + "</div></body></html>");
        explanationPanel.add(explanationEditorPane);
        correctAndExplanationPanel.add(correctOptionPanel, BorderLayout.NORTH);
        correctAndExplanationPanel.add(explanationPanel, BorderLayout.CENTER);
        correctAndExplanationPanel.setVisible(false);
        examPanel.add(correctAndExplanationPanel);
    }

    /**
     * basePanel has to exist before the workspace (centre) and the control bar (south) are added
     * to it.
     */
    private void buildBasePanel() {

        basePanel = new JPanel(new BorderLayout());
        basePanel.setOpaque(false);
        buildWorkspaceArea();
        buildControlButtonPanel();
        add(basePanel, BorderLayout.SOUTH);

    }

    /**
     * Keeps the current font style and adds 7 to the size, so 12 becomes 19; it returns the same
     * component so calls can be chained.
     */
    public JComponent setComponentFont(JComponent component, String fontName) {

        component.setFont(new Font(fontName, component.getFont().getStyle(), component.getFont().getSize() + 7));

        return component;

    }

    /**
     * An overload that takes a JComponent, separate from the inherited setCursor(Cursor); it marks
     * the component as clickable.
     */
    public void setCursor(JComponent component) {

        component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));

    }

    /**
     * Restores the default cursor to show that the component no longer takes clicks, then
     * revalidates and repaints it.
     */
    public void resetCursor(JComponent component) {

        component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        component.revalidate();
        component.repaint();

    }

        /**
         * Line breaks become spaces and whitespace runs collapse to one space, so "  Algebra\r\n
         * Basics " becomes "Algebra Basics".
         */
        private static String normalizeTopicLabel(String topic) {
        if(topic == null) {
            return "Unclassified";
        }
        String normalized = topic.replace('\r', ' ').replace('\n', ' ').trim().replaceAll("\\s+", " ");
        return normalized.length() > 0 ? normalized : "Unclassified";
    }

    /**
     * Creates the bar's buttons, each handled by actionPerformed, and the confidence combo, then
     * hides the buttons that the current mode or question does not allow.
     */
    private void buildControlButtonPanel() {

        controlButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        controlButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 2, 5, 2));
        controlButtonsPanel.setOpaque(true);
        controlButtonsPanel.setBackground(controlsButtonBackgroundColor);
        viewAnswerButton = new JButton("Show Answer", VIEW_ANSWER_ICON);
        reportButton = new JButton("", REPORT_ICON);
        postToForumButton = new JButton("", POST_TO_FORUM_ICON);
        notebookButton = new JButton("Mistake Note");
        workspaceButton = new JButton("", WORKSPACE_ICON);
        calculatorButton = new JButton("", CALCULATOR_ICON);
        loadDiscussionsButton = new JButton("", LOAD_DISCUSSION_ICON);
        viewAnswerButton.setToolTipText("View Answer");
        reportButton.setToolTipText("Report any kind of error");
        postToForumButton.setToolTipText("Post Suggestion/Comment to Forum");
        notebookButton.setToolTipText("Add this question to Mistake Notebook and write a note");
        workspaceButton.setToolTipText("Toggle Workspace Visibility");
        calculatorButton.setToolTipText("Show Calculator");
        loadDiscussionsButton.setToolTipText("Load Discussion from Forum");
        viewAnswerButton.setFocusable(false);
        reportButton.setFocusable(false);
        postToForumButton.setFocusable(false);
        notebookButton.setFocusable(false);
        workspaceButton.setFocusable(false);
        calculatorButton.setFocusable(false);
        loadDiscussionsButton.setFocusable(false);
        viewAnswerButton.addActionListener(this);
        reportButton.addActionListener(this);
        postToForumButton.addActionListener(this);
        notebookButton.addActionListener(this);
        workspaceButton.addActionListener(this);
        calculatorButton.addActionListener(this);
        loadDiscussionsButton.addActionListener(this);
        controlButtonsPanel.add(viewAnswerButton);
        controlButtonsPanel.add(reportButton);
        controlButtonsPanel.add(postToForumButton);
        controlButtonsPanel.add(notebookButton);
        controlButtonsPanel.add(loadDiscussionsButton);
        controlButtonsPanel.add(workspaceButton);
        controlButtonsPanel.add(calculatorButton);
        controlButtonsPanel.add(Box.createHorizontalStrut(10));
        controlButtonsPanel.add(new JLabel("Confidence: "));
        confidenceCombo = new JComboBox<String>(new String[]{"--", "Low", "Medium", "High"});
        confidenceCombo.setFocusable(false);
        confidenceCombo.setToolTipText("How confident are you in your selected answer?");
        // The listener writes the selected confidence into the question on every change. The two
        // mapping methods are inverses for values 0 to 3, so loading a stored value leaves it
        // unchanged.
        confidenceCombo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                question.setAnswerConfidence(confidenceFromComboIndex(confidenceCombo.getSelectedIndex()));
            }
        });
        confidenceCombo.setSelectedIndex(comboIndexFromConfidence(question.getAnswerConfidence()));
        controlButtonsPanel.add(confidenceCombo);
        // Runs after notebookButton exists; refreshNotebookButtonLabel returns early while the
        // button is still null.
        refreshNotebookButtonLabel();

        // Show Answer is offered only in mode 3.
        if(parentScene.getActionHandler().getExamSummaryObject().examModeIndex != 3) {

            viewAnswerButton.setVisible(false);

        }

        // The calculator is hidden when Util judges the question not to need one, and also during
        // a running exam that has not ended while strict mode is on.
        if(!Util.needsCalculator(question)) {

            calculatorButton.setVisible(false);

        } else if(Util.isOnExam && !Util.examEnded && parentScene.getActionHandler().getExamSummaryObject().strictMode) {

            calculatorButton.setVisible(false);

        }

        basePanel.add(controlButtonsPanel, BorderLayout.SOUTH);

    }

    private void buildWorkspaceArea() {

        // Starts from the saved workspace text, with 5 rows and 10 columns.
        workspaceTextArea = new JTextArea(question.getWorkspaceText(), 5, 10);
        Util.fixEditableTextArea(workspaceTextArea);
        workspaceTextArea.setMargin(new Insets(5, 5, 5, 5));
        workspaceTextArea.addKeyListener(new KeyAdapter() {

            @Override
            public void keyReleased(KeyEvent event){

                question.setWorkspaceText(workspaceTextArea.getText());

            }
            
        });
        sp = new JScrollPane(workspaceTextArea);
        sp.setOpaque(true);
        sp.getViewport().setOpaque(true);
        // The viewport takes the text area's background so the region around the text matches it.
        sp.getViewport().setBackground(workspaceTextArea.getBackground());
        sp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(Color.DARK_GRAY), "Workspace"));

        // The workspace stays hidden unless the question records it as opened.
        if(!question.isWorkspaceOpened()) {

            sp.setVisible(false);

        }

        basePanel.add(sp, BorderLayout.CENTER);

    }

    /**
     * Affects only the option radio buttons, not the control bar, and leaves cursors unchanged;
     * callers reset the cursors separately where needed.
     */
    public void disableAllButtons() {

        for(int i = 0; i < radioButtons.length; i++) {

            radioButtons[i].setEnabled(false);

        }

    }

    /**
     * Any source other than the listed control buttons is taken to be an option button. Every
     * branch then falls through to Util.base.examFocusProcessor.
     */
    public void actionPerformed(ActionEvent event) {

        if(event.getSource() == viewAnswerButton) {

            // Acts only while the answer block is hidden, so pressing the button again does
            // nothing.
            if(!correctAndExplanationPanel.isVisible()) { 

                specialModeShowAnswerEvent();

            }

        } else if(event.getSource() == reportButton) {

            Util.reportError(question);

        } else if(event.getSource() == postToForumButton) {

            // Forum posting is blocked with a message when the software is not registered.
            if(!Util.hasRegisteredSoftware) {

                JOptionPane.showMessageDialog(Util.base, "This function is disabled for Unregistered/Demo versions.");

            } else {

                Util.postToForum(question);

            }

        } else if(event.getSource() == loadDiscussionsButton) {

            Util.loadQuestionDiscussion(question);

        } else if(event.getSource() == notebookButton) {

            showNotebookDialog();

        } else if(event.getSource() == workspaceButton) {

            // Toggles the workspace and saves its state on the question so a rebuilt view reopens
            // it the same way.
            if(sp.isVisible()) {

                sp.setVisible(false);
                question.setWorkspaceState(false);

            } else {

                sp.setVisible(true);
                question.setWorkspaceState(true);

            }

        } else if(event.getSource() == calculatorButton) {

            Util.showCalculator();

        } else {

            processClickEvent((CustomRadioButton) event.getSource());

        }

        Util.base.examFocusProcessor();

    }

    /**
     * When there is no explanation only that part is hidden; the correct option is still shown.
     * revalidate and repaint are needed because the layout changes size.
     */
    public void showExplanationAndAnswer() {

        if(!question.hasExplanation()) {

            explanationPanel.setVisible(false);

        }

        correctAndExplanationPanel.setVisible(true);
        revalidate();
        repaint();

    }

    /**
     * The flags are saved on the question so that a rebuilt view restores the locked, revealed
     * state from them in buildExamPanel.
     */
    public void specialModeShowAnswerEvent() {

        question.setDisableOptions(true);
        question.setShowCorrectOption(true);
        disableAllButtons();
        showExplanationAndAnswer();
        revalidate();
        repaint();

    }

    /**
     * Each pane gets its own HTMLEditorKit and style sheet. The shared style file is imported; if
     * its URL cannot be formed the stack trace is printed and the pane continues without those
     * rules. The document is created last, after the rules, and replaces any existing content, so
     * text must be set afterwards.
     */
    public static void setEditorPaneStyle(JEditorPane editorPane) {
        
        HTMLEditorKit htmlEditorKit = new HTMLEditorKit();
        editorPane.setOpaque(false);
        editorPane.setBackground(Color.WHITE);
        editorPane.setForeground(Color.BLACK);
        editorPane.setSelectedTextColor(Color.BLACK);
        editorPane.setSelectionColor(Color.WHITE);
        editorPane.setCursor(new JLabel().getCursor());
        editorPane.setEditorKit(htmlEditorKit);
        editorPane.setEditable(false);

        try {

            htmlEditorKit.getStyleSheet().importStyleSheet(Util.STYLE_FILE.toURI().toURL());

        } catch (MalformedURLException e) {

            e.printStackTrace();

        }

        // Force black text on a transparent background
        htmlEditorKit.getStyleSheet().addRule("body, .ga-tbl-answer, .passage { color: #000000; background-color: transparent; }");

        editorPane.setDocument(htmlEditorKit.createDefaultDocument());

    }

    /**
     * Disabled buttons are ignored, and in strict mode the first recorded answer is final. In mode
     * 3 each guess is locked out. For example, if the correct option is "c" and the user clicks b,
     * button B is disabled, option B is flagged, a "try again" notice appears, b is selected and
     * then deselected, but "b" is still recorded as the answer. Clicking c reveals the answer,
     * clears notifications, keeps c selected and removes the hand cursors.
     */
    public void processClickEvent(CustomRadioButton button) {

        if(!button.isEnabled()) {

            return;

        }

        if(parentScene.getActionHandler().getExamSummaryObject().strictMode && question.hasAnsweredQuestion()) {

            return;

        }

        if(parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 3) {

            button.setEnabled(false);
            switchButtonDisability(button);

            if(button.getOptionText().equalsIgnoreCase(question.getCorrectOption())) {

                specialModeShowAnswerEvent();
                // Removes any notifications still on screen, such as earlier "try again" messages,
                // once the right answer is found.
                JHollaManager.getInstance().removeAll(); // clears the holla 

            } else {

                Notification.notify("Sorry, that is not the correct answer. Try again!");

            }

        }

        // Runs in every mode; in mode 3 the lines below then undo or confirm this selection
        // depending on whether the guess was right.
        buttonGroup.select(button);

        if(parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 3 && !button.getOptionText().equalsIgnoreCase(question.getCorrectOption())) {

            button.deselectRadioButton();

        } else if(parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 3 && button.getOptionText().equalsIgnoreCase(question.getCorrectOption())) {

            button.selectRadioButton();
            resetAllCursor();

        }

        // The answer is stored as the button's option text, in every mode that gets past the early
        // returns.
        question.answerQuestion(button.getOptionText());

        // Auto-assign "Medium" confidence the first time a question is answered
        if(question.getAnswerConfidence() == Question.CONFIDENCE_UNKNOWN && confidenceCombo != null) {

            confidenceCombo.setSelectedIndex(comboIndexFromConfidence(Question.CONFIDENCE_MEDIUM));
            question.setAnswerConfidence(Question.CONFIDENCE_MEDIUM);

        }

        // Exam progress is recomputed only in modes 0, 1 and 4.
        if(parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 0
           || parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 1
           || parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 4) {

            parentScene.recomputeExamProgress();

        }

    }

    /** Maps combo index (0=unset, 1=Low, 2=Medium, 3=High) to confidence value. */
    protected int confidenceFromComboIndex(int comboIndex) {

        // Values 1 to 3 map to themselves; any other index, such as -1 when nothing is selected,
        // maps to 0.
        switch(comboIndex) {

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            default:
                return 0;

        }

    }

    /**
     * The inverse of confidenceFromComboIndex: stored values outside 1 to 3 show as "--".
     */
    protected int comboIndexFromConfidence(int confidence) {

        switch(confidence) {

            case 1:
                return 1;

            case 2:
                return 2;

            case 3:
                return 3;

            default:
                return 0;

        }

    }

    /**
     * Opens a modal dialog with the current note, cause and fix plan. The cause and fix-plan
     * values are normalised through MistakeNotebookService both when shown and when saved. Nothing
     * changes unless the user chooses Save or Remove.
     */
    private void showNotebookDialog() {

        JTextArea noteArea = new JTextArea(question.getMistakeNotebookNote(), 6, 30);
        Util.fixEditableTextArea(noteArea);
        noteArea.setMargin(new Insets(6, 6, 6, 6));
        JComboBox<String> causeCombo = new JComboBox<String>(MistakeNotebookService.getCauseOptions());
        causeCombo.setFocusable(false);
        causeCombo.setSelectedItem(MistakeNotebookService.normalizeCause(question.getMistakeNotebookCause()));
        JComboBox<String> fixPlanCombo = new JComboBox<String>(MistakeNotebookService.getFixPlanOptions());
        fixPlanCombo.setFocusable(false);
        fixPlanCombo.setSelectedItem(MistakeNotebookService.normalizeFixPlan(question.getMistakeNotebookFixPlan()));
        JScrollPane pane = new JScrollPane(noteArea);
        pane.setPreferredSize(new java.awt.Dimension(420, 160));
        JPanel structuredPanel = new JPanel(new java.awt.GridBagLayout());
        structuredPanel.setOpaque(false);
        Util.addToGrid(new JLabel("Cause"), 0, 0, 1, 1, 0, 0, structuredPanel);
        Util.addToGrid(causeCombo, 0, 1, 1, 1, 1, 0, structuredPanel);
        Util.addToGrid(new JLabel("Fix plan"), 1, 0, 1, 1, 0, 0, structuredPanel);
        Util.addToGrid(fixPlanCombo, 1, 1, 1, 1, 1, 0, structuredPanel);
        Object[] message = {"Save this question to Mistake Notebook and annotate why the mistake happened:", structuredPanel, pane};
        // Remove is offered only for a question that is already marked.
        Object[] options = question.isMarkedForMistakeNotebook()
                ? new Object[]{"Save", "Remove", "Cancel"}
                : new Object[]{"Save", "Cancel"};
        int selection = JOptionPane.showOptionDialog(this, message, "Mistake Notebook",
                JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, options[0]);

        // YES_OPTION (0) is the index of "Save". NO_OPTION (1) means "Remove" only in the
        // three-button case; with two buttons index 1 is Cancel, hence the length check. Closing
        // the dialog returns -1 and changes nothing.
        if(selection == JOptionPane.YES_OPTION) {

            question.setMarkedForMistakeNotebook(true);
            question.setMistakeNotebookNote(noteArea.getText());
            question.setMistakeNotebookCause(MistakeNotebookService.normalizeCause((String) causeCombo.getSelectedItem()));
            question.setMistakeNotebookFixPlan(MistakeNotebookService.normalizeFixPlan((String) fixPlanCombo.getSelectedItem()));
            refreshNotebookButtonLabel();
        } else if(question.isMarkedForMistakeNotebook() && options.length > 2 && selection == JOptionPane.NO_OPTION) {

            question.clearMistakeNotebookState();
            refreshNotebookButtonLabel();
        }

    }

    /**
     * An asterisk in the label marks a question that is in the Mistake Notebook.
     */
    protected void refreshNotebookButtonLabel() {

        if(notebookButton == null) {

            return;

        }

        if(question.isMarkedForMistakeNotebook()) {

            notebookButton.setText("Mistake Note*");

        } else {

            notebookButton.setText("Mistake Note");

        }

    }

    /**
     * Mode numbers are 0 standard, 1 free, 2 study, 3 special and 4 jalbetor.
     */
    public boolean isStandardMode() {

        return parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 0;

    }

    public boolean isFreeMode() {

        return parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 1;

    }

    public boolean isStudyMode() {

        return parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 2;

    }

    public boolean isSpecialMode() {

        return parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 3;

    }

   public boolean isJalbetorMode(){
       
        return parentScene.getActionHandler().getExamSummaryObject().examModeIndex == 4; 
       
   }
           
    /**
     * Matches the button by reference against each array slot and flags that option as disabled on
     * the question, so the lockout survives a rebuild; a button not found in the array changes
     * nothing.
     */
    public void switchButtonDisability(CustomRadioButton radioButton) {

        if(radioButtons[0] == radioButton) {

            question.setDisableOptionA(true);
            resetCursor(editorPanes[0]);
            resetCursor(textLabels[0]);

        } else if(radioButtons[1] == radioButton) {

            question.setDisableOptionB(true);
            resetCursor(editorPanes[1]);
            resetCursor(textLabels[1]);

        } else if(radioButtons[2] == radioButton) {

            question.setDisableOptionC(true);
            resetCursor(editorPanes[2]);
            resetCursor(textLabels[2]);

        } else if(radioButtons[3] == radioButton) {

            question.setDisableOptionD(true);
            resetCursor(editorPanes[3]);
            resetCursor(textLabels[3]);

        } else if(radioButtons[4] == radioButton) {

            question.setDisableOptionE(true);
            resetCursor(editorPanes[4]);
            resetCursor(textLabels[4]);

        }

    }

    /**
     * Removes the hand cursor from every option's label and pane, using the same option count the
     * arrays were sized by.
     */
    public void resetAllCursor() {

        for(int i = 0; i < question.getOptionCount(); i++) {

            resetCursor(editorPanes[i]);
            resetCursor(textLabels[i]);

        }

    }

    /**
     * doClick fires an ActionEvent, so the programmatic selection follows the same path as a mouse
     * click through actionPerformed and processClickEvent.
     */
    public void selectOptionA() {

        radioButtons[0].doClick();

    }

    public void selectOptionB() {

        radioButtons[1].doClick();

    }

    /**
     * Options C to E are clicked only when the question has that many options, so their slot
     * exists in the array.
     */
    public void selectOptionC() {

        if(question.getOptionCount() >= 3) {

            radioButtons[2].doClick();

        }

    }

    public void selectOptionD() {

        if(question.getOptionCount() >= 4) {

            radioButtons[3].doClick();

        }

    }

    public void selectOptionE() {

        if(question.getOptionCount() >= 5) {

            radioButtons[4].doClick();

        }

    }

}
