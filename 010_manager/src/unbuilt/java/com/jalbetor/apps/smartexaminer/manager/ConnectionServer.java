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
	private ServerSocketChannel serverChannel;
	private ServerSocket serverSocket;
	private Selector selector;
	public static Integer PORTS[] = {8591, 8593, 9591, 9593};
	private static ConnectionServer instance;		
	private boolean stopped;
	private Map clientMap;
	private ByteBuffer readBuffer;
	
	/**
	 * Opens a listening channel on every port that can be bound.
	 */
	private ConnectionServer() {
		try {			
			clientMap = new LinkedHashMap();
			selector = Selector.open();
			for (int i = 0;i < PORTS.length;i++) {
				try {
					serverChannel = ServerSocketChannel.open();
					serverChannel.configureBlocking(false);
					serverSocket = serverChannel.socket();
					serverSocket.bind(new InetSocketAddress(PORTS[i].intValue()));			
					serverChannel.register(selector, SelectionKey.OP_ACCEPT);
				} catch (Exception exp) {
					
				}
			}
			readBuffer = ByteBuffer.allocate(2048);			
		} catch (Exception exp) {
		    exp.printStackTrace();
		}
	}
	
	public static ConnectionServer getInstance() {
		if (instance == null) {
			instance = new ConnectionServer();
		}
		return instance;
	}
	
	/**
	 * Closes the selector, all client channels and the server channel.
	 */
	public final void stop() {
		stopped = true;
		try {
			if (selector != null) {
				selector.close();
			}
		} catch (Exception exp) {
			
		}
		Set keys = clientMap.keySet();
		Iterator iterator = keys.iterator();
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
		instance = null;
		clientMap.clear();
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		int num;
        Set selectedKeys;
        Iterator iterator;

        do {
            try {
                if ((num = selector.selectNow()) > 0) {
                    selectedKeys = selector.selectedKeys();
                    iterator = selectedKeys.iterator();
                    while (iterator.hasNext()) {
                        SelectionKey key = (SelectionKey) iterator.next();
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
                            String readRec = "";
                            try {
                                SocketChannel channel = (SocketChannel) k.channel();
                                while (true) {
                                    server.readBuffer.clear();
                                    if ((num = channel.read(server.readBuffer)) <= 0) {                                    	
                                        break;
                                    }
                                    server.readBuffer.flip();
                                    while (server.readBuffer.hasRemaining()) {
                                        final char c = (char) server.readBuffer.get();
                                        readRec += String.valueOf(c);
                                    }
                                }
                                // -1 means the client closed the connection
                                if (num == -1) {                                	                                	
                                	server.closeKey(k);
                                } else if (!readRec.trim().isEmpty()) {
                                	RequestDispatcher.getInstance().dispatch(AppUtil.cipher.decrypt(readRec), channel);
                                }
                            } catch (Exception exp) {                            	
                                server.closeKey(k);
                            }
                        }
                        iterator.remove();
                    }
                } else {
                    Thread.sleep(500L);
                }
            } catch (Exception exp) {
                exp.printStackTrace();
            }
        } while (!stopped);
	}
	
	public final void addClient(SocketChannel channel, ClientSession client) {
		clientMap.put(channel, client);
	}
	
	public final int getClientCount() {
		return clientMap.size();
	}
	
	/**
	 * @return whether another examinee may be shown results under the current result limit
	 */
	public final boolean canAcceptExaminee() {
		if (AppUtil.demoMode && AppUtil.resultLimit == -1) {
			return true;
		} else {
			int total = 0;
	    	for (final ClientSession client : getClients()) {
				if (client.getProperty("canShowResult") != null && Boolean.parseBoolean(client.getProperty("canShowResult"))) {
					total++;
				}
			}
	    	if (AppUtil.demoMode || total == 0) {	    		
		    	if (AppUtil.demoMode && total >= AppUtil.resultLimit) {		    		
		    		return false;
		    	} else {
		    		return true;
		    	}
	    	} else {
	    		return false;
	    	}
		}
	}
	
	public final ClientSession findClient(SocketChannel channel) {
		return (ClientSession) clientMap.get(channel);
	}
	
	private void closeKey(SelectionKey key) {
		try {
			SocketChannel channel = (SocketChannel) key.channel();
			key.cancel();
			disconnect(channel, true);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	public final void disconnect(SocketChannel channel) {	
		disconnect(channel, true);
	}
	
	/**
	 * @param channel
	 * @param message whether to log the disconnection
	 */
	public final void disconnect(SocketChannel channel, boolean message) {
		try {
			if (channel != null) {				
				final ClientSession client = (ClientSession)clientMap.get(channel);
				if (message && client != null) {					
					final String str = new StringBuilder().append("The Connection to \"").append(client.toString()).append("\" has been TERMINATED from the client side on the device - \"")
							.append(client.getProperty("connectionPCName").trim().isEmpty() ? client.getProperty("connectionPCUserAccountName") 
									: new StringBuilder().append(client.getProperty("connectionPCName")).append(" (").append(client.getProperty("connectionPCUserAccountName")).append(")").toString())
									.append("\"").toString();
					ConnectionLogWriter.color = Color.RED;
					ConnectionLogWriter.log(					    
							client.getId(),
							Long.parseLong(client.getProperty("connectionExamID")), 
							client.getProperty("connectionPCName").trim().isEmpty() ? client.getProperty("connectionPCUserAccountName") 
									: new StringBuilder().append(client.getProperty("connectionPCName")).append(" (").append(client.getProperty("connectionPCUserAccountName")).append(")").toString(), 
							str,
							client.isRemote(),
							NotificationType.DISCONNECTION
					);
				}	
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
	public final void broadcastToExam(final Exam exam) {
		Set keys = clientMap.keySet();
		int count = 0;
		int connected = 0;
		for (final Iterator iter = keys.iterator(); iter.hasNext();) {
			SocketChannel channel = (SocketChannel)iter.next();
			ClientSession client = (ClientSession)clientMap.get(channel);
			if (Long.parseLong(client.getProperty("connectionExamID")) == exam.getId()) {
				count++;
				if (
					client.getProperty("connectionState").equals(ConnectionState.CONNECTED.toString()) || 
					client.getProperty("connectionState").equals(ConnectionState.READY.toString())
				) {
					sendExamCommand(channel, exam);
					connected++;
				}
			}
		}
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
	public final void sendToExaminee(final ClientSession client, final Exam exam) {		
		Set keys = clientMap.keySet();
		int count = 0;
		int connected = 0;
		for (final Iterator iter = keys.iterator(); iter.hasNext();) {
			SocketChannel channel = (SocketChannel)iter.next();
			ClientSession other = (ClientSession)clientMap.get(channel);
			if (other.equals(client) && Long.parseLong(other.getProperty("connectionExamID")) == exam.getId()) {
				count++;
				if (
					other.getProperty("connectionState").equals(ConnectionState.CONNECTED.toString()) || 
					other.getProperty("connectionState").equals(ConnectionState.READY.toString())
				) {					
					sendExamCommand(channel, exam);
					connected++;
				}
			}
		}		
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
	private void sendExamCommand(SocketChannel channel, final Exam exam) {
		AppUtil.executor.execute(new ExamInfoTask(this, exam, channel));		
	}
	
	/**
	 * Tells every connected examinee whether to show details.
	 */
	public final void broadcastShowDetails(final boolean show) {
		final Iterator iterator = clientMap.keySet().iterator();
		int count = 0;
		try {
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
	public final void sendCalculatorSettings(Exam exam, ArrayList calculators) {
		final JSONArray calcArray = new JSONArray();
		try {			
			for (final Iterator iter = calculators.iterator();iter.hasNext();) {
				final CalculatorSelector cs = (CalculatorSelector)iter.next();
				final JSONObject obj = new JSONObject();
				obj.put("examID", exam.getId());
				obj.put("examCode", exam.getCode());
				obj.put("paperID", ((Integer) cs.getPaperId()).intValue());
				obj.put("calculatorType", cs.getSelectedItem().toString());
				calcArray.put(obj);
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		Set keys = clientMap.keySet();
		int count = 0;
		for (final Iterator iter = keys.iterator(); iter.hasNext();) {
			SocketChannel channel = (SocketChannel)iter.next();
			ClientSession client = (ClientSession)clientMap.get(channel);
			if (Long.parseLong(client.getProperty("connectionExamID")) == exam.getId()) {
				count++;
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
	public final SocketChannel findChannel(ClientSession client) {
		if (client == null) {
			return null;
		}
		for (final SocketChannel channel : (Set<SocketChannel>) clientMap.keySet()) {
			if (client.equals(clientMap.get(channel))) {
				return channel;
			}
		}
		return null;
	}
	
	public final ClientSession getClient(SocketChannel channel) {
		if (channel == null) {
			return null;
		}
		return (ClientSession) clientMap.get(channel);
	}
	
	public final ClientSession[] getClients() {		
		return (ClientSession[])clientMap.values().toArray(new ClientSession[0]);
	}
	
	/**
	 * @param examineeId
	 * @param examId
	 * @return whether the examinee has been approved to start the exam
	 */
	public static boolean isExamStartApproved(final long examineeId, final long examId) {
		boolean approved = false;
		final DatabaseQuery query = new DatabaseQuery("SELECT COUNT(*) AS cnt FROM exam_examinee_map WHERE fkexam = ? AND fkexaminee = ? AND exam_start_approval = 1");
		if (query.isConnected()) {
			try {
				query.getStatement().setLong(1, examId);
				query.getStatement().setLong(2, examineeId);
				final ResultSet rs = query.getStatement().executeQuery();
				rs.next();
				approved = rs.getInt("cnt") > 0;
				rs.close();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			AppUtil.showError(query.getError());
		}
		query.close();
		return approved;
	}
}
