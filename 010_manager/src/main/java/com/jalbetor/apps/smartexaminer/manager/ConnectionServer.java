/*
 * Runs one selector-driven server for examinee clients on up to four ports, keeps a map from each
 * client SocketChannel to its Examinee, and sends commands to those clients. run() polls the
 * selector. Accepted sockets are registered for reading, and text read from a socket is decrypted
 * and handed, with its channel, to ClientTaskHandler. Examinees enter the map only through
 * addClient. The broadcast and send methods filter that map by exam, examinee and connectionState,
 * queue an ExamInfoTask, JsonSendTask or CalculatorSettingsTask on AppUtil.executor for each
 * match, and report the counts in a dialog. stop() ends the loop, closes the channels and clears
 * the singleton, so getInstance builds a fresh server.
 */
package com.jalbetor.apps.smartexaminer.manager;

import java.awt.Color;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.JOptionPane;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Non-blocking server accepting examinee client connections.
 */
public final class ConnectionServer implements Runnable {
	/**
	 * Holds the last server channel the constructor tried to open; stop() closes it as well as
	 * every channel in serverChannels.
	 */
	private ServerSocketChannel serverChannel;
	private ServerSocket serverSocket;
	private Selector selector;
	/**
	 * Ports are tried in this order at construction; a port that cannot be bound is skipped, so
	 * the server may end up listening on fewer of them, or on none.
	 */
	public static Integer PORTS[] = {8591, 8593, 9591, 9593};
	/**
	 * The singleton returned by getInstance; stop() sets it back to null.
	 */
	private static ConnectionServer instance;		
	/**
	 * Written by stop() and read by the run() loop; volatile makes the write visible to the thread
	 * executing run().
	 */
	private volatile boolean stopped;
	/**
	 * Maps each SocketChannel to its Examinee. The synchronized wrapper guards single calls, and
	 * the methods that walk the map take a toArray copy of the keys first, so clients added or
	 * removed meanwhile do not disturb the walk. LinkedHashMap keeps insertion order, so
	 * getClients and findChannel see clients in the order addClient added them.
	 */
	private Map clientMap;
	/**
	 * Every server channel that was bound and registered successfully.
	 */
	private final ArrayList serverChannels = new ArrayList();
	/**
	 * A single 2048-byte buffer reused for every read in run(); it is cleared before each read.
	 */
	private ByteBuffer readBuffer;
	
	/**
	 * Opens a listening channel on every port that can be bound.
	 */
	private ConnectionServer() {
		try {			
			clientMap = Collections.synchronizedMap(new LinkedHashMap());
			selector = Selector.open();
			for (int i = 0;i < PORTS.length;i++) {
				try {
					// Cleared first so that, if open() itself throws, the catch below does not
					// close the previous port's channel, which is already registered.
					serverChannel = null;
					serverChannel = ServerSocketChannel.open();
					// Non-blocking mode must be set before register(); registering a blocking
					// channel throws IllegalBlockingModeException.
					serverChannel.configureBlocking(false);
					serverSocket = serverChannel.socket();
					serverSocket.bind(new InetSocketAddress(PORTS[i].intValue()));			
					serverChannel.register(selector, SelectionKey.OP_ACCEPT);
					serverChannels.add(serverChannel);
				} catch (Exception exp) {
					exp.printStackTrace();
					// A failed port closes only its own channel, and the loop goes on to the next
					// port.
					try {
						if (serverChannel != null) {
							serverChannel.close();
						}
					} catch (Exception e) { }
					
				}
			}
			readBuffer = ByteBuffer.allocate(2048);			
		} catch (Exception exp) {
		    exp.printStackTrace();
		}
	}
	
	public static ConnectionServer getInstance() {
		// Created on the first call, and again after stop() has cleared the field.
		if (instance == null) {
			instance = new ConnectionServer();
		}
		return instance;
	}
	
	/**
	 * Closes the selector, all client channels and the server channel.
	 */
	public final void stop() {
		// Set first, so that run() leaves its loop once the selector close below makes selectNow
		// throw.
		stopped = true;
		try {
			if (selector != null) {
				selector.close();
			}
		} catch (Exception exp) {
			
		}
		Set keys = clientMap.keySet();
		// The keys are copied so that closing channels does not run alongside iteration of the map
		// itself.
		Iterator iterator = Arrays.asList(keys.toArray()).iterator();
		SocketChannel channel = null;
		try {
			while (iterator.hasNext()) {
				channel = (SocketChannel)iterator.next();	
				if (channel != null) {	
					channel.close();
				}
			}		
		} catch (Exception exp) { }
		try {
			if (serverChannel != null) {
				serverChannel.close();
			}
		} catch (Exception exp) { }
		// Closes every bound server channel; serverChannel above is also in this list if its bind
		// succeeded, and closing an already closed channel has no effect.
		for (int i = 0;i < serverChannels.size();i++) {
			try {
				((ServerSocketChannel) serverChannels.get(i)).close();
			} catch (Exception exp) { }
		}
		// After this, getInstance() builds a new server that binds the ports again.
		instance = null;
		clientMap.clear();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// num first holds the number of ready keys, then, in the read branch, the result of the
		// last read().
		int num;
        Set selectedKeys;
        Iterator iterator;

        do {
            try {
                // selectNow never blocks; when nothing is ready the loop sleeps 500 ms, so a new
                // event can wait up to half a second.
                if ((num = selector.selectNow()) > 0) {
                    selectedKeys = selector.selectedKeys();
                    iterator = selectedKeys.iterator();
                    while (iterator.hasNext()) {
                        SelectionKey key = (SelectionKey) iterator.next();
                        // The accepted channel is only registered for reading; it has no Examinee
                        // in clientMap until addClient is called for it.
                        if (key.isAcceptable() && key.isValid()) {
                            // Accept the new connection
                        	final SelectionKey k = key;
                            final ConnectionServer server = this;
                            try {                                
                                SocketChannel sc;
                                final ServerSocketChannel ssc = (ServerSocketChannel) k.channel();
                                sc = ssc.accept();
                                sc.configureBlocking(false);
                                sc.register(server.selector, SelectionKey.OP_READ);
                            } catch (Exception exp) {
                                exp.printStackTrace();
                            }
                        } else if (key.isReadable() && key.isValid()) {
                        	final SelectionKey k = key;
                            final ConnectionServer server = this;
                            // Collects everything read from this channel during this pass.
                            String readRec = "";
                            try {
                                SocketChannel channel = (SocketChannel) k.channel();
                                // Reads until read() returns 0 (nothing more for now) or -1 (end
                                // of stream); num keeps that final value.
                                while (true) {
                                    server.readBuffer.clear();
                                    if ((num = channel.read(server.readBuffer)) <= 0) {                                    	
                                        break;
                                    }
                                    server.readBuffer.flip();
                                    while (server.readBuffer.hasRemaining()) {
                                        // Each byte becomes one char, so the received text is
                                        // taken as single-byte characters; UTF-8 decoding applies
                                        // only to the bytes that decrypt produces.
                                        final char c = (char) server.readBuffer.get();
                                        readRec += String.valueOf(c);
                                    }
                                }
                                // -1 means the client closed the connection
                                if (num == -1) {                                	                                	
                                	// Data that arrives together with the end of stream is still
                                	// handled before the key is closed. For example, reads of 120
                                	// bytes then -1 pass the 120 characters on and then close;
                                	// reads of 120 bytes then 0 pass them on and keep the channel
                                	// open.
                                	if (!readRec.trim().isEmpty()) {
                                		// readRec is decrypted as one unit, so each pass must hold
                                		// exactly what the sender encrypted.
                                		ClientTaskHandler.getInstance().handleMessage(new String(AppUtil.cipher.decrypt(readRec), "UTF-8"), channel);
                                	}
                                	server.closeKey(k);
                                } else if (!readRec.trim().isEmpty()) {
                                	ClientTaskHandler.getInstance().handleMessage(new String(AppUtil.cipher.decrypt(readRec), "UTF-8"), channel);
                                }
                            } catch (Exception exp) {                            	
                                // Any read, decrypt or handler failure drops the client: the key
                                // is cancelled and the channel is disconnected with a log entry.
                                server.closeKey(k);
                            }
                        }
                        // The selector never removes handled keys from its selected set itself;
                        // without this line the key would come back on the next select.
                        iterator.remove();
                    }
                } else {
                    Thread.sleep(500L);
                }
            } catch (Exception exp) {
                // Errors from the selector, including the closed selector after stop(), are
                // printed, and then the loop checks stopped again.
                exp.printStackTrace();
            }
        } while (!stopped);
	}
	
	public final void addClient(SocketChannel channel, Examinee client) {
		// Links an accepted channel to its Examinee; until this is called, the channel is absent
		// from every lookup and broadcast here.
		clientMap.put(channel, client);
	}
	
	public final int getClientCount() {
		return clientMap.size();
	}
	
	/**
	 * @return whether another examinee may be shown results under the current result limit
	 */
	public final boolean canAcceptExaminee() {
		// On a licensed install, an appConnections value of -1 means there is no limit.
		if (LicenseManager.getInstance().isLicensed() && LicenseManager.getInstance().getAppConnections() == -1) {
			return true;
		} else {
			int total = 0;
	    	// Counts the examinees whose canShowResult attribute parses as true.
	    	for (final Examinee client : getClients()) {
				if (client.getAttribute("canShowResult") != null && Boolean.parseBoolean(client.getAttribute("canShowResult"))) {
					total++;
				}
			}
	    	// Licensed: allowed while total is below appConnections, so a limit of 5 with 4
	    	// counted gives true and with 5 counted gives false. Unlicensed: allowed only while
	    	// total is 0.
	    	if (LicenseManager.getInstance().isLicensed() || total == 0) {	    		
		    	if (LicenseManager.getInstance().isLicensed() && total >= LicenseManager.getInstance().getAppConnections()) {		    		
		    		return false;
		    	} else {
		    		return true;
		    	}
	    	} else {
	    		return false;
	    	}
		}
	}
	
	public final Examinee findClient(SocketChannel channel) {
		return (Examinee) clientMap.get(channel);
	}
	
	private void closeKey(SelectionKey key) {
		try {
			SocketChannel channel = (SocketChannel) key.channel();
			// Cancelling the key removes the channel from the selector before disconnect closes
			// it.
			key.cancel();
			disconnect(channel, true);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	public final void disconnect(SocketChannel channel) {	
		// This overload always logs the disconnection.
		disconnect(channel, true);
	}
	
	/**
	 * @param channel
	 * @param message whether to log the disconnection
	 */
	public final void disconnect(SocketChannel channel, boolean message) {
		try {
			if (channel != null) {				
				// A channel that was never passed to addClient has no Examinee, so it is closed
				// without a log entry.
				final Examinee client = (Examinee)clientMap.get(channel);
				if (message && client != null) {					
					// The device label is the PC name followed by the account name in parentheses,
					// for example LAB-07 (student1); when the PC name is blank, only the account
					// name is used.
					final String str = new StringBuilder().append("The Connection to \"").append(client.toString()).append("\" has been TERMINATED from the client side on the device - \"")
							.append(client.getAttribute("connectionPCName").trim().isEmpty() ? client.getAttribute("connectionPCUserAccountName") 
									: new StringBuilder().append(client.getAttribute("connectionPCName")).append(" (").append(client.getAttribute("connectionPCUserAccountName")).append(")").toString())
									.append("\"").toString();
					// This static colour is set just before logging and stays red for later users
					// of Notifications until something changes it.
					Notifications.textColor = Color.RED;
					Notifications.logConnectionEvent(					    
							client.getExamineeId(),
							Long.parseLong(client.getAttribute("connectionExamID")), 
							client.getAttribute("connectionPCName").trim().isEmpty() ? client.getAttribute("connectionPCUserAccountName") 
									: new StringBuilder().append(client.getAttribute("connectionPCName")).append(" (").append(client.getAttribute("connectionPCUserAccountName")).append(")").toString(), 
							client.getAttribute("connectionIpAddress"),
							str,
							client.getPhoto(),
							true,
							ClientEvent.DISCONNECTION
					);
				}	
				// The map entry is removed before the channel closes, so any later key copy taken
				// by a broadcast no longer includes it.
				clientMap.remove(channel);
				channel.close();			
			} else {
				System.out.println("Socket Channel is null");
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * Sends the exam command to every newly connected examinee of the exam.
	 */
	public final void broadcastToExam(final ExamRecord exam) {
		// count covers every examinee of this exam; connected covers those in the CONNECTED or
		// READY state, which are the only ones sent the exam command.
		Set keys = clientMap.keySet();
		int count = 0;
		int connected = 0;
		for (final Iterator iter = Arrays.asList(keys.toArray()).iterator(); iter.hasNext();) {
			SocketChannel channel = (SocketChannel)iter.next();
			Examinee client = (Examinee)clientMap.get(channel);
			if (client != null && Long.parseLong(client.getAttribute("connectionExamID")) == exam.getExamId()) {
				count++;
				if (
					client.getAttribute("connectionState").equals(ConnectionState.CONNECTED.toString()) || 
					client.getAttribute("connectionState").equals(ConnectionState.READY.toString())
				) {
					sendExamCommand(channel, exam);
					connected++;
				}
			}
		}
		// Dialog choice with 3 examinees on the exam: if all 3 were sent the command, it reports
		// "sent to 3"; if none were, "no new examinee"; if 2 were, "sent to 2 new".
		if (count == 0) {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("No Examinee is yet directly connected for the Exam - \"").append(exam).append("\"").toString(), 
				"No connection", 
				JOptionPane.INFORMATION_MESSAGE
			);
		} else if (count == connected) {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("Command has been sent to ").append(count).append(" connected Examinee for the Exam - \"").append(exam).append("\"").toString(), 
				"Done", 
				JOptionPane.INFORMATION_MESSAGE
			);
		} else if (connected == 0) {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("No new Examinee is yet directly connected for the Exam - \"").append(exam).append("\"").toString(), 
				"No new connection",
				JOptionPane.INFORMATION_MESSAGE
			);
		} else {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("Command has been sent to ").append(connected).append(" new connected Examinee for the Exam - \"").append(exam).append("\"").toString(), 
				"Done", 
				JOptionPane.INFORMATION_MESSAGE
			);
		}
	}
	
	/**
	 * @param client
	 * @param exam
	 */
	public final void sendToExaminee(final Examinee client, final ExamRecord exam) {		
		// Uses the same filter as broadcastToExam, narrowed to channels whose Examinee equals
		// client; an examinee mapped on several channels is counted once per channel.
		Set keys = clientMap.keySet();
		int count = 0;
		int connected = 0;
		for (final Iterator iter = Arrays.asList(keys.toArray()).iterator(); iter.hasNext();) {
			SocketChannel channel = (SocketChannel)iter.next();
			Examinee other = (Examinee)clientMap.get(channel);
			if (other != null && other.equals(client) && Long.parseLong(other.getAttribute("connectionExamID")) == exam.getExamId()) {
				count++;
				if (
					other.getAttribute("connectionState").equals(ConnectionState.CONNECTED.toString()) || 
					other.getAttribute("connectionState").equals(ConnectionState.READY.toString())
				) {					
					sendExamCommand(channel, exam);
					connected++;
				}
			}
		}		
		// When some, but not all, of the matching channels were sent the command, none of these
		// branches applies and no dialog is shown.
		if (count == 0) {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("The Examinee is not directly connected for the Exam - \"").append(exam).append("\"").toString(), 
				"No connection", 
				JOptionPane.INFORMATION_MESSAGE
			);
		} else if (count == connected) {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("Command has been sent to the Examinee for the Exam - \"").append(exam).append("\"").toString(), 
				"Done", 
				JOptionPane.INFORMATION_MESSAGE
			);
		} else if (connected == 0) {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("Examinee is already connected and has probably started the Exam - \"").append(exam).append("\"").toString(), 
				"Already Connected", 
				JOptionPane.INFORMATION_MESSAGE
			);
		}
	}
	
	/**
	 * @param channel
	 * @param exam
	 */
	private void sendExamCommand(SocketChannel channel, final ExamRecord exam) {
		// The exam message is queued as an ExamInfoTask on AppUtil.executor rather than written
		// here.
		AppUtil.executor.execute(new ExamInfoTask(this, exam, channel));		
	}
	
	/**
	 * Tells every connected examinee whether to show details.
	 */
	public final void broadcastShowDetails(final boolean show) {
		// Every mapped client is counted and sent the message, whatever its exam or
		// connectionState.
		final Iterator iterator = Arrays.asList(clientMap.keySet().toArray()).iterator();
		int count = 0;
		try {
			// The message is built once, and the same JSONObject is shared by all the JsonSendTask
			// instances.
			final JSONObject message = new JSONObject();
			message.put("taskCode", "T1004");
			final JSONObject content = new JSONObject();
			content.put("showDetails", show);
			message.put("content", content);		
			SocketChannel channel = null;			
			while (iterator.hasNext()) {
				channel = (SocketChannel)iterator.next();
				count++;
				AppUtil.executor.execute(new JsonSendTask(this, message, channel));
			}		
			if (count == 0) {
				JOptionPane.showMessageDialog(
					AppUtil.mainFrame, 
					"No Examinee is yet directly connected", 
					"No connection", 
					JOptionPane.INFORMATION_MESSAGE
				);
			} else {
				JOptionPane.showMessageDialog(
					AppUtil.mainFrame, 
					new StringBuilder().append("Command has been sent to ").append(count).append(" connected Examinee").append(count == 1 ? "" : "s").toString(), 
					"Command Sent", 
					JOptionPane.INFORMATION_MESSAGE
				);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * @param exam
	 * @param calculators
	 */
	public final void sendCalculatorSettings(ExamRecord exam, ArrayList calculators) {
		// Each item in calculators must be a TaggedComboBox whose tag is an Integer paper id. One
		// JSON object per item carries the exam id and code, that paper id and the text of the
		// selected calculator type.
		final JSONArray calcArray = new JSONArray();
		try {			
			for (final Iterator iter = calculators.iterator();iter.hasNext();) {
				final TaggedComboBox cs = (TaggedComboBox)iter.next();
				final JSONObject obj = new JSONObject();
				obj.put("examID", exam.getExamId());
				obj.put("examCode", exam.getCode());
				obj.put("paperID", ((Integer) cs.getTag()).intValue());
				obj.put("calculatorType", cs.getSelectedItem().toString());
				calcArray.put(obj);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			// Any failure while building the array returns before anything is sent and without
			// showing a dialog.
			return;
		}
		Set keys = clientMap.keySet();
		int count = 0;
		for (final Iterator iter = Arrays.asList(keys.toArray()).iterator(); iter.hasNext();) {
			SocketChannel channel = (SocketChannel)iter.next();
			Examinee client = (Examinee)clientMap.get(channel);
			// Unlike broadcastToExam, this sends the settings to every client of the exam,
			// regardless of connectionState.
			if (client != null && Long.parseLong(client.getAttribute("connectionExamID")) == exam.getExamId()) {
				count++;
				// The same calcArray instance is passed to every task.
				AppUtil.executor.execute(new CalculatorSettingsTask(this, calcArray, channel));								
			}
		}
		if (count == 0) {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("No Examinee is yet directly connected for the Exam - \"").append(exam).append("\"").toString(), 
				"No connection", 
				JOptionPane.INFORMATION_MESSAGE
			);
		} else {
			JOptionPane.showMessageDialog(
				AppUtil.mainFrame, 
				new StringBuilder().append("Command has been sent to ").append(count).append(" connected Examinee").append(count == 1 ? "" : "s").toString(), 
				"Command Sent", 
				JOptionPane.INFORMATION_MESSAGE
			);
		}		
	}
	
	/**
	 * @param client
	 * @return the channel of the given client, or null
	 */
	public final SocketChannel findChannel(Examinee client) {
		if (client == null) {
			return null;
		}
		// A linear scan over a snapshot of the keys that returns the first channel whose Examinee
		// equals client; when an examinee has several channels, the order of addClient decides
		// which one is returned.
		for (final SocketChannel channel : (SocketChannel[]) clientMap.keySet().toArray(new SocketChannel[0])) {
			if (client.equals(clientMap.get(channel))) {
				return channel;
			}
		}
		return null;
	}
	
	public final Examinee getClient(SocketChannel channel) {
		if (channel == null) {
			return null;
		}
		return (Examinee) clientMap.get(channel);
	}
	
	public final Examinee[] getClients() {		
		// Returns a snapshot array, so later changes to the map do not affect it.
		return (Examinee[])clientMap.values().toArray(new Examinee[0]);
	}
	
	/**
	 * @param examineeId
	 * @param examId
	 * @return whether the examinee has been approved to start the exam
	 */
	public static boolean isExamStartApproved(final long examineeId, final long examId) {
		boolean approved = false;
		// COUNT(*) always yields exactly one row, so the single rs.next() below lands on it.
		final DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee = ? AND exam_start_approval = 1");
		if (query.isConnected()) {
			try {
				query.getStatement().setLong(1, examId);
				query.getStatement().setLong(2, examineeId);
				final ResultSet rs = query.getStatement().executeQuery();
				rs.next();
				// approved stays false on any query error.
				approved = rs.getInt("cnt") > 0;
				rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			// Without a connection, the error is shown and false is returned; the query is closed
			// on both paths.
			AppUtil.showError(query.getError());
		}
		query.close();
		return approved;
	}
}
