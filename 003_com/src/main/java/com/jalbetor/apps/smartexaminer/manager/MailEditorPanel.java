/*
 * Builds the wizard page where the email for an exam's examinees is written. It has an Edit tab
 * for sender, subject, an HTML message with spell checking and a list of insertable properties,
 * and a Preview tab that renders the email for one sample examinee. The constructor loads the
 * first examinee mapped to the exam. queryExaminee stores that examinee's summed score, maximum
 * score and start time as attributes under exam-specific keys. fillPlaceholders later puts those
 * values, and each field's own value, in place of %TOKEN% markers. subjectFor and bodyFor switch
 * the current examinee before filling, and onNext validates the form before showing the next card.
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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.util.regex.Matcher;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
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
import net.meldezo.tantlinger.shef.HTMLEditorPane.UIWeight;

/**
 * Acts both as a wizard page and as the change listener of its own tab pane, so switching to the
 * Preview tab triggers refreshPreview.
 */
public final class MailEditorPanel extends WizardPage implements ChangeListener{
    
    /**
     * Holds the Edit tab at index 0 and the Preview tab at index 1; stateChanged relies on that
     * order.
     */
    private JTabbedPane tabs;
    
    /**
     * All three buttons use this panel as their action listener and are told apart by event source
     * in actionPerformed.
     */
    private JButton sendTestButton,
                    exportButton,
                    importButton;
    
    /**
     * Read-only HTML view on the Preview tab; its body is rebuilt only by refreshPreview.
     */
    private JEditorPane previewPane;
    
    private JPanel  editPanel,
                    previewPanel,
                    formPanel,
                    insertPanel;
    
    /**
     * Editable sender and subject inputs; the from-email field starts with the default address
     * from MailSettingsPanel.
     */
    private JTextField fromNameField,
                       fromEmailField,
                       subjectField;
    
    /**
     * Rich message editor whose HTML text is the email body template containing %TOKEN% markers.
     */
    HTMLEditorPane messageEditor;
    
    /**
     * Lists the host dialog's mapping fields in the order host.getFields() returns them; this
     * panel's listeners handle clicks on it.
     */
    JList propertyList;
    DefaultListModel propertyListModel;
    
    //reference to the host SendEmailDialog parent
    SendEmailDialog host;
    
    /**
     * Preview header labels, filled from the edit fields each time refreshPreview runs.
     */
    private JLabel fromLabel,
                   toLabel,
                   subjectLabel;
    
    /**
     * Examinee whose values fill the placeholders; null when no examinee could be loaded, in which
     * case text passes through unfilled. It is replaced by subjectFor, bodyFor and by picking a
     * sample recipient.
     */
    Examinee selectedExaminee;
    
    /**
     * Sits in the preview header and opens the dialog for picking another sample examinee.
     */
    private JButton changeRecipientButton;
    
    /**
     * Exam whose id scopes every examinee query here and prefixes the attribute keys.
     */
    ExamRecord exam;
    
    /** Custom-field keys under which each Examinee's score, exam date and maximum score are stored
     */
    private final String scoreKey, dateKey, maxScoreKey;
    
    /**
     * Read and cleared by refreshPreview, which rebuilds the preview body only while this is true;
     * it starts false, so the first preview shows no body until it is set.
     */
    boolean previewStale;
    
    /** Query listing the examinees of the exam for picking a sample recipient
     */
    DatabaseQuery recipientQuery;
    
    /** Stores the recipient results as they're returned */
    ResultSet recipientResults;
    
    /**
     * Scroll pane around the preview; ScrollToTopTask4 is queued after each body rebuild.
     */
    JScrollPane previewScroll;
    
    
    public MailEditorPanel(SendEmailDialog host, ExamRecord exam){
        super();
        this.host = host;
        this.exam = exam;
        // The keys are prefixed with the exam id, so for exam 12 they are "12_score", "12_date"
        // and "12_max_score", and each exam's values sit under distinct keys on an Examinee.
        scoreKey = exam.getExamId()+"_score";
        dateKey = exam.getExamId()+"_date";
        maxScoreKey = exam.getExamId() +"_max_score";
        // Joins each examinee mapped to this exam with their papers and left-joins reports, so an
        // examinee with papers but no reports still appears with NULL sums. GROUP BY adds up score
        // and maximum score across all papers. ORDER BY the mapping id with LIMIT 0, 1 keeps only
        // the earliest mapped examinee as the initial sample.
        String query = "SELECT examinees.*, exam_examinee_map.start_time, exam_examinee_map.start_timezone, SUM(reports.score) AS score, SUM(reports.maximum_score) AS maximum_score "
                        + "FROM examinees INNER JOIN exam_examinee_map "
                        + "ON examinees.id = exam_examinee_map.fkexaminee "
                        + "INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map "
                        + "LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id "
                        + "WHERE exam_examinee_map.fkexam = " + exam.getExamId() 
                        + " GROUP BY examinees.id ORDER BY exam_examinee_map.id LIMIT 0, 1";
        // Can be null when the exam has no matching examinee or the query fails; the preview then
        // shows the raw template.
        selectedExaminee = queryExaminee(new DatabaseQuery(query));
        contentPanel.setLayout(new BorderLayout());
        contentPanel.setBorder(null);
        // Tabs are placed along the bottom edge of the page.
        tabs = new JTabbedPane(JTabbedPane.BOTTOM);
                
        editPanel = new JPanel(new BorderLayout());
        // Tells the user that properties from the list are swapped for each examinee's values and
        // are added by double-clicking them.
        JTextArea infoArea = new JTextArea("Any added Property from the right would be replaced by the corresponding value for each Examinee.\n"
                                         + "Double-Click a Property on the right to Add to the Email.");
        infoArea.setLineWrap(true);
        infoArea.setOpaque(false);
        infoArea.setWrapStyleWord(true);
        infoArea.setEditable(false);
        infoArea.setFocusable(false);
        infoArea.setFont(new Font(infoArea.getFont().getName(),Font.BOLD,infoArea.getFont().getSize()));
        infoArea.setMargin(new Insets(10, 10, 10, 10));
        infoArea.setBackground(AppUtil.lightGray);
        JScrollPane sp  = new JScrollPane(infoArea);
        sp.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, AppUtil.borderColor));
        editPanel.add(sp,BorderLayout.NORTH);
        
        formPanel = new JPanel(new BorderLayout());
        formPanel.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 10));
        
        JPanel mainForm = new JPanel(new GridBagLayout());
        mainForm.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        
        JPanel facilitativeButtonPanel = new JPanel(new BorderLayout());
        JPanel leftButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        JPanel rightButtonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        
        fromNameField = new JTextField();
        fromEmailField = new JTextField(MailSettingsPanel.defaultEmail);
        subjectField = new JTextField();
        messageEditor = new HTMLEditorPane(UIWeight.UI_DEFAULT_MINUS_SOURCE);
        SpellChecker.register(subjectField);
        // Both the WYSIWYG and the source views of the message are spell checked, so either
        // editing mode gets the same checking.
        SpellChecker.register(messageEditor.getWysiwygEditor(),messageEditor.getSourceEditor());
        // Only the WYSIWYG editor's document gets this listener.
        messageEditor.getWysiwygEditor().getDocument().addDocumentListener(new EditorDocumentListener(this));
        
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("From (Name):")), 0, 0, 1, 1, 0, 0, mainForm);
        AppUtil.addToGrid(fromNameField, 0, 1, 1, 1, 1, 0, mainForm);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("From (Email):")), 1, 0, 1, 1, 0, 0, mainForm);
        AppUtil.addToGrid(fromEmailField, 1, 1, 1, 1, 1, 0, mainForm);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Subject:")), 2, 0, 1, 1, 0, 0, mainForm);
        AppUtil.addToGrid(subjectField, 2, 1, 1, 1, 1, 0, mainForm);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Message:")), 3, 0, 2, 1, 1, 0, mainForm);
        AppUtil.addToGrid(messageEditor, 4, 0, 2, 1, 1, 1, mainForm);
        
        exportButton = new JButton("Export");
        importButton = new JButton("Import");
        // Export and Import go into the left-aligned panel, while Send Test Email sits alone on
        // the right.
        exportButton.addActionListener(this);importButton.addActionListener(this);
        leftButtonPanel.add(exportButton);leftButtonPanel.add(importButton);
        sendTestButton = new JButton("Send Test Email");
        sendTestButton.addActionListener(this);
        rightButtonPanel.add(sendTestButton);
        facilitativeButtonPanel.add(leftButtonPanel, BorderLayout.CENTER);
        facilitativeButtonPanel.add(rightButtonPanel, BorderLayout.EAST);
        formPanel.add(mainForm, BorderLayout.CENTER);
        formPanel.add(facilitativeButtonPanel, BorderLayout.SOUTH);
        
        /**
         * Custom out-of-the-box JList for viewing Fields and
         * initialized properties of the Panel
         */
        buildInsertPanel();
        
        
        // The property list sits on the east side next to the form, so it stays visible while the
        // message is edited.
        editPanel.add(formPanel,BorderLayout.CENTER);
        editPanel.add(insertPanel,BorderLayout.EAST);
        
        previewPanel = new JPanel(new BorderLayout());
        previewPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        fromLabel = new JLabel();
        toLabel = new JLabel();
        subjectLabel = new JLabel();
        changeRecipientButton = new JButton("Change Sample Recipient");
        changeRecipientButton.addActionListener(this);
        JPanel mainHeader = new JPanel(new GridBagLayout());
        mainHeader.setBorder(BorderFactory.createEmptyBorder(0,0,30,0));
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("From: ")), 0, 0, 1, 1, 0, 0, mainHeader);
        AppUtil.addToGrid(fromLabel, 0, 1, 1, 1, 1, 0, mainHeader);
        AppUtil.addToGrid(changeRecipientButton, 0, 2, 1, 1, 0, 0, mainHeader);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("To: ")), 1, 0, 1, 1, 0, 0, mainHeader);
        AppUtil.addToGrid(toLabel, 1, 1, 2, 1, 1, 0, mainHeader);
        AppUtil.addToGrid(AppUtil.styleLabel(new JLabel("Subject: ")), 2, 0, 1, 1, 0, 0, mainHeader);
        AppUtil.addToGrid(subjectLabel, 2, 1, 2, 1, 1, 0, mainHeader);
        // Starts with an empty HTML body until refreshPreview renders the message.
        previewPane = new JEditorPane("text/html", "<html><body></body></html>");
        previewPane.setEditable(false);
        previewPane.setFocusable(false);
        previewPane.setOpaque(false);
        // Links in the rendered preview, including the footer link, go to EmailHyperlinkListener.
        previewPane.addHyperlinkListener(new EmailHyperlinkListener(this));
        previewScroll  = new JScrollPane(previewPane);
        previewScroll.setBorder(null);
        previewPanel.add(mainHeader, BorderLayout.NORTH);
        previewPanel.add(previewScroll, BorderLayout.CENTER);

        tabs.addTab("Edit", editPanel);
        tabs.addTab("Preview", previewPanel);
        // The listener is added after both tabs exist, so building the tabs does not call
        // stateChanged.
        tabs.addChangeListener(this);
        
        contentPanel.add(tabs);
        // This page disables the wizard's Previous button, and onPrevious is left empty.
        previousButton.setEnabled(false);
    }

    /**
     * Prepares the {@code DatabaseQuery} {@code query} for execution & 
     * the returned result for examination to return the {@code Examinee}
     * matched by the query statement, FULLY querying all necessary properties of
     * the {@code Examinee} being queried
     * @param query The {@code DatabaseQuery} holding a query for an Examinee or his/her score info
     * @return The {@code Examinee} resulting from the {@code query}
     * @see com.jalbetor.apps.smartexaminer.manager.Examinee
     */
    public final Examinee queryExaminee(DatabaseQuery query){
        // A query that failed to connect logs its error and is closed before returning null, so
        // callers get null on connection failure as well as on empty results.
        if(!query.isConnected()){
            AppUtil.logError(String.valueOf(query.getError()));
            query.close();
            return null;
        }
        try{
            PreparedStatement st =query.getStatement();
            ResultSet resultSet = st.executeQuery();
            // The result of next() is not used; getRow() returning 0 afterwards is what detects an
            // empty result, since there is then no current row.
            resultSet.next();
            if(resultSet.getRow()==0){
                //nothing quite getting to the first row
                resultSet.close();
                query.close();
                return null;
            }
            // Integer flag columns is_active and image become booleans by testing for a value
            // above zero.
            Examinee searchedExaminee = new Examinee(resultSet.getLong("id"), resultSet.getString("examinee_code"),resultSet.getString("examinee_passcode"), resultSet.getString("firstname"), resultSet.getString("middlename"),
                    resultSet.getString("lastname"), resultSet.getString("dob"), resultSet.getInt("gender"), resultSet.getLong("time_added"),
                    resultSet.getInt("is_active")>0, (resultSet.getInt("image"))>0, resultSet.getString("phone"), resultSet.getString("email"));
            

            
            //Retrieve the custom Fields from the database to specify as
            //custom field for this Search
            Float score =resultSet.getFloat("score");
            // getFloat yields 0 for SQL NULL, so wasNull separates "no reports" (shown as "0")
            // from a real sum. A negative sum is shown as "Withheld", and any other sum is shown
            // with at most one decimal, e.g. 17.0 gives "17" and 17.46 gives "17.5".
            String strValue;
            if(resultSet.wasNull()){
                strValue = "0";
            }
            else if(score<0){
                strValue = "Withheld";
            }
            else{
                strValue = new DecimalFormat("#.#").format(score.floatValue()); 
            }
            searchedExaminee.putAttribute(scoreKey, strValue);
            // The maximum score follows the same NULL rule as the score but has no "Withheld"
            // case.
            score = resultSet.getFloat("maximum_score");
            if(resultSet.wasNull()){
                strValue = "0";
            }
            else{
                strValue = new DecimalFormat("#.#").format(score.floatValue());
            }
            searchedExaminee.putAttribute(maxScoreKey, strValue);
            // A start_time of 0 is shown as "Anytime"; any other value is formatted in its stored
            // timezone and gets the timezone label appended in parentheses, as in "<formatted
            // time> (<label>)".
            strValue = resultSet.getLong("start_time")==0?"Anytime":AppUtil.formatTimestamp(resultSet.getLong("start_time"), resultSet.getString("start_timezone") );
            // The label is computed even for a zero start_time, but it is only appended when
            // start_time is above zero.
            String timezone = AppUtil.timezoneLabel(resultSet.getString("start_timezone"));
            strValue = resultSet.getLong("start_time")>0?strValue+" ("+timezone+")":strValue;
            searchedExaminee.putAttribute(dateKey, strValue);
            // The first result set is closed before the statement variable is reused for the
            // additional-fields query.
            resultSet.close();
            
            // The extra query runs only when additional field definitions exist; each field's
            // column value becomes an attribute keyed by its column name.
            if(!AppUtil.fieldDefinitions.isEmpty()){
                //only do these if there are some additional columns to be queried
                String additionQry1 = "SELECT 1 as fake_number";
                for(ImportField field: AppUtil.fieldDefinitions){
                    additionQry1 +=(", "+field.getColumnName());
                }
                additionQry1 += (" FROM examinee_additional WHERE fkexaminee = "+searchedExaminee.getId());
                // The statement is prepared on the query's existing connection, so it must run
                // before query.close() below.
                st = query.getConnection().prepareStatement(additionQry1,ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY);
                resultSet = st.executeQuery();
                resultSet.next();

                for(ImportField field: AppUtil.fieldDefinitions){
                    searchedExaminee.putAttribute(field.getColumnName(),resultSet.getString(field.getColumnName()));
                }
                resultSet.close();
            }
            
            
            // The query is closed on every return path: not connected, empty result, success and
            // exception.
            query.close();
            return searchedExaminee;
        }
        catch(Exception e){
            query.close();
            e.printStackTrace();
            return null;
        }
        
    }
    
    /**
     * Fills the list model with every mapping field from the host before the JList is created,
     * then wires this panel into the selection and click listeners. The list allows a single
     * selection at a time.
     */
    private void buildInsertPanel() {
        insertPanel = new FixedWidthPanel4(this, new BorderLayout());
        insertPanel.setBorder(BorderFactory.createEmptyBorder(10,0, 5, 5));
        
        propertyListModel = new ExamineeFieldListModel(this);
        for(MappingField col: host.getFields()){
            propertyListModel.addElement(col);
        }
        propertyList = new JList(propertyListModel);
        propertyList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        propertyList.addListSelectionListener(new ClearSelectionListener(this));
        propertyList.addMouseListener(new ListItemClickListener(this));
        JScrollPane jsp = new JScrollPane(propertyList);
        jsp.setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(AppUtil.borderColor), "Insert Property"));
        
        insertPanel.add(jsp);
                
    }
    
    
    
    /**
     * Checks in this order: subject present, message not blank once HTML is stripped, sender email
     * present, then sender email longer than 7 characters and valid. The first failure shows a
     * dialog and keeps the user on this page; only when all pass does the next card show and load.
     */
    @Override
    public final void onNext() {
        //validate the email subject, message content and source before moving on
        if(subjectField.getText().trim().isEmpty()){
            JOptionPane.showMessageDialog(host, "Email Message would not be sent without a Subject. Please specify one.", "Subject Missing", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if(AppUtil.stripHtml(messageEditor.getText()).trim().isEmpty()){
            JOptionPane.showMessageDialog(host, "Email Message CANNOT be sent without a body. Please type your message.", "Message Missing", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if(fromEmailField.getText().trim().isEmpty()){
            JOptionPane.showMessageDialog(host, "Email needs to have the source specified. Please specify an Email which would be used as the 'From' parameter", "Email Source Missing", JOptionPane.WARNING_MESSAGE);
            return;
        }
        if(!(fromEmailField.getText().trim().length()>7 && AppUtil.isValidEmail(fromEmailField.getText().trim()))){
            JOptionPane.showMessageDialog(host,"The Source ('From') Email Address is NOT valid!", "Invalid Email",JOptionPane.ERROR_MESSAGE);
            return;
        }
        //the email is ready to send to the examinees with valid email addresses now
        ((CardLayout)getParent().getLayout()).show(getParent(), nextPage.getCardName());
        // The next page is shown first and then told to load, with RIGHT as the direction of
        // travel.
        nextPage.loadData(Alignment.RIGHT);
    }

    @Override
    public final void onPrevious() {
        
    }

    @Override
    public final void loadData(Alignment direction) {
        
    }
    
    /**
     * The superclass handles the event first; the branches below then act only on this page's own
     * buttons, matched by source.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        super.actionPerformed(e);
        if(e.getSource()==sendTestButton){
            
            // A test send needs a message body but, unlike onNext, not a subject or a sender
            // address.
            if(AppUtil.stripHtml(messageEditor.getText()).trim().isEmpty()){
                JOptionPane.showMessageDialog(host, "Please type your Email Message. Message Field CANNOT be left empty!", "Empty Field", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            String emailAddr = JOptionPane.showInputDialog(host, "Insert your Email Address to send the email", "Insert Email", JOptionPane.PLAIN_MESSAGE);
            // A null result means the input dialog was cancelled or closed, so nothing is sent.
            if(emailAddr==null){
                return;
            }
            if(!AppUtil.isValidEmail(emailAddr)){
                JOptionPane.showMessageDialog( host, "The Email Address - \""+emailAddr+"\" is invalid!","Invalid Email Address",JOptionPane.WARNING_MESSAGE );
                return;
            }
            // For a test, the sender address may be left empty, but if it is given it must be
            // valid.
            if(!fromEmailField.getText().trim().isEmpty() && !AppUtil.isValidEmail(fromEmailField.getText().trim())){
                JOptionPane.showMessageDialog( host, "The 'From' Email Address - \""+fromEmailField.getText().trim()+"\" is invalid!","Invalid Email Address",JOptionPane.WARNING_MESSAGE );
                return;
            }
            
            Email testEmail;
            // Without a sender address the Email is built from recipient, subject and body only;
            // otherwise the sender goes first. Both forms fill placeholders for the current sample
            // examinee and append the same HTML footer.
            if(fromEmailField.getText().trim().isEmpty()){
                testEmail = new Email(emailAddr, fillPlaceholders(subjectField.getText()).trim(), 
                        fillPlaceholders(messageEditor.getText())+"<p> </p><p> </p><hr/><p align=\"center\" width=\"500\" style=\"font-size:9px; margin-top:0px\">"
                        + "This Email was sent by a Boltware Client from <b>Boltware's <a href=\"http://smartexaminer.boltware.example\">SmartExaminer Manager Application</a></b>." +
                        "<br/><i>A Computer-Based Testing solution</i></p>");
            }
            else{
                
                testEmail = new Email(fromEmailField.getText().trim(),emailAddr, fillPlaceholders(subjectField.getText()).trim(), 
                        fillPlaceholders(messageEditor.getText())+"<p> </p><p> </p><hr/><p align=\"center\" width=\"500\" style=\"font-size:9px; margin-top:0px\">"
                        + "This Email was sent by a Boltware Client from <b>Boltware's <a href=\"http://smartexaminer.boltware.example\">SmartExaminer Manager Application</a></b>."
                        + "<br/><i>A Computer-Based Testing solution</i></p>");
            }
            // The sender name is set only when it is non-blank.
            if(!fromNameField.getText().trim().isEmpty()){
                testEmail.setSenderName(fromNameField.getText().trim());
            }
            // The callback is attached before send() so the result of the test reaches this panel.
            testEmail.setCallback(new TestEmailListener(this));
            testEmail.send();
        }
        
        else if(e.getSource()==changeRecipientButton){
            // Opens a modal 400 by 450 dialog split into two panels: the examinee list and the
            // Select button.
            PartitionDialog chooseRecipientDialog = new PartitionDialog(host, "Pick an Examinee", true, 400, 450);
            chooseRecipientDialog.setPartitions(2);
            //perform search & assign the ResultSet from the query to
            //a class-scope variable
            recipientQuery = new DatabaseQuery("SELECT * FROM examinees WHERE id IN (SELECT fkexaminee FROM exam_examinee_map WHERE fkexam = "
                            +exam.getExamId()+" ORDER BY exam_examinee_map.id)");
            // The results stay in recipientResults while the dialog is open; on a failed execute
            // or failed connection the field is set to null and the query closed, and no dialog
            // appears.
            if(recipientQuery.isConnected()){
                try{
                    recipientResults = recipientQuery.getStatement().executeQuery();
                }
                catch(Exception ex){
                    ex.printStackTrace();
                    recipientResults = null;
                    recipientQuery.close();
                    return;
                }
                // This panel's WindowClosedListener is attached to the recipient dialog.
                chooseRecipientDialog.addWindowListener(new WindowClosedListener(this));
                ExamineeListModel2 model = new ExamineeListModel2(this);
                JList examineeList = new JList(model);
                examineeList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                
                JButton selectButton = new JButton("Select");
                // The Select button is created disabled; SelectionButtonListener is passed this
                // button along with the list.
                selectButton.setEnabled(false);
                selectButton.addActionListener(new SelectExamineeAction(this, examineeList, model, chooseRecipientDialog));
                examineeList.addListSelectionListener(new SelectionButtonListener(this, selectButton, examineeList));
                JScrollPane jsp = new JScrollPane(examineeList);
                jsp.setBorder(null);
                chooseRecipientDialog.getFirstPanel().setLayout(new BorderLayout());
                chooseRecipientDialog.getFirstPanel().add(jsp);
                chooseRecipientDialog.getSecondPanel().add(selectButton);
                chooseRecipientDialog.showDialog();
            }
            else{
                AppUtil.logError(String.valueOf(recipientQuery.getError()));
                recipientResults = null;
                recipientQuery.close();
            }
        }
        else if(e.getSource()==exportButton){
            // The shared file chooser is created if needed and reset before the title is set, so
            // the new title is applied on top of the reset state.
            ExamAndExamineeActions.initFileChooser();
            ExamAndExamineeActions.resetFileChooser();
            ExamAndExamineeActions.fileChooser.setDialogTitle("Save SmartExaminer Mail File");
            if(ExamAndExamineeActions.fileChooser.showSaveDialog(host)!=JFileChooser.APPROVE_OPTION) return;
            File saveFile = ExamAndExamineeActions.fileChooser.getSelectedFile();
            // The extension check ignores case, so "welcome" becomes "welcome.smexmail" while
            // "Welcome.SMEXMAIL" is kept as is.
            if(!saveFile.getName().toLowerCase().endsWith(".smexmail")){
                saveFile =new File(saveFile.getAbsolutePath()+".smexmail");
            }
            // Any answer other than Yes, including No, Cancel or closing the dialog, aborts the
            // export; Yes deletes the old file first.
            if(saveFile.exists()){
                int result =JOptionPane.showConfirmDialog(host, "A file with the selected name already exists.\nWould you like to overwrite the file?");
                if(result!=JOptionPane.YES_OPTION){
                    return;
                }
                else{
                    saveFile.delete();
                }
            }
            // Only the message body is exported, encoded by AppUtil.encode; sender and subject are
            // not saved.
            String content = AppUtil.encode(messageEditor.getText());
            try{
                
                saveFile.createNewFile();
                
                // Bytes use the platform default charset, the same one the import's new String
                // uses when reading them back.
                Files.write(saveFile.toPath(), content.getBytes(),StandardOpenOption.CREATE,StandardOpenOption.TRUNCATE_EXISTING);
                
                JOptionPane.showMessageDialog(host, "File successfully saved to:\n"+saveFile.toString());
            }
            catch(IOException io){
                // Any IOException from creating or writing the file ends in this error dialog.
                JOptionPane.showMessageDialog(host, "An error was discovered while saving to File.\nFile may be open in another application or the directory is write protected." ,"Error",JOptionPane.ERROR_MESSAGE);
            }
        }
        else if(e.getSource()==importButton){
            ExamAndExamineeActions.initFileChooser();
            ExamAndExamineeActions.resetFileChooser();
            ExamAndExamineeActions.fileChooser.setDialogTitle("Import SmartExaminer Mail File");
            if(ExamAndExamineeActions.fileChooser.showOpenDialog(host)!=JFileChooser.APPROVE_OPTION) return;
            File loadFile = ExamAndExamineeActions.fileChooser.getSelectedFile();
            // A missing file stops the import before any read is attempted.
            if(!loadFile.exists()){
                JOptionPane.showMessageDialog( host, "The Selected file does NOT exist in the directory.","File Missing",JOptionPane.WARNING_MESSAGE );
                return;
            }
            String content ;
            try{
                // The import reverses the export: it reads the bytes, then decodes them with
                // AppUtil.decode.
                content = AppUtil.decode(new String(Files.readAllBytes(loadFile.toPath())));
                // When the decoded content equals the current text, the editor is left untouched.
                if(messageEditor.getText().equals(content)){
                    return;
                }
                messageEditor.setText(content);
            }
            catch(Exception ie){
                JOptionPane.showMessageDialog(host, "An Error was discovered while reading the selected File.\nThe File may"
                                            + " have been wrongly tampered with or the directory is read protected." ,"Error",JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * This name identifies the page in the parent CardLayout that onNext switches between.
     */
    @Override
    public final String getCardName() {
        return "editCard";
    }

    @Override
    public final void stateChanged(ChangeEvent ce) {
        // Index 1 is the Preview tab, so the preview is refreshed each time that tab is selected.
        if(tabs.getSelectedIndex()==1){
            refreshPreview();
        }
    }
    
    /**
     * Sets selectedExaminee as a side effect, so the next preview shows whichever examinee was
     * filled last. Unlike the preview subject, this text is not trimmed.
     */
    public final String subjectFor(Examinee examinee){
        selectedExaminee = examinee;
        return fillPlaceholders(subjectField.getText());
    }
    
    public final String getFromEmail(){
        return fromEmailField.getText();
    }
    
    public final String getFromName(){
        return fromNameField.getText();
    }
    
    /**
     * Like subjectFor, this replaces the current sample examinee; it returns the body without the
     * footer that the test email and preview add.
     */
    public final String bodyFor(Examinee examinee){
        selectedExaminee = examinee;
        return fillPlaceholders(messageEditor.getText());
    }

    final void refreshPreview() {
        if(!fromNameField.getText().trim().isEmpty()){
            fromLabel.setText(fromNameField.getText().trim() + " <"+fromEmailField.getText().trim().toLowerCase()+">");
        }
        else if(!fromEmailField.getText().trim().isEmpty()){
            fromLabel.setText(fromEmailField.getText().trim());
        }
        else{
            fromLabel.setText("");
        }
        // When no examinee is loaded, the To label keeps its previous text.
        if(selectedExaminee!=null){
            toLabel.setText(selectedExaminee.getEmail() );
            
        }
        // Header labels are updated on every call; only the body below depends on previewStale.
        subjectLabel.setText(fillPlaceholders(subjectField.getText().trim()));
        if(previewStale){
            previewStale = false;
            // The body is rendered with placeholders filled and the same footer appended as in the
            // test email.
            previewPane.setText("<html><body>"+fillPlaceholders(messageEditor.getText())
                        +"<p> </p><p> </p><hr/><p align=\"center\" width=\"500\" style=\"font-size:9px; margin-top:0px\">"
                        + "This Email was sent by a Boltware Client from <b>Boltware's <a href=\"http://smartexaminer.boltware.example\">SmartExaminer Manager Application</a></b>." +
                        "<br/><i>A Computer-Based Testing solution</i></p>"+"</body></html>");
            // The scroll reset is queued to run after the new preview content has been set.
            SwingUtilities.invokeLater(new ScrollToTopTask4(this));
        }
    }
    
    /**
     * With no examinee the input is returned unchanged. Otherwise it replaces tokens in three
     * passes: the exam-specific score, maximum score and date; the required fields through the
     * Examinee getters; then every field from the stored attributes.
     */
    private String fillPlaceholders(String input){
        if(selectedExaminee==null){
            return input;
        }
        //first sort out the essential variables
        String outputStr = input.replaceAll("\\%EDATE\\%", selectedExaminee.getAttribute(dateKey));
        outputStr = outputStr.replaceAll("\\%ESCORE\\%", selectedExaminee.getAttribute(scoreKey));
        outputStr = outputStr.replaceAll("\\%MAXSCORE\\%", selectedExaminee.getAttribute(maxScoreKey));
        //swift through the given columns to fill necessary parts of the input
        for(MappingField field: host.getFields()){
            if(field.isRequired()){
                // Required fields are matched by column name; a token is the field's default value
                // wrapped in percent signs, so a default of FIRSTNAME matches %FIRSTNAME%.
                // Appending "" turns a null getter result into the text "null", and
                // quoteReplacement keeps any $ or \ in a value literal.
                switch(field.getColumnName()){
                    case "examinee_code":
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(selectedExaminee.getExamineeCode()+""));
                        break;
                    case "examinee_passcode":
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(selectedExaminee.getPasscode()+""));
                        break;  
                    case "firstname":
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(selectedExaminee.getFirstName()+""));
                        break;
                    case "middlename":
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(selectedExaminee.getMiddleName()+""));
                        break;
                    case "lastname":
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(selectedExaminee.getLastName()+""));
                        break;
                    case "gender":
                        // A gender code of 1 gives "Male"; any other code gives "Female".
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", selectedExaminee.getGender()==1?"Male":"Female");
                        break;
                    case "dob":
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(selectedExaminee.getDateOfBirth()+""));
                        break;
                    case "phone":
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(selectedExaminee.getPhone()+""));
                        break;
                    case "email":
                        outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(selectedExaminee.getEmail()+""));
                        break;
                }
            }
        }
        
        // The second pass covers every field, so tokens of additional fields get their stored
        // attribute. Any token left, including one with no stored attribute, becomes an empty
        // string.
        for(MappingField field: host.getFields()){
            String value = selectedExaminee.getAttribute(field.getColumnName());
            outputStr = outputStr.replaceAll("\\%"+field.getDefaultValue()+"\\%", Matcher.quoteReplacement(value==null?"":value));
        }
        
        return outputStr;
    }
    
    //fully queries the examinee of this exam with the given id
    Examinee queryExamineeById(long examineeId){
        // Same query as the constructor's, narrowed to one examinee id, so the result carries the
        // same summed score, maximum score and start time attributes, or is null when that
        // examinee has no paper mapped for this exam.
        String query = "SELECT examinees.*, exam_examinee_map.start_time, exam_examinee_map.start_timezone, SUM(reports.score) AS score, SUM(reports.maximum_score) AS maximum_score "
                        + "FROM examinees INNER JOIN exam_examinee_map "
                        + "ON examinees.id = exam_examinee_map.fkexaminee "
                        + "INNER JOIN paper_examinee_map ON exam_examinee_map.id = paper_examinee_map.fkexam_examinee_map "
                        + "LEFT OUTER JOIN reports ON reports.fkpaper_examinee_map = paper_examinee_map.id "
                        + "WHERE exam_examinee_map.fkexam = " + exam.getExamId()
                        + " AND examinees.id = " + examineeId
                        + " GROUP BY examinees.id ORDER BY exam_examinee_map.id LIMIT 0, 1";
        // The lookup is passed to queryExaminee, so additional fields load the same way, and the
        // query is closed before this returns.
        return queryExaminee(new DatabaseQuery(query));
    }
    
}
