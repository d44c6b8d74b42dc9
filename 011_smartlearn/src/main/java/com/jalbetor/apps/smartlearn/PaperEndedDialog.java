/*
 * Shows an end-of-exam notice that closes itself after a five-second countdown or when Close is
 * pressed, then hands the end mode to ResultsPanel. The constructor builds the labels and button,
 * then queues two tasks on the Swing event thread: first the dialog display, then the countdown
 * start. The countdown runs this object's run method on Util.executor. Both exit paths go through
 * closeDialog. The volatile stopCountDown flag, set by the button on the event thread and read by
 * the countdown thread, stops the countdown from closing the dialog a second time.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class PaperEndedDialog extends DefaultDialog implements Runnable {

    private PUMESubject paper;
    private JButton closeButton;

    /**
     * Volatile because it is written on the event thread and polled by the executor thread.
     */
    private volatile boolean stopCountDown;
    private static final int TIME_OUT = 5;
    private int timeGone;

    private JLabel timeLeftLabel;
    private JLabel paperEndedLabel;

    private PaperEndMode endMode;

    public PaperEndedDialog(PaperEndMode endMode) {
        this(null, endMode);
    }

    public PaperEndedDialog(PUMESubject paper, PaperEndMode endMode) {
        super(PUMEUtils.parentWindow, "Exam Ended", true, 450, 250);

        this.paper = paper;
        this.endMode = endMode;
        partition(2);
        firstPartition.setLayout(new BorderLayout());
        firstPartition.setBorder(BorderFactory.createEmptyBorder(0,
                0, 20, 0));

        timeLeftLabel = new JLabel("Automatically closing dialog in "
                + Util.getTimeRepresentation2(TIME_OUT - timeGone));
        timeLeftLabel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(TitledPanel.BORDER_COLOR, 1),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        timeLeftLabel.setOpaque(true);
        timeLeftLabel.setBackground(Color.GREEN);
        timeLeftLabel.setHorizontalAlignment(SwingConstants.CENTER);
        timeLeftLabel.setVisible(false);

        // The heading adds "Time Up" only for TIME_UP; USER_ENDED gets the plain text.
        paperEndedLabel = new JLabel("Exam Ended" + (endMode == PaperEndMode.TIME_UP?" - Time Up!!!":"!!!"));
        paperEndedLabel.setFont(new Font(paperEndedLabel.getFont().getName(), Font.BOLD, 25));
        paperEndedLabel.setHorizontalAlignment(SwingConstants.CENTER);
        paperEndedLabel.setBorder(BorderFactory.createEmptyBorder(10,0,20,0));

        firstPartition.add(paperEndedLabel, BorderLayout.NORTH);
        firstPartition.add(timeLeftLabel, BorderLayout.SOUTH);

        closeButton = new JButton("Close");
        secondPartition.add(closeButton);

        closeButton
                .addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent ae) {
                        stopCountDown = true;
                        closeDialog();
                    }
                });

        // The window's close control does nothing, so the dialog ends only through the Close
        // button or the countdown, and both paths reach ResultsPanel.
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        setResizable(false);

        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                showDialog();
            }
        });

        // Queued after the display request, so the countdown label becomes visible and the
        // countdown starts only once that earlier task has run.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                timeLeftLabel.setVisible(true);
                Util.executor
                        .execute(PaperEndedDialog.this);
            }
        });


    }

    public void run() {
        // The counter is reset at the start of each run; the flag keeps a Close made before it.
        timeGone = 0;

        while (!stopCountDown) {
            try {
                // One tick per second. An interrupted sleep is logged and the tick still counts.
                Thread.sleep(1000);
            } catch (Exception e) {
                Util
                        .logRecoverableError(
                                "Suppressed exception",
                                e);
            }

            timeGone++;

            // On the fifth tick the label is set to 0 remaining and the loop ends. Earlier ticks
            // show the remaining count, for example 2 after the third tick.
            if (timeGone >= TIME_OUT) {
                timeGone = TIME_OUT;

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        timeLeftLabel
                                .setText("Automatically closing dialog in "
                                        + Util.getTimeRepresentation2(TIME_OUT - timeGone));
                    }
                });
                break;
            }

            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    timeLeftLabel.setText("Automatically closing dialog in "
                            + Util.getTimeRepresentation2(TIME_OUT - timeGone));
                }
            });

        }//while

        // Close already called closeDialog, so returning here keeps the results step from running
        // twice.
        if (stopCountDown) {

            return;
        }

        closeDialog();
    }

    private void closeDialog() {
        // Disposal and the ResultsPanel update are posted to the event thread because run calls
        // this from the executor thread.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                PaperEndedDialog.this.dispose();
                ResultsPanel.getInstance().adapt(endMode);
            }
        });
    }

    public enum PaperEndMode {
        TIME_UP,
        USER_ENDED;
    }
}
