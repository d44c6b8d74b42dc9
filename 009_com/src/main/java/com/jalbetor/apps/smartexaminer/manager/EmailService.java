/*
 * Builds the compose step of a wizard for emailing an exam's examinees. The Edit tab holds the
 * sender name and address, a subject, an HTML body and a list of properties that can be inserted.
 * The Preview tab shows the same message with its placeholders filled in for one sample examinee.
 * loadExaminee reads that examinee from the database and stores score, maximum score and start
 * date as attributes under keys that start with the exam id, and replacePlaceholders reads them
 * back. resolveSubject and resolveBody first overwrite the shared sampleExaminee field, so each
 * call also changes what the preview shows. Export and Import save and restore only the body, in
 * encoded form.
 */
package com.jalbetor.apps.smartexaminer.manager;

import com.inet.jortho.SpellChecker;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import net.meldezo.tantlinger.shef.HTMLEditorPane;

/**
 * As a WizardStep it receives the onNext, onPrevious and enter callbacks, and as a ChangeListener
 * it is told when the Edit/Preview tab selection changes.
 */
public final class EmailService
extends WizardStep
implements ChangeListener {
    private JTabbedPane tabbedPane;
    private JButton sendTestButton;
    private JButton exportButton;
    private JButton importButton;
    private JEditorPane previewPane;
    private JPanel editPanel;
    private JPanel previewPanel;
    private JPanel formPanel;
    private FixedWidthPanel3 insertPanel;
    private JTextField nameField;
    private JTextField emailField;
    private JTextField subjectField;
    /**
     * Left package-private so that the helper listeners, which are each given this instance, can
     * reach the editor, list and flags directly.
     */
    HTMLEditorPane messageEditor;
    JList propertyList;
    RecipientItemListModel propertyModel;
    ExamEmailDialog examProvider;
    private JLabel senderLabel;
    private JLabel recipientLabel;
    private JLabel subjectLabel;
    Examinee sampleExaminee;
    private JButton changeRecipientButton;
    ExamRecord exam;
    /**
     * Attribute keys for the values loadExaminee computes. For exam id 12 they are "12_score",
     * "12_date" and "12_max_score", and replacePlaceholders looks up the same keys.
     */
    private final String scoreColumn;
    private final String dateColumn;
    private final String maxScoreColumn;
    /**
     * When true, the next refreshPreview re-renders the body into previewPane and then clears the
     * flag. While it is false, only the sender, recipient and subject labels are refreshed.
     */
    boolean previewStale;
    /**
     * Kept in fields for the recipient picker: the open query and its result set back the picker's
     * list model while the dialog is showing.
     */
    DatabaseQuery sampleQuery;
    ResultSet pickerResultSet;
    JScrollPane previewScroll;

    /**
     * The column keys must be set before loadExaminee runs, because it stores its computed values
     * under them. sampleExaminee stays null when the exam has no examinee row or the query fails,
     * and every placeholder is then left as typed.
     */
    public EmailService(ExamEmailDialog examProvider, ExamRecord exam) {
        this.examProvider = examProvider;
        this.exam = exam;
        this.scoreColumn = exam.getExamId() + "_score";
        this.dateColumn = exam.getExamId() + "_date";
        this.maxScoreColumn = exam.getExamId() + "_max_score";
        // Picks the exam's first examinee by mapping id. The inner join on paper_examinee_map
        // requires at least one paper mapping, while the left join on reports still yields a row
        // with NULL sums when nothing has been reported yet.
        this.sampleExaminee = this.loadExaminee(new DatabaseQuery("SELECT examinees.*, exam_examinee_map.start_time, exam_examinee_map.start_timezone, SUM(reports.score) AS score, SUM(reports.maximum_score) AS maximum_score FROM examinees INNER JOIN exam_examinee_map ON examinees.id = exam_examinee_map.fkexaminee INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE exam_examinee_map.fkexam = " + this.exam.getExamId() + " GROUP BY examinees.id ORDER BY exam_examinee_map.id LIMIT 0, 1"));
        this.contentPanel.setLayout(new BorderLayout());
        this.contentPanel.setBorder(null);
        this.tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        this.editPanel = new JPanel(new BorderLayout());
        JTextArea messageLabel = new JTextArea("Any added Property from the right would be replaced by the corresponding value for each Examinee.\nDouble-Click a Property on the right to Add to the Email.");
        messageLabel.setLineWrap(true);
        messageLabel.setOpaque(false);
        messageLabel.setWrapStyleWord(true);
        messageLabel.setEditable(false);
        messageLabel.setFocusable(false);
        messageLabel.setFont(new Font(messageLabel.getFont().getName(), Font.BOLD, messageLabel.getFont().getSize()));
        messageLabel.setMargin(new Insets(10, 10, 10, 10));
        messageLabel.setBackground(AppUtil.accentColor);
        JScrollPane jScroll = AppUtil.styleScrollPane(new JScrollPane(messageLabel));
        jScroll.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
        this.editPanel.add(jScroll, "North");
        this.formPanel = new JPanel(new BorderLayout());
        this.formPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 10));
        JPanel form = new JPanel(new GridBagLayout());
        form.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        JPanel buttonContainer = new JPanel(new BorderLayout());
        JPanel sendButtonContainer = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel testButtonContainer = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        this.nameField = new JTextField();
        // The sender address starts out as the application's default email, so onNext can pass
        // without the user typing one.
        this.emailField = new JTextField(LookupTables.defaultEmail);
        this.subjectField = new JTextField();
        this.messageEditor = new HTMLEditorPane(HTMLEditorPane.UIWeight.UI_DEFAULT_MINUS_SOURCE);
        SpellChecker.register(this.subjectField);
        // Both the WYSIWYG and source views of the body get spell checking, not just the view that
        // is visible.
        SpellChecker.register(this.messageEditor.getWysiwygEditor(), this.messageEditor.getSourceEditor());
        // Edits to the body are reported to this step through the listener, which is given this
        // instance.
        this.messageEditor.getWysiwygEditor().getDocument().addDocumentListener(new DocumentChangeListener(this));
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("From (Name):")), 0, 0, 1, 1, 0, 0, form);
        AppUtil.addToGrid(this.nameField, 0, 1, 1, 1, 1, 0, form);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("From (Email):")), 1, 0, 1, 1, 0, 0, form);
        AppUtil.addToGrid(this.emailField, 1, 1, 1, 1, 1, 0, form);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Subject:")), 2, 0, 1, 1, 0, 0, form);
        AppUtil.addToGrid(this.subjectField, 2, 1, 1, 1, 1, 0, form);
        // The "Message:" label spans both grid columns, and the editor below it is the only row
        // with vertical weight 1, so it takes all spare height.
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Message:")), 3, 0, 2, 1, 1, 0, form);
        AppUtil.addToGrid(this.messageEditor, 4, 0, 2, 1, 1, 1, form);
        this.exportButton = new JButton("Export");
        this.importButton = new JButton("Import");
        // Every button on this step is routed to actionPerformed, which tells them apart by event
        // source.
        this.exportButton.addActionListener(this);
        this.importButton.addActionListener(this);
        sendButtonContainer.add(this.exportButton);
        sendButtonContainer.add(this.importButton);
        this.sendTestButton = new JButton("Send Test Email");
        this.sendTestButton.addActionListener(this);
        testButtonContainer.add(this.sendTestButton);
        buttonContainer.add(sendButtonContainer, "Center");
        buttonContainer.add(testButtonContainer, "East");
        this.formPanel.add(form, "Center");
        this.formPanel.add(buttonContainer, "South");
        this.insertPanel = new FixedWidthPanel3(this, new BorderLayout());
        this.insertPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 5, 5));
        this.propertyModel = new RecipientItemListModel(this);
        // The insertable properties are taken from the provider's field definitions once, here.
        // Later changes to those definitions do not reach the list.
        for (ImportField imf : this.examProvider.getFieldDefinitions()) {
            this.propertyModel.addElement(imf);
        }
        this.propertyList = new JList<>(this.propertyModel);
        // Single selection, so each double-click inserts exactly one property.
        this.propertyList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.propertyList.addListSelectionListener(new ClearSelectionListener(this));
        this.propertyList.addMouseListener(new ItemDoubleClickAdapter(this));
        JScrollPane propertyScroll = AppUtil.styleScrollPane(new JScrollPane(this.propertyList));
        propertyScroll.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor), "Insert Property"));
        this.insertPanel.add(propertyScroll);
        this.editPanel.add(this.formPanel, "Center");
        this.editPanel.add(this.insertPanel, "East");
        this.previewPanel = new JPanel(new BorderLayout());
        this.previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.senderLabel = new JLabel();
        this.recipientLabel = new JLabel();
        this.subjectLabel = new JLabel();
        this.changeRecipientButton = new JButton("Change Sample Recipient");
        this.changeRecipientButton.addActionListener(this);
        JPanel labelContainer = new JPanel(new GridBagLayout());
        labelContainer.setBorder(BorderFactory.createEmptyBorder(0, 0, 30, 0));
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("From: ")), 0, 0, 1, 1, 0, 0, labelContainer);
        AppUtil.addToGrid(this.senderLabel, 0, 1, 1, 1, 1, 0, labelContainer);
        AppUtil.addToGrid(this.changeRecipientButton, 0, 2, 1, 1, 0, 0, labelContainer);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("To: ")), 1, 0, 1, 1, 0, 0, labelContainer);
        AppUtil.addToGrid(this.recipientLabel, 1, 1, 2, 1, 1, 0, labelContainer);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Subject: ")), 2, 0, 1, 1, 0, 0, labelContainer);
        AppUtil.addToGrid(this.subjectLabel, 2, 1, 2, 1, 1, 0, labelContainer);
        // Starts as an empty HTML document; real content appears only after the Preview tab is
        // first selected.
        this.previewPane = new JEditorPane("text/html", "<html><body></body></html>");
        this.previewPane.setEditable(false);
        this.previewPane.setFocusable(false);
        this.previewPane.setOpaque(false);
        this.previewPane.addHyperlinkListener(new HyperlinkOpener(this));
        this.previewScroll = AppUtil.styleScrollPane(new JScrollPane(this.previewPane));
        this.previewScroll.setBorder(null);
        this.previewPanel.add(labelContainer, "North");
        this.previewPanel.add(this.previewScroll, "Center");
        this.tabbedPane.addTab("Edit", this.editPanel);
        this.tabbedPane.addTab("Preview", this.previewPanel);
        // Registered last, after both tabs exist, so the index check in stateChanged always refers
        // to the Preview tab.
        this.tabbedPane.addChangeListener(this);
        this.contentPanel.add(this.tabbedPane);
        // This is the first step, so there is no previous card to go back to.
        this.previousButton.setEnabled(false);
    }

    /**
     * Returns null, after closing dbq, in three cases: the query could not be prepared, it
     * returned no row, or any exception occurred. The error is shown or printed in each case. On
     * success it returns the examinee with the score, maximum score, date and every additional
     * field stored as attributes.
     */
    public final Examinee loadExaminee(DatabaseQuery dbq) {
        if (!dbq.isPrepared()) {
            AppUtil.showError(dbq.getError());
            dbq.close();
            return null;
        }
        try {
            ResultSet rs = dbq.getStatement().executeQuery();
            // Checks getRow after next: it is 0 when the cursor did not land on a row, which is
            // how an empty result is detected.
            rs.next();
            if (rs.getRow() == 0) {
                rs.close();
                dbq.close();
                return null;
            }
            Examinee e = new Examinee(rs.getLong("id"), rs.getString("examinee_code"), rs.getString("examinee_passcode"), rs.getString("firstname"), rs.getString("middlename"), rs.getString("lastname"), rs.getString("dob"), rs.getInt("gender"), rs.getLong("time_added"), rs.getInt("is_active") > 0, rs.getInt("image") > 0, rs.getString("phone"), rs.getString("email"));
            // getFloat returns 0 for SQL NULL, so wasNull is needed to tell a missing sum from a
            // real zero.
            Float sc = rs.getFloat("score");
            String sc_txt;
            // No reports gives "0", and a negative sum gives "Withheld". Any other sum gets at
            // most one decimal: 17.0 prints as "17" and 17.46 as "17.5".
            if (rs.wasNull()) {
                sc_txt = "0";
            } else if (sc < 0.0f) {
                sc_txt = "Withheld";
            } else {
                sc_txt = new StringBuilder(String.valueOf(new DecimalFormat("#.#").format(sc.floatValue()))).toString();
            }
            e.putAttribute(this.scoreColumn, sc_txt);
            Float maxSc = rs.getFloat("maximum_score");
            String maxSc_txt;
            // The same NULL check applies to the maximum score. There is no "Withheld" case here.
            if (rs.wasNull()) {
                maxSc_txt = "0";
            } else {
                maxSc_txt = new StringBuilder(String.valueOf(new DecimalFormat("#.#").format(maxSc.floatValue()))).toString();
            }
            e.putAttribute(this.maxScoreColumn, maxSc_txt);
            // A start_time of 0 means the exam has no fixed start and shows as "Anytime".
            // Otherwise the formatted time gets the zone label appended in parentheses, as in
            // "<formatted time> (<zone label>)".
            String date = rs.getLong("start_time") == 0 ? "Anytime" : AppUtil.formatTimestamp(rs.getLong("start_time"), rs.getString("start_timezone"));
            String tz = AppUtil.timezoneLabel(rs.getString("start_timezone"));
            if (rs.getLong("start_time") > 0) {
                date = date + " (" + tz + ")";
            }
            e.putAttribute(this.dateColumn, date);
            // The first result set is closed before the connection is reused for the
            // additional-field query.
            rs.close();
            // The additional columns come from the global AppUtil.fieldDefinitions, not from the
            // provider's list used by replacePlaceholders. A column that is in only one of the two
            // lists is never filled.
            if (!AppUtil.fieldDefinitions.isEmpty()) {
                // The constant leading column lets every field be appended with ", " without
                // special-casing the first one.
                String columns = "SELECT 1 as fake_number";
                for (ImportField imf : AppUtil.fieldDefinitions) {
                    columns = columns + ", " + imf.getColumnName();
                }
                String query = columns + " FROM examinee_additional WHERE fkexaminee = " + e.getExamineeId();
                // 1004 and 1007 are the JDBC constants for a scroll-insensitive, read-only result
                // set.
                rs = dbq.getConnection().prepareStatement(query, 1004, 1007).executeQuery();
                // The examinee is expected to have a row in examinee_additional. Without one,
                // getString throws and the catch below makes the method return null.
                rs.next();
                for (ImportField imf : AppUtil.fieldDefinitions) {
                    e.putAttribute(imf.getColumnName(), rs.getString(imf.getColumnName()));
                }
                rs.close();
            }
            dbq.close();
            return e;
        }
        catch (Exception ex) {
            dbq.close();
            ex.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onNext() {
        if (this.subjectField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this.examProvider, "Email Message would not be sent without a Subject. Please specify one.", "Subject Missing", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (AppUtil.stripHtml(this.messageEditor.getText()).trim().isEmpty()) {
            JOptionPane.showMessageDialog(this.examProvider, "Email Message CANNOT be sent without a body. Please type your message.", "Message Missing", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (this.emailField.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this.examProvider, "Email needs to have the source specified. Please specify an Email which would be used as the 'From' parameter", "Email Source Missing", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if (this.emailField.getText().trim().length() <= 7 || !AppUtil.isValidEmail(this.emailField.getText().trim())) {
            JOptionPane.showMessageDialog(this.examProvider, "The Source ('From') Email Address is NOT valid!", "Invalid Email", JOptionPane.ERROR_MESSAGE);
            return;
        }
        ((CardLayout)this.getParent().getLayout()).show(this.getParent(), this.nextCard.getCardName());
        this.nextCard.enter(Alignment.RIGHT);
    }

    @Override
    public final void onPrevious() {
    }

    @Override
    public final void enter(Alignment align) {
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // The base class gets the event first. The checks below only react to the buttons this
        // step created.
        super.actionPerformed(e);
        if (e.getSource() == this.sendTestButton) {
            // A test can be sent with a blank subject, unlike onNext. Only the body is required
            // here.
            if (AppUtil.stripHtml(this.messageEditor.getText()).trim().isEmpty()) {
                JOptionPane.showMessageDialog(this.examProvider, "Please type your Email Message. Message Field CANNOT be left empty!", "Empty Field", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            String accessMail = JOptionPane.showInputDialog(this.examProvider, "Insert your Email Address to send the email", "Insert Email", JOptionPane.PLAIN_MESSAGE);
            // Returns null when the dialog is cancelled or closed, and the test is then dropped
            // silently.
            if (accessMail == null) {
                return;
            }
            if (!AppUtil.isValidEmail(accessMail)) {
                JOptionPane.showMessageDialog(this.examProvider, "The Email Address - \"" + accessMail + "\" is invalid!", "Invalid Email Address", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // A blank sender is allowed for a test and leads to the recipient-only constructor
            // below. A sender that is not blank must still pass isValidEmail.
            if (!this.emailField.getText().trim().isEmpty() && !AppUtil.isValidEmail(this.emailField.getText().trim())) {
                JOptionPane.showMessageDialog(this.examProvider, "The 'From' Email Address - \"" + this.emailField.getText().trim() + "\" is invalid!", "Invalid Email Address", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // Subject and body are filled in for the current sample examinee, and the same footer
            // as the preview is appended, so the test matches what the Preview tab shows.
            EmailMessage em = this.emailField.getText().trim().isEmpty() ? new EmailMessage(accessMail, this.replacePlaceholders(this.subjectField.getText()).trim(), this.replacePlaceholders(this.messageEditor.getText()) + "<p> </p><p> </p><hr/><p align=\"center\" width=\"500\" style=\"font-size:9px; margin-top:0px\">This Email was sent by a Bluefield Client from <b>Bluefield's <a href=\"http://app.bluefield.example\">SmartExaminer Manager Application</a></b>.<br/><i>A Computer-Based Testing solution</i></p>") : new EmailMessage(this.emailField.getText().trim(), accessMail, this.replacePlaceholders(this.subjectField.getText()).trim(), this.replacePlaceholders(this.messageEditor.getText()) + "<p> </p><p> </p><hr/><p align=\"center\" width=\"500\" style=\"font-size:9px; margin-top:0px\">This Email was sent by a Bluefield Client from <b>Bluefield's <a href=\"http://app.bluefield.example\">SmartExaminer Manager Application</a></b>.<br/><i>A Computer-Based Testing solution</i></p>");
            if (!this.nameField.getText().trim().isEmpty()) {
                em.setSenderName(this.nameField.getText().trim());
            }
            // Send status is reported back to this step through the handler, which is given this
            // instance.
            em.setListener(new MailStatusHandler(this));
            em.send();
        } else if (e.getSource() == this.changeRecipientButton) {
            // Two partitions: the first holds the examinee list and the second the Select button.
            PartitionDialog pDialog = new PartitionDialog(this.examProvider, "Pick an Examinee", true, 400, 450);
            pDialog.setPartitions(2);
            // Lists every examinee mapped to this exam. The open result set is stored in
            // pickerResultSet for the list model to read while the dialog is open.
            this.sampleQuery = new DatabaseQuery("SELECT * FROM examinees WHERE id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = " + this.exam.getExamId() + " ORDER BY exam_examinee_map.id)");
            if (this.sampleQuery.isPrepared()) {
                try {
                    this.pickerResultSet = this.sampleQuery.getStatement().executeQuery();
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    this.pickerResultSet = null;
                    this.sampleQuery.close();
                    return;
                }
                pDialog.addWindowListener(new WindowCloseHandler(this));
                RecipientListModel recipientListModel = new RecipientListModel(this);
                JList recipientsList = new JList<>(recipientListModel);
                recipientsList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                JButton btn_select = new JButton("Select");
                // Select stays disabled until the selection listener sees a row chosen, so the
                // select action always has an examinee to load.
                btn_select.setEnabled(false);
                btn_select.addActionListener(new RecipientSelectAction(this, recipientsList, recipientListModel, pDialog));
                recipientsList.addListSelectionListener(new SelectionEnableListener(this, btn_select, recipientsList));
                JScrollPane listScroller = AppUtil.styleScrollPane(new JScrollPane(recipientsList));
                listScroller.setBorder(null);
                pDialog.getFirstPanel().setLayout(new BorderLayout());
                pDialog.getFirstPanel().add(listScroller);
                pDialog.getSecondPanel().add(btn_select);
                pDialog.showDialog();
            } else {
                AppUtil.showError(this.sampleQuery.getError());
                this.pickerResultSet = null;
                this.sampleQuery.close();
            }
        } else if (e.getSource() == this.exportButton) {
            // The file chooser is a static shared with other actions, so it is reset before this
            // step changes its title.
            ExamAndExamineeActions.initFileChooser();
            ExamAndExamineeActions.resetFileChooser();
            ExamAndExamineeActions.fileChooser.setDialogTitle("Save SmartExaminer Mail File");
            int result = ExamAndExamineeActions.fileChooser.showSaveDialog(this.examProvider);
            // Cancel and error do nothing.
            if (result == JFileChooser.APPROVE_OPTION) {
                File selectedFile = ExamAndExamineeActions.fileChooser.getSelectedFile();
                // The extension check ignores case, so "notes.SMEXMAIL" is kept as it is, while
                // "notes" becomes "notes.smexmail".
                if (!selectedFile.getName().toLowerCase().endsWith(".smexmail")) {
                    selectedFile = new File(String.valueOf(selectedFile.getAbsolutePath()) + ".smexmail");
                }
                if (selectedFile.exists()) {
                    int overwrite = JOptionPane.showConfirmDialog(this.examProvider, "A file with the selected name already exists.\nWould you like to overwrite the file?");
                    // Only a Yes answer overwrites; No, Cancel or closing the dialog aborts
                    // the save.
                    if (overwrite != JOptionPane.YES_OPTION) {
                        return;
                    }
                    // The existing file is deleted and created again below before being written.
                    selectedFile.delete();
                }
                // Only the body is exported, in encoded form. Subject, sender name and sender
                // address are not part of the file.
                String data = AppUtil.encode(this.messageEditor.getText());
                try {
                    selectedFile.createNewFile();
                    // getBytes here and new String on import both use the platform default
                    // charset, so a file reads back the same on the same platform.
                    Files.write(selectedFile.toPath(), data.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING);
                }
                catch (IOException err) {
                    JOptionPane.showMessageDialog(this.examProvider, "An error was discovered while saving to File.\nFile may be open in another application or the directory is write protected.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                JOptionPane.showMessageDialog(this.examProvider, "File successfully saved to:\n" + selectedFile.toString());
            }
        } else if (e.getSource() == this.importButton) {
            ExamAndExamineeActions.initFileChooser();
            ExamAndExamineeActions.resetFileChooser();
            ExamAndExamineeActions.fileChooser.setDialogTitle("Import SmartExaminer Mail File");
            int result = ExamAndExamineeActions.fileChooser.showOpenDialog(this.examProvider);
            if (result == JFileChooser.APPROVE_OPTION) {
                File selectedFile = ExamAndExamineeActions.fileChooser.getSelectedFile();
                if (!selectedFile.exists()) {
                    JOptionPane.showMessageDialog(this.examProvider, "The Selected file does NOT exist in the directory.", "File Missing", JOptionPane.WARNING_MESSAGE);
                    return;
                }
                try {
                    // Any exception, whether from reading or from decode, ends in the error dialog
                    // and leaves the editor unchanged.
                    String encodedText = new String(Files.readAllBytes(selectedFile.toPath()));
                    String importedData = AppUtil.decode(encodedText);
                    // setText is skipped when the text is the same, which avoids an edit event on
                    // the document for nothing.
                    if (!this.messageEditor.getText().equals(importedData)) {
                        this.messageEditor.setText(importedData);
                    }
                }
                catch (Exception err) {
                    JOptionPane.showMessageDialog(this.examProvider, "An Error was discovered while reading the selected File.\nThe File may have been wrongly tampered with or the directory is read protected.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }
    }

    @Override
    public final String getCardName() {
        return "editCard";
    }

    @Override
    public final void stateChanged(ChangeEvent e) {
        // Index 1 is the Preview tab, the second tab added. Switching back to Edit does nothing.
        if (this.tabbedPane.getSelectedIndex() == 1) {
            this.refreshPreview();
        }
    }

    /**
     * Overwrites sampleExaminee before filling in the subject. The examinee stays as the preview's
     * sample afterwards, and passing null returns the subject unchanged.
     */
    public final String resolveSubject(Examinee examinee) {
        this.sampleExaminee = examinee;
        return this.replacePlaceholders(this.subjectField.getText());
    }

    /**
     * Returns the raw field text, untrimmed, unlike the checks in onNext.
     */
    public final String getFromEmail() {
        return this.emailField.getText();
    }

    public final String getFromName() {
        return this.nameField.getText();
    }

    /**
     * Same side effect as resolveSubject: the given examinee becomes the sample, and the body is
     * filled in for them.
     */
    public final String resolveBody(Examinee examinee) {
        this.sampleExaminee = examinee;
        return this.replacePlaceholders(this.messageEditor.getText());
    }

    final void refreshPreview() {
        if (!this.nameField.getText().trim().isEmpty()) {
            this.senderLabel.setText(String.format("%s <%s>", this.nameField.getText().trim(), this.emailField.getText().trim().toLowerCase()));
        } else if (!this.emailField.getText().trim().isEmpty()) {
            this.senderLabel.setText(this.emailField.getText().trim());
        } else {
            this.senderLabel.setText("");
        }
        // With no sample examinee the recipient label keeps whatever it showed before.
        if (this.sampleExaminee != null) {
            this.recipientLabel.setText(this.sampleExaminee.getEmail());
        }
        // The subject is filled in on every refresh. The body is re-rendered only when
        // previewStale is set.
        this.subjectLabel.setText(this.replacePlaceholders(this.subjectField.getText().trim()));
        if (this.previewStale) {
            this.previewStale = false;
            this.previewPane.setText("<html><body>" + this.replacePlaceholders(this.messageEditor.getText()) + "<p> </p><p> </p><hr/><p align=\"center\" width=\"500\" style=\"font-size:9px; margin-top:0px\">This Email was sent by a Bluefield Client from <b>Bluefield's <a href=\"http://app.bluefield.example\">SmartExaminer Manager Application</a></b>.<br/><i>A Computer-Based Testing solution</i></p></body></html>");
            // Queued with invokeLater so it runs after the current event, once the new HTML has
            // been set into the pane.
            SwingUtilities.invokeLater(new ScrollToTopTask2(this));
        }
    }

    // Loads the given examinee of this exam, with score and start date, as sample recipient.
    final Examinee loadExamineeById(long examineeId) {
        return this.loadExaminee(new DatabaseQuery("SELECT examinees.*, exam_examinee_map.start_time, exam_examinee_map.start_timezone, SUM(reports.score) AS score, SUM(reports.maximum_score) AS maximum_score FROM examinees INNER JOIN exam_examinee_map ON examinees.id = exam_examinee_map.fkexaminee INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id WHERE exam_examinee_map.fkexam = " + this.exam.getExamId() + " AND examinees.id = " + examineeId + " GROUP BY examinees.id ORDER BY exam_examinee_map.id LIMIT 0, 1"));
    }

    /**
     * Returns src unchanged when there is no sample examinee, so placeholders stay as typed. The
     * fixed %EDATE%, %ESCORE% and %MAXSCORE% go first. Required fields then come from the
     * examinee's getters, and every field definition finally from attributes keyed by column name,
     * taken literally (a NULL attribute gives empty text). The getters' values are quoted too, so a
     * '$' or '\' in them is taken literally.
     */
    private String replacePlaceholders(String src) {
        // Returns src itself, not a copy, when there is no sample.
        if (this.sampleExaminee == null) {
            return src;
        }
        String msg = src.replaceAll("\\%EDATE\\%", this.sampleExaminee.getAttribute(this.dateColumn));
        msg = msg.replaceAll("\\%ESCORE\\%", this.sampleExaminee.getAttribute(this.scoreColumn));
        msg = msg.replaceAll("\\%MAXSCORE\\%", this.sampleExaminee.getAttribute(this.maxScoreColumn));
        for (ImportField f : this.examProvider.getFieldDefinitions()) {
            // Only required fields go through the getters below. Optional fields are handled only
            // by the attribute loop that follows.
            if (!f.isRequired()) continue;
            // The column name picks which getter supplies the value. A required field whose column
            // matches no case here is left to the attribute loop. A getter that returns null
            // becomes the text "null" through String.valueOf.
            switch (f.getColumnName()) {
                case "examinee_code": {
                    // The token is the field's format wrapped in percent signs. With format FNAME
                    // and first name Ada, "Dear %FNAME%" becomes "Dear Ada".
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(new StringBuilder(String.valueOf(this.sampleExaminee.getExamineeCode())).toString()));
                    break;
                }
                case "examinee_passcode": {
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(new StringBuilder(String.valueOf(this.sampleExaminee.getPasscode())).toString()));
                    break;
                }
                case "firstname": {
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(new StringBuilder(String.valueOf(this.sampleExaminee.getFirstName())).toString()));
                    break;
                }
                case "middlename": {
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(new StringBuilder(String.valueOf(this.sampleExaminee.getMiddleName())).toString()));
                    break;
                }
                case "lastname": {
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(new StringBuilder(String.valueOf(this.sampleExaminee.getLastName())).toString()));
                    break;
                }
                case "dob": {
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(new StringBuilder(String.valueOf(this.sampleExaminee.getDateOfBirth())).toString()));
                    break;
                }
                case "gender": {
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", this.sampleExaminee.getGenderLabel());
                    break;
                }
                case "phone": {
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(new StringBuilder(String.valueOf(this.sampleExaminee.getPhone())).toString()));
                    break;
                }
                case "email": {
                    msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(new StringBuilder(String.valueOf(this.sampleExaminee.getEmail())).toString()));
                    break;
                }
            }
        }
        // Runs over every definition, required ones included. Tokens already replaced above no
        // longer match, so in practice this fills the remaining fields from attributes.
        for (ImportField f : this.examProvider.getFieldDefinitions()) {
            String value = this.sampleExaminee.getAttribute(f.getColumnName());
            msg = msg.replaceAll("\\%" + f.getFormat() + "\\%", Matcher.quoteReplacement(value == null ? "" : value));
        }
        return msg;
    }

}
