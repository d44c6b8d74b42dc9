package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Calendar;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

final class AboutDialogBuilder implements Runnable {

    @Override
    public final void run() {
        // The null check limits the layout work to the first call. Later calls skip straight to
        // showDialog.
        if (ExamAndExamineeActions.dialog == null) {
            // Creates a modal dialog owned by the main frame, sized 600 by 480.
            ExamAndExamineeActions.dialog = new PartitionDialog(
                    AppUtil.mainFrame, "About SmartExaminer Manager", true,
                    600, 480, false);
            // The minimum size equals the starting size, so the dialog can grow through
            // setResizable(true) but cannot shrink below its first layout.
            ExamAndExamineeActions.dialog.setMinimumSize(new Dimension(600, 480));
            // Three partitions are set so that the first, second and third panels fetched below
            // are all in use.
            ExamAndExamineeActions.dialog.setPartitions(3);
            ExamAndExamineeActions.dialog.setResizable(true);
            JPanel panel1 = ExamAndExamineeActions.dialog.getFirstPanel();
            JPanel panel2 = ExamAndExamineeActions.dialog.getSecondPanel();
            JPanel panel3 = ExamAndExamineeActions.dialog.getThirdPanel();
            // Only the outer panels get BorderLayout. The middle panel is filled through
            // AppUtil.addToGrid with position arguments instead.
            panel1.setLayout(new BorderLayout());
            panel3.setLayout(new BorderLayout());

            // The image is resolved relative to MainFrame's class, not to this builder's.
            JLabel appIcon = new JLabel(new ImageIcon(
                    MainFrame.class.getResource("files/images/icon100.png")));
            // Empty space of 10 pixels below and to the right of the icon separates it from the
            // description text.
            appIcon.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
            panel1.add(appIcon, BorderLayout.WEST);
            JTextArea desc = AppUtil.styleTextArea(new JTextArea());
            desc.setText("SmartExaminer Manager®\n\n"
                    + "A Software designed to manage Exams and Examinees for SmartExaminer - A Computer Based Testing Package.\n\n"
                    + "Brought to you by Brightware. This is just another way we make life smarter by making you smarter.");
            panel1.add(desc, BorderLayout.CENTER);

            // The first numeric argument steps from 0 to 4 down the rows. The second picks column
            // 0 for labels and 1 for values. Values also pass 1 where labels pass 0 in the fifth
            // numeric slot.
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Address (CA): ")), 0, 0, 1, 1,
                    0, 0, panel2);
            AppUtil.addToGrid(new JLabel("1 Sample Road, Sampletown, Canada."), 0, 1, 1, 1,
                    1, 0, panel2);
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Address (NG): ")), 1, 0, 1, 1,
                    0, 0, panel2);
            AppUtil.addToGrid(new JLabel("No. 2 Sample Close, Sampleville."), 1, 1, 1, 1,
                    1, 0, panel2);
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Website: ")), 2, 0, 1, 1,
                    0, 0, panel2);
            AppUtil.addToGrid(new JLabel("www.brightware.example"), 2, 1, 1, 1,
                    1, 0, panel2);
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Email: ")), 3, 0, 1, 1,
                    0, 0, panel2);
            AppUtil.addToGrid(new JLabel("info@brightware.example, sales@brightware.example, support@brightware.example"), 3, 1, 1, 1,
                    1, 0, panel2);
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Phone: ")), 4, 0, 1, 1,
                    0, 0, panel2);
            AppUtil.addToGrid(new JLabel("+234(000)000-0000 [NG], +1(555)010-0000 [CA]"), 4, 1, 1, 1,
                    1, 0, panel2);

            JButton facebookButton = new JButton("Like");
            // The listener is handed this builder as its owner.
            facebookButton.addActionListener(new FacebookLikeListener(this));
            // The button goes in row 5, just below the last contact row.
            AppUtil.addToGrid(facebookButton, 5, 0, 1, 1,
                    0, 0, panel2);

            JTextArea copyright = AppUtil.styleTextArea(new JTextArea("SmartExaminer Manager® Version 4.0.0\n©2014-" +
                            Calendar.getInstance().get(Calendar.YEAR) +
                            " Brightware®...making life Smarter!"));
            panel3.add(copyright, BorderLayout.CENTER);
            JLabel companyLogo = new JLabel(new ImageIcon(
                    MainFrame.class.getResource("files/images/jalbetor_about_logo.png")));
            companyLogo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
            panel3.add(companyLogo, BorderLayout.EAST);
        }
        // Runs on every call, whether the dialog was just built or already existed.
        ExamAndExamineeActions.dialog.showDialog();
    }
}
