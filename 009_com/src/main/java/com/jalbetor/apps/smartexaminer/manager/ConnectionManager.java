/*
 * Tracks connected exam clients and sends them commands. run starts one SocketListener per entry
 * in ports on a private four-thread pool, and channels enter channelMap through register, which
 * keys each SocketChannel to its Examinee and then refreshes every registered monitor through
 * startTasks. The start, stop, detail and paper-setting methods scan channelMap and filter on the
 * examinee's string attributes, such as exam ID and connection state. They queue one sender
 * Runnable per chosen channel on AppUtil.executor and then report the counts in a dialog.
 * terminateChannel and cancelKey drop single channels, while shutdown closes everything and clears
 * the singleton so that getInstance builds a new manager.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.awt.Window;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class ConnectionManager implements Runnable 
{
    private final int bufferSize = 2048;
    
    /**
     * Live client connections, with each channel keyed to its examinee. ConcurrentHashMap lets the
     * scan loops below iterate while other threads add or remove channels without a
     * ConcurrentModificationException. Such an iterator may or may not see those changes.
     */
    private ConcurrentHashMap<SocketChannel, Examinee> channelMap;
    List exams, commands;
    /**
     * run starts one listener per entry, so changing this array before run changes which ports are
     * served. It is public and static, so it is shared by every manager instance.
     */
    public static Integer[] ports = new Integer[] {8591, 8593, 9591, 9593};
    /**
     * Four threads, matching the four default ports; a fifth listener would wait in the pool queue
     * until a thread frees. shutdown stops this pool, after which execute rejects new tasks, so a
     * shut-down manager cannot run again.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(4);
    
    /**
     * Cleared by shutdown, so the next getInstance builds a fresh manager with an empty map and a
     * new pool.
     */
    private static ConnectionManager instance;
    /**
     * Filled by run and walked by shutdown to close each listener's selector and server channel.
     */
    private List portListeners;
    /**
     * Set by shutdown; volatile makes the write visible to other threads without locking.
     */
    volatile boolean closing;
    
    /**
     * Registered monitors. Every access here locks this list itself, so add, remove, the refresh
     * loop and the screen loop never overlap.
     */
    private ArrayList startableTasks = new ArrayList();
    
    private ConnectionManager() 
    {
        commands = new LinkedList();
        exams = new LinkedList();
        channelMap = new ConcurrentHashMap();
        portListeners = new LinkedList();
    }
    
    /**
     * Creates the manager lazily; after shutdown it returns a new manager rather than the closed
     * one.
     */
    public static ConnectionManager getInstance() 
    {
        if(ConnectionManager.instance == null) {
            ConnectionManager.instance = new ConnectionManager();
        }
        
        return ConnectionManager.instance;
    }
    
    /**
     * Monitors added here are restarted by startTasks and receive screens from showScreen.
     */
    public final void addListener(final ExamMonitor monitor) 
    {
        synchronized(this.startableTasks) {
            this.startableTasks.add(monitor);
        }
    }
    
    public final void removeListener(final ExamMonitor monitor) 
    {
        synchronized(this.startableTasks) {
            this.startableTasks.remove(monitor);
        }
    }
    
    /**
     * Restarts every registered monitor's task and is called after each change to channelMap so
     * monitors redraw from the current connections. Each entry is cast to Task, so only Task
     * objects may be added.
     */
    public final void startTasks() 
    {
        synchronized(this.startableTasks) {
            for(final Object startableTask : this.startableTasks) {
                final Task task;
                (task = (Task)startableTask).startTask();
            }
        }
    }
    
    /**
     * Hands a picture of a client's screen (task "T1007") to the monitors watching its channel.
     */
    public final void showScreen(final SocketChannel socketChannel, final byte[] image) {
        synchronized(this.startableTasks) {
            for(final Object task : this.startableTasks) {
                // Matches by channel identity, so only the monitor bound to this exact connection
                // gets the image.
                if(task instanceof ExamMonitor && ((ExamMonitor)task).connection.getChannel() == socketChannel) {
                    ((ExamMonitor)task).setScreen(image);
                }
            }
        }
    }
    
    /**
     * Selectors are closed before any client or server channel, and the map, listener list and
     * pool are cleared only after all the closing.
     */
    public final void shutdown() {
        this.closing = true;
        for (final Object listener : this.portListeners) {
            ((SocketListener)listener).closeSelector();
        }
        final Iterator iterator;
        final Iterator iterator2 = (iterator = this.channelMap.keySet().iterator());
        try {
            while (iterator2.hasNext()) {
                Object next;
                // An exception from any single close ends this whole loop and is ignored.
                if ((next = iterator.next()) != null) {
                    ((SocketChannel)next).close();
                }
            }
        }
        catch (Exception ex2) {}
        for (final Object listener2 : this.portListeners) {
            ((SocketListener)listener2).closeServerChannel();
        }
        // From here on getInstance no longer returns this manager.
        ConnectionManager.instance = null;
        this.channelMap.clear();
        this.portListeners.clear();
        // Running tasks keep going, but any new submission is rejected from this point.
        this.executor.shutdown();
        // Runs last, so monitors refresh against the now empty map.
        this.startTasks();
    }
    
    /**
     * For each port, creates a listener, records it for shutdown and hands it to the pool.
     */
    @Override
    public final void run() {
        final Integer[] ports;
        final int length = (ports = ConnectionManager.ports).length;
        for (int i = 0; i < length; ++i) {
            final int port = ports[i];
            final SocketListener listener = new SocketListener(this, port);
            this.portListeners.add(listener);
            this.executor.execute(listener);
        }
    }
    
    /**
     * put replaces any examinee already stored for this channel; monitors refresh afterwards to
     * show the change.
     */
    public final void register(final SocketChannel socketChannel, final Examinee examinee) {
        this.channelMap.put(socketChannel, examinee);
        this.startTasks();
    }
    
    public final synchronized int getExamineeCount() {
        return this.channelMap.size();
    }
    
    /**
     * A licensed install whose connection limit is -1 accepts without limit. Otherwise the only
     * examinees counted are those whose canShowResult attribute parses as true, ignoring case. An
     * unlicensed install rejects once one such examinee exists, and a licensed one rejects once
     * the count reaches the limit. For example, with a limit of 3, three counted examinees give
     * false and two give true; other connections are never counted.
     */
    public final boolean canAcceptExaminee() {
        if (LicenseManager.getInstance().isLicensed() && LicenseManager.getInstance().getAppConnections() == -1) {
            return true;
        }
        final ConnectionManager connectionManager = this;
        int n = 0;
        final Examinee[] examinees2;
        final int length = (examinees2 = this.getExaminees()).length;
        int i = 0;
        while (i < length) {
            final Examinee examinee;
            // The null check skips examinees without the attribute before parsing.
            if ((examinee = examinees2[i]).getAttribute("canShowResult") != null && Boolean.parseBoolean(examinee.getAttribute("canShowResult"))) {
                ++n;
            }
            ++i;
        }
        final int n2;
        if ((n2 = n) > 0 && !LicenseManager.getInstance().isLicensed()) {
            return false;
        }
        if (LicenseManager.getInstance().isLicensed() && n2 >= LicenseManager.getInstance().getAppConnections()) {
            return false;
        }
        return true;
    }
    
    /**
     * ConcurrentHashMap.get throws NullPointerException on a null key; lookupExaminee guards
     * against that case.
     */
    public final Examinee getExaminee(final SocketChannel socketChannel) {
        return this.channelMap.get(socketChannel);
    }
    
    /**
     * Always logs the disconnection as a close from the client side.
     */
    public final void disconnect(final SocketChannel socketChannel) {
        this.terminateChannel(socketChannel, true);
    }
    
    /**
     * logDisconnection true logs a red disconnection event for the examinee. A null channel only refreshes
     * monitors. The map entry is removed before close, so a failing close still drops it. Monitors
     * refresh after every path.
     */
    public final void terminateChannel(final SocketChannel socketChannel, final boolean logDisconnection) {
        try {
            if (socketChannel == null) {
                this.startTasks();
                return;
            }
            // Read before removal so the log entry can still use the examinee's attributes.
            final Examinee examinee = this.channelMap.get(socketChannel);
            if (logDisconnection && examinee != null) {
                String ipAddress = null;
                if ((ipAddress = examinee.getAttribute("connectionIpAddress")) == null) {
                    ipAddress = "";
                }
                // The device label is the account name alone when the PC name is blank, and
                // otherwise "PC name (account)".
                final String message = "The Connection to \"" + examinee.toString() + "\" has been TERMINATED from the client side on the device" + " - \"" + (examinee.getAttribute("connectionPCName").trim().isEmpty() ? examinee.getAttribute("connectionPCUserAccountName") : examinee.getAttribute("connectionPCName") + " (" + examinee.getAttribute("connectionPCUserAccountName") + ")") + "\"";
                // Sets the shared text colour used by the log entry written next.
                Notifications.textColor = Color.RED;
                Notifications.logConnectionEvent(examinee.getExamineeId(), Long.parseLong(examinee.getAttribute("connectionExamID")), examinee.getAttribute("connectionPCName").trim().isEmpty() ? examinee.getAttribute("connectionPCUserAccountName") : examinee.getAttribute("connectionPCName") + " (" + examinee.getAttribute("connectionPCUserAccountName") + ")", ipAddress, message, examinee.getPhoto(), true, ClientEvent.DISCONNECTION);
            }
            this.channelMap.remove(socketChannel);
            socketChannel.close();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        this.startTasks();
    }
    
    /**
     * Only examinees on this exam in CONNECTED or READY state get the start command. onExamCount counts
     * examinees on the exam, sentCount those sent to. For example, 5 on the exam with 3 ready gives "sent
     * to 3 new connected".
     */
    public final void startExam(final ExamRecord exam) {
        int sentCount = 0;
        int onExamCount = 0;
        final Iterator<SocketChannel> iterator;
        final Iterator<SocketChannel> iterator2 = (iterator = this.channelMap.keySet().iterator());
        while (iterator2.hasNext()) {
            final SocketChannel socketChannel;
            final Examinee examinee;
            // Long.parseLong throws NumberFormatException on a missing or non-numeric exam ID
            // attribute, which ends the whole scan with no dialog.
            if (Long.parseLong((examinee = this.channelMap.get(socketChannel = iterator.next())).getAttribute("connectionExamID")) != exam.getExamId()) {
                continue;
            }
            ++onExamCount;
            // Only CONNECTED or READY clients get the command, but clients in other states still
            // count in onExamCount.
            if (!examinee.getAttribute("connectionState").equals(ClientState.CONNECTED.toString())) {
                if (!examinee.getAttribute("connectionState").equals(ClientState.READY.toString())) {
                    continue;
                }
            }
            ++sentCount;
            this.sendStartTask(socketChannel, exam);
        }
        // The checks run in this order: nobody on the exam, all sent, none sent, then some sent.
        if (onExamCount == 0) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee is yet directly connected for the Exam" + " - \"" + exam + "\"", "No connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (onExamCount == sentCount) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + onExamCount + " connected " + "Examinee for the Exam - \"" + exam + "\"", "Done", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (sentCount == 0) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "No new Examinee is yet directly connected for the Exam" + " - \"" + exam + "\"", "No new connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + sentCount + " new connected " + "Examinee for the Exam - \"" + exam + "\"", "Done", JOptionPane.INFORMATION_MESSAGE);
    }

    public final void startExamineeFor(final Examinee examinee, final ExamRecord exam) {
        this.startExamineeWithDialog(examinee, exam, AppUtil.mainFrame);
    }
    
    /**
     * Same flow as startExam but limited to channels whose examinee equals the given one, with
     * dialogs parented to window. For example, one matching channel in READY state gives "Command
     * has been sent", while one in RUNNING state gives "already connected".
     */
    public final void startExamineeWithDialog(final Examinee examinee, final ExamRecord exam, final Window window) {
        int sentCount = 0;
        int onExamCount = 0;
        final Iterator<SocketChannel> iterator;
        final Iterator<SocketChannel> iterator2 = (iterator = this.channelMap.keySet().iterator());
        while (iterator2.hasNext()) {
            final SocketChannel socketChannel;
            final Examinee channelExaminee;
            // Examinee.equals decides the match, so the same examinee on several channels is
            // handled on each of them.
            if (!(channelExaminee = this.channelMap.get(socketChannel = iterator.next())).equals(examinee)) {
                continue;
            }
            if (Long.parseLong(channelExaminee.getAttribute("connectionExamID")) != exam.getExamId()) {
                continue;
            }
            ++onExamCount;
            if (!channelExaminee.getAttribute("connectionState").equals(ClientState.CONNECTED.toString())) {
                if (!channelExaminee.getAttribute("connectionState").equals(ClientState.READY.toString())) {
                    continue;
                }
            }
            ++sentCount;
            this.sendStartTask(socketChannel, exam);
        }
        if (onExamCount == 0) {
            JOptionPane.showMessageDialog(window, "The Examinee is not directly connected for the Exam" + " - \"" + exam + "\"", "No connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (onExamCount == sentCount) {
            JOptionPane.showMessageDialog(window, "Command has been sent to the Examinee for the Exam" + " - \"" + exam + "\"", "Done", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (sentCount == 0) {
            JOptionPane.showMessageDialog(window, "Examinee is already connected and has probably started the Exam" + " - \"" + exam + "\"", "Already Connected", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Queued on AppUtil.executor, not on this manager's pool, so the dialogs report queued sends,
     * not delivered ones.
     */
    private void sendStartTask(final SocketChannel socketChannel, final ExamRecord exam) {
        AppUtil.executor.execute(new ExamInfoTask(this, exam, socketChannel));
    }
    
    /**
     * Stops every RUNNING examinee on any exam, using each examinee's own exam ID and code
     * attributes. connectedCount counts all connections and runningCount those running. For example, 4 connected with 1
     * running reports "sent to 1" and "3 Examinees are not".
     */
    public final void stopRunningExaminees() {
        int connectedCount = 0;
        int runningCount = 0;
        final Iterator<SocketChannel> iterator;
        final Iterator<SocketChannel> iterator2 = (iterator = this.channelMap.keySet().iterator());
        while (iterator2.hasNext()) {
            final SocketChannel socketChannel;
            final Examinee examinee = this.channelMap.get(socketChannel = iterator.next());
            ++connectedCount;
            if (!examinee.getAttribute("connectionState").equals(ClientState.RUNNING.toString())) {
                continue;
            }
            ++runningCount;
            this.sendExamCommand(socketChannel, examinee.getAttribute("connectionExamID"), examinee.getAttribute("connectionExamCode"));
        }
        if (connectedCount == 0) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee is currently connected for an Exam.", "No Connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Equal counts mean every connection was running, so connectedCount is also the number of
        // commands sent.
        if (connectedCount == runningCount) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + connectedCount + " " + "connected " + ((connectedCount == 1) ? "Examinee" : "Examinees") + ".", "Done", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (runningCount == 0) {
            // The plural form is chosen from the number not running; for example, 3 gives
            // "Examinees are" and 1 gives "Examinee is".
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "No new Examinee is yet directly connected and in the Running State.\n" + (connectedCount - runningCount) + ((connectedCount - runningCount > 1) ? " Examinees are" : " Examinee is") + " not currently in the Running State and cannot yet receive the stop command.", "No new connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + runningCount + " " + "new connected " + "Examinee in Running State.\n" + (connectedCount - runningCount) + ((connectedCount - runningCount > 1) ? " Examinees are" : " Examinee is") + " not currently in the Running State and cannot yet receive the stop command.", "Done", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * Mirrors startExam but sends the stop command only to RUNNING clients of this exam. For
     * example, 4 on the exam with 2 running reports "sent to 2 new connected", and with all 4
     * running it reports "sent to 4 connected Examinees".
     */
    public final void stopExam(final ExamRecord exam) {
        int onExamCount = 0;
        int runningCount = 0;
        final Iterator<SocketChannel> iterator;
        final Iterator<SocketChannel> iterator2 = (iterator = this.channelMap.keySet().iterator());
        while (iterator2.hasNext()) {
            final SocketChannel socketChannel;
            final Examinee examinee;
            if (Long.parseLong((examinee = this.channelMap.get(socketChannel = iterator.next())).getAttribute("connectionExamID")) != exam.getExamId()) {
                continue;
            }
            ++onExamCount;
            if (!examinee.getAttribute("connectionState").equals(ClientState.RUNNING.toString())) {
                continue;
            }
            ++runningCount;
            this.sendStopTask(socketChannel, exam);
        }
        if (onExamCount == 0) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee is yet directly connected and in the Running State for" + " the Exam - \"" + exam + "\"", "No Eligible Connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (onExamCount == runningCount) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + onExamCount + " connected " + ((onExamCount == 1) ? "Examinee" : "Examinees") + " for the Exam - \"" + exam + "\"", "Done", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (runningCount == 0) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "No new Examinee is yet directly connected and in the Running State for" + " the Exam - \"" + exam + "\"", "No new connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + runningCount + " " + "new connected " + "Examinee in Running State for the Exam" + " - \"" + exam + "\"", "Done", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * True when at least one connection is active for this exam as isActiveFor defines it.
     */
    public final boolean hasConnectedExaminee(final ExamRecord exam) {
        return this.channelMap.entrySet().stream().anyMatch(entry -> {
           final Examinee examinee;
           return isActiveFor(exam.getExamId(), (examinee = entry.getValue()));
        });
    }
    
    /**
     * examineeId is the examinee ID to exclude, and examId is the exam ID.
     */
    public final boolean hasOtherActiveExaminee(final long examineeId, final long examId) {
        return this.channelMap.entrySet().stream().anyMatch(entry -> {
           final Examinee value;
           return ((value = entry.getValue()).getExamineeId() != examineeId && isActiveFor(examId, value));
        });
    }
    
    /**
     * Active means the exam ID attribute is present and equals examId, and the state name resolves
     * to a state that is not FINISHED and comes after DISCONNECTED in ClientState's declaration
     * order. Reordering that enum therefore changes the result. A null exam ID returns false
     * before parsing, but a non-numeric one throws NumberFormatException.
     */
    private static boolean isActiveFor(final long examId, final Examinee examinee) {
        final ClientState state = ClientState.fromName(examinee.getAttribute("connectionState"));
        final String examIdText;
        return (examIdText = examinee.getAttribute("connectionExamID")) != null && Long.parseLong(examIdText) == examId && (state != null) && (state != ClientState.FINISHED) && state.ordinal() > ClientState.DISCONNECTED.ordinal();
    }
    
    public final void stopExamineeFor(final Examinee examinee, final ExamRecord exam) {
        this.stopExamineeWithDialog(examinee, exam, AppUtil.mainFrame);
    }
    
    /**
     * Same flow as stopExam, limited to channels whose examinee equals the given one, with dialogs
     * parented to window.
     */
    public final void stopExamineeWithDialog(final Examinee examinee, final ExamRecord exam, final Window window) {
        int onExamCount = 0;
        int runningCount = 0;
        final Iterator<SocketChannel> iterator;
        final Iterator<SocketChannel> iterator2 = (iterator = this.channelMap.keySet().iterator());
        while (iterator2.hasNext()) {
            final SocketChannel socketChannel;
            final Examinee channelExaminee;
            if (!(channelExaminee = this.channelMap.get(socketChannel = iterator.next())).equals(examinee)) {
                continue;
            }
            if (Long.parseLong(channelExaminee.getAttribute("connectionExamID")) != exam.getExamId()) {
                continue;
            }
            ++onExamCount;
            if (!channelExaminee.getAttribute("connectionState").equals(ClientState.RUNNING.toString())) {
                continue;
            }
            ++runningCount;
            this.sendStopTask(socketChannel, exam);
        }
        if (onExamCount == 0) {
            JOptionPane.showMessageDialog(window, "The Examinee is either not directly connected or not yet in the Running State for" + " the Exam - \"" + exam + "\"", "No Eligible Connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (onExamCount == runningCount) {
            JOptionPane.showMessageDialog(window, "Command has been sent to the Examinee for the Exam" + " - \"" + exam + "\"", "Done", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (runningCount == 0) {
            JOptionPane.showMessageDialog(window, "Examinee is either no longer in the Running state or has probably ended the Exam" + " - \"" + exam + "\"", "State Changed", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    private void sendStopTask(final SocketChannel socketChannel, final ExamRecord exam) {
        // Turns the numeric exam ID into its decimal string, the same string form that
        // stopRunningExaminees passes from attributes.
        this.sendExamCommand(socketChannel, new StringBuilder().append(exam.getExamId()).toString(), exam.getCode());
    }
    
    private void sendExamCommand(final SocketChannel socketChannel, final String examId, final String examCode) {
        // The write happens later, on a thread of AppUtil.executor.
        AppUtil.executor.execute(new ExamStopSender(this, examId, examCode, socketChannel));
    }
    
    /**
     * One message object is shared by all queued sends. queuedCount counts channels queued, not deliveries,
     * which happen later on taskExecutor.
     */
    public final void broadcastDetailRequest(final boolean showDetails) {
        final Iterator<SocketChannel> iterator;
        final Iterator<SocketChannel> iterator2 = (iterator = this.channelMap.keySet().iterator());
        int queuedCount = 0;
        // The catch covers the whole body, so a JSON error before the loop skips every send and
        // both dialogs.
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskCode", "T1004");
            final JSONObject content;
            (content = new JSONObject()).put("showDetails", showDetails);
            jsonObject.put("content", content);
            while (iterator2.hasNext()) {
                final SocketChannel socketChannel = iterator.next();
                ++queuedCount;
                // With quiet set to true a null channel would be skipped silently, though
                // ConcurrentHashMap never holds null keys.
                this.sendJson(socketChannel, jsonObject, true);
            }
            if (queuedCount == 0) {
                JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee is yet directly connected", "No connection", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + queuedCount + " connected Examinee" + ((queuedCount == 1) ? "" : "s"), "Command Sent", JOptionPane.INFORMATION_MESSAGE);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Sends the same detail message to one channel; because quiet is true, a null channel does
     * nothing.
     */
    public final void requestDetails(final SocketChannel socketChannel, final boolean showDetails, final boolean b2) {
        try {
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("taskCode", "T1004");
            final JSONObject content;
            (content = new JSONObject()).put("showDetails", showDetails);
            jsonObject.put("content", content);
            this.sendJson(socketChannel, jsonObject, true);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * quiet true suppresses the dialog shown for a null channel.
     */
    private void sendJson(final SocketChannel socketChannel, final JSONObject jsonObject, final boolean quiet) {
        if (socketChannel == null) {
            if (!quiet) {
                JOptionPane.showMessageDialog(AppUtil.mainFrame, "Client connection to the manager is no longer valid. Please try again later", "Client Disconnected", JOptionPane.INFORMATION_MESSAGE);
            }
            return;
        }
        // The task encrypts and writes the message on AppUtil.executor after this call returns.
        AppUtil.executor.execute(new JsonSendTask(this, jsonObject, socketChannel));
    }
    
    /**
     * Builds one array entry per combo box and sends the whole array to every channel on this
     * exam, whatever its state. For example, two boxes yield a two-entry array sent once to each
     * matching channel.
     */
    public final void sendPaperSettings(final ExamRecord exam, final ArrayList list) {
        final JSONArray jsonArray = new JSONArray();
        try {
            for (final TaggedComboBox taggedComboBox : (ArrayList<TaggedComboBox>)list) {
                final JSONObject jsonObject;
                (jsonObject = new JSONObject()).put("examID", exam.getExamId());
                jsonObject.put("examCode", exam.getCode());
                // The tag must hold an Integer; any other type throws ClassCastException, which is
                // caught below, so the array keeps only the entries built before the failure.
                jsonObject.put("paperID", (int)taggedComboBox.getTag());
                jsonObject.put("calculatorType", taggedComboBox.getSelectedItem().toString());
                jsonArray.put(jsonObject);
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        final Iterator<SocketChannel> iterator;
        final Iterator<SocketChannel> iterator2 = (iterator = this.channelMap.keySet().iterator());
        int sentCount = 0;
        while (iterator2.hasNext()) {
            final SocketChannel socketChannel;
            if (Long.parseLong(this.channelMap.get(socketChannel = iterator.next()).getAttribute("connectionExamID")) != exam.getExamId()) {
                continue;
            }
            ++sentCount;
            AppUtil.executor.execute(new CalculatorSettingsTask(this, jsonArray, socketChannel));
        }
        if (sentCount == 0) {
            JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee is yet directly connected for the Exam" + " - \"" + exam + "\"", "No connection", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + sentCount + " connected Examinee" + ((sentCount == 1) ? "" : "s"), "Command Sent", JOptionPane.INFORMATION_MESSAGE);
    }
    
    /**
     * A linear scan using equals; when the same examinee is on several channels, the one returned
     * depends on ConcurrentHashMap's unspecified order.
     */
    public final SocketChannel getChannelOf(final Examinee examinee) {
        if (examinee == null) {
            return null;
        }
        for (final SocketChannel key : this.channelMap.keySet()) {
            if (examinee.equals(this.channelMap.get(key))) {
                return key;
            }
        }
        return null;
    }
    
    public final SocketChannel getChannelById(final long examineeId) {
        // IDs of zero or below return null without scanning.
        if (examineeId <= 0L) {
            return null;
        }
        for (final SocketChannel key : this.channelMap.keySet()) {
            if (examineeId == this.channelMap.get(key).getExamineeId()) {
                return key;
            }
        }
        return null;
    }
    
    public final Examinee lookupExaminee(final SocketChannel socketChannel) {
        // Guards against the null key that ConcurrentHashMap.get would reject with
        // NullPointerException.
        if (socketChannel == null) {
            return null;
        }
        return this.channelMap.get(socketChannel);
    }
    
    /**
     * Returns a snapshot array, so later connections or removals do not change it.
     */
    public final Examinee[] getExaminees() {
        return this.channelMap.values().toArray(new Examinee[0]);
    }
    
    /**
     * examineeId is the examinee and examId the exam, bound in the reverse order to match fkexam then
     * fkexaminee. Returns false when the query fails to prepare (after showing the error) or
     * throws.
     */
    public static boolean isApproved(final long examineeId, final long examId) {
        boolean approved = false;
        final DatabaseQuery databaseQuery;
        // COUNT(*) always yields one row, so a single next() is enough.
        if ((databaseQuery = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee = ? AND exam_start_approval = 1")).isPrepared()) {
            try {
                databaseQuery.getStatement().setLong(1, examId);
                databaseQuery.getStatement().setLong(2, examineeId);
                final ResultSet resultSet;
                (resultSet = databaseQuery.getStatement().executeQuery()).next();
                approved = (resultSet.getInt("cnt") > 0);
                resultSet.close();
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        else {
            AppUtil.showError(databaseQuery.getError());
        }
        // Closed on every path, including a failed prepare.
        databaseQuery.close();
        return approved;
    }
    
    // Cancels the selection key and drops its channel from the manager
    static void cancelKey(final ConnectionManager manager, final SelectionKey key) {
        try {
            final SocketChannel socketChannel = (SocketChannel)key.channel();
            // The channel is read before cancel; disconnect then logs the event, drops the channel
            // and refreshes monitors.
            key.cancel();
            manager.disconnect(socketChannel);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
