/*
 * Runs a chat dialog in which the user talks to a bot. Typed text is shown as a bubble, then
 * checked against canned replies (help, greetings, yes/no, praise, thanks, laughter), and anything
 * left is posted to a local node server whose answer BotProcessor writes into a loader bubble.
 * Opening the dialog starts that node process and closing it stops the process, the help
 * animations and the trial timer. Delays run on Util.executor, and every Swing change is passed
 * back to the event thread with invokeLater.
 */
package com.jalbetor.apps.smartlearn;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class ChatView extends NewDefaultDialog implements OpenCloseListener, ChatMessageInterface {

    /**
     * Port of the local bot server; the /process URL and the netstat lookup in shutDownNode both
     * use it.
     */
    public static int BOT_SERVER_PORT = 10021;
    private Thread inputStreamThread, errorStreamThread;
    private Process process;

    private JPanel centerPanel;
    private JPanel bottomPanel;
    private JScrollPane sp;
    private JTextArea textArea;
    private JButton sendButton;
    private ImageIcon backgroundImage;
    /**
     * Base delay in milliseconds before a bot reply appears; some replies wait this plus 500 or
     * twice this.
     */
    private static final int WAIT_TIME = 800;
    private BotProcessor botProcessor;
    private static ImageIcon loadingIcon = new ImageIcon(Starter.class.getResource("files/images/dot_loader64.gif"));
    private static Random rand = new Random();
    /**
     * Each help panel shown so far, kept so onClose can stop every animation.
     */
    private ArrayList<ChatViewHelp> helpViews;
    private boolean chattedToday; //if the user has chatted today.
    /**
     * Incremented once a second by timerThread, which runs only for unregistered users; at 150 the
     * trial is treated as used up.
     */
    private int totalChatSecondsToday;
    private Thread timerThread; //chat timer


    public ChatView(Window parent) {
        super(parent, "Chat with Kace", true, 700, 550, false);
        setResizable(false);
        partition(1);
        addOpenCloseListener(this);
        // BotProcessor gets this view in both argument slots, as listener and as the
        // ChatMessageInterface it uses to create and add bubbles.
        botProcessor = new BotProcessor(this, this);
        helpViews = new ArrayList<>();
        backgroundImage = new ImageIcon(getClass().getResource("files/images/chat_back.png"));
        // Must be read before saveLastChatDate overwrites Util.lastChatDate with today, or it
        // would always be true; a second opening on the same day therefore sees true.
        chattedToday = Util.lastChatDate != null && Util.lastChatDate.equals(getDateKey());
        saveLastChatDate();
        buildView();
        setMinimumSize(new Dimension(600, 450));
    }

    /**
     * Writes today's date to the database as the last chat date.
     */
    private void saveLastChatDate(){
        // Util.lastChatDate is updated in memory before the write, so it holds today even if the
        // database update fails.
        String today = getDateKey();
        Util.lastChatDate = today;
        Query q = new Query("UPDATE utilities SET value = ? WHERE id = 5");
        if(q.isConnected()){
            try {
                PreparedStatement ps = q.getPS();
                ps.setString(1, Util.encrypt(today));
                ps.executeUpdate();
            } catch(Exception e){
                e.printStackTrace();
            }
        } else {
            q.getException().printStackTrace();
        }
        // Reached on both branches, and also after a caught exception, so the query is
        // disconnected either way.
        q.disconnect();
    }


    /**
     * Get current date string to key off of.
     */
    private String getDateKey(){
        // Calendar.MONTH is zero based, hence the +1; nothing is zero padded, so day 5 of the
        // third month gives "5-3-" followed by the year.
        Calendar c = Calendar.getInstance();
        return String.format("%d-%d-%d", c.get(Calendar.DATE), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
    }

    private void buildView() {
        firstPartition.setLayout(new BorderLayout());
        firstPartition.setBorder(null);
        // Outer panel that paints the current theme behind the scroll pane and the input bar.
        JPanel rootPanel = new JPanel(new BorderLayout()){
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                UserSettings.currentTheme.paintComponent(g, getWidth(), getHeight(), this);
            }
        };

        buildCenterPanel();
        buildBottomPanel();

        // The panels must exist before they are put in the scroll pane; horizontal scrolling is
        // off because centerPanel tracks the viewport width.
        sp = new JScrollPane(centerPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        sp.setBorder(null);
        sp.getVerticalScrollBar().setUnitIncrement(16);
        // ChatMessage keeps this pane in a static field, so it points at the scroll pane of the
        // most recently built chat view.
        ChatMessage.parentScroll = sp;
        rootPanel.add(sp);
        rootPanel.add(bottomPanel, BorderLayout.SOUTH);
        firstPartition.add(rootPanel);


    }

    private void buildCenterPanel() {
        centerPanel = new JPanel(){
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics2D g2d = (Graphics2D)g;
                // Light themes get a half-transparent black wash (alpha 127 of 255) first; the
                // background image is then tiled at its own size from the top-left corner until
                // the panel is covered.
                if(!UserSettings.currentTheme.isDark()) {
                    g.setColor(new Color(0, 0, 0, 127));
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
                int tileWidth = backgroundImage.getIconWidth();
                int tileHeight = backgroundImage.getIconHeight();
                for (int y = 0; y < getHeight(); y += tileHeight) {
                    for (int x = 0; x <  getWidth(); x += tileWidth) {
                        g2d.drawImage(backgroundImage.getImage(), x, y, this);
                    }
                }
            }

            @Override
            public Dimension getPreferredSize() {
                // Width follows the parent minus 30, e.g. a 680 px viewport gives 650, so bubbles
                // wrap inside the visible width instead of widening the panel.
                return new Dimension(getParent().getWidth() - 30, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(getParent().getWidth() - 30, super.getMaximumSize().height);
            }
        };
        // Messages stack top to bottom; the glue added first takes up the spare height, so a short
        // conversation sits at the bottom of the panel.
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.PAGE_AXIS));
        centerPanel.setOpaque(false);
        centerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
        JComponent c = (JComponent)Box.createVerticalGlue();
        c.setOpaque(false);
        centerPanel.add(c);
    }

    private void buildBottomPanel() {
        bottomPanel = new JPanel(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, TitledPanel.BORDER_COLOR));
        textArea = new JTextArea();
        textArea.setMargin(new Insets(3, 3, 3, 3));
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        Util.fixEditableTextArea(textArea);
        // Runs on key release, after the text area has already inserted the newline; handleMessage
        // turns that newline into a space. Shift+Enter only adds a line and does not send.
        textArea.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(KeyEvent e) {
                super.keyReleased(e);
                if(e.getKeyCode() == KeyEvent.VK_ENTER && !e.isShiftDown()){
                    sendButton.doClick();
                }
            }
        });

        sendButton = new JButton(new ImageIcon(getClass().getResource("files/images/send24.png")));
        sendButton.setToolTipText("Send Message");
        sendButton.setContentAreaFilled(false);
        sendButton.setBorderPainted(false);
        sendButton.setFocusPainted(false);
        // The send button is the single entry point to handleMessage, for clicks and for Enter
        // alike.
        sendButton.addActionListener(ev -> handleMessage(textArea.getText()));

        bottomPanel.add(textArea);
        bottomPanel.add(sendButton, BorderLayout.EAST);

    }

    /**
     * Top level method that takes care of displaying the view and initial greeting.
     */
    void showView(){
        //show the window first.
        SwingUtilities.invokeLater(this::showDialog);
        //next, greet the user.
        SwingUtilities.invokeLater(this::greetUser);
    }

    /**
     * Handles a user message from the textbox.
     */
    private void handleMessage(String text){
        //replace single \n characters and collapse whitespace.
        text = text.replaceAll("\n", " ").replaceAll("\\s+", " ");
        // Whitespace-only input is dropped and the text box keeps its contents.
        if(text.trim().isEmpty()){
            return;
        }
        textArea.setText("");
        // The user bubble is added straight away on the calling thread, which is the event thread
        // for button clicks.
        centerPanel.add(new ChatMessage(text, true));
        centerPanel.revalidate();
        centerPanel.repaint();
        SwingUtilities.invokeLater(() -> scrollToBottom(sp));
        String userText = text;
        //have the bot "type" something.
        Util.executor.execute(new BotProcessor.Delayed(WAIT_TIME, () -> preProcess(userText)));

    }

    /**
     * Logic that occurs right after a user sends a message. This determines if the bot will go into waiting mode and
     * or send him another message awaiting a response from the bot server.
     */
    private void preProcess(String text) {
        // Hops back to the event thread after the delay, because the processing below adds Swing
        // components and reads the bot's state.
        SwingUtilities.invokeLater(() -> _startProcessingRequest(text));
    }

    /**
     * Decides which reply the user's message gets; checks run in a fixed order and the first match
     * returns.
     */
    private void _startProcessingRequest(String text) {
        //first check if we're not registered and we've exhausted our trial time.
        if(!Util.hasRegisteredSoftware && (totalChatSecondsToday >= 150 || chattedToday)){
            _sendSimpleDelayedMessage(BotProcessor.getUnregisteredExhaustedTimeResponse());
            return;
        }
        boolean sentPreProcessMessage = false;
        boolean handled;
        if(!botProcessor.isWaitingForResponse) { //the easy stuff
            // Everything except letters and digits is removed before comparing, so "Help!" or
            // "HELP?" also open the help panel.
            if (text.replaceAll("[^a-zA-Z0-9]", "").trim().toLowerCase().equals("help")) {
                showHelp();
                return;
            }
            //check if the user was just greeting.
            handled = handleSimpleGreeting(text) || handleGreeting(text);
            if (handled) return;
            //check user yes or no response
            if (Arrays.asList("yes", "no", "ok", "k", "okay", "ya", "yea", "yeah", "yep", "it is", "yes it is").contains(text.toLowerCase().replaceAll("[^a-zA-Z ]", "").trim())) {
                // Reached when the text, lowercased and with everything but letters and spaces
                // removed, is one of the listed acknowledgements, e.g. "Yes it is." becomes "yes
                // it is".
                _sendSimpleDelayedMessage(BotProcessor.getOkResponse());
                return;
            }

            //check for praise or thanks
            handled = handlePraisesResponse(text) || handleThanksResponse(text);
            if (handled) return;
            //check for laughter
            if(BotProcessor.isLol(text)){
                _sendSimpleDelayedMessage(BotProcessor.getLolResponse());
                return;
            }
        } else {
            // While the bot is waiting for an answer, every message goes to BotProcessor and the
            // canned checks above are skipped.
            botProcessor.handleUserResponse(text);
            return;
        }

        //Still here, which means we need to check the server - but the bot may first send a pre-query message.

        if(!botProcessor.isWaitingForResponse) {
            // An optional filler line is shown at once; when one was shown the server query waits
            // 1300 ms instead of 800, e.g. so the loader does not appear together with it.
            String preProcessMessage = BotProcessor.getPreProcessMessage();
            if (!preProcessMessage.trim().isEmpty()) {
                sentPreProcessMessage = true;
                _sendSimpleMessage(preProcessMessage);
            }
        }

        //We still haven't found an answer to our question, send it to the local server.
        boolean sentPreMessage = sentPreProcessMessage;
        Util.executor.execute(new BotProcessor.Delayed(sentPreMessage ? WAIT_TIME + 500 : WAIT_TIME, () -> _sendBotInitMessage(text)));
    }

    /**
     * Handles simple greetings such as 'hi' and 'hello'.
     */
    private boolean handleSimpleGreeting(String text){
        if(BotProcessor.isSimpleGreeting(text)){
            _sendSimpleDelayedMessage(BotProcessor.getSimpleGreetingResponse());
            return true;
        }
        return false;
    }

    /**
     * Handles longer greetings such as 'how are you doing today?'
     */
    private boolean handleGreeting(String text){
        if(BotProcessor.isGreeting(text)){
            _sendSimpleDelayedMessage(BotProcessor.getGreetingResponse());
            return true;
        }
        return false;
    }

    /**
     * Simple praises from the bot that respond to flattery.
     * @param text The user text.
     * @return True if this method handled the user response.
     */

    boolean handlePraisesResponse(String text){
        if(BotProcessor.isPraises(text)){
            _sendSimpleDelayedMessage(BotProcessor.getPraisesResponse());
            return true;
        }
        return false;
    }

    /**
     * Response to user thanks/terminator.
     */
    private boolean handleThanksResponse(String text){
        if(BotProcessor.isThanks(text)){
            _sendSimpleDelayedMessage(BotProcessor.getThanksResponse());
            return true;
        }
        return false;
    }

    private void _sendBotInitMessage(String text) {
        // The loader bubble is handed to handleServerResponse to be filled. On failure it is
        // replaced by a short error message.
        SwingUtilities.invokeLater(() -> {
            // The animated loader bubble is added before posting, so it is already visible while
            // the request is in flight.
            JLabel loader = new JLabel(loadingIcon);
            loader.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            loader.setOpaque(false);
            ChatMessage botMessage = new ChatMessage(loader);
            addMessage(botMessage);
            // Both callbacks handle the same bubble: a successful reply is passed to BotProcessor
            // to fill it, while a failed reply or an interruption replaces it with the error text.
            final ServerPostingManager spm = new ServerPostingManager(new ServerPostingInterface() {
                @Override
                public void retriveMessage(Util.ErrorContext e) {
                    if(e.isSuccessful()){ //query processed.
                        botProcessor.handleServerResponse(e.getMessage(), botMessage);
                    } else {
                        System.err.println(e.getMessage());
                        _showServerError(botMessage);
                    }
                }

                @Override
                public void interruptPosting(String message) {
                    System.err.println(message);
                    _showServerError(botMessage);
                }
            });
            // The query goes as a single URL-encoded "query" parameter, so spaces and symbols in
            // the user text survive the request.
            spm.setTargetURL("http://127.0.0.1:" + BOT_SERVER_PORT + "/process");
            try {
                spm.setURLParameters("query=" + URLEncoder.encode(text, "utf-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            Util.executor.execute(spm);
        });
    }

    /**
     * Replaces a loader bubble with an error notice when the bot server gives no answer.
     */
    private void _showServerError(ChatMessage loaderMessage) {
        SwingUtilities.invokeLater(() -> {
            // Does nothing if the bubble is no longer in the chat panel, so a loader that is
            // already gone is not replaced a second time.
            if (loaderMessage.getParent() != centerPanel) return;
            centerPanel.remove(loaderMessage);
            addMessage(new ChatMessage("Sorry, I couldn't get an answer right now. Please try again.", false));
        });
    }

    /**
     * The initial greeting from Kace.
     */
    private void greetUser(){
        // Runs on the executor rather than the event thread, because each get() below blocks until
        // the delayed message before it has been scheduled.
        Util.executor.execute(() -> {
            // Waiting on each Future keeps the messages in order: greeting after 1300 ms, then the
            // unregistered notice after 800 ms, then the follow-up after 1600 ms.
            Future f = _sendSimpleDelayedMessage(BotProcessor.getInitMessage(), WAIT_TIME + 500);
            try {
                f.get();
            } catch(Exception e){
                e.printStackTrace();
            }
            if(!Util.hasRegisteredSoftware){
                //Only 2.5 minutes trial time
                try {
                    _sendSimpleDelayedMessage(BotProcessor.getUnregisteredMessage(), WAIT_TIME).get();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            int val = rand.nextInt(10) + 100;  //between 100 and 109
            if(val >= 70){
                try {
                    _sendSimpleDelayedMessage(BotProcessor.getAfterGreetingMessage(), WAIT_TIME * 2).get();
                } catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(!Util.hasRegisteredSoftware){
                // The trial clock starts only after the greeting sequence ends, so the greeting
                // delays do not count toward the 150 seconds.
                timerThread = new Thread(() -> {
                    //count chat seconds until the view is closed.
                    while(!Thread.currentThread().isInterrupted()) {
                        try {
                            Thread.sleep(1000);
                        } catch(Exception e){
                            break;
                        }
                        totalChatSecondsToday++;
                    }
                });
                // As a daemon thread it will not keep the JVM alive; onClose ends it by
                // interrupting its sleep.
                timerThread.setDaemon(true);
                timerThread.start();
            }
        });
    }

    /**
     * Sends a simple bot message after WAIT_TIME milliseconds.
     */
    private Future _sendSimpleDelayedMessage(String message){
        return _sendSimpleDelayedMessage(message, WAIT_TIME);
    }

    /**
     * Sends a simple message as a delayed execution after waitTime milliseconds.
     */
    private Future _sendSimpleDelayedMessage(String message, int waitTime){
        // Returns the Future so a caller can wait until the message has been queued for the event
        // thread.
        return Util.executor.submit(new BotProcessor.Delayed(waitTime, () -> _sendSimpleMessage(message)));
    }

    private void _sendSimpleMessage(String message) {
        // The bubble is built and added on the event thread because it changes the shown component
        // tree.
        SwingUtilities.invokeLater(() -> {
            ChatMessage botMessage = new ChatMessage(message, false);
            addMessage(botMessage);
        });
    }

    /**
     * Launches bot server.
     */
    private void launchNodeJS(){
        try {
            File f = new File(Starter.class.getResource("webserver/").toURI());
            // Windows goes through cmd, elsewhere node runs directly. Either way webserver/ must be
            // a plain directory, since File(URI) accepts only file: URIs. The script path is
            // relative to that folder, and cd /d allows a drive change.
            process = Util.isWindows() ? Runtime.getRuntime().exec("cmd /c \"cd /d \"" + f.getAbsolutePath() + "\" && node.exe ../bot/index.js\"")
                    : new ProcessBuilder("node", "../bot/index.js").directory(f).start();
            // Standard output and standard error each get their own reader thread, so the node
            // process is not held up by a full pipe on either stream.
            inputStreamThread = new Thread(new StreamReader(process.getInputStream()));
            errorStreamThread = new Thread(new StreamReader(process.getErrorStream(), true));
            inputStreamThread.start();
            errorStreamThread.start();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Terminates the node server
     */
    private void shutDownNode(){
        try {
            if(inputStreamThread != null)
                inputStreamThread.interrupt();
            if(errorStreamThread != null)
                errorStreamThread.interrupt();
            // Only a process that is still running is destroyed.
            if ((process != null) && (process.isAlive())) {
                process.destroy();
            }
            // Besides the destroy above, every PID that netstat reports as LISTENING on a line
            // containing the bot port (the fifth column) is killed with taskkill /f. This reaches
            // a node started through the cmd wrapper, and the call waits for the command to
            // finish.
            Process p = Runtime.getRuntime().exec("cmd /c \"for /f \"tokens=5\" %a in ('netstat -aon ^| find \"" + BOT_SERVER_PORT + "\" ^| find \"LISTENING\"') do taskkill /f /pid %a\"");
            p.waitFor();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Reads one child stream until it ends and throws the lines away; the flag records which
     * stream it is but does not change the reading.
     */
    private class StreamReader implements Runnable {

        private InputStream is;
        private boolean isError;

        public StreamReader(InputStream is) {
            this(is, false);
        }

        public StreamReader(InputStream is, boolean isError) {
            this.is = is;
            this.isError = isError;
        }
        @Override
        public void run() {
            //drains the process output so it doesn't block.
            try (final BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
                String line;
                // readLine returns null only when the stream closes, which happens once the node
                // process exits.
                while((line = reader.readLine()) != null){
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onOpen() {
        // The bot server is started each time the dialog opens.
        launchNodeJS();
    }

    @Override
    public void onClose() {
        // Help panels loop their animation forever, so each one must be cancelled here.
        for(ChatViewHelp helpView : helpViews){
            helpView.stopAnimation();
        }
        shutDownNode();
        if(timerThread != null)
            timerThread.interrupt();
    }

    /**
     * Display a help message.
     */
    private void showHelp() {
        ChatViewHelp helpView = new ChatViewHelp();
        helpViews.add(helpView);
        final ChatMessage helpMessage = new ChatMessage(helpView);
        centerPanel.add(helpMessage);
        centerPanel.revalidate();
        centerPanel.repaint();
        SwingUtilities.invokeLater(() -> scrollToBottom(sp));
        SwingUtilities.invokeLater(() -> helpView.startAnimation());
    }

    @Override
    public ChatMessage createBotMessage() {
        // An empty, non-user bubble that BotProcessor can fill with text later.
        return new ChatMessage("", false);
    }

    @Override
    public void addMessage(ChatMessage message) {
        // Callers in this file call this on the event thread; after revalidate a scroll to the
        // bottom is queued so the new bubble comes into view.
        centerPanel.add(message);
        centerPanel.revalidate();
        centerPanel.repaint();
        SwingUtilities.invokeLater(() -> scrollToBottom(sp));
    }

    @Override
    public void submitUserMessage(String message) {
        // Lets BotProcessor send text as if the user had typed it; the extra scroll is queued
        // after the one handleMessage already queued.
        handleMessage(message);
        SwingUtilities.invokeLater(() -> scrollToBottom(sp));
    }

    /**
     * One trick to scroll a scroll pane down after recalculating all the messages' positions.
     */
    public static void scrollToBottom(JScrollPane scrollPane) {
        // Scrolling right away would use the old scroll range, so a one-shot listener waits for
        // the next adjustment, which relayout causes when the range grows.
        final JScrollBar verticalBar = scrollPane.getVerticalScrollBar();
        AdjustmentListener downScroller = new AdjustmentListener() {
            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                Adjustable adjustable = e.getAdjustable();
                // Jumps to the maximum and removes itself, so later scrolling by the user is not
                // held at the bottom.
                adjustable.setValue(adjustable.getMaximum());
                verticalBar.removeAdjustmentListener(this);
            }
        };
        verticalBar.addAdjustmentListener(downScroller);
    }

}
