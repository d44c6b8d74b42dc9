package com.jalbetor.apps.smartexaminer.manager;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;

/**
 * Accepts connections and reads messages on one non-blocking selector. If the port could not be
 * bound, run returns at once.
 */
final class SocketListener implements Runnable
{
	private ServerSocketChannel serverChannel;
	private Selector selector;
	private ByteBuffer buffer;
	private ConnectionManager server;
	private boolean bound;

	/**
	 * Create a new instance of <code>SocketListener</code> bound to the given
	 * port number and attached to the specified {@link ConnectionManager}.
	 * 
	 * @param server  The {@link ConnectionManager} to attach the listener to.
	 * @param portNumber  The port number to bind the listener to.
	 */
	public SocketListener(ConnectionManager server, int portNumber)
	{
		this.server = server;
		try
		{
			try
			{
				selector = Selector.open();
				serverChannel = ServerSocketChannel.open();
				// The channel must be non-blocking before it is registered with a selector.
				serverChannel.configureBlocking(false);
				ServerSocket serverSocket = serverChannel.socket();
				serverSocket.bind(new InetSocketAddress(portNumber));
				serverChannel.register(selector, SelectionKey.OP_ACCEPT);
				server.exams.add(selector);
				server.commands.add(serverChannel);
				// This is reached only if every step above succeeded. On any failure bound stays
				// false, and run, closeSelector and closeServerChannel then do nothing.
				bound = true;
			}
			catch(Exception e)
			{
				e.printStackTrace();
				try { if(serverChannel != null) serverChannel.close(); } catch(Exception e2) {}
				try { if(selector != null) selector.close(); } catch(Exception e2) {}
			}
			buffer = ByteBuffer.allocate(2048);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public final void run()
	{
		if(!bound) return;
		while(true)
		{
			try
			{
				int readyCount = 0;
				// selectNow never blocks. When nothing is ready the loop sleeps 250 ms, so new
				// input can wait up to that long.
				if((readyCount = selector.selectNow()) > 0)
				{
					Set readyKeys = selector.selectedKeys();
					Iterator i = readyKeys.iterator();
					while(i.hasNext())
					{
						SelectionKey ky = (SelectionKey)i.next();
						if(ky.isAcceptable() && ky.isValid())
						{
							SelectionKey key = ky;
							try
							{
								ServerSocketChannel server = (ServerSocketChannel)key.channel();
								SocketChannel channel = server.accept();
								channel.configureBlocking(false);
								channel.register(selector, SelectionKey.OP_READ);
							}
							catch(Exception e)
							{
								e.printStackTrace();
							}
							
						}
						else if(ky.isReadable() && ky.isValid())
						{
							SelectionKey key = ky;
							try
							{
								SocketChannel channel = (SocketChannel)key.channel();
								int bytesRead = 0;
								// The text read is kept on the key: a message that arrives in pieces
								// is dispatched only once it decrypts, when all of it is there.
								if(key.attachment() == null) key.attach(new StringBuilder());
								StringBuilder sb = (StringBuilder)key.attachment();
								// Reads until the channel yields no more bytes. A read of -1 means the
								// peer closed: a last message sent with it is handled here, before the
								// key is removed. Whitespace-only text is dropped. Other messages are
								// decrypted here and handled on the executor, not on this thread.
								do
								{
									buffer.clear();
									bytesRead = channel.read(buffer);
									if(bytesRead <= 0)
									{
										if(bytesRead == -1)
										{
											if(!sb.toString().trim().isEmpty()) ClientTaskHandler.getInstance().handleMessage(new String(AppUtil.cipher.decrypt(sb.toString()), "UTF-8"), channel);
											ConnectionManager.cancelKey(server, key);
											break;
										}
										String message = sb.toString();
										if(message.trim().isEmpty()) break;
										byte[] text;
										// The client sends the AES cipher text as hex.
										try { text = AppUtil.cipher.decrypt(message.trim()); } catch(Exception partial) { break; }
										sb.setLength(0);
										AppUtil.executor.execute(() -> {
											try {
												ClientTaskHandler.getInstance().handleMessage(new String(text, "UTF-8"), channel);
											} catch (Exception ex) {
												ex.printStackTrace();
											}
										});
										break;
									}
									buffer.flip();
									while(buffer.hasRemaining()) sb.append(String.valueOf((char)buffer.get()));
								}
								while(true);
							}
							catch(Exception e)
							{
								// Any failure while reading drops this connection's key.
								ConnectionManager.cancelKey(server, key);
							}
						}
						// Removes the key from the selected set so the same event is not handled
						// again on the next pass.
						i.remove();
					}
				}
				else Thread.sleep(250L);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			// The flag is checked once per pass, so stopping can take up to one 250 ms sleep.
			if(server.closing) break;
		}
	}

	public final void closeSelector()
	{
		if(!bound) return;
		try
		{
			if(selector != null) selector.close();
		}
		catch(Exception e) {}
	}

	public final void closeServerChannel()
	{
		if(!bound) return;
		try
		{
			if(serverChannel != null) serverChannel.close();
		}
		catch(Exception e) {}
		// Clearing bound makes closeSelector a no-op afterwards. Call closeSelector first.
		bound = false;
	}
}
