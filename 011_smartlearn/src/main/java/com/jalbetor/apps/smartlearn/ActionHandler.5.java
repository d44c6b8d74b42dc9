package com.jalbetor.apps.smartlearn;
import com.jalbetor.apps.smartlearn.ui.IconManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.jasypt.util.text.BasicTextEncryptor;

public class ActionHandler
{
    private Base base;
    
    private AbstractDialog deleteProfileDialog;
    private AbstractDialog changeAdminPasswordDialog;
    
    /**
     * A JLabel that carries one profile's id, decrypted name, password and hint, and is also
     * returned directly as that profile's list cell by the renderer.
     */
    private class MyListLabelModel extends JLabel
    {
        private String profileName;
        private int profileID;
        private String profilePassword;
        private String passwordHint;
        
        public MyListLabelModel(int pID, String pName, String pWord, String hint)
        {
            super(pName);
            setIcon(new ImageIcon(Base.class.getResource("files/images/profile24.png")));
            setHorizontalAlignment(SwingConstants.LEFT);
            setIconTextGap(5);
            setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            setOpaque(false);

            profileID = pID;
            profileName = pName;
            profilePassword = pWord;
            passwordHint = hint;
        }

        public String getProfileName()
        {
            return profileName;
        }

        public int getProfileID()
        {
            return profileID;
        }

        public String getProfilePassword()
        {
            return profilePassword;
        }
        
        public String getPasswordHint()
        {
            return passwordHint;
        }
    }
    
    public void deleteProfile()
    {
        // Runs on the Swing event thread so the dialog is always built and shown there, whatever
        // thread calls this method.
        SwingUtilities.invokeLater(new Runnable()
        {
            @Override
            public void run()
            {
                // Checked on every call, before the cached dialog is reused, so the exam rule also
                // blocks reopening an already built dialog.
                if(Util.isOnExam && !Util.examEnded)
                {
                    JOptionPane.showMessageDialog(base, "Sorry, you are not allowed to delete a profile while an exam is on.");
                    return;
                }

                // The dialog is built once and cached. Closing it disposes it and clears this
                // field, so the next call rebuilds it and reloads the profile list from the
                // database.
                if(deleteProfileDialog == null)
                {
                    deleteProfileDialog = new AbstractDialog(base, "Delete a Profile", true, 450, 450);
                    deleteProfileDialog.setResizable(false);
                    deleteProfileDialog.partition(3);
                    // Closing is handled only by the window listener below, which disposes the
                    // dialog and drops the cached instance.
                    deleteProfileDialog.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    deleteProfileDialog.addWindowListener(new WindowAdapter()
                    {
                        @Override
                        public void windowClosing(WindowEvent event)
                        {
                            deleteProfileDialog.dispose();
                            deleteProfileDialog = null;
                        }
                    });

                    JPanel firstPartition = deleteProfileDialog.getFirstPartition();
                    JPanel secondPartition = deleteProfileDialog.getSecondPartition();
                    JPanel thirdPartition = deleteProfileDialog.getThirdPartition();

                    firstPartition.setLayout(new BoxLayout(firstPartition, BoxLayout.Y_AXIS));
                    secondPartition.setLayout(new BorderLayout());

                    JLabel titleLabel = new JLabel("Delete a Profile");
                    titleLabel.setIcon(IconManager.getIcon(Base.class, "files/images/delete_profile32.png",
                            IconManager.SizeToken.LG, deleteProfileDialog));
                    styleDialogHeaderLabel(titleLabel);
                    JLabel subtitleLabel = createDialogSubtitleLabel("Remove profiles you no longer need. This cannot be undone.");
                    firstPartition.add(titleLabel);
                    firstPartition.add(Box.createVerticalStrut(4));
                    firstPartition.add(subtitleLabel);

                    final JList<MyListLabelModel> profileList = new JList<>();
                    profileList.setModel(new DefaultListModel<MyListLabelModel>());
                    profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                    profileList.setCellRenderer(new ListCellRenderer<MyListLabelModel>()
                    {
                        @Override
                        public Component getListCellRendererComponent(JList<? extends MyListLabelModel> list, MyListLabelModel value, int index, boolean isSelected, boolean cellHasFocus)
                        {
                            // Zebra striping: even rows use the list background and odd rows blend
                            // 8% toward the list foreground. For example, rows 0 and 2 are plain,
                            // and rows 1 and 3 are tinted.
                            Color rowBackground = index % 2 == 0
                                    ? list.getBackground()
                                    : Util.blendColors(list.getBackground(), list.getForeground(), 0.08f);
                            Color rowForeground = Util.getReadableForeground(rowBackground);
                            if(isSelected)
                            {
                                // The constructor makes the label transparent, so it must be made
                                // opaque here or the row and selection backgrounds would not
                                // paint.
                                value.setOpaque(true);
                                value.setBackground(list.getSelectionBackground());
                                value.setForeground(list.getSelectionForeground());
                            }
                            else
                            {
                                value.setOpaque(true);
                                value.setBackground(rowBackground);
                                value.setForeground(rowForeground);
                            }
                            // The list element itself is the cell, so every row keeps its own
                            // label, and its colours are reset on each paint.
                            return value;
                        }
                    });
                    profileList.setOpaque(true);
                    
                    // Every column except profile_id is decrypted with the same encryptor. If any
                    // row fails to decrypt, control jumps to the catch, and the rows added before
                    // it stay in the list.
                    Query query = new Query("SELECT * FROM profiles");
                    if(query.isConnected())
                    {
                        try 
                        {
                            ResultSet rs = query.getPS().executeQuery();
                            BasicTextEncryptor encryptor = new BasicTextEncryptor();
                            encryptor.setPassword("CHANGE_ME_ENCRYPTION_PASSWORD");
                            
                            while(rs.next())
                            {
                                int profileID = rs.getInt("profile_id");
                                String profileName = encryptor.decrypt(rs.getString("name"));
                                String password = encryptor.decrypt(rs.getString("password"));
                                String passwordHint = encryptor.decrypt(rs.getString("password_hint"));
                                
                                MyListLabelModel label = new MyListLabelModel(profileID, profileName, password, passwordHint);
                                ((DefaultListModel) profileList.getModel()).addElement(label);
                            }
                            rs.close();
                        } 
                        catch(Exception e) 
                        {
                            Util.showDatabaseError(e);
                        }
                    }
                    else {Util.showDatabaseConnectionError();}
                    // Called whether or not the connection succeeded.
                    query.disconnect();
                    
                    final JButton deleteButton = new JButton("Delete Profile");
                    final JButton deleteAllButton = new JButton("Delete All Profiles");
                    // With no profiles loaded, "Delete All" starts disabled. "Delete" is disabled
                    // further down until a row is selected.
                    if(profileList.getModel().getSize() == 0){deleteAllButton.setEnabled(false);}
                    
                    profileList.addListSelectionListener(new ListSelectionListener()
                    {
                        @Override
                        public void valueChanged(ListSelectionEvent e)
                        {
                            // Ignores the intermediate events fired while a selection is still
                            // changing, such as during a mouse drag.
                            if(!e.getValueIsAdjusting())
                            {
                                if(profileList.getSelectedValuesList().size() == 0){deleteButton.setEnabled(false);}
                                else{deleteButton.setEnabled(true);}
                            }
                        }
                    });
                    
                    JScrollPane sp = new JScrollPane(profileList);
                    styleDialogList(profileList, sp);
                    secondPartition.add(sp);
                    deleteButton.setEnabled(false);
                    
                    styleDialogButton(deleteButton, true);
                    deleteButton.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent event)
                        {
                            // If nothing is selected, the click only disables the button again.
                            if(profileList.getSelectedValuesList().size() == 0){deleteButton.setEnabled(false);} 
                            else
                            {
                                final MyListLabelModel label = (MyListLabelModel) profileList.getSelectedValue();                    
                                String text = showStyledPromptInputDialog(deleteProfileDialog,
                                        "<html>Please insert the profile's password or <b>Admin Password</b> for the profile - <b>"
                                                + Util.transWords(label.getProfileName()) + "</b> to be deleted."
                                                + "<br/><b>Password Hint:</b>  " + label.getPasswordHint(),
                                        "Confirm Ownership!");
                                // A null result means the prompt gave no answer, and nothing is
                                // deleted.
                                if(text != null)
                                {
                                    // Either the profile's own password or the admin password is
                                    // accepted. The comparison is exact, with no trimming.
                                    if(!text.equals(label.getProfilePassword()) && !text.equals(Util.adminPassword))
                                    {
                                        JOptionPane.showMessageDialog(deleteProfileDialog, "Sorry, the password does NOT match that for this account. Please try again", "Password Error", JOptionPane.ERROR_MESSAGE);
                                    }
                                    else
                                    {
                                        // Order of the steps: delete the profile row, drop its
                                        // tables in the default database, drop its tables in the
                                        // database at Util.PUMESQLitePath, then delete its
                                        // settings file. Each statement gets its own Query,
                                        // disconnected before the next is opened. If any statement
                                        // throws, the later steps are skipped, the entry stays in
                                        // the list and the error is shown, but the statements that
                                        // already ran remain applied.
                                        final int pID = label.getProfileID();
                                        Query q = new Query("DELETE FROM profiles WHERE profile_id = '" + pID + "'");

                                        if(q.isConnected())
                                        {
                                            try 
                                            {
                                                PreparedStatement ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID);
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID + "_reports");
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID + "_timings");
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                // The second Query argument points the statement at
                                                // the database at Util.PUMESQLitePath. This drops a
                                                // table with the same name as the one dropped above,
                                                // but in that other database.
                                                q = new Query("DROP TABLE profile_" + pID + "_reports", Util.PUMESQLitePath);
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                q = new Query("DROP TABLE profile_" + pID + "_subject_reports", Util.PUMESQLitePath);
                                                ps = q.getPS();
                                                ps.executeUpdate();
                                                q.disconnect();
                                                
                                                try 
                                                {
                                                    // The per-profile settings file is "<pID>.ini" in
                                                    // the files/ resource folder, for example "7.ini"
                                                    // for profile 7. Turning the resource URL into a
                                                    // File works only when that folder is on the file
                                                    // system. Any exception here, including a missing
                                                    // resource, is logged, and the deletion still
                                                    // completes.
                                                    File f = new File(Base.class.getResource("files/").toURI());
                                                    File settingsFile = new File(f.toString() + File.separator + pID + ".ini");
                                                    settingsFile.delete();
                                                } 
                                                catch (Exception e) 
                                                {
                                                    Util.logRecoverableError("Suppressed exception", e);
                                                }
                                                
                                                ((DefaultListModel) profileList.getModel()).removeElement(label);
                                                // Clearing the selection and disabling the button
                                                // keeps "Delete" off until a new row is chosen.
                                                profileList.clearSelection();
                                                deleteButton.setEnabled(false);

                                                // If the deleted profile was the loaded one, the
                                                // global loaded-profile state is reset and the
                                                // header label refreshed, so no code keeps using a
                                                // profile that no longer exists.
                                                if(Util.loadedProfileID != pID)
                                                {
                                                    JOptionPane.showMessageDialog(deleteProfileDialog, "Process completed successfully!", "Profile Deleted.", JOptionPane.INFORMATION_MESSAGE);
                                                }
                                                else
                                                {
                                                    Util.loadedProfileID = 0;
                                                    Util.loadedProfileName = "";
                                                    Util.hasLoadedProfile = false;
                                                    base.refreshCurrentProfileLabel();
                                                    JOptionPane.showMessageDialog(deleteProfileDialog, "Process completed successfully!\nThe deleted profile was actually the currently loaded profile.\nYou will need to reload a new profile to work with.", "Profile Deleted.", JOptionPane.INFORMATION_MESSAGE);
                                                }
                                                
                                                // Removing the last entry also turns off "Delete
                                                // All".
                                                if(profileList.getModel().getSize() == 0){deleteAllButton.setEnabled(false);}
                                            } 
                                            catch(Exception e) 
                                            {
                                                Util.showDatabaseError(e);
                                            }
                                        }
                                        else {Util.showDatabaseConnectionError();}
                                        // Called again even after the success path has
                                        // disconnected the last Query.
                                        q.disconnect();
                                    }
                                }
                            }
                        }
                    });
                    
                    deleteAllButton.addActionListener(new ActionListener()
                    {
                        @Override
                        public void actionPerformed(ActionEvent ev) 
                        {
                            if(profileList.getModel().getSize() == 0){deleteAllButton.setEnabled(false);}
                            else
                            {
                                String text = showStyledPromptInputDialog(deleteProfileDialog,
                                        "<html>Please insert the <b>Admin Password</b> to DELETE ALL PROFILES!!!."
                                                + "<br/><b>Password Hint:</b>  " + Util.adminPasswordHint,
                                        "Administrator Password");
                                if(text != null)
                                {
                                    // Only the admin password is accepted here, compared exactly
                                    // with no trimming.
                                    if(text.equals(Util.adminPassword))
                                    {
                                        // This handler already runs on the event thread, so the
                                        // queued runnable runs only after the whole deletion loop
                                        // below has finished. The buttons are also disabled
                                        // directly after the loop.
                                        SwingUtilities.invokeLater(new Runnable()
                                        {
                                            @Override
                                            public void run()
                                            {
                                                deleteButton.setEnabled(false);
                                                deleteAllButton.setEnabled(false);
                                            }
                                        });
                                        
                                        // Removing entries while x keeps counting up skips every
                                        // other entry on a pass. The outer loop repeats the passes
                                        // until the list is empty. For example, with A, B, C, D
                                        // the first pass removes A and C, the second removes B,
                                        // and the third removes D. An entry leaves the list only
                                        // after its statements have succeeded.
                                        do
                                        {
                                            for(int x = 0; x < profileList.getModel().getSize(); x ++)
                                            {
                                                final MyListLabelModel label = (MyListLabelModel) profileList.getModel().getElementAt(x);
                                                final int pID = label.getProfileID();
                                                Query q = new Query("DELETE FROM profiles WHERE profile_id = '" + pID + "'");

                                                if(q.isConnected())
                                                {
                                                    try 
                                                    {
                                                        PreparedStatement ps = q.getPS();
                                                        ps.executeUpdate();
                                                        q.disconnect();

                                                        // In this path only the profile's own table and its
                                                        // reports table in the default database are dropped,
                                                        // along with the settings file.
                                                        q = new Query("DROP TABLE profile_" + pID);
                                                        ps = q.getPS();
                                                        ps.executeUpdate();
                                                        q.disconnect();

                                                        q = new Query("DROP TABLE profile_" + pID + "_reports");
                                                        ps = q.getPS();
                                                        ps.executeUpdate();
                                                        q.disconnect();
                                                        
                                                        try 
                                                        {
                                                            File f = new File(Base.class.getResource("files/").toURI());
                                                            File settingsFile = new File(f.toString() + File.separator + pID + ".ini");
                                                            settingsFile.delete();
                                                        } 
                                                        catch (Exception e) 
                                                        {
                                                            Util.logRecoverableError("Suppressed exception", e);
                                                        }

                                                        ((DefaultListModel) profileList.getModel()).removeElement(label);
                                                        // The selection is cleared after each removal so no
                                                        // entry stays selected once it is gone from the
                                                        // list.
                                                        profileList.clearSelection();
                                                    } 
                                                    catch(Exception e) 
                                                    {
                                                        Util.showDatabaseError(e);
                                                    }
                                                }
                                                else {Util.showDatabaseConnectionError();}
                                                q.disconnect();
                                            }
                                        }
                                        while(profileList.getModel().getSize() > 0);
                                        
                                        deleteButton.setEnabled(false);
                                        deleteAllButton.setEnabled(false);
                                        
                                        // After the loop every profile is gone, so the
                                        // loaded-profile state is always reset here, whichever
                                        // profile was loaded.
                                        Util.loadedProfileID = 0;
                                        Util.loadedProfileName = "";
                                        Util.hasLoadedProfile = false;
                                        base.refreshCurrentProfileLabel();
                                        JOptionPane.showMessageDialog(deleteProfileDialog, "Process completed successfully!", "All Profiles Deleted.", JOptionPane.INFORMATION_MESSAGE);
                                    }
                                    else
                                    {
                                        JOptionPane.showMessageDialog(deleteProfileDialog, "Sorry, the password does NOT match the set Administrative Password. Please try again", "Password Error", JOptionPane.ERROR_MESSAGE);
                                    }
                                }
                            }
                        }
                    });
                    styleDialogButton(deleteAllButton, false);
                    
                    thirdPartition.add(deleteButton);
                    thirdPartition.add(deleteAllButton);
                }
                deleteProfileDialog.showDialog();
            }
        });
    }
    
    /**
     * Changes the admin password after four checks, in this order: no field may be blank after
     * trimming, the trimmed current password must equal Util.adminPassword, the two new entries
     * must match, and the trimmed new password must be at least 6 characters long. For example, "
     * abc12  " trims to "abc12", which has length 5 and is rejected.
     */
    public void changeAdminPassword()
    {
        SwingUtilities.invokeLater(new Runnable() 
        {
            @Override
            public void run() 
            {
                // Unlike the delete dialog, this one is dropped only after a successful change, so
                // after a plain close the same instance, with its fields as they were, is shown
                // again.
                if(changeAdminPasswordDialog == null)
                {
                    changeAdminPasswordDialog = new AbstractDialog(base, "Change Administrative Password", true, 410, 300);
                    // Adds 50 by 60 to whatever size the constructor set. If that is the requested
                    // 410 by 300, the dialog ends up 460 by 360.
                    changeAdminPasswordDialog.setSize(changeAdminPasswordDialog.getSize().width + 50, 
                            changeAdminPasswordDialog.getSize().height + 60);
                    changeAdminPasswordDialog.setIconImage(IconManager.getBestAppIcon(Base.class, changeAdminPasswordDialog));
                    changeAdminPasswordDialog.partition(3);
                    changeAdminPasswordDialog.setResizable(false);

                    JPanel firstPartition = changeAdminPasswordDialog.getFirstPartition();
                    JPanel secondPartition = changeAdminPasswordDialog.getSecondPartition();
                    JPanel thirdPartition = changeAdminPasswordDialog.getThirdPartition();

                    JLabel titleLabel = new JLabel("Change Admin Password");
                    titleLabel.setOpaque(false);
                    titleLabel.setFont(new Font("Segoe UI Light", Font.PLAIN, 24));
                    titleLabel.setIcon(IconManager.getIcon(Base.class, "files/images/change_admin_password32.png",
                            IconManager.SizeToken.LG, changeAdminPasswordDialog));

                    firstPartition.add(titleLabel);

                    secondPartition.setLayout(new BorderLayout());

                    JPanel secondTopPanel = new JPanel(new GridBagLayout());
                    secondTopPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.DARK_GRAY), "Current Password"), 
                            BorderFactory.createEmptyBorder(0, 0, 10, 0)));
                    secondTopPanel.setOpaque(false);

                    // GridLayout places children in the order they are added, two per row, so each
                    // label has to be added right before its field.
                    JPanel secondBottomPanel = new JPanel(new GridLayout(0, 2, 5, 5));
                    secondBottomPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(
                            BorderFactory.createLineBorder(Color.DARK_GRAY), "New Password"), 
                            BorderFactory.createEmptyBorder(0, 0, 10, 0)));
                    secondBottomPanel.setOpaque(false);

                    final JPasswordField currentPasswordField = new JPasswordField();
                    final JPasswordField newPasswordField = new JPasswordField();
                    final JPasswordField newRePasswordField = new JPasswordField();
                    final JTextField passwordHintField = new JTextField();
                    currentPasswordField.setOpaque(false);
                    newPasswordField.setOpaque(false);
                    newRePasswordField.setOpaque(false);
                    passwordHintField.setOpaque(false);

                    Util.addToGrid(new JLabel("<html>The Default Administrative Password is '<b>hidden</b>'."), 
                            0, 0, 2, 2, 1, 1, secondTopPanel);

                    Util.addToGrid(Util.forceLabelWidth(new JLabel("*Current Password: "), 197), 
                        2, 0, 1, 1, 0, 0, secondTopPanel);
                    Util.addToGrid(currentPasswordField, 2, 1, 1, 1, 1, 0, secondTopPanel);

                    Util.addToGrid(Util.forceLabelWidth(new JLabel("*New Password: "), 190), 
                        3, 0, 1, 1, 0, 0, secondBottomPanel);
                    Util.addToGrid(newPasswordField, 3, 1, 1, 1, 1, 0, secondBottomPanel);

                    Util.addToGrid(new JLabel("*Retype New Password: "), 4, 0, 1, 1, 0, 0, secondBottomPanel);
                    Util.addToGrid(newRePasswordField, 4, 1, 1, 1, 1, 0, secondBottomPanel);

                    Util.addToGrid(new JLabel("*Password Hint: "), 5, 0, 1, 1, 0, 0, secondBottomPanel);
                    Util.addToGrid(passwordHintField, 5, 1, 1, 1, 1, 0, secondBottomPanel);

                    secondPartition.add(secondTopPanel, BorderLayout.NORTH);
                    secondPartition.add(secondBottomPanel, BorderLayout.CENTER);

                    final JButton changeButton = new JButton("Change Password");
                    changeButton.addActionListener(new ActionListener() 
                    {
                        @Override
                        public void actionPerformed(ActionEvent event) 
                        {
                            // All four values are trimmed before the checks, and the trimmed new
                            // password is also what gets stored.
                            if(new String(currentPasswordField.getPassword()).trim().isEmpty()
                                    || new String(newPasswordField.getPassword()).trim().isEmpty()
                                    || new String(newRePasswordField.getPassword()).trim().isEmpty()
                                    || passwordHintField.getText().trim().isEmpty())
                            {
                                JOptionPane.showMessageDialog(base, "All Fields are Required!");
                            }
                            else
                            {
                                if(!new String(currentPasswordField.getPassword()).trim().equals(Util.adminPassword))
                                {
                                    JOptionPane.showMessageDialog(base, "Sorry! the current password does NOT match the one inserted. Try again!");
                                }
                                else if(!new String(newPasswordField.getPassword()).trim().equals(new String(newRePasswordField.getPassword()).trim()))
                                {
                                    JOptionPane.showMessageDialog(base, "The 'New Password' Fields no NOT match!");
                                }
                                else if(new String(newPasswordField.getPassword()).trim().length() < 6)
                                {
                                    JOptionPane.showMessageDialog(base, "Sorry! Your new password is too short. Password MUST be at least 6 chars long.");
                                }
                                else
                                {
                                    // The utilities row with id 2 holds the encrypted admin
                                    // password, and the row with id 3, updated below, holds the
                                    // encrypted hint.
                                    Query query = new Query("UPDATE `" + Util.switchTableName("utilities") + "` SET `" +
                                            Util.switchColumnName("utilities", "value") + "` = ? WHERE `" +
                                            Util.switchColumnName("utilities", "id") + "` = 2");
                                    if(query.isConnected())
                                    {
                                        try 
                                        {
                                            BasicTextEncryptor encryptor = new BasicTextEncryptor();
                                            encryptor.setPassword("CHANGE_ME_ENCRYPTION_PASSWORD");
                                            PreparedStatement ps = query.getPS();
                                            ps.setString(1, encryptor.encrypt(new String(newPasswordField.getPassword()).trim()));
                                            ps.executeUpdate();
                                        } 
                                        catch(Exception e) 
                                        {
                                            // A failure is reported but does not stop the later
                                            // steps. The hint is still written and the in-memory
                                            // password is still replaced. The disconnect after the
                                            // block runs as well.
                                            query.disconnect();
                                            Util.showDatabaseError(e);
                                        }
                                    }
                                    else {Util.showDatabaseConnectionError();}
                                    query.disconnect();
                                    
                                    query = new Query("UPDATE `" + Util.switchTableName("utilities") + "` SET `" +
                                            Util.switchColumnName("utilities", "value") + "` = ? WHERE `" +
                                            Util.switchColumnName("utilities", "id") + "` = 3");
                                    if(query.isConnected())
                                    {
                                        try 
                                        {
                                            BasicTextEncryptor encryptor = new BasicTextEncryptor();
                                            encryptor.setPassword("CHANGE_ME_ENCRYPTION_PASSWORD");
                                            PreparedStatement ps = query.getPS();
                                            ps.setString(1, encryptor.encrypt(passwordHintField.getText().trim()));
                                            ps.executeUpdate();
                                        } 
                                        catch (Exception e) 
                                        {
                                            query.disconnect();
                                            Util.showDatabaseError(e);
                                        }
                                    }
                                    else{Util.showDatabaseConnectionError();}
                                    query.disconnect();
                                    
                                    // The values are updated in memory so later checks, such as
                                    // the delete-profile prompts, use the new password and hint
                                    // without reloading them.
                                    Util.adminPassword = new String(newPasswordField.getPassword()).trim();
                                    Util.adminPasswordHint = passwordHintField.getText().trim();
                                    
                                    JOptionPane.showMessageDialog(changeAdminPasswordDialog, "Administrative Password was successfully changed!");
                                    // The dialog is disposed and the cache cleared, so the next
                                    // open builds a new dialog with empty fields.
                                    changeAdminPasswordDialog.dispose();
                                    changeAdminPasswordDialog = null;
                                }
                            }
                        }
                    });
                    
                    thirdPartition.add(changeButton);
                }
                
                changeAdminPasswordDialog.showDialog();
            }
        });
    }
}
