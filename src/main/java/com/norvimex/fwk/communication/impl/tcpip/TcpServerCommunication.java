package com.norvimex.fwk.communication.impl.tcpip;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.impl.AbstractServerCommunication;
import com.norvimex.fwk.communication.io.StreamBufferProvider;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Logger;

/**
 * A TCP server: initialize() listens on the port and returns; a thread accepts the connections,
 * and each connection has a thread that reads its messages one after the other, hands each to
 * the listener and writes the listener's reply unless it is null.
 */
public class TcpServerCommunication extends AbstractServerCommunication {

	private static Logger logger = Logger.getLogger(TcpServerCommunication.class);

	private int port;
	private ServerSocket serverSocket;

	public void initialize() {
		try {
			serverSocket = new ServerSocket(port);
		} catch (IOException _e) {
			throw new IllegalStateException("Cannot listen on port " + port, _e);
		}
		logger.info("Listening on port " + serverSocket.getLocalPort());
		Thread _acceptor = new Thread("TcpServerCommunication-" + port) {
			public void run() {
				accept();
			}
		};
		_acceptor.start();
	}

	private void accept() {
		while (!serverSocket.isClosed()) {
			try {
				final Socket _socket = serverSocket.accept();
				new Thread("TcpConnection-" + _socket.getRemoteSocketAddress()) {
					public void run() {
						serve(_socket);
					}
				}.start();
			} catch (IOException _e) {
				if (!serverSocket.isClosed()) {
					logger.error("Error accepting a connection", _e);
				}
			}
		}
	}

	private void serve(Socket _socket) {
		try {
			exchange(new StreamBufferProvider(_socket.getInputStream(), _socket.getOutputStream()));
		} catch (CommunicationException _e) {
			logger.debug("Connection ended: " + _e.getMessage());
		} catch (IOException _e) {
			logger.error("Connection error", _e);
		} finally {
			try {
				_socket.close();
			} catch (IOException _e) {
				// already closed
			}
		}
	}

	public void setPort(int _port) {
		port = _port;
	}
}
