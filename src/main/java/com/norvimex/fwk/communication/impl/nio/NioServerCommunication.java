/*
 * Serves framed byte messages over non-blocking TCP with one selector thread. Each accepted
 * connection carries a ChannelBufferProvider with its own reader, which gathers bytes until whole
 * messages can be taken out. Replies go through the inherited reply() and are queued on the
 * provider, and write interest is kept only while replies remain unsent. An I/O or framing error
 * closes only the connection it happened on.
 */
package com.norvimex.fwk.communication.impl.nio;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.fwk.communication.impl.AbstractServerCommunication;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;

import org.apache.log4j.Logger;

/**
 * A TCP server on java.nio channels: initialize() listens on the port and returns; one thread
 * selects the ready connections, takes each whole message that a connection's bytes hold, hands
 * it to the listener and queues the listener's reply, unless it is null, to be written.
 */
public class NioServerCommunication extends AbstractServerCommunication {

	private static Logger logger = Logger.getLogger(NioServerCommunication.class);

	private int port;
	private Selector selector;

	public void initialize() {
		try {
			selector = Selector.open();
			ServerSocketChannel _server = ServerSocketChannel.open();
			_server.bind(new InetSocketAddress(port));
			// The channel must be non-blocking before register, which otherwise throws
			// IllegalBlockingModeException.
			_server.configureBlocking(false);
			_server.register(selector, SelectionKey.OP_ACCEPT);
		} catch (IOException _e) {
			// initialize declares no checked exceptions, so a bind failure is unchecked, and no
			// thread is started.
			throw new IllegalStateException("Cannot listen on port " + port, _e);
		}
		logger.info("Listening on port " + port);
		new Thread("NioServerCommunication-" + port) {
			public void run() {
				select();
			}
		}.start();
	}

	private void select() {
		while (true) {
			try {
				// Blocks until a registered key is ready; an IOException here ends the thread, and
				// with it every connection.
				selector.select();
			} catch (IOException _e) {
				logger.error("Error selecting connections", _e);
				return;
			}
			Iterator _keys = selector.selectedKeys().iterator();
			while (_keys.hasNext()) {
				SelectionKey _key = (SelectionKey) _keys.next();
				// The selector never clears its selected set itself, so without this the same key
				// would be handled again on the next pass.
				_keys.remove();
				try {
					if (_key.isAcceptable()) {
						SocketChannel _channel = null;
						try {
							_channel = ((ServerSocketChannel) _key.channel()).accept();
							_channel.configureBlocking(false);
							// The provider rides on the key as its attachment, which serve reads
							// back for this connection.
							_channel.register(selector, SelectionKey.OP_READ, new ChannelBufferProvider(reader.newInstance()));
						} catch (IOException _e) {
							logger.error("Error accepting a connection", _e);
							if (_channel != null) {
								try {
									_channel.close();
								} catch (IOException _c) {
									// already closed
								}
							}
						}
					} else {
						serve(_key);
					}
				} catch (IOException _e) {
					// Only this connection is closed; the loop goes on with the other ready keys.
					logger.debug("Connection ended: " + _e.getMessage());
					close(_key);
				} catch (CommunicationException _e) {
					logger.debug("Connection ended: " + _e.getMessage());
					close(_key);
				}
			}
		}
	}

	private void serve(SelectionKey _key) throws IOException, CommunicationException {
		SocketChannel _channel = (SocketChannel) _key.channel();
		ChannelBufferProvider _provider = (ChannelBufferProvider) _key.attachment();
		if (_key.isReadable()) {
			// -1 means the peer closed its end.
			if (_provider.fill(_channel) < 0) {
				close(_key);
				return;
			}
			byte[] _request;
			// Answers every whole message already buffered: two requests arriving in one read both
			// get replies, and null means the rest waits for more bytes.
			while ((_request = _provider.nextMessage()) != null) {
				Object _reply;
				try {
					_reply = reply(_request);
				} catch (RequestNotAcceptedException _e) {
					// Replies queued but not yet written are not sent.
					close(_key);
					return;
				}
				if (_reply != null) {
					writer.writeMessage((byte[]) _reply, _provider);
				}
			}
		}
		// Also runs when the key woke only for writing, writing as much as the socket takes.
		boolean _pending = _provider.flush(_channel);
		// A socket is nearly always writable, so asking for OP_WRITE with nothing queued would
		// wake the selector again and again.
		_key.interestOps(SelectionKey.OP_READ | (_pending ? SelectionKey.OP_WRITE : 0));
	}

	private void close(SelectionKey _key) {
		_key.cancel();
		try {
			_key.channel().close();
		} catch (IOException _e) {
			// already closed
		}
	}

	/**
	 * Must be set before initialize; with the default 0 the system picks a free port.
	 */
	public void setPort(int _port) {
		port = _port;
	}
}
