/*
 * Builds the About dialog on first run and shows it on every run. The dialog has three partitions:
 * the first holds the product icon beside a short description, the second a grid of contact labels
 * and values ending with a Like button, and the third a version line beside a logo. Later runs
 * reuse the built dialog, so changes to the contents below only show once
 * ExamAndExamineeActions.dialog is null again.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.BorderLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

final class AboutDialogTask implements Runnable {

    @Override
    public final void run() {
        // Created once and cached in ExamAndExamineeActions.dialog, so its contents never change after
        // the first build.
        if (ExamAndExamineeActions.dialog == null) {
            ExamAndExamineeActions.dialog = new PartitionDialog(AppUtil.mainFrame,
                    "About SmartExaminer Manager",
                    true,
                    600,
                    480,
                    false);
            // Three partitions are set before any panel is fetched, one for each of the
            // getFirstPanel, getSecondPanel and getThirdPanel calls below.
            ExamAndExamineeActions.dialog.setPartitions(3);
            ExamAndExamineeActions.dialog.setResizable(false);

            JPanel contentPanel = ExamAndExamineeActions.dialog.getFirstPanel();
            JPanel detailsPanel = ExamAndExamineeActions.dialog.getSecondPanel();
            JPanel footerPanel = ExamAndExamineeActions.dialog.getThirdPanel();
            // The content and footer panels need BorderLayout for the WEST, CENTER and EAST
            // placements below, while the details panel keeps the layout the dialog gives it and
            // is filled only through AppUtil.addToGrid.
            contentPanel.setLayout(new BorderLayout());
            footerPanel.setLayout(new BorderLayout());

            // Class.getResource resolves this path relative to MainFrame's package.
            JLabel iconLabel = new JLabel(new ImageIcon(
                                    MainFrame.class.getResource("files/images/icon100.png")));
            // The empty border leaves 10 pixels below and to the right of the icon, which keeps it
            // apart from the description text.
            iconLabel.setBorder(BorderFactory.createEmptyBorder(0, 0, 10, 10));
            contentPanel.add(iconLabel, BorderLayout.WEST);

            JTextArea textArea = AppUtil.styleTextArea(new JTextArea());
            textArea.setText("SmartExaminer Manager\u00AE\n\nA Software designed to "
                    + "manage Exams and Examinees for SmartExaminer"
                    + " - A Computer Based Testing Package.\n\nBrought to you by "
                    + "Acme Works. This is just another way we make"
                    + " life smarter by making you smarter.");
            contentPanel.add(textArea, BorderLayout.CENTER);
            // Each entry pairs a styled label, with 0 as its second and sixth numbers, with a
            // plain value, with 1 in both places. The first number goes up by one per entry, from
            // 0 here to 5 for the Like button.
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Address (CA): ")), 0, 0, 1, 1,
                    0, 0, detailsPanel);
            AppUtil.addToGrid(new JLabel("100 Example Road, Sampletown, Canada."),
                    0, 1, 1, 1, 1, 0, detailsPanel);
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Address (NG): ")), 1, 0, 1, 1,
                    0, 0, detailsPanel);
            AppUtil.addToGrid(new JLabel("No. 1 Example Close, Sample Estate, Sampleville."),
                    1, 1, 1, 1, 1, 0, detailsPanel);
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Website: ")), 2, 0, 1, 1,
                    0, 0, detailsPanel);
            AppUtil.addToGrid(new JLabel("www.acmeworks.example"), 2, 1, 1, 1, 1, 0, detailsPanel);
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Email: ")), 3, 0, 1, 1, 0, 0,
                    detailsPanel);
            AppUtil.addToGrid(new JLabel("info@acmeworks.example, sales@acmeworks.example, "
                            + "support@acmeworks.example"), 3, 1, 1, 1, 1, 0,
                            detailsPanel);
            AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Phone: ")), 4, 0, 1, 1, 0, 0,
                    detailsPanel);
            AppUtil.addToGrid(new JLabel("+2340000000000 (NG), +2340000000001 (NG), "
                            + "+10000000000 (CA)"), 4, 1, 1, 1, 1, 0,
                            detailsPanel);
            // The listener opens a web page in the desktop browser. It is given this task but
            // keeps no reference to it.
            JButton button = new JButton("Like");
            button.addActionListener(new FacebookLikeListener(this));
            AppUtil.addToGrid(button, 5, 0, 1, 1, 0, 0, detailsPanel);
            footerPanel.add(AppUtil.styleTextArea(new JTextArea(
                    "SmartExaminer Manager\u00AE Version 2.0.0"
                    + "\n\u00A92014 Acme Works\u00AE...making life Smarter!")),
                    BorderLayout.CENTER);
            JLabel companyLogo = new JLabel(new ImageIcon(
                                    MainFrame.class.getResource(
                                            "files/images/jalbetor_about_logo.png")));
            companyLogo.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 0));
            footerPanel.add(companyLogo, BorderLayout.EAST);
        }

        // This runs on every call, both on the call that builds the dialog and on those that reuse
        // it.
        ExamAndExamineeActions.dialog.showDialog();
    }

}
