/*
 * Tracks connected examinees and pushes commands to them over socket channels. run starts one
 * ConnectionListener per entry in ports on a pool of four threads. The listeners report channels
 * back through addClient and disconnectClient, which update the clients map from channel to
 * Examinee and notify the registered callbacks. Outgoing messages are wrapped in sender tasks and
 * queued on AppUtil.executor rather than this pool, and the send methods report their outcome in
 * dialogs over AppUtil.mainFrame. shutdown sets closing before stopping the listeners, closes
 * every channel and drops the singleton, so the next getInstance builds a fresh manager.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.nio.channels.SocketChannel;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JOptionPane;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public final class ClientConnectionManager implements Runnable {

	/**
	 * run gives each port its own listener, so these four entries match the four threads of
	 * executor.
	 */
	public static Integer[] ports = { 8591, 8593, 9591, 9593 };
	private ExecutorService executor = Executors.newFixedThreadPool(4);
	private static ClientConnectionManager instance;
	private ArrayList observers = new ArrayList();
	/**
	 * Read in each listener's loop condition on that listener's own thread; volatile so the value
	 * set by shutdown is seen there.
	 */
	volatile boolean closing;
	/**
	 * Filled by each ConnectionListener constructor that binds its port successfully, not by this
	 * class.
	 */
	List serverChannels, selectors;
	/**
	 * Maps each SocketChannel to its Examinee; concurrent because listener threads and callers of
	 * the send methods both read and change it.
	 */
	private ConcurrentHashMap clients;
	private List listeners;

	private ClientConnectionManager() {
		serverChannels = new LinkedList();
		selectors = new LinkedList();
		clients = new ConcurrentHashMap();
		listeners = new LinkedList();
	}

	/**
	 * Creates the manager lazily; after shutdown clears instance, a new manager with a new pool
	 * and empty lists is returned.
	 */
	public static ClientConnectionManager getInstance() {
		if (instance == null)
			instance = new ClientConnectionManager();
		return instance;
	}

	public final void addObserver(Callback callback) {
		synchronized (observers) {
			observers.add(callback);
		}
	}

	public final void removeObserver(Callback callback) {
		synchronized (observers) {
			observers.remove(callback);
		}
	}

	/**
	 * Runs every callback while holding the observers lock, so addObserver and removeObserver wait
	 * until all callbacks return.
	 */
	private void notifyObservers() {
		synchronized (observers) {
			for (Object observer : observers)
				((Callback) observer).execute();
		}
	}

	public final void shutdown() {
		// Set first so that each listener's loop ends once its selector is closed below.
		closing = true;
		for (Object listener : listeners)
			((ConnectionListener) listener).stopSelector();
		try {
			for (Object client : clients.keySet()) {
				SocketChannel channel = (SocketChannel) client;
				if (channel != null)
					channel.close();
			}
		} catch (Exception e) {
		}
		for (Object listener : listeners)
			((ConnectionListener) listener).closeServerChannel();
		// Cleared so that a later getInstance returns a new manager rather than this stopped one.
		instance = null;
		clients.clear();
		listeners.clear();
		// Lets running listener tasks finish rather than interrupting them; they exit because
		// closing is already true.
		executor.shutdown();
		// Observers run once more so they see the now-empty client list.
		notifyObservers();
	}

	/**
	 * Each call creates one listener per port; a listener whose port is already bound fails in its
	 * constructor, and its run returns at once.
	 */
	public final void run() {
		for (int port : ports) {
			ConnectionListener listener = new ConnectionListener(this, port);
			listeners.add(listener);
			executor.execute(listener);
		}
	}

	/**
	 * Replaces any Examinee already stored for the same channel, then notifies observers.
	 */
	public final void addClient(SocketChannel channel, Examinee examinee) {
		clients.put(channel, examinee);
		notifyObservers();
	}
	
	public final synchronized int getClientCount(){
		return clients.size();
	}
	
	public final boolean canAcceptMoreExaminees(){
		// When AppUtil.notActivated is set and the licence reports -1 connections, true is
		// returned without counting.
		if(AppUtil.notActivated && LicenseManager.getInstance().getAppConnections() == -1)
			return true;

		// Counts only examinees whose canShowResult attribute parses as true; a missing attribute
		// does not count.
		int i = 0;
		for (Examinee examinee : getClients()) {
			if(examinee.getAttribute("canShowResult") != null){
				if(Boolean.parseBoolean(examinee.getAttribute("canShowResult")))
					i += 1;
			}
		}
		// Outside demo mode a single counted examinee blocks more. In demo mode the licence count
		// is the cap: with 3 allowed and 2 counted, 2 >= 3 fails and true is returned, while a
		// third counted examinee makes it false.
		if(!AppUtil.demoMode && i > 0)
			return false;
		else if(AppUtil.demoMode && i >= LicenseManager.getInstance().getAppConnections())
			return false;
		return true;
	}
	
	public final Examinee getClientOfChannel(SocketChannel channel){
		return (Examinee) clients.get(channel);
	}

	public final void disconnectClient(SocketChannel channel) {
		disconnectClient(channel, true);
	}
	
	public final void disconnectClient(SocketChannel channel, boolean fromClientSide) {
		try {
			// A null channel only refreshes observers; nothing is removed from the map.
			if(channel == null){
				System.out.println("Socket Channel is null");
				notifyObservers();
				return;
			}
			
			final Examinee client = (Examinee) clients.get(channel);
			
			// The disconnection is logged only when the client side ended it and the channel is
			// still in the map; for unknown channels the channel is just closed.
			if(fromClientSide && client != null){
				final String clientName = client.toString();
				String ccode = client.getAttribute("connectionPCName");
				// The device text uses the account name alone when connectionPCName is blank, and
				// otherwise "pcName (accountName)".
				final String deviceDetails = "The Connection to \"" + clientName + "\" has been TERMINATED from the client side "
											+ "on the device - \"" + (
													(ccode.trim().isEmpty()) ? client.getAttribute("connectionPCUserAccountName") :
														(client.getAttribute("connectionPCName") + " (" + client.getAttribute("connectionPCUserAccountName") + ")")
												) + "\"";
				
				ConnectionNotifier.foregroundColor = Color.RED;
				ConnectionNotifier.logConnectionEvent(client.getId(), 
						Long.parseLong(client.getAttribute("connectionExamID")),
						(client.getAttribute("connectionPCName")).trim().isEmpty() ? client.getAttribute("connectionPCUserAccountName") : (client.getAttribute("connectionPCName") + " (" + client.getAttribute("connectionPCUserAccountName") + ")"),
								deviceDetails, client.getPhoto(), true, ConnectionEventType.DISCONNECTION);
			}
			
			// Removed before the channel is closed, so observers notified afterwards no longer see
			// this examinee.
			clients.remove(channel);
			channel.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Runs whether or not an exception was caught above.
		notifyObservers();
	}

	/**
	 * Only examinees whose connectionExamID equals the exam id count toward totalExaminees, and
	 * only those in the CONNECTED or READY state are sent the exam; others, such as RUNNING, are
	 * counted but skipped.
	 */
	@SuppressWarnings("unchecked")
	public final void sendExamToConnectedExaminees(ExamRecord exam) {
		int totalExaminees = 0, newConnectedExaminees = 0;
		for (SocketChannel channel : (Set<SocketChannel>) clients.keySet()) {
			Examinee examinee = (Examinee) clients.get(channel);
			if (Long.parseLong(examinee.getAttribute("connectionExamID")) == exam.getExamId()) {
				totalExaminees += 1;
				if (examinee.getAttribute("connectionState").equals(ConnectionState.CONNECTED.toString())
					|| examinee.getAttribute("connectionState").equals(ConnectionState.READY.toString())) {
					newConnectedExaminees += 1;
					sendExamInfo(channel, exam);
				}
			}
		}
		// Dialog choice: 5 matched and 5 sent gives "sent to 5"; 5 and 0 gives "No new Examinee";
		// 5 and 3 falls to the last branch, "sent to 3 new connected".
		if (totalExaminees == 0) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee is yet directly connected for the Exam - \"" + exam + "\"",
					"No connection", JOptionPane.INFORMATION_MESSAGE);
		} else if (totalExaminees == newConnectedExaminees) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + totalExaminees + " connected "
					+ "Examinee for the Exam - \"" + exam + "\"", "Done", JOptionPane.INFORMATION_MESSAGE);
		} else if (newConnectedExaminees == 0) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "No new Examinee is yet directly connected for the Exam - \"" + exam
					+ "\"", "No new connection", JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + newConnectedExaminees
					+ " new connected " + "Examinee for the Exam - \"" + exam + "\"", "Done",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Uses the same filter as sendExamToConnectedExaminees but also requires equals(examinee);
	 * when some but not all matching entries were sent, no dialog is shown.
	 */
	@SuppressWarnings("unchecked")
	public final void sendExamToClient(Examinee examinee, ExamRecord exam) {
		int totalExaminees = 0, newConnectedExaminees = 0;
		for (SocketChannel channel : (Set<SocketChannel>) clients.keySet()) {
			Examinee eachExaminee = (Examinee) clients.get(channel);
			if (eachExaminee.equals(examinee) && (Long.parseLong(eachExaminee.getAttribute("connectionExamID")) == exam.getExamId())) {
				totalExaminees += 1;
				if (eachExaminee.getAttribute("connectionState").equals(ConnectionState.CONNECTED.toString())
					|| eachExaminee.getAttribute("connectionState").equals(ConnectionState.READY.toString())) {
					newConnectedExaminees += 1;
					sendExamInfo(channel, exam);
				}
			}
		}
		if (totalExaminees == 0) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "The Examinee is not directly connected for the Exam - \""
					+ exam + "\"", "No connection", JOptionPane.INFORMATION_MESSAGE);
		} else if (totalExaminees == newConnectedExaminees) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to the Examinee for the Exam - \"" + exam
					+ "\"", "Done", JOptionPane.INFORMATION_MESSAGE);
		} else if (newConnectedExaminees == 0) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "Examinee is already connected and has probably started the Exam - \""
					+ exam + "\"", "Already Connected", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Queued on AppUtil.executor so the channel write happens off the caller's thread.
	 */
	private void sendExamInfo(SocketChannel channel, ExamRecord exam) {
		ExamInfoSender sender = new ExamInfoSender(this, exam, channel);
		AppUtil.executor.execute(sender);
	}

	/**
	 * One JSONObject is built and shared by every queued sender, and each send is silent; count is
	 * the number of channels queued, not a confirmation of delivery.
	 */
	@SuppressWarnings("unchecked")
	public final void sendShowDetailsToAll(boolean show) {
		Iterator iterator = clients.keySet().iterator();
		int count = 0;
		try {
			JSONObject json = new JSONObject();
			json.put("taskCode", "T1004");
			JSONObject contentObject = new JSONObject();
			contentObject.put("showDetails", show);
			json.put("content", contentObject);
			while (iterator.hasNext()) {
				count += 1;
				SocketChannel channel = (SocketChannel) iterator.next();
				sendJson(channel, json, true);
			}
			if (count == 0) {
				JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee is yet directly connected", "No connection",
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				// Adds "s" unless exactly one channel was counted.
				JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + count
						+ " connected Examinee" + ((count == 1) ? "" : "s"), "Command Sent", JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * Sends the same showDetails message as sendShowDetailsToAll to one channel, silently and
	 * without a dialog.
	 */
	@SuppressWarnings("unchecked")
	public final void sendShowDetailsToClient(SocketChannel channel, boolean show, boolean checked) {
		try {
			JSONObject json = new JSONObject();
			json.put("taskCode", "T1004");
			JSONObject contentObject = new JSONObject();
			contentObject.put("showDetails", show);
			json.put("content", contentObject);
			sendJson(channel, json, true);
		} catch (Exception error) {
			error.printStackTrace();
		}
	}

	/**
	 * With silent false, a null channel shows a dialog; with true it is dropped quietly. Both
	 * callers here pass true.
	 */
	private void sendJson(SocketChannel channel, JSONObject json, boolean silent) {
		if (channel == null) {
			if (!silent)
				JOptionPane.showMessageDialog(AppUtil.mainFrame, "Client connection to the manager is no longer valid. "
					+ "Please try again later", "Client Disconnected", JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		JsonMessageSender sender;
		sender = new JsonMessageSender(this, json, channel);
		AppUtil.executor.execute(sender);
	}

	/**
	 * Each combo supplies its Integer tag as paperID and its selected item's text as
	 * calculatorType. If building fails partway, the error is printed and the entries built so far
	 * are still sent. Unlike the exam senders, every examinee of the exam receives the list
	 * whatever its connectionState.
	 */
	@SuppressWarnings("unchecked")
	public final void sendCalculatorPapers(ExamRecord exam, ArrayList combos) {
		JSONArray array = new JSONArray();
		try {
			for (Object object : combos) {
				TaggedComboBox combo;
				combo = (TaggedComboBox) object;
				JSONObject json = new JSONObject();
				json.put("examID", exam.getExamId());
				json.put("examCode", exam.getCode());
				json.put("paperID", ((Integer) combo.getTag()).intValue());
				json.put("calculatorType", combo.getSelectedItem().toString());
				array.put(json);
			}
		} catch (Exception error) {
			error.printStackTrace();
		}
		int newConnectedExaminees = 0;
		for (SocketChannel channel : (Set<SocketChannel>) clients.keySet()) {
			Examinee examinee = (Examinee) clients.get(channel);
			if (Long.parseLong(examinee.getAttribute("connectionExamID")) == exam.getExamId()) {
				newConnectedExaminees += 1;
				PaperListSender sender = new PaperListSender(this, array, channel);
				AppUtil.executor.execute(sender);
			}
		}
		if (newConnectedExaminees == 0) {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "No Examinee is yet directly connected for the Exam - \"" + exam + "\"",
					"No connection", JOptionPane.INFORMATION_MESSAGE);
		} else {
			JOptionPane.showMessageDialog(AppUtil.mainFrame, "Command has been sent to " + newConnectedExaminees
					+ " connected Examinee" + ((newConnectedExaminees == 1) ? "" : "s"), "Command Sent",
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * A linear scan that returns the first channel whose Examinee equals client, or null when none
	 * matches or client is null.
	 */
	public final SocketChannel getChannelOfClient(Examinee client){
		if(client == null)
			return null;
		
		SocketChannel keyChannel = null;
		for (Object channel : clients.keySet()) {
			if(client.equals(clients.get(channel))){
				keyChannel = (SocketChannel) channel;
				break;
			}
		}
		return keyChannel;
	}
	
	/**
	 * Ids of zero or below return null without scanning; otherwise the first channel whose
	 * examinee has this id is returned.
	 */
	public final SocketChannel getChannelByExamineeId(long examineeID){
		if(examineeID <= 0)
			return null;
		
		SocketChannel keyChannel = null;
		for (Object channel : clients.keySet()) {
			if(examineeID == ((Examinee) clients.get(channel)).getId()){
				keyChannel = (SocketChannel) channel;
				break;
			}
		}
		return keyChannel;
	}
	
	/**
	 * A new array of the current examinees; later changes to the map do not alter it.
	 */
	public final Examinee[] getClients(){
		return (Examinee[]) clients.values().toArray(new Examinee[0]);
	}
	
	/**
	 * True only when at least one exam_examinee_map row for this exam and examinee has
	 * exam_start_approval set to 1. If the connection fails, the query error is shown and false is
	 * returned; a failing query prints its trace and also returns false. The query is closed on
	 * both paths.
	 */
	public static boolean isExamStartApproved(long examineeID, long examID){
		boolean status = false;
		DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee = ? AND exam_start_approval = 1");
		if(query.isConnected()){
			try {
				query.getStatement().setLong(1, examID);
				query.getStatement().setLong(2, examineeID);
				ResultSet rset = query.getStatement().executeQuery();
				rset.next();
				status = (rset.getInt("cnt") > 0);
				rset.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			AppUtil.showError(query.getError());
		}
		query.close();
		return status;
	}
	
}
