/*
 * Builds the Download Questions dialog with two cards: a login form, and a three-column view of
 * schemes, subjects and download settings. It drives the calls to the question-bank service. Each
 * call wraps an HttpRequest in a Delayed* task on the shared executor, and the request's response
 * handler reads and updates this object's package-visible fields; if building the request throws,
 * a matching error task only hides the wait dialog. A successful login leads to showSelectionView,
 * which fetches schemes; picking a scheme fetches subjects once; picking subjects reveals the
 * settings. Download posts each selected subject's laceCode with one shared count, and Logout and
 * Reload empty both lists.
 */
package com.jalbetor.apps.smartexaminer.designer;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Not a Swing component itself: it owns the dialog and is the single listener for the four buttons
 * and both lists, telling events apart by comparing their source.
 */
public final class QuestionDownloadPanel implements ActionListener, ListSelectionListener
{
    /**
     * The two cards in cardPanel are registered as "loginCard" and "selectionCard"; showLoginView
     * and showSelectionView switch between them by those names.
     */
    private JPanel  cardPanel;
    private CardLayout cardLayout;
    private JButton logoutButton;
    private JButton reloadButton;
    private JButton loginButton;
    private JButton downloadButton;
    
    private JPanel loginPanel;
    private JPanel selectionPanel;
    
    /**
     * Package-visible because TiledBackgroundPanel tiles it across the login card; the path is
     * resolved relative to the AppState class.
     */
    ImageIcon backgroundIcon = new ImageIcon(AppState.class.getResource("files/images/login_bg.jpg"));
    private ImageIcon logoIcon = new ImageIcon(AppState.class.getResource("files/images/header-logo.png"));
    /**
     * Read by CenteredImagePanel, which draws it centered behind the login form.
     */
    ImageIcon frameIcon = new ImageIcon(AppState.class.getResource("files/images/login-frame.png"));
    
    /**
     * Package-visible: TiledBackgroundPanel sizes its tile grid from this dialog, and
     * QuestionsResponseHandler passes it on with the downloaded questions.
     */
    PartitionDialog dialog;
    
    private JTextField emailField;
    private JTextField questionCountField;
    private JPasswordField passwordField;
    /**
     * LoginResponseHandler reads this after a successful login to decide whether to save the user
     * id and turn off the login prompt.
     */
    JCheckBox keepLoggedInBox;
    private JPanel registerPanel;
    private JPanel selPanel;
    
    /**
     * Backing data for schemesModel and subjectsModel; the response handlers clear and refill
     * them, and resetSelections empties them. An empty subjects list is what makes the next scheme
     * selection fetch subjects again.
     */
    ArrayList schemes;
    ArrayList subjects;
    
    /**
     * Package-visible so SubjectsResponseHandler can clear the scheme selection when a subject
     * fetch fails.
     */
    JList schemesList;
    private JList subjectsList;
    
    QuestionListModel schemesModel;
    QuestionListModel subjectsModel;
    
    /**
     * Static, so one value is shared by every instance of this panel. It is set from the selected
     * scheme's NamedValue value in valueChanged.
     */
    static int filterValue;
    
    /**
     * Its selected item, lower-cased, becomes the "arrangement" value of the download request:
     * "sequential" or "randomized".
     */
    private JComboBox arrangementCombo;
    
    /**
     * The DesignPaper given to the constructor; QuestionsResponseHandler passes it, with the
     * response text, to ExamHtmlHelper.
     */
    DesignPaper paper;

    /**
     * Base address of the question-bank service: the utilities row 'question_bank_url' when the
     * database holds one, else the vendor's address.
     */
    private String serviceUrl = "https://www.brightline.example/smartquestions/v1";

    /**
     * The four-thread pool shared by every opening of this dialog.
     */
    private static ExecutorService requestPool;
    
    /**
     * Does all setup and ends by showing the dialog: reads the service address, creates the
     * dialog, installs the request pool, builds both cards and the footer, then opens the login or
     * selection card according to AppState.askLogin.
     */
    public QuestionDownloadPanel(DesignPaper a)
    {
        paper = a; 

        // An optional override of serviceUrl: no row, a null value or a value of only spaces keeps
        // the default, and a database error is printed and also keeps it. db.close is outside the
        // try, so it runs whether or not the query fails.
        SqliteDatabase db = new SqliteDatabase("SELECT value FROM utilities WHERE property = ?");
        try
        {
            db.getStatement().setString(1, "question_bank_url");
            ResultSet rs = db.getStatement().executeQuery();
            if(rs.next() && rs.getString("value") != null && !rs.getString("value").trim().isEmpty())
                serviceUrl = rs.getString("value").trim();
            rs.close();
        }
        catch(Exception ex) {ex.printStackTrace();}
        db.close();
        
        // create the dialog
        dialog = new PartitionDialog(AppState.frame, "Download Questions", true, 740, 500);
        // Two partitions: the first becomes the BorderLayout content area holding cardPanel, the
        // second the footer with the register panel and the Reload and Logout buttons.
        dialog.setPartitions(2);
        dialog.setResizable(false);
        
        schemes = new ArrayList();
        subjects = new ArrayList();
        
        // Each construction installs the shared four-thread pool, created once. All requests and
        // error tasks run here. The Delayed* tasks sleep 1.5 s on a pool thread and then queue
        // their request on this same executor.
        if(requestPool == null || requestPool.isShutdown())
            requestPool = Executors.newFixedThreadPool(4);
        // Assigned on every construction, so even if AppState.executorService was pointed
        // elsewhere in between, this dialog's calls go to requestPool.
        AppState.executorService = requestPool;
        
        dialog.getContentPanel().setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);
        
        JPanel content, footer; 
        content = dialog.getFirstPanel();
        content.setLayout(new BorderLayout());
        
        footer = dialog.getSecondPanel();
        footer.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
 
        /////////////////////////////////////////////////////////////////////////////
        
        // login panel content
        
        // we use a custom panel to draw the background image
	loginPanel = new TiledBackgroundPanel(this, new BorderLayout());
        loginPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

        // logo
        JLabel logoLabel = new JLabel(logoIcon); 
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER); 
        logoLabel.setOpaque(false);
        loginPanel.add(logoLabel, BorderLayout.NORTH);

        // center panel for login form
        JPanel centerPane = new CenteredImagePanel(this, new BorderLayout()); centerPane.setOpaque(false);
        // Added without a constraint, so it takes BorderLayout's center and fills the space below
        // the logo; the frame image is centered in that area.
        loginPanel.add(centerPane);

        // content for login form
        JPanel loginForm = new JPanel(new GridBagLayout());
        loginForm.setOpaque(false);
        loginForm.setBorder(BorderFactory.createEmptyBorder(120, 160, 50, 160));
        
        emailField = new JTextField(); 
        passwordField = new JPasswordField(); 
        keepLoggedInBox = new JCheckBox("Keep me logged in.");
        keepLoggedInBox.setOpaque(false);
        // Not focusable, so Tab skips it and clicking it does not take focus from the text fields.
        keepLoggedInBox.setFocusable(false);
        
        JPanel tempHolder = new JPanel(new FlowLayout(FlowLayout.LEFT)); tempHolder.setBorder(null); tempHolder.setOpaque(false);
        tempHolder.add(keepLoggedInBox);
        
        loginButton = new JButton("Login");
        loginButton.addActionListener(this);
        
        JPanel tempButtontHolder = new JPanel(new FlowLayout(FlowLayout.RIGHT)); tempButtontHolder.setBorder(null); tempButtontHolder.setOpaque(false);
        tempButtontHolder.add(loginButton);
        
        // rowCount is post-incremented in each call, so the form's components get 0, 1, 2 and so
        // on in that argument, in the order they are added.
        int rowCount = 0;

        AppState.addToGrid(new JLabel("Your Email Address: "), rowCount++, 0, 1, 1, 0, 0, loginForm);
        AppState.addToGrid(emailField, rowCount++, 0, 1, 1, 1, 0, loginForm);
        AppState.addToGrid(new JLabel("Your Password: "), rowCount++, 0, 1, 1, 0, 0, loginForm);
        AppState.addToGrid(passwordField, rowCount++, 0, 1, 1, 1, 0, loginForm);
        AppState.addToGrid(tempHolder, rowCount++, 0, 1, 1, 1, 0, loginForm);
        AppState.addToGrid(new JLabel(""), rowCount++, 0, 1, 1, 1, 1, loginForm);
        AppState.addToGrid(tempButtontHolder, rowCount++, 0, 1, 1, 1, 0, loginForm);
        AppState.addToGrid(new JLabel(""), rowCount++, 0, 1, 1, 1, 1, loginForm);

        centerPane.add(loginForm);
        
        // login panel for footer (with registration label)
        registerPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        registerPanel.setOpaque(false);

        JLabel regTextLabel = new JLabel("Don't yet have a Brightline Account? ");
        HyperlinkLabel toRegistrationPage = new HyperlinkLabel("Register now", "browse", "http://accounts.brightline-alt.example", null);

        registerPanel.add(regTextLabel); registerPanel.add(toRegistrationPage);
        
        /////////////////////////////////////////////////////////////////////////////
        
        // selection panel content
        
        // the panel which contains the selection content
        selectionPanel = new JPanel(new GridLayout(1, 3, 0, 0));
        // GridLayout(1, 3) gives three equal columns, filled later with the schemes, subjects and
        // settings panels in that order.
        selectionPanel.setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));
        
        logoutButton = new JButton("Logout");
        logoutButton.addActionListener(this);
        
        reloadButton = new JButton("Reload");
        reloadButton.addActionListener(this);
        
        // headers and contents for the selection columns
        TitledPanel schemesPanel = new TitledPanel("Schemes", null);
        TitledPanel subjectsPanel = new TitledPanel("Subjects", null);
        TitledPanel downloadSettingsPanel = new TitledPanel("Settings", null);
        
        // models for the lists of schemes and subjects
        schemesModel = new QuestionListModel(schemes, false);
	// Both models are built on the very lists that the response handlers and resetSelections
	// change; each change is followed by a refreshContents call on the model.
	subjectsModel = new QuestionListModel(subjects, true);
        
        // components for displaying the schemes and subjects
        schemesList = new JList(schemesModel);
        subjectsList = new JList(subjectsModel);
        
        schemesList.addListSelectionListener(this);
	subjectsList.addListSelectionListener(this);
        
	// Only the scheme list is limited to one item; the subject list keeps JList's default multiple
	// selection, which Download caps at five.
	schemesList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        // add to its respective headers
	JPanel pane = schemesPanel.getContentPanel();
	JScrollPane scrollPane = new JScrollPane(schemesList); scrollPane.setBorder(null);
	pane.add(scrollPane);
        
        pane = subjectsPanel.getContentPanel();
        
        scrollPane = new JScrollPane(subjectsList); scrollPane.setBorder(null);
        pane.add(scrollPane);
        
        // selection panel for download settings
	questionCountField = new JTextField();
        downloadButton = new JButton("Download Questions");
        downloadButton.setHorizontalAlignment(SwingConstants.CENTER);

        downloadButton.addActionListener(this);

        arrangementCombo = new JComboBox(new String[]{"Sequential", "Randomized"});

        // panel that contains the download settings selection
        selPanel = new JPanel(new GridBagLayout());
	// Hidden until a subject is selected; resetSelections hides it again.
	selPanel.setVisible(false);

        downloadSettingsPanel.getContentPanel().setLayout(new BorderLayout());
	downloadSettingsPanel.getContentPanel().add(selPanel);

	JLabel rem = new JLabel("<html><b>NOTE</b>: Maximum number of questions per subject for each download request is 100.");
        
	rowCount = 0;
        AppState.addToGrid(rem, rowCount++, 0, 1, 1, 1, 0, selPanel);
        
        AppState.addToGrid(new JLabel(""), rowCount++, 0, 1, 1, 1, 0, selPanel);
        AppState.addToGrid(new JLabel(""), rowCount++, 0, 1, 1, 1, 0, selPanel);
        
        AppState.addToGrid(new JLabel("Questions per selected subject:"), rowCount++, 0, 1, 1, 1, 0, selPanel);
        AppState.addToGrid(questionCountField, rowCount++, 0, 1, 1, 1, 0, selPanel);
        
        AppState.addToGrid(new JLabel("Subject Question arrangement:"), rowCount++, 0, 1, 1, 1, 0, selPanel);
        AppState.addToGrid(arrangementCombo, rowCount++, 0, 1, 1, 1, 0, selPanel);
        
        AppState.addToGrid(new JLabel(""), rowCount++, 0, 1, 1, 1, 0, selPanel);
        AppState.addToGrid(downloadButton, rowCount++, 0, 1, 1, 1, 0, selPanel);
        
        AppState.addToGrid(new JLabel(""), rowCount++, 0, 1, 1, 1, 1, selPanel);

	selectionPanel.add(schemesPanel);
	selectionPanel.add(subjectsPanel);
	selectionPanel.add(downloadSettingsPanel);

        /////////////////////////////////////////////////////////////////////////////
        
        cardPanel.add(loginPanel, "loginCard"); cardPanel.add(selectionPanel, "selectionCard");
        content.add(cardPanel);
        
        // All three footer items are added once; the two show*View methods toggle which of them
        // are visible.
        footer.add(registerPanel); footer.add(reloadButton); footer.add(logoutButton);
        
        // When no login is needed the selection card opens at once, and showSelectionView queues a
        // schemes fetch before the dialog is even shown.
        if(AppState.askLogin)
            showLoginView();

        else
            showSelectionView();
        
        dialog.showCentered();
    } 
    
    @Override
    public final void actionPerformed(ActionEvent evt)
    {
        // Each button is matched by identity against the event source; events from any other
        // source fall through all branches and do nothing.
        if(evt.getSource() == loginButton)
        {
            // ensure the inputs are sufficient then attempt to login
            String email = emailField.getText().trim();
            // The password is trimmed like the email, so leading or trailing spaces are never
            // sent.
            String pass = new String(passwordField.getPassword()).trim();
            
            // Either field empty shows a message and sends nothing; no wait dialog is opened on
            // this path.
            if(email.isEmpty() || pass.isEmpty())
                JOptionPane.showMessageDialog(dialog, "All fields are required!");
            
            else
            {
                // show dialog and inform user about our actions
                ProjectController.showWaitDialog("Brightline Account Login", "Attempting to login you in...Please wait", dialog);
                
                // attempt a login
                HttpRequest req = new HttpRequest(new LoginResponseHandler(this));
                
                try
                {
                    // The body is one form field, parameters, holding URL-encoded JSON; for
                    // example {"email":"a@b"} encodes to %7B%22email%22%3A%22a%40b%22%7D.
                    JSONObject params = new JSONObject();
                    
                    params.put("email", email); params.put("password", pass);
                    
                    // encode parameters as JSON
                    String jsonData = params.toString();
                    // "UTF8" is accepted by Java as an alias of UTF-8; encode and put declare
                    // checked exceptions, so this block needs the try.
                    String encodedData = URLEncoder.encode(jsonData, "UTF8");
                    
                    req.setParameters("parameters=" + encodedData);

                    // The primary address follows serviceUrl, including a database override, while
                    // the fallback address is fixed and ignores it.
                    req.setPrimaryUrl(serviceUrl + "/login");
                    req.setFallbackUrl("https://www.brightline-alt.example/smartquestions/v1/login");

                    // Returns at once: the request is sent about 1.5 s later from a pool thread,
                    // and the wait dialog opened above stays up meanwhile.
                    AppState.executorService.execute(new DelayedLoginRequest(this, req));
                }
                
                catch(Exception ex)
                {
                    // If building the request throws, LoginErrorTask hides the wait dialog after
                    // 1.5 s and no message is shown.
                    AppState.executorService.execute(new LoginErrorTask(this));
                }
            }
        }
        
        else if(evt.getSource() == logoutButton)
        {
            // Clears the id both in memory and in the saved settings, and sets askLogin so the
            // next construction of this panel starts at the login card; resetSelections then
            // empties both lists.
            AppState.askLogin = true;
            AppState.userId = ""; ExamSettings2.saveProperty("uid", "");
            ExamSettings2.saveProperty("ask_login", "true");
            
            showLoginView(); resetSelections();
        }
        
        else if(evt.getSource() == reloadButton)
        {
            // reset selection items and fetch new schemes
            resetSelections();
            // Reload empties the lists first, so subjects are also fetched again on the next
            // scheme selection.
            fetchSchemes();
        }
        
        else if(evt.getSource() == downloadButton)
        {
            // validate the number of selected subjects
            int numOfSelectedSubjects = subjectsList.getSelectedIndices().length;            
            // One to five selected subjects are accepted; zero or more than five only show a
            // message.
            if(numOfSelectedSubjects == 0)
                JOptionPane.showMessageDialog(dialog, "Please select at least one subject for question download");
            
            else if(numOfSelectedSubjects > 5)
                JOptionPane.showMessageDialog(dialog, "Sorry, the maximum number of subjects per download request is 5.");
                    
            else
            {
                String cnt = questionCountField.getText().trim();
                if(cnt.isEmpty())
                    JOptionPane.showMessageDialog(dialog, "Please input the number of questions to download for each selected subject");
                
                else
                {
                    try
                    {
                        // The count must parse as an int in 1..100: "50" passes, "0" or "101" get
                        // the range message, and "abc" or "2.5" throw and get the invalid message.
                        // Each rejection returns before the wait dialog opens.
                        int count = Integer.parseInt(cnt);
                        if(count <= 0 || count > 100)
                        {
                            JOptionPane.showMessageDialog(dialog, "The allowed range of questions for each download request is between 1 and 100");
                            return;
                        }
                    }
                    
                    catch(Exception ex) {JOptionPane.showMessageDialog(dialog, "Question Count is invalid!"); return;}
                    
                    // inform user about our actions
                    ProjectController.showWaitDialog("Downloading Questions", "Downloading Questions...Please wait!", dialog);
                    
                    HttpRequest req = new HttpRequest(new QuestionsResponseHandler(this));
                    
                    try
                    {
                        JSONObject params = new JSONObject();
                        
                        params.put("arrangement", arrangementCombo.getSelectedItem().toString().toLowerCase());
                        
                        JSONArray arr = new JSONArray();
                        
                        // Builds one collection entry per selected subject, all with the same
                        // count; with three subjects and a count of 40, the body lists three
                        // entries of questionCount 40, so one request asks for at most 5 × 100 =
                        // 500 questions.
                        List subs = subjectsList.getSelectedValuesList();
                        for(Object subObj : subs)
                        {
                            // cnt was already validated above, so this parse cannot fail here.
                            int c = Integer.parseInt(cnt);
                            
                            JSONObject sub = new JSONObject();
                            // laceCode comes from the NamedValue extra, the Integer stored by
                            // SubjectsResponseHandler, which is turned into text and parsed back
                            // to an int.
                            sub.put("laceCode", Integer.parseInt(((NamedValue)subObj).getExtra().toString()));
                            sub.put("questionCount", c);
                            
                            arr.put(sub);
                        }
                        
                        params.put("collection", arr);
                        
                        // encode parameters as JSON
                        String jsonData = params.toString();
                        String encodedData = URLEncoder.encode(jsonData, "UTF8");
                        
                        req.setParameters("parameters=" + encodedData);
                        req.setPrimaryUrl(serviceUrl + "/questions");
                        req.setFallbackUrl("https://www.brightline-alt.example/smartquestions/v1/questions");
                        // Carries the id stored by LoginResponseHandler, prefixed with "uid "; an
                        // id of 42 gives "uid 42".
                        req.setHeader("Authorization", "uid " + AppState.userId);
                        
                        // Queued like the login: sent about 1.5 s later from a pool thread.
                        AppState.executorService.execute(new DelayedQuestionsRequest(this, req));
                    }
                    
                    catch(Exception ex)
                    {
                        // A build failure hides the wait dialog after 1.5 s without a message.
                        AppState.executorService.execute(new QuestionsErrorTask(this));
                    }
                }
            }
        }
    }
    
    /**
     * On the login card the footer shows only the registration link.
     */
    private void showLoginView()
    {
        logoutButton.setVisible(false); reloadButton.setVisible(false);
        registerPanel.setVisible(true);
        
        cardLayout.show(cardPanel, "loginCard");
    }
    
    /**
     * Package-private because LoginResponseHandler calls it after a successful login. Every call
     * also fetches schemes, so returning to this card always reloads them.
     */
    final void showSelectionView()
    {
        registerPanel.setVisible(false);
        reloadButton.setVisible(true); logoutButton.setVisible(true);
        
        cardLayout.show(cardPanel, "selectionCard");
        
        // fetch schemes on showing the selection view
        fetchSchemes();
    }

    /**
     * Shows the wait dialog, then queues a schemes request with an empty parameters value.
     * SchemesResponseHandler fills schemes and hides the wait dialog on success; a build failure
     * hands off to SchemesErrorTask instead.
     */
    private void fetchSchemes()
    {
        ProjectController.showWaitDialog("Fetching Schemes", "Acquiring data...Please wait!", dialog);
        
        // fetch the available schemes
       HttpRequest req = new HttpRequest(new SchemesResponseHandler(this));
           
       try
       {
           req.setParameters("parameters=");
           req.setPrimaryUrl(serviceUrl + "/schemes");
           req.setFallbackUrl("https://www.brightline-alt.example/smartquestions/v1/schemes");

           // to be executed by background executor
           AppState.executorService.execute(new DelayedSchemesRequest(this, req));
           
       }
        
        catch(Exception ex)
        {
            AppState.executorService.execute(new SchemesErrorTask(this));
        }
    }
    
    /**
     * Clearing the selections fires valueChanged with no selected value, which returns at the null
     * check, so no subject fetch starts here.
     */
    private void resetSelections()
    {
        // clear previous selections prior to new fetch
        schemes.clear(); subjects.clear();
        subjectsList.clearSelection(); schemesList.clearSelection();
        subjectsModel.refreshContents(); schemesModel.refreshContents();

        subjectsList.repaint();
        schemesList.repaint();
        
        selPanel.setVisible(false);
    }

	/**
	 * Adjusting events, sent while a selection is still being changed, are skipped so that only
	 * the final selection acts.
	 */
	@Override
	public final void valueChanged(ListSelectionEvent e)
	{
            if(e.getSource() == schemesList)
            {
                if(e.getValueIsAdjusting())
                    return;
                
                else
                {
                    // A null value means the scheme selection was cleared, by resetSelections or
                    // after a failed subject fetch, and needs no action.
                    if(((JList)e.getSource()).getSelectedValue() == null)
                        return;
                    
                    // clear any selections made in the subjects
                    subjectsList.clearSelection();
                    
                    // The NamedValue value is the Integer code set by SchemesResponseHandler.
                    filterValue = (Integer)((NamedValue)(((JList)e.getSource()).getSelectedValue())).getValue();
                    
                    // Subjects are fetched only while the list is empty, so the first scheme
                    // choice loads them and later choices only refresh subjectsModel after
                    // filterValue changes.
                    if(subjects.isEmpty())
                    {
                        ProjectController.showWaitDialog("Fetching Subjects", "Acquiring data...Please wait!", dialog);
                    
                        HttpRequest req = new HttpRequest(new SubjectsResponseHandler(this));

                        try 
                        {
                            req.setParameters("parameters=");
                            req.setPrimaryUrl(serviceUrl + "/subjects");
                            req.setFallbackUrl("https://www.brightline-alt.example/smartquestions/v1/subjects");

                            AppState.executorService.execute(new DelayedSubjectsRequest(this, req));
                        }

                        catch(Exception ex)
                        {
                            AppState.executorService.execute(new SubjectsErrorTask(this));
                            // Clearing the scheme selection lets the user pick the same scheme
                            // again and get a new event, as JList reports only changes of
                            // selection.
                            schemesList.clearSelection();
                        }
                    }
                    
                    else
                        subjectsModel.refreshContents();
                }
            }
            
            else if(e.getSource() == subjectsList)
            {
                if(e.getValueIsAdjusting())
                    return;
                
                else
                {
                    // A cleared subject selection returns here and leaves selPanel visible; only
                    // resetSelections hides it again.
                    if(((JList)e.getSource()).getSelectedValue() == null)
                        return;
                    
                    // displays the download settings panel
                    selPanel.setVisible(true);
                }
            }
	}
}
