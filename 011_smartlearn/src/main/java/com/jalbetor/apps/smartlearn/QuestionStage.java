/*
 * A vertical box panel that owns exactly three QuestionScene instances, all sharing this stage's
 * question list, pagination and action handler. The constructor fills scenes[0] with the current
 * page. nextQuestion puts that scene on the panel the first time and advances pagination on later
 * calls. previousQuestion and goToQuestion move the pagination and refill the same scene. Every
 * navigation ends in afterNavigation, which syncs the buttons, the question combo and the scroll
 * position. A separate path, exitStage → enterStage → ensureScenes, changes which scene is centred
 * and refills the side scenes with neighbouring pages on the event thread.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.Dimension;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class QuestionStage extends JPanel
{
    private QuestionScene[] scenes;
    private ActionHandler handler;
    private Base base;
    private ArrayList<Question> questions;
    private Pagination pagination;
    private boolean isOnLivePerformance;
    private QuestionScene currentScene;
    public enum Direction
    {
        /**
         * Each value carries a fixed number (1, 2, 3) returned by getDirection.
         */
        LEFT_DIRECTION(1), CENTER(2), RIGHT_DIRECTION(3);
        private int value;

        private Direction(int direction)
        {
            value = direction;
        }

        public int getDirection()
        {
            return value;
        }
    }
    
    private long exitDuration = 1000;
    private long enterDuration = 1000;
    /**
     * Set by ensureScenes and read later in its deferred refill.
     */
    private QuestionScene leftScene;
    private QuestionScene rightScene;

    public QuestionStage(Base base, ActionHandler handler, ArrayList<Question> questions, Pagination pagination)
    {
        setOpaque(false);
        // Reserves 20 pixels at the top and bottom, which getPreferredSize adds back as 40.
        setBorder(BorderFactory.createEmptyBorder(20, 0, 20, 0));
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        
        scenes = new QuestionScene[3];
        this.base = base;
        this.handler = handler;
        this.questions = questions;
        this.pagination = pagination;
        
        isOnLivePerformance = false;

         // Each scene's constructor reads questions, the handler and pagination through this
         // stage, so those fields must be assigned before this loop.
         for (int i = 0; i < scenes.length; i++)
            scenes[i] = new QuestionScene(this);

        // Populated here but not added to the panel until the first nextQuestion call.
        currentScene = scenes[0];
        currentScene.setOnStage(); // on stage

        // populating the first page for the first question..
        currentScene.populatePageQuestions(pagination.getCurrentPage());
    }

    public void nextQuestion()
    {
        // The first call only reveals the page already filled in the constructor. Later calls
        // advance to the next page.
        if (isOnLivePerformance)
        {
            pagination.gotoNextPage();
            currentScene.populatePageQuestions(pagination.getCurrentPage());
        }
        else
        {
            base.getStartPage().setVisible(false); // hiding it when not needed..

            add(currentScene); // putting the scene on stage..
            isOnLivePerformance = true;
            
             currentScene.populatePageQuestions(pagination.getCurrentPage());
        }

        currentScene.revalidate();
        currentScene.repaint();

        shaken();

        afterNavigation();
    }

    public void previousQuestion()
    {
        pagination.goToPreviousPage();
        currentScene.populatePageQuestions(pagination.getCurrentPage());
        currentScene.doLayout();
        currentScene.revalidate();
        currentScene.repaint();

        shaken();

        afterNavigation();
    }

    public void goToQuestion(int number)
    {
         // The number goes unchanged to Pagination.jumpToPage, and the scene then shows whatever
         // page is current afterwards.
         pagination.jumpToPage(number); // resetting the number essentially..
                
        currentScene.populatePageQuestions(pagination.getCurrentPage());
        
        currentScene.revalidate();
        currentScene.repaint();

        shaken();
        
        afterNavigation();
    }

    public void afterNavigation()
    {
        // Button states follow pagination availability, so on the first page Previous is disabled.
        if (pagination.isPreviousPageAvailable())
            base.enablePreviousQuestionButton();
        else
            base.disablePreviousQuestionButton();

        if (pagination.isNextPageAvailable())
            base.enableNextQuestionButton();
        else
            base.disableNextQuestionButton();

        base.getContentAreaPanel().revalidate();
        base.getContentAreaPanel().repaint();

        shaken();
        
        // Keeps the question combo in step with the page that navigation landed on.
        Util.base.absoluteQuestionComboSet(pagination.getCurrentPageIndex());

        SwingUtilities.invokeLater(new Runnable() // scrolls back to the top once the layout has settled..
        {
            @Override
            public void run()
            {
                if (handler.getStageScrollPane() != null)
                    handler.getStageScrollPane().getVerticalScrollBar().setValue(0);
            }
        });
        
        Util.base.examFocusProcessor();
    }

    /**
     * An overview
     * ***************
     * Scenes can be positioned in three main positions, So the right, left and also the center..
     */
    public QuestionScene getNextScene(Direction direction)
    {
        // Prefers a scene already at the requested side. Otherwise it moves the first non-centre
        // scene there. For example, with no LEFT scene, the first RIGHT scene becomes LEFT. It
        // returns null only if all three scenes are CENTER.
        for (int i = 0; i < scenes.length; i++)
        {
            if (scenes[i].getPosition() == direction)
            {
                return scenes[i];
            }
        }

        for (int i = 0; i < scenes.length; i++)
        {
            if (scenes[i].getPosition() != Direction.CENTER)
            {
                scenes[i].setPosition(direction);
                return scenes[i];
            }
        }

        return null;
    }

    public void enterStage(final QuestionScene enteringScene, Direction exitDirection)
    {
        add(enteringScene);
        repaint();
        revalidate();

        // Z-order 0 is painted last, so the entering scene draws over any other scene still
        // attached.
        enteringScene.getParent().setComponentZOrder(enteringScene, 0); // staying on top
        enteringScene.setOnStage();
        enteringScene.setPosition(Direction.CENTER);
        currentScene = enteringScene;

        // When the exit goes left, every side scene not already LEFT becomes RIGHT. Otherwise
        // every side scene not already RIGHT becomes LEFT.
        if (exitDirection == Direction.LEFT_DIRECTION)
        {
            for (int i = 0; i < scenes.length; i++)
            {
                if (scenes[i].getPosition() != Direction.CENTER && scenes[i].getPosition() != Direction.LEFT_DIRECTION)
                    scenes[i].setPosition(Direction.RIGHT_DIRECTION);
            }
        }
        else
        {
            for (int i = 0; i < scenes.length; i++)
            {
                if (scenes[i].getPosition() != Direction.CENTER && scenes[i].getPosition() != Direction.RIGHT_DIRECTION)
                    scenes[i].setPosition(Direction.LEFT_DIRECTION);
            }
        }

        ensureScenes();

        currentScene.repaint();
        currentScene.revalidate();
    }

    public void exitStage(QuestionScene exitingScene, QuestionScene enteringScene, Direction exitDirection)
    {
        // A null exiting scene means nothing is on stage yet.
        if (exitingScene != null)
        {
            remove(exitingScene);

            repaint();
            revalidate();

            exitingScene.setOffStage();

            // The exiting scene takes the side it leaves toward, so it can hold that neighbouring
            // page.
            if (exitDirection == Direction.LEFT_DIRECTION)
                exitingScene.setPosition(Direction.LEFT_DIRECTION);
            else
                exitingScene.setPosition(Direction.RIGHT_DIRECTION);
        }
        else
            base.getStartPage().setVisible(false); // no scene on stage yet, hiding the start page.

        enterStage(enteringScene, exitDirection);
    }

    public void ensureScenes()
    {
        boolean hasLeftScene = false, hasRightScene = false;

        for (int i = 0; i < scenes.length; i++)
        {
            if (scenes[i].getPosition() == Direction.LEFT_DIRECTION)
                hasLeftScene = true;
            else if (scenes[i].getPosition() == Direction.RIGHT_DIRECTION)
                hasRightScene = true;
        }

        // If one side is missing, the first of scenes[0] or scenes[1] that is not CENTER moves
        // there. For example, LEFT, CENTER, LEFT becomes RIGHT, CENTER, LEFT.
        if (hasLeftScene)
        {
            if (hasRightScene == false)
            {
                rightScene = (scenes[0].getPosition() != Direction.CENTER) ? scenes[0] : scenes[1];
                rightScene.setPosition(Direction.RIGHT_DIRECTION);
            }
        }
        else
        {
            if (hasRightScene && hasLeftScene == false)
            {
                leftScene = (scenes[0].getPosition() != Direction.CENTER) ? scenes[0] : scenes[1];
                leftScene.setPosition(Direction.LEFT_DIRECTION);
            }
        }

        // Rescans so that leftScene and rightScene point at the final holders. If two scenes share
        // a side, the higher index wins.
        for (int i = 0; i < scenes.length; i++)
        {
            if (scenes[i].getPosition() == Direction.LEFT_DIRECTION)
                leftScene = scenes[i];
            else if (scenes[i].getPosition() == Direction.RIGHT_DIRECTION)
                rightScene = scenes[i];
        }

        // Deferred to the event queue. It fills the left scene with the page before the current
        // one and the right scene with the page after, each only when that page exists.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                if (pagination.isPreviousPageAvailable())
                {
                    base.enablePreviousQuestionButton();
                    leftScene.populatePageQuestions(pagination.getPages()[pagination.getCurrentPage().getPageIndex() - 1]);
                }
                else
                    base.disablePreviousQuestionButton();

                if (pagination.isNextPageAvailable())
                {
                    base.enableNextQuestionButton();
                    rightScene.populatePageQuestions(pagination.getPages()[pagination.getCurrentPage().getPageIndex() + 1]);
                }
                else
                    base.disableNextQuestionButton();
            }
        });
        
        // Runs right away on the current scene, before the deferred side refill.
        layoutChanged();

        // NOTE, THERE ARE ALWAYS THREE SCENES. (The left and right ones are filled according to the prev, next availability..)
    }

    public boolean isInStandardMode()
    {
        // The mode checks compare the handler's examModeIndex with 0 (standard), 1 (free) and 4.
        return handler.getExamSummaryObject().examModeIndex == 0;
    }

    public boolean isInFreeMode()
    {
        return handler.getExamSummaryObject().examModeIndex == 1;
    }
    
    public boolean isInJalbetorMode()
    {
        return handler.getExamSummaryObject().examModeIndex == 4;
    }

    public ArrayList<Question> getQuestions()
    {
        return questions;
    }

    public void layoutChanged()
    {
        currentScene.layoutChanged(pagination.getCurrentPage()); // only for the current scene...
        
        currentScene.doLayout();
        currentScene.revalidate();
        currentScene.repaint();

        shaken();
    }

    public Pagination getPagination()
    {
        return pagination;
    }

    public ActionHandler getActionHandler()
    {
        return handler;
    }
    
    public void hideCurrentScene()
    {
        currentScene.setVisible(false);
    }
    
    public void showCurrentScene()
    {
        currentScene.setVisible(true);
        currentScene.doLayout();
        currentScene.revalidate();
        currentScene.repaint();
        shaken();
    }

    public void shaken()
    {
        // Revalidates and repaints this panel, then up to three ancestors, stopping at the first
        // null parent, and finally lays out this panel.
        revalidate();
        repaint();

        if (getParent() != null)
        {
            getParent().revalidate();
            getParent().repaint();

            if (getParent().getParent() != null)
            {
                getParent().getParent().revalidate();
                getParent().getParent().repaint();

                if (getParent().getParent().getParent() != null)
                {
                    getParent().getParent().getParent().revalidate();
                    getParent().getParent().getParent().repaint();
                }
            }
        }

        doLayout();
    }
    
    public QuestionScene getCurrentScene()
    {
        return currentScene;
    }


    public Dimension getPreferredSize()
    {
        // The height is the current scene's preferred height plus 40 for the top and bottom
        // border. While no scene exists yet, it falls back to the content area height.
        if (currentScene != null)
            return new Dimension(Util.base.getWidth() - 40, currentScene.getPreferredSize().height + 40);
        else
            return new Dimension(Util.base.getWidth() - 40, Util.base.getContentAreaPanel().getHeight());
    }

    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    public Dimension getMaximumSize()
    {
        // Width may grow to the full base width; height is capped at 10000.
        return new Dimension(Util.base.getWidth(), 10000);
    }
    
    public Question getCurrentQuestion()
    {
        // The last question placed on the current scene's page.
        return currentScene.getCurrentQuestion();
    }
}
