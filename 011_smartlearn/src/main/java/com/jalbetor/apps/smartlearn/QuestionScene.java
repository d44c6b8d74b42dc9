/*
 * Shows one page of questions from the stage's shared question list, along with a strip of
 * numbered buttons for jumping to any question. populatePageQuestions rebuilds the scene in a
 * fixed order: it removes the old children, picks a layout from questions-per-page and the
 * orientation setting, adds one JAMBQuestionView per question on the page, and then draws divider
 * borders that depend on each view's index. The size follows the print or screen layout setting.
 * Each selection button paints itself from its question's answered or starred state, highlights
 * currentQuestion, and sends clicks to the action handler's goToQuestion. In standard mode and
 * isInJalbetorMode mode, the scene also remembers a question index for each subject.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.Border;

public class QuestionScene extends Base.RoundedPanel implements ActionListener
{
    private QuestionStage stage;
    /**
     * A new list is made on each populatePageQuestions call, and getSceneViews returns it as is,
     * so callers hold the list of whichever page was current when they asked.
     */
    private ArrayList<QuestionView> views; // view is a question object, which includes the questionview and optionsview.
    private GridLayout layout;
    private Color borderColor = new Color(10066329); // for all borders everywhere..
    private boolean isAnimating;
    private boolean isOffStage;
    private Integer xPos;
    /**
     * Which of the stage's three slots this scene occupies. It starts at RIGHT_DIRECTION and is
     * moved by QuestionStage's getNextScene, enterStage, exitStage and ensureScenes.
     */
    public QuestionStage.Direction position;
    /**
     * Taken from getBorder() on the first changeLayout call only, because it is assigned only
     * while still null.
     */
    private Border defaultBorder;
    
    private JPanel questionSelectionPanel;
    private ArrayList<JButton> selectionButtons;
    
    private final static int BUTTON_WIDTH = 25;
    private final static int BUTTON_HEIGHT = 20;
    
    /**
     * populatePageQuestions sets this to each question as it adds it, so afterwards it holds the
     * page's last question, or null before any page. The selection buttons compare against it by
     * identity to draw the highlight.
     */
    private Question currentQuestion;
    
    /**
     * One entry per standard subject. The visible name holds the subject ID as text and the value
     * holds an index into getQuestions(), for example ("7", 12).
     */
    private ArrayList<Util.ValuePair<Integer>> questionPositions;

    public QuestionScene(QuestionStage stage)
    {
        super(new Dimension(0, 0));
        setOpaque(false);
        setBackground(Color.WHITE);
        this.stage = stage;

        views = new ArrayList<QuestionView>();
        isAnimating = false;
        isOffStage = true;
        position = QuestionStage.Direction.RIGHT_DIRECTION;
        selectionButtons = new ArrayList<JButton>();
        questionPositions = new ArrayList<Util.ValuePair<Integer>>();
        
        // Must run after stage is assigned, because building the panel reads the question list and
        // the exam mode through the stage.
        createQuestionSelectionPanel();
    }

    /**
     * Note: question scene instances can only occupy three positions, i.e. the right, left and center positions.
     */
    public void setPosition(QuestionStage.Direction position)
    {
        this.position = position;
    }

    public QuestionStage.Direction getPosition()
    {
        return position;
    }

    public void setOnStage()
    {
        isOffStage = false;
    }

    public Dimension getPreferedSize()
    {
        return getMaximumSize();
    }

    @Override
    public Dimension getMaximumSize()
    {
        // With several questions per page and any orientation other than horizontal, the width is
        // fixed and the height is effectively open (1000000). With horizontal orientation the
        // width is open and the height is capped at 5000. A single question gets the fixed width
        // and a height of 5000. The fixed width is 795 for print and the content area width minus
        // 30 on screen.
        Dimension d;
        if (UserSettings.layout.equals("print"))
        {
            if (stage.getPagination().getQuestionsPerPage() > 1)
            {
                if (! UserSettings.orientation.equals("horizontal"))
                    d = new Dimension(QuestionSceneProperties.getPrintLayoutWidth(), 1000000);
                else
                    d = new Dimension(1000000, 5000);
            }
            else
                d = new Dimension(QuestionSceneProperties.getPrintLayoutWidth(), 5000);
        }
        else
        {
            if (stage.getPagination().getQuestionsPerPage() > 1)
            {
                if (! UserSettings.orientation.equals("horizontal"))
                    d = new Dimension((Util.base.getContentAreaPanel().getWidth() - 30), 1000000);
                else
                    d = new Dimension(1000000, 5000);
            }
            else
                d = new Dimension((Util.base.getContentAreaPanel().getWidth() - 30), 5000);
        }

        return d;
    }

    public Dimension getMinimumSize()
    {
        // Returns the maximum size through getPreferedSize, so the minimum and maximum sizes
        // match.
        return getPreferedSize();
    }

    public void setOffStage()
    {
        isOffStage = true;
    }

    public void populatePageQuestions(Pagination.Page page)
    {
        // A fresh list rather than clear(), so a list handed out earlier by getSceneViews still
        // holds the previous page's views.
        views = new ArrayList<QuestionView>();

        clearScene();

        // Must run after removeAll, so the new layout only ever lays out this page's views.
        changeLayout(); // grid for several questions per page, following the orientation..
        // Half-open range from the first index to first + count. For example, first 4 and count 2
        // adds questions 4 and 5 of the stage list.
        for (int i = page.getFirstQuestionIndex(); i < (page.getFirstQuestionIndex() + page.getNumberOfQuestions()); i++)
        {
            // appends a view for each question of the page inside the scene..
            currentQuestion = stage.getQuestions().get(i);
            
            QuestionView view = new JAMBQuestionView(stage.getQuestions().get(i), this);
            add(view);
            views.add(view); // keeping track of view object as well for reference sake..
        }

        // Runs only after every view is added, because each border depends on both the view's
        // index and views.size().
        resetViewsBorder(page); // the borders of each individual question.

        for (int i = 0; i < views.size() ;i++)
        {
            views.get(i).revalidate();
            views.get(i).repaint();
        }

        doLayout();
        revalidate();
        repaint();
        // Pushes revalidate and repaint up through the stage and up to three of its ancestors, so
        // the scroll area picks up the new height.
        stage.shaken();
    }

    /**
     * Reapplies layout and borders to the views already on the scene without creating new ones, so
     * the page content stays as it is.
     */
    public void layoutChanged(Pagination.Page page)
    {
        changeLayout();

        resetViewsBorder(page);

        doLayout();
        revalidate();
        repaint();

        for (int i = 0; i < views.size(); i++)
        {
            views.get(i).revalidate();
            views.get(i).repaint();
        }

        doLayout();
        revalidate();
        repaint();
        stage.shaken();
    }

    public void changeLayout() // keeps the initial border and applies the orientation layout..
    {
        if (defaultBorder == null)
            defaultBorder = getBorder();

        changeOrientation();
    }

    public void changeOrientation()
    {
        // With horizontal orientation, GridLayout(2, 0) gives two rows and as many columns as
        // needed, so 6 views become 2 x 3. Otherwise GridLayout(0, 2) gives two columns, so 6
        // views become 3 rows x 2. Both use 10-pixel gaps.
        if (stage.getPagination().getQuestionsPerPage() > 1)
        {
            if (UserSettings.orientation.equals("horizontal"))
            {
                layout = new GridLayout(2, 0, 10, 10);
                setLayout(layout);
            }
            else
            {
                layout = new GridLayout(0, 2, 10, 10);
                setLayout(layout);
            }
        }
        else
            setLayout(new BorderLayout());

        doLayout();
        revalidate();
        repaint();
        stage.shaken();
    }

    public void resetViewsBorder(Pagination.Page page)
    {
        // A page of exactly one question leaves each view's own border untouched.
        if (page.getNumberOfQuestions() != 1) // single question per page concept
        {
            if (UserSettings.orientation.equals("horizontal"))// did we choose the horizontal orientation or not
            {
                for (int i = 0; i < views.size(); i++)
                {
                    // Matte border order is top, left, bottom, right. Odd indices get a bottom
                    // line. The right line appears only when there are more than two views, and it
                    // is dropped for the last index if that index is even and for the second-last
                    // if that one is odd. So with 5 views, indices 3 and 4 get no right line,
                    // while with 4 views every view gets one. A 10-pixel empty padding sits inside
                    // the line.
                    views.get(i).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(
                        0, 
                        0, 
                        (i == 1 || i % 2 == 1) ? 1 : 0,
                        (views.size() > 2) ? ((i == (views.size() - 1) && i % 2 == 0) || (i == (views.size() - 2) && i % 2 == 1)) ? 0 : 1 : 0,
                        borderColor), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

                    views.get(i).revalidate();
                    views.get(i).repaint();
                }
            }
            else
            {
                for (int i = 0; i < views.size(); i++)
                {
                    // Same rule as the horizontal branch, with the bottom and right sides swapped.
                    views.get(i).setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(
                        0, 
                        0,  
                        (views.size() > 2) ? ((i == (views.size() - 1) && i % 2 == 0) || (i == (views.size() - 2) && i % 2 == 1)) ? 0 : 1 : 0,
                        (i == 1 || i % 2 == 1) ? 1 : 0,
                        borderColor), BorderFactory.createEmptyBorder(10, 10, 10, 10)));

                    views.get(i).revalidate();
                    views.get(i).repaint();
                }
            }
        }
    }

    public void clearScene()
    {
        removeAll(); // clearing the scene, clear everything..
        revalidate();
        repaint();
    }

    public void resetLayout()
    {

    }

    /**
     * The mode checks delegate to the stage, which compares the handler's exam summary
     * examModeIndex with 0, 1 and 4.
     */
    public boolean isInStandardMode()
    {
        return stage.isInStandardMode();
    }
    
    public boolean isInJalbetorModel()
    {
        return stage.isInJalbetorMode();
    }

    public boolean isInFreeMode()
    {
        return stage.isInFreeMode();
    }

    public QuestionStage getQuestionStaage()
    {
        return stage;
    }

    public void setAnimationState(boolean state)
    {
        isAnimating = state;
    }

    public boolean isAnimating()
    {
        return isAnimating;
    }

    public int getPaperQuestionCount(Question question)
    {
        return question.getPaperQuestionCount(stage.getQuestions());
    }

    public int getGeneralQuestionCount()
    {
        return stage.getQuestions().size();
    }

    public ActionHandler getActionHandler()
    {
        return stage.getActionHandler();
    }

    public void recomputeExamProgress()
    {
        stage.getActionHandler().reComputeExamProgress(stage.getQuestions()); // recomputing exam progress, afresh..
    }

    public int getNumberOfQuestionsPerPage()
    {
        return stage.getPagination().getQuestionsPerPage();
    }

    public ArrayList<QuestionView> getSceneViews()
    {
        // Returns the live list, not a copy.
        return views;
    }

    public void createQuestionSelectionPanel()
    {
        // On a rebuild, this detaches the old panel from its parent and empties the button and
        // subject-position lists, so new entries do not stack on top of old ones. On the first
        // call from the constructor the panel is still null and this step is skipped.
        if (questionSelectionPanel != null && questionSelectionPanel.getParent() != null)
        {
            questionSelectionPanel.getParent().remove(questionSelectionPanel);
            questionSelectionPanel.removeAll();

            selectionButtons.clear();
            
            questionPositions.clear();
        }
        
         // For each standard subject, records the index of the first question carrying that
         // subject ID. If no question matches, the index stays at 0.
         if (isInStandardMode() || stage.isInJalbetorMode())
        {
            ArrayList<Util.ValuePair<Integer>> subjects = getActionHandler().getStandardSubjects();

            for (Util.ValuePair<Integer> subject : subjects)
            {
                int questionIndex = 0;

                for (int i = 0; i < getQuestions().size(); i++)
                {
                    if (getQuestions().get(i).getSubjectID() == subject.getValue())
                    {
                        questionIndex = i;
                        break;
                    }
                }

                // The subject ID is stored as the entry's name string, and later lookups parse it
                // back with Integer.parseInt.
                questionPositions.add(new Util.ValuePair<Integer>("" + String.valueOf(subject.getValue()), questionIndex));
            }
        }
        

        questionSelectionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT))
        {
            public Dimension getMinimumSize()
            {
                return QuestionScene.this.getPreferedSize();
            }

            public Dimension getPreferredSize()
            {
                // Until the panel has a parent and a nonzero width, it falls back to FlowLayout's
                // own preferred size.
                if (questionSelectionPanel.getParent() != null && getWidth() != 0)
                {
                    int width = getWidth();
                    // Example with 40 questions and a width of 500. entireWidth is 1000 + 1000 =
                    // 2000, giving a multiplier of 4 and a height of 80. correctEntireWidth is
                    // 1250, which is over 500, so nothing is added. With 10 questions the
                    // multiplier is 1, correctEntireWidth is 312, and 40 is added, giving a height
                    // of 60.
                    int entireWidth = (getQuestions().size() * BUTTON_WIDTH) + (BUTTON_WIDTH * getQuestions().size());
                    int correctEntireWidth = (getQuestions().size() * BUTTON_WIDTH) + ((BUTTON_WIDTH * getQuestions().size()) / 4);

                    int heightMultiplier = entireWidth / width;

                    return new Dimension(width, (heightMultiplier * BUTTON_HEIGHT) + ((correctEntireWidth <= width) ? 2 * BUTTON_HEIGHT : 0));
                }

                return super.getPreferredSize();
            }
        };
        
        questionSelectionPanel.setOpaque(false);

        // Buttons are numbered from 1 and cover the whole question list, not just the current
        // page.
        for (int i = 1; i <= stage.getQuestions().size(); i++)
        {
            final int index = i; // final because of accessing it from the button panel paint method.

            JButton b = new JButton("" + i)
            {
                public void paintComponent(Graphics g)
                {
                    // After normal painting, the whole button is overpainted. Answered takes
                    // precedence over starred, which takes precedence over the default fill. If
                    // the button's question is currentQuestion, a fourth fill covers everything.
                    super.paintComponent(g);

                    setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(10066329)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));

                    FontMetrics f = g.getFontMetrics();
                    // Centres the label horizontally using the 25-pixel preferred width and uses
                    // the font height as the text baseline.
                    int x = (this.getPreferredSize().width - f.stringWidth(this.getText())) / 2;
                    int y = f.getHeight();

                    // index - 1 because the button labels start at 1.
                    if (stage.getQuestions().get(index - 1).hasAnsweredQuestion())
                    {
                        g.setColor(new Color(7733260));
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(Color.WHITE);
                        g.drawString(getText(), x, y);
                    }
                    else if (stage.getQuestions().get(index - 1).hasStarredQuestion())
                    {
                        g.setColor(new Color(6775648));
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(Color.WHITE);
                        g.drawString(getText(), x, y);
                    }
                    else
                    {
                        g.setColor(new Color(16711422));
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(Color.BLACK);
                        g.drawString(getText(), x, y);
                    }

                    if (currentQuestion == stage.getQuestions().get(index - 1))
                    {
                        g.setColor(new Color(350497));
                        g.fillRect(0, 0, getWidth(), getHeight());
                        g.setColor(Color.WHITE);
                        g.drawString(getText(), x, y);
                    }
                }
            };

            b.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(new Color(10066329)), BorderFactory.createEmptyBorder(2, 2, 2, 2)));
            // The 1-based number is the action command, and actionPerformed parses it back.
            b.setActionCommand("" + i);
            b.addActionListener(this);
            b.setHorizontalAlignment(JButton.CENTER);

            // Fixed 25 x 20 size, matching the constants the panel height formula assumes.
            b.setPreferredSize(new Dimension(BUTTON_WIDTH, BUTTON_HEIGHT));

            selectionButtons.add(b);

            questionSelectionPanel.add(b);
        }
    }
    
    public void saveSubjectQuestionPosition(Question question)
    {
        // Finds the entry for the question's subject, then stores that question's index in the
        // full list, located by question ID. It returns after the first match. For example, a
        // question of subject 7 sitting at index 15 sets entry "7" to 15.
        if (isInStandardMode() || stage.isInJalbetorMode())
        {
            for (Util.ValuePair<Integer> positionContext : questionPositions)
            {
                if (question.getSubjectID() == Integer.parseInt(positionContext.getVisibleName()))
                {
                    for (int i = 0; i < getQuestions().size(); i++)
                    {
                        if (getQuestions().get(i).getQuestionID() == question.getQuestionID()) // checking it from the entire question array in the current scene..
                        {
                            positionContext.setValue(i);
                            return;
                        }
                    }
                }
            }
        }
    }
    
    public int getSubjectQuestionPosition(int subjectID)
    {
        // Returns -1 when no entry matches, for example when the list was built outside the two
        // modes that fill it.
        for (Util.ValuePair<Integer> positionContext : questionPositions)
        {
            if (subjectID == Integer.parseInt(positionContext.getVisibleName()))
                return positionContext.getValue();
        }
        
        return -1;
    }
    
    public JPanel getQuestionSelectionPanel()
    {
        // Repaints every button so the answered, starred and current colours reflect the latest
        // state before the panel is handed out.
        for (int i = 0; i < selectionButtons.size(); i++)
            selectionButtons.get(i).repaint();

        return questionSelectionPanel;
    }

    @Override
    public void actionPerformed(ActionEvent event)
    {
        // The parsed number is the 1-based label of the clicked button.
        getActionHandler().goToQuestion(Integer.parseInt(event.getActionCommand()));
        
        Util.base.examFocusProcessor();
    }

    public ArrayList<Question> getQuestions()
    {
        return stage.getQuestions();
    }

    public Pagination getPagination()
    {
        return stage.getPagination();
    }
    
    public Question getCurrentQuestion()
    {
        // The last question that populatePageQuestions placed, or null before any page has been
        // shown.
        return currentQuestion;
    }
    
}
