package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.ui.IconManager;

import java.awt.BorderLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.jasypt.util.text.BasicTextEncryptor;

public class ActionHandler {
    private Base base;

    //A list of dialogs used program wide...
    private AbstractDialog newProfileDialog;
    private AbstractDialog loadProfileDialog;

    //Some Icons....
    private ImageIcon infoIcon = new ImageIcon(ActionHandler.class.getResource("files/images/info.png"));

    private boolean isNewExamWaiting;

    public void newProfile() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                if (Util.isOnExam && Util.examEnded == false ) {
                    JOptionPane.showMessageDialog(base, "Sorry, you are not allowed to create a profile while an exam is on.");
                    return;
                }
                if (newProfileDialog == null) {
                    newProfileDialog = new AbstractDialog(base, "Create a New Profile", true, 410, 550);
                    newProfileDialog.setSize(newProfileDialog.getSize().width + 50, newProfileDialog.getSize().height + 60);
                    newProfileDialog.setIconImage(IconManager.getBestAppIcon(Base.class, newProfileDialog));
                    newProfileDialog.partition(3);
                    newProfileDialog.setResizable(false);
                    JPanel firstP = newProfileDialog.getFirstPartition();
                    JPanel secondP = newProfileDialog.getSecondPartition();
                    JPanel thirdP = newProfileDialog.getThirdPartition();
                    firstP.setLayout(new BoxLayout(firstP, BoxLayout.Y_AXIS));
                    firstP.setBorder(BorderFactory.createEmptyBorder(4, 4, 10, 4));
                    secondP.setBorder(BorderFactory.createEmptyBorder(0, 4, 6, 4));

                    JLabel newProfile = new JLabel("New Profile");
                    newProfile.setIcon(IconManager.getIcon(Base.class, "files/images/new_profile32.png", IconManager.SizeToken.LG, newProfileDialog));
                    styleDialogHeaderLabel(newProfile);
                    JLabel desc = createDialogSubtitleLabel("Create a dedicated study profile and lock it with a password.");

                    firstP.add(newProfile);
                    firstP.add(Box.createVerticalStrut(4));
                    firstP.add(desc);

                    secondP.setLayout(new BorderLayout());
                    JPanel enterSubPanel = createDialogCardPanel("Profile Details", new GridBagLayout());
                    JPanel checksPanel = createDialogCardPanel("Subscribing Subjects", new GridLayout(0, 2, 5, 5));

                    final JTextField profileNameField = styleDialogField(new JTextField());
                    final JPasswordField profilePasswordField = styleDialogField(new JPasswordField());
                    final JPasswordField profileRePasswordField = styleDialogField(new JPasswordField());
                    final JTextField profilePasswordHintField = styleDialogField(new JTextField());

                    Util.addToGrid(createDialogFormLabel("*Profile Name: "), 0, 0, 1, 1, 0, 0, enterSubPanel);
                    Util.addToGrid(profileNameField, 0, 1, 1, 1, 1, 0, enterSubPanel);
                    Util.addToGrid(createDialogFormLabel("*Profile Password: "), 1, 0, 1, 1, 0, 0, enterSubPanel);
                    Util.addToGrid(profilePasswordField, 1, 1, 1, 1, 1, 0, enterSubPanel);
                    Util.addToGrid(createDialogFormLabel("*Profile Re-Password: "), 2, 0, 1, 1, 0, 0, enterSubPanel);
                    Util.addToGrid(profileRePasswordField, 2, 1, 1, 1, 1, 0, enterSubPanel);
                    Util.addToGrid(createDialogFormLabel("*Password Hint: "), 3, 0, 1, 1, 0, 0, enterSubPanel);
                    Util.addToGrid(profilePasswordHintField, 3, 1, 1, 1, 1, 0, enterSubPanel);

                    final ArrayList<JCheckBox> checkBoxList = new ArrayList<>();
                    ArrayList<String> subjects = new ArrayList<>();

                    Query sq = new Query("SELECT * FROM `" + Util.switchTableName("subjects") + "`");
                    if (sq.isConnected()) {
                        try {
                            ResultSet rs = sq.getPS().executeQuery();
                            while (rs.next()) {
                                subjects.add(Util.transWords(Util.decrypt(rs.getString(Util.switchColumnName("subjects", "subject")))));
                            }
                            rs.close();
                        }
                        catch (Exception e) {
                            Util.showDatabaseError(e);
                        }
                    }
                    else {
                        Util.showDatabaseConnectionError();
                    }
                    sq.disconnect();

                    Collections.sort(subjects);
                    //One check box per subject; "Use of English" is always selected and locked...
                    for (String s : subjects) {
                        final JCheckBox box = new JCheckBox(s);
                        styleDialogCheckBox(box);
                        box.setFocusPainted(false);
                        checksPanel.add(box);
                        checkBoxList.add(box);
                        if (s.trim().toLowerCase().equalsIgnoreCase("use of english")) {
                            while (box.isSelected() == false) {
                                box.setSelected(true);
                            }
                            box.setEnabled(false);
                        }
                    }
                    JPanel subjectsContentPanel = new JPanel(new BorderLayout(0, 8));
                    subjectsContentPanel.setOpaque(false);
                    subjectsContentPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 8, 0));
                    subjectsContentPanel.add(enterSubPanel, BorderLayout.NORTH);
                    subjectsContentPanel.add(checksPanel, BorderLayout.CENTER);
                    secondP.add(createDialogScrollPane(subjectsContentPanel), BorderLayout.CENTER);

                    final JButton createButton = new JButton("Create Profile");
                    final JButton helpButton = new JButton("Help");
                    helpButton.setIcon(infoIcon);
                    helpButton.setHorizontalAlignment(JButton.LEFT);
                    styleDialogButton(createButton, true);
                    styleDialogButton(helpButton, false);
                    helpButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            SwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    Help.getHelp(base, "new profile");
                                }
                            });
                        }
                    });

                    createButton.addActionListener(new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            getDialogStyles().clearFieldError(profileNameField);
                            getDialogStyles().clearFieldError(profilePasswordField);
                            getDialogStyles().clearFieldError(profileRePasswordField);
                            getDialogStyles().clearFieldError(profilePasswordHintField);
                            if (profileNameField.getText().trim().isEmpty()) {
                                getDialogStyles().applyFieldError(profileNameField);
                                profileNameField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Please fill in a Profile name.");
                            }
                            else if (profileNameField.getText().trim().length() > 30) {
                                getDialogStyles().applyFieldError(profileNameField);
                                profileNameField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Oh no! I'm sorry dear but the profile name is quite long.\n" +
                                                                    "Try to make it 30 characters at the most." );
                            }
                            else if (new String(profilePasswordField.getPassword()).trim().isEmpty()) {
                                getDialogStyles().applyFieldError(profilePasswordField);
                                profilePasswordField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Please fill in a Profile Password.");
                            }
                            else if (new String(profileRePasswordField.getPassword()).trim().isEmpty()) {
                                getDialogStyles().applyFieldError(profileRePasswordField);
                                profileRePasswordField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "A Password Retype is needed for confirmation.");
                            }
                            else if (profilePasswordHintField.getText().trim().isEmpty()) {
                                getDialogStyles().applyFieldError(profilePasswordHintField);
                                profilePasswordHintField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "For your good we require a password hint.");
                            }
                            else if ((new String(profilePasswordField.getPassword()).trim()).equals ((new String(profileRePasswordField.getPassword()).trim())) == false) {
                                getDialogStyles().applyFieldError(profilePasswordField);
                                getDialogStyles().applyFieldError(profileRePasswordField);
                                profilePasswordField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Oouch...Your passwords do NOT match. Please re-type carefully.");
                            }
                            else if (Util.profileNameExists(profileNameField.getText().trim())) {
                                getDialogStyles().applyFieldError(profileNameField);
                                profileNameField.requestFocusInWindow();
                                JOptionPane.showMessageDialog(base, "Ooops! The selected profile name has already been taken. Please choose another!");
                            }
                            else {
                                //Before continuing let's make one last check on the subjects...
                                int selected = 0;
                                final ArrayList<JCheckBox> selectedCheckList = new ArrayList<>();
                                    for (int i = 0; i < checkBoxList.size(); i++) {
                                        if (checkBoxList.get(i).isSelected()) {
                                            selectedCheckList.add(checkBoxList.get(i));
                                            selected++;
                                        }
                                    }
                                //"Use of English" plus exactly three other subjects
                                if (selected != 4) {
                                    JOptionPane.showMessageDialog(base, "Nah! You MUST subscribe to a maximum of 3 other subjects added to \"Use of English\"", "Invalid subscription", JOptionPane.ERROR_MESSAGE);
                                    return;
                                }
                                else {
                                    int uniqueID = Util.generateINTCode();
                                    while (Util.profileIDExists(uniqueID) == true) {
                                        uniqueID = Util.generateINTCode();
                                    }
                                        Query q = new Query("INSERT INTO profiles VALUES (?, ?, ?, ?)");
                                        if (q.isConnected()) {
                                            try {
                                                BasicTextEncryptor b = new BasicTextEncryptor();
                                                b.setPassword("PROFILE_ENCRYPTION_KEY_PLACEHOLDER");
                                                    PreparedStatement ps = q.getPS();
                                                    ps.setInt(1, uniqueID);
                                                    ps.setString(2, b.encrypt(profileNameField.getText().trim().toLowerCase()));
                                                    ps.setString(3, b.encrypt(new String(profilePasswordField.getPassword()).trim()));
                                                    ps.setString(4, b.encrypt(profilePasswordHintField.getText().trim()));
                                                    ps.executeUpdate();
                                                //Now create all tables with fields and other stuff...
                                                Util.createProfileTables(uniqueID, selectedCheckList);
                                                q.disconnect();
                                                UserSettings.setupDefaultSettingsFile(uniqueID + ".ini");
                                                loadProfileDialog = null;
                                                int response = JOptionPane.showConfirmDialog(base, "Profile has been successfully created!\n\nWould you like to load this profile as the active profile now?", "Profile Created!", JOptionPane.YES_NO_OPTION);
                                                if (response == JOptionPane.YES_OPTION) {
                                                    //IF yes: Then load the new profile into memory...
                                                    loadThisProfile(uniqueID, profileNameField.getText().trim(), new String(profilePasswordField.getPassword()).trim());
                                                }
                                                newProfileDialog.dispose();
                                                profileNameField.setText("");
                                                profilePasswordField.setText("");
                                                profileRePasswordField.setText("");
                                                profilePasswordHintField.setText("");
                                                for (int i = 0; i < checkBoxList.size(); i++) {
                                                    checkBoxList.get(i).setSelected(false);
                                                    if (checkBoxList.get(i).getText().trim().toLowerCase().equalsIgnoreCase("use of english")) {
                                                        checkBoxList.get(i).setSelected(true);
                                                        checkBoxList.get(i).setEnabled(false);
                                                    }
                                                }
                                                profileNameField.grabFocus();
                                                if (isNewExamWaiting && Util.hasLoadedProfile) {
                                                    newExam();
                                                    Util.isWaitingToStartGame = false; Util.gameClassName = null;
                                                }
                                                else if (Util.isWaitingToStartGame && Util.hasLoadedProfile) {
                                                    SwingUtilities.invokeLater(new Runnable() {
                                                        public void run() {
                                                            Util.base.startGame(Util.gameClassName);
                                                        }
                                                    });
                                                }
                                                else {
                                                    isNewExamWaiting = false;
                                                    Util.isWaitingToStartGame = false; Util.gameClassName = null;
                                                }
                                            }
                                            catch (Exception e1) {
                                                Util.showDatabaseError(e1);
                                            }
                                        }
                                        else {
                                            Util.showDatabaseConnectionError();
                                        }
                                        q.disconnect();
                                    }
                            }
                        }
                    });
                    thirdP.add(helpButton);
                    thirdP.add(createButton);
                }
                newProfileDialog.showDialog();
            }
        });
    }

}
