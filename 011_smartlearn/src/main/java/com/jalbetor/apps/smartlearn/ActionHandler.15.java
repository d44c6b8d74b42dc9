package com.jalbetor.apps.smartlearn;

import com.jalbetor.apps.smartlearn.ui.ribbon.nativev8.api.ribbon.JRibbonFrame;
import java.util.ArrayList;
import java.util.Date;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class ActionHandler {
    
    public ExamSummarySheet examSummary;
    private JLabel timeViewLabel;
    private Base base;
    private QuestionStage stage;
    private Object fancyObject = "";
    //the elapsed time measured by this timer
    private int elapsedTime = 0;
    //the end time taken as the student presses stop or the exam is ended
    private Date endTime;
    private JScrollPane stageScrollPane;
    
    
    

    public void updateTimer() {
        // Swing labels may only be changed on the event dispatch thread, so a call from any other
        // thread reposts itself there and returns without touching the UI.
        if (!SwingUtilities.isEventDispatchThread()) {
            // Running outside the EDT,
            // reschedule updateTimer() to run in the EDT asap

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    updateTimer();
                }
            });

            return;
        }
        // We are guaranteed to be executing in the EDT here...
        synchronized (fancyObject) {
            // The milliseconds are split into two-digit fields, e.g. 3725000 ms is 3725 s, shown
            // as 01:02:05. Hours past 99 show three digits.
            int seconds = elapsedTime / 1000;
            long remain;
            int hour = 0, min = 0, secs = 0;
            String hours = "00", mins = "00", secss = "00";
            if (seconds >= 3600) {
                hour = (int) seconds / 3600;
                hours = String.valueOf(hour);
                if (hours.length() == 1) {
                    hours = "0" + hours;
                }
                remain = (int) seconds % 3600;
            } else {
                remain = seconds;
            }

            if (seconds >= 60) {
                min = (int) remain / 60;
                mins = String.valueOf(min);
                if (mins.length() == 1) {
                    mins = "0" + mins;
                }
                remain = (int) remain % 60;
            }
            secs = (int) remain;
            secss = String.valueOf(secs);
            if (secss.length() == 1) {
                secss = "0" + secss;
            }
            if (examSummary.timedMode) {
                // The bar value is the allowed time in milliseconds minus elapsedTime, e.g. 30
                // minutes gives 1800000 - elapsedTime.
                base.getTimeProgresBar().setValue(examSummary.timeAllowed*60*1000 - elapsedTime);
            }
            // In timed mode a zero or negative value ends the exam. The labels are forced to
            // 00:00:00 so a negative count is never shown, and every later tick reaches
            // timeElapsed again.
            if (examSummary.timedMode && elapsedTime <= 0) {
                base.getTimeValueLabel().setText(String.format("00:00:00"));
                timeViewLabel.setText("00:00:00");
                timeElapsed();
            } else {
                base.getTimeLabel().setText(examSummary.timedMode ? "Time Left" : "Time Gone");
                base.getTimeValueLabel().setText(String.format("%s:%s:%s", hours, mins, secss));
                
                timeViewLabel.setText(examSummary.timedMode ? String.format("%s:%s:%s", hours, mins, secss) : "Time Gone: "+String.format("%s:%s:%s", hours, mins, secss)) ;
            }


        }
    }
    
    public void reComputeExamProgress(ArrayList<Question> questions) {
        int count = 0;
        for (int i = 0; i < questions.size(); i++) {
            if (questions.get(i).hasAnsweredQuestion()) {
                count += 1;
            }

        }
        // The bar value is the number of answered questions, not a percentage.
        base.getExamProgresBar().setValue(count);
    }
    
    /**
     * this method is called as the exam timer, timeLeft expires
     */
    public void timeElapsed() {
        // Repeated ticks call this again, so the flag makes the end-of-exam work run only once.
        if (Util.examEnded) {
            return;
        }
        //save the question times first
        saveQuestionTime();
        Util.examEnded = true;
        //get the end time AND STOP ALL THE timers
        endTime = new Date();
        stopExamClocks();

        // The modal dialog blocks here, so questions are locked only after the student dismisses
        // it.
        JOptionPane.showMessageDialog(base, "Exam time has been exhausted!");


        //set option's disableOptions true to disable all of them, and show the correct options
        for (int i = 0; i < stage.getQuestions().size(); i++) {
            stage.getQuestions().get(i).setDisableOptions(true);
            stage.getQuestions().get(i).setShowCorrectOption(true);
        }

        //now loop through all the scene's view's to update them to diasbled mode, with the corresponding
        //background to colors
        for (int i = 0; i < stage.getCurrentScene().getSceneViews().size(); i++) {
            stage.getCurrentScene().getSceneViews().get(i).disableAllButtons();
            stage.getCurrentScene().getSceneViews().get(i).showExplanationAndAnswer();
            stage.getCurrentScene().getSceneViews().get(i).doLayout();
            stage.getCurrentScene().getSceneViews().get(i).revalidate();
            stage.getCurrentScene().getSceneViews().get(i).repaint();
        }
        //do the scene layout once more
        stage.getCurrentScene().layoutChanged(stage.getPagination().getCurrentPage());

        //again disable the stop and pause buttons because they still might 
        //be enabled right now
        base.disablePauseButton();
        base.disableStopButton();
        //save the final report in the background
        saveReportAsync("Ending Exam", "Saving final report after timeout...", new Runnable() {

            @Override
            public void run() {
                //when done, go to the first question in the stage, and let the post exam actions
                //be displayed
                goToQuestion(1);
                showPostExamActionPrompt("Exam Ended");

            }
        });
    }
   
     public JScrollPane getStageScrollPane(){
        return stageScrollPane;
    }
     
     public QuestionStage getQuestionStage(){
         return stage;
     }
     
     public JLabel getTimeViewLabel(){
         // A Swing component has one parent, so the label is detached before the caller places it
         // elsewhere.
         if(timeViewLabel.getParent() != null) timeViewLabel.getParent().remove(timeViewLabel);
         return timeViewLabel;
     }
   
     public void setStrictEffect(){
          Util.base.setResizable(false);
          // These defaults apply only to frames created afterwards, not to the current window.
          JRibbonFrame.setDefaultLookAndFeelDecorated(false);
          Base.setDefaultLookAndFeelDecorated(false);
          Util.base.maximizeApplicationFully();
          //now put the window on top
          Util.base.setAlwaysOnTop(true);
          Util.base.revalidate();
          Util.base.repaint();
          Util.base.getRibbon().revalidate();
          Util.base.getRibbon().repaint();
      
    }
    
    public void unsetStrictEffect(){
        
        JRibbonFrame.setDefaultLookAndFeelDecorated(true);
        Base.setDefaultLookAndFeelDecorated(true);
        Util.base.setResizable(true);
        Util.base.setAlwaysOnTop(false);
        Util.base.revalidate();
        Util.base.repaint();
        Util.base.getRibbon().revalidate();
        Util.base.getRibbon().repaint();
    }
}
