package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.ui.IconManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jasypt.util.text.BasicTextEncryptor;

/**
 * Drives the profile-loading dialog and the switch between profiles. The exam stage and its scroll
 * pane are held here so they can be torn down on a switch.
 */
public class ActionHandler {

    private Base base;
    private AbstractDialog loadProfileDialog;
    private boolean isNewExamWaiting;
    private QuestionStage stage;
    private JScrollPane stageScrollPane;
    

    /**
     * Extends JLabel to be used as a container to hold profile data.
     * Provides getter methods to retrieve such data.
     */
    private class MyListLabelModel extends JLabel {
        private String profileName, profilePassword, passwordHint;
        private int profileID;

        public MyListLabelModel(int pID, String pName, String pWord, String hint) {
            super(pName);
            // load icon
            this.setIcon(new ImageIcon(Base.class.getResource("files/images/profile24.png")));
            this.setHorizontalAlignment(LEFT);
            this.setIconTextGap(5);
            this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            this.setOpaque(false);

            profileID = pID;
            profileName = pName;
            profilePassword = pWord;
            passwordHint = hint;
        }

        public String getProfileName() {
            return profileName;
        }

        public int getProfileID() {
            return profileID;
        }

        public String getProfilePassword() {
            return profilePassword;
        }

        public String getPasswordHint() {
            return passwordHint;
        }
    }

    /**
     * Runs on the event dispatch thread. It refuses while a real exam is running and not yet
     * ended. A practice exam does not block it.
     */
    public void loadProfile() {
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                if (Util.isOnExam && !Util.examEnded) {
                    JOptionPane.showMessageDialog(base, "Sorry, you are not allowed to change profile while an exam is on.");
                    return;
                }
                // The dialog is built once and reused. Its title, list and exclusion of the loaded
                // profile are fixed when it is built, and it is rebuilt only after a successful
                // load nulls it.
                if (loadProfileDialog == null) {
                    loadProfileDialog = new AbstractDialog(base, (Util.hasLoadedProfile ? "Load another Profile" : "Load a Profile"), true, 450, 450);
                    loadProfileDialog.setResizable(false);
                    loadProfileDialog.partition(3);
                    JPanel panel = loadProfileDialog.getFirstPartition(), panel2 = loadProfileDialog.getSecondPartition(), panel3 = loadProfileDialog.getThirdPartition();
                    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
                    panel.setBorder(BorderFactory.createEmptyBorder(4, 4, 10, 4));
                    panel2.setLayout(new BorderLayout());
                    panel2.setBorder(BorderFactory.createEmptyBorder(0, 4, 6, 4));
                    JLabel jl = new JLabel(Util.hasLoadedProfile ? "Load another Profile" : "Load a Profile");
                    jl.setIcon(IconManager.getIcon(Base.class, "files/images/load_profile32.png", IconManager.SizeToken.LG, loadProfileDialog));
                    styleDialogHeaderLabel(jl);
                    JLabel subtitle = createDialogSubtitleLabel("Switch the active profile before starting or continuing an exam.");
                    panel.add(jl);
                    panel.add(Box.createVerticalStrut(4));
                    panel.add(subtitle);
                    final JList<MyListLabelModel> profileList = new JList<>();
                    profileList.setModel(new DefaultListModel<MyListLabelModel>());
                    profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    profileList.setCellRenderer(new ListCellRenderer<MyListLabelModel>() {

                        public Component getListCellRendererComponent(JList<? extends MyListLabelModel> jlist, MyListLabelModel t, int index, boolean isSelected, boolean cellHasFocus) {
                            // Rows alternate: even rows keep the list background, odd rows blend
                            // 8% toward the foreground. The foreground is then picked to stay
                            // readable on that background.
                            Color rowBackground = (index % 2 == 0) ? jlist.getBackground() : Util.blendColors(jlist.getBackground(), jlist.getForeground(), 0.08f);
                            Color rowForeground = Util.getReadableForeground(rowBackground);
                            if (isSelected) {
                                // The list element itself is returned as the cell, so the same
                                // label keeps its state between calls. Opacity and both colours
                                // must be set on every call.
                                t.setOpaque(true);
                                t.setBackground(jlist.getSelectionBackground());
                                t.setForeground(jlist.getSelectionForeground());
                            } else {
                                t.setOpaque(true);
                                t.setBackground(rowBackground);
                                t.setForeground(rowForeground);
                            }
                            return t;
                        }
                    });
                    profileList.setOpaque(true);

                    // Populate the list from the database
                    Query query = new Query("SELECT * FROM profiles" + (Util.hasLoadedProfile ? " WHERE profile_id != " + Util.loadedProfileID : ""));
                    // When a profile is loaded, the query leaves out that profile's row, so the
                    // list offers only other profiles.
                    if (query.isConnected()) {
                        try {
                            ResultSet rs = query.getPS().executeQuery();
                            BasicTextEncryptor encryptor = new BasicTextEncryptor();
                            encryptor.setPassword("CHANGE_ME");
                            // populate
                            while (rs.next()) {
                                int profileID = rs.getInt("profile_id");
                                // Name, password and hint are stored encrypted and decrypted with
                                // one fixed key. A row that fails to decrypt jumps to the catch
                                // and stops filling, keeping only the rows added before it.
                                String profileName = encryptor.decrypt(rs.getString("name")),
                                        profilePassword = encryptor.decrypt(rs.getString("password")),
                                        passwordHint = encryptor.decrypt(rs.getString("password_hint"));
                                // The decrypted password stays in the label so the load button can
                                // check it without another query.
                                MyListLabelModel mllmodel = new MyListLabelModel(profileID, profileName, profilePassword, passwordHint);
                                ((DefaultListModel<MyListLabelModel>) profileList.getModel()).addElement(mllmodel);
                            }
                            rs.close();
                        } catch (Exception e) {
                            Util.showDatabaseError(e);
                        }
                    } else {
                        Util.showDatabaseConnectionError();
                    }
                    // Runs on every path, including a failed connection and a database error.
                    query.disconnect();
                    final JButton loadButton = new JButton("Load Profile");
                    // handle list
                    profileList.addListSelectionListener(new ListSelectionListener() {

                        public void valueChanged(ListSelectionEvent e) {
                            // Intermediate events while the user drags the selection are ignored.
                            // The button is enabled only while a row is selected.
                            if (!e.getValueIsAdjusting()) {
                                if (profileList.getSelectedValuesList().size() == 0) {
                                    loadButton.setEnabled(false);
                                } else {
                                    loadButton.setEnabled(true);
                                }
                            }
                        }
                    });
                    JScrollPane sp = new JScrollPane(profileList);
                    styleDialogList(profileList, sp);
                    JPanel spWrap = new JPanel(new BorderLayout());
                    spWrap.setOpaque(false);
                    spWrap.setBorder(BorderFactory.createEmptyBorder(2, 0, 8, 0));
                    spWrap.add(sp, BorderLayout.CENTER);
                    panel2.add(spWrap, BorderLayout.CENTER);
                    // handle buttons
                    loadButton.setEnabled(false);
                    loadButton.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent event) {
                            // Guards against a click that arrives with no selection.
                            if (profileList.getSelectedValuesList().size() == 0) {
                                loadButton.setEnabled(false);
                                return;
                            }
                            MyListLabelModel profileLabel = profileList.getSelectedValue();
                            String inputPassword = showStyledPromptInputDialog(loadProfileDialog, "<html>Please insert the profile's password for the profile - <b>" + Util.transWords(profileLabel.getProfileName()) + "</b> to be loaded." + "<br/><b>Password Hint:</b> "
                                    + " " + profileLabel.getPasswordHint(),
                                    "Confirm Ownership!");
                            // Null means the prompt was cancelled; the dialog stays open and
                            // nothing changes.
                            if (inputPassword == null) {
                                return;
                            }
                            // The typed text must equal the decrypted password exactly, case
                            // included.
                            if (inputPassword.equals(profileLabel.getProfilePassword())) {
                                // password matches
                                final String pName = profileLabel.getProfileName();
                                final int pID = profileLabel.getProfileID();
                                final String pWord = profileLabel.getProfilePassword();
                                // Queued rather than called directly. The newExam or startGame
                                // tasks below are queued after it, and queued tasks run in order,
                                // so they always see the new profile.
                                SwingUtilities.invokeLater(new Runnable() {

                                    public void run() {
                                        loadThisProfile(pID, pName, pWord);
                                    }
                                });
                                JOptionPane.showMessageDialog(loadProfileDialog, "Profile loaded successfully!");
                                loadProfileDialog.dispose();
                                // Dropping the reference forces a rebuild next time, so the list
                                // then excludes the newly loaded profile.
                                loadProfileDialog = null;

                                // see if we have to start a new exam
                                if (isNewExamWaiting) {
                                    Util.isWaitingToStartGame = false;
                                    Util.gameClassName = null;
                                    SwingUtilities.invokeLater(new Runnable() {

                                        public void run() {
                                            newExam();
                                        }
                                    });
                                } // check if we have to start a game
                                else if (Util.isWaitingToStartGame) {
                                    SwingUtilities.invokeLater(new Runnable() {

                                        public void run() {
                                            Util.base.startGame(Util.gameClassName);
                                        }
                                    });
                                }
                            } else {
                                // send error notice!
                                JOptionPane.showMessageDialog(loadProfileDialog, "Sorry, the password does NOT match that for this account. Please try again", "Password Error", JOptionPane.ERROR_MESSAGE);
                            }
                        }
                    });
                    JButton createProfileButton = new JButton("Create New Profile");
                    styleDialogButton(createProfileButton, false);
                    createProfileButton.addActionListener(new ActionListener() {

                        public void actionPerformed(ActionEvent event) {
                            // The dialog is disposed but kept, so reopening it shows the list as
                            // it was when built.
                            loadProfileDialog.dispose();
                            newProfile();
                        }
                    });
                    styleDialogButton(loadButton, true);
                    panel3.add(createProfileButton);
                    panel3.add(loadButton);
                }
                loadProfileDialog.showDialog();
            }
        });
    }

    /**
     * Order matters. The exam view is cleared and settings are saved while Util still names the
     * outgoing profile. The settings file is read only after the IDs name the new one.
     */
    public void loadThisProfile(int profileID, String profileName, String profilePassword) {
        // before doing anything, clear any existing exams screen
        clearExistingExamView();

        // save the current profile settings
        UserSettings.saveCurrentUserSettingsToFile();

        // load the new profile settings
        Util.loadedProfileID = profileID;
        Util.loadedProfileName = profileName;
        Util.hasLoadedProfile = true;

        // get the laces settings
        Query query = new Query("SELECT value FROM profile_" + Util.loadedProfileID + " WHERE name = 'subject'");
        // Rows come from a per-profile table: profile 7 reads profile_7. Only rows named 'subject'
        // are collected.
        ArrayList<String> values = new ArrayList<String>();
        if (query.isConnected()) {
            try {
                ResultSet rs = query.getPS().executeQuery();
                // get
                while (rs.next()) {
                    values.add(rs.getString(1));
                }
                rs.close();
            } catch (Exception e) {
                Util.showDatabaseError(e);
            }
        } else {
            Util.showDatabaseConnectionError();
        }
        query.disconnect();
        // One lace per subject row. With no connection or a query error the array is empty, so no
        // counts are computed.
        int laces[] = new int[values.size()];
        int pos = 0;
        for (String value : values) {
            Util.ValuePair<Integer> valuePair = Util.getSubjectInfo(value);
            // The converted ID is parsed as an int. A value that does not parse throws
            // NumberFormatException out of this method, and the laces are not stored.
            laces[pos] = Integer.parseInt(Util.subjectIDToLaceIDConverter(valuePair.getValue()));
            pos++;
        }
        Util.loadedProfileLaces = laces;

        // refresh the label
        base.refreshCurrentProfileLabel();

        // load the saved profile settings
        UserSettings.readSettingsFile(UserSettings.getCurrentProfileFile());
        base.resetViewAfterThemeChange();
        // Counting runs on the executor, off the event thread. The maps are replaced first and
        // filled afterwards, so a reader may see an empty or partly filled map until the task
        // finishes.
        Util.executor.execute(() -> {
            Util.subjectQuestions = new HashMap<Integer, Integer>();
            Util.subjectQuestionsPlus = new HashMap<Integer, Integer>();
            for (int laceID : Util.loadedProfileLaces) {
                Util.subjectQuestions.put(laceID, Util.getSubjectQuestionCount(laceID));
                Util.subjectQuestionsPlus.put(laceID, Util.getSubjectQuestionCountPlus(laceID));
            }
        });
    }

    /**
     * This action is performed when the user loads either new profile or an
     * existing profile
     */
    public void clearExistingExamView() {

        // clear off the previous exam screen if Exam resources are being loaded
        if (Util.isOnExam || Util.isOnPracticeExam) {
            // Marked ended first, so the guard in loadProfile no longer blocks while the view is
            // torn down.
            Util.examEnded = true;
            if (stage != null) {
                // check if the clock was paused
                if (Util.isExamPaused) {
                    // A paused exam is resumed before the clocks are stopped at the end.
                    resumeExam();
                }

                // reset the exam-related controls
                base.disableExamNotStartedEverElements();
                base.enableQuestionsPerPageCombo();

                stage.removeAll();
                stage.revalidate();
                stage.repaint();
                stageScrollPane.removeAll();
                stageScrollPane.revalidate();
                stageScrollPane.repaint();
                // The scroll pane is taken out of the content area and the start page is shown in
                // its place.
                base.getContentAreaPanel().remove(stageScrollPane);
                base.getExamControlsPanel().setVisible(false);
                base.getStartPage().setVisible(true);
                base.getStartPage().revalidate();
                base.getStartPage().repaint();
                base.getContentAreaPanel().revalidate();
                base.getContentAreaPanel().repaint();
                base.getMainContentAreaPanel().revalidate();
                base.getMainContentAreaPanel().repaint();

                // clear references so no over-holding
                Pagination p;
                p = stage.getPagination();
                p = null;
                // With the stage nulled, a second call only sets examEnded again and skips the
                // teardown.
                stage = null;
                stageScrollPane = null;

                stopExamClocks();
            }
        }
    }
}
