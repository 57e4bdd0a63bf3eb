package com.norvimex.fwk.communication.impl.pipes;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.RequestNotAcceptedException;
import com.norvimex.fwk.communication.impl.AbstractServerCommunication;
import com.norvimex.fwk.communication.io.IReader;
import com.norvimex.fwk.communication.io.StreamBufferProvider;
import com.norvimex.fwk.interpreter.IInterpreterManager;
import com.norvimex.fwk.interpreter.InterpreterException;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * A server of remote pipes over named pipes (FIFOs, made with mkfifo when missing): every node
 * writes its requests to the one request pipe; initialize() returns and a thread reads each
 * request, turns it through the input interpreters, hands it to the listener, which returns a
 * RemotePipeMessage, turns that message's content through the output interpreters and writes it
 * to the reply pipe of the message's node, responsePipe followed by the node (e.g. "...-001"),
 * which stays open.
 */
public class RemotePipeServerCommunication extends AbstractServerCommunication {

	private static Logger logger = Logger.getLogger(RemotePipeServerCommunication.class);

	private String requestPipe;
	private String responsePipe;
	private IInterpreterManager inputInterpreterManager;
	private IInterpreterManager outputInterpreterManager;
	private Map replyPipes = new HashMap();

	public void initialize() {
		PipeServerCommunication.makeFifo(requestPipe);
		logger.info("Serving the pipe " + requestPipe);
		new Thread("RemotePipeServerCommunication") {
			public void run() {
				while (serve()) {
				}
			}
		}.start();
	}

	/**
	 * Serves the requests of the nodes; returns false when the pipe cannot be used. The request
	 * pipe is held open for writing too, so that it does not end between two requests, when a
	 * request written meanwhile would be lost.
	 */
	private boolean serve() {
		try (FileInputStream _in = new FileInputStream(requestPipe);
				FileOutputStream _keepOpen = new FileOutputStream(requestPipe)) {
			StreamBufferProvider _provider = new StreamBufferProvider(_in, null);
			IReader _reader = reader.newInstance();
			while (true) {
				byte[] _request = _reader.readMessage(_provider);
				try {
					RemotePipeMessage _reply = (RemotePipeMessage) listener.messageReceived(inputInterpreterManager.transform(_request));
					reply(_reply.getNode(), (byte[]) outputInterpreterManager.transform(_reply.getMessage()));
				} catch (RequestNotAcceptedException _e) {
					logger.error("Request not accepted: " + _e.getMessage());
				} catch (InterpreterException _e) {
					logger.error("Request not interpreted: " + _e.getMessage(), _e);
				}
			}
		} catch (CommunicationException _e) {
			logger.debug("Nodes ended: " + _e.getMessage());
		} catch (IOException _e) {
			logger.error("Pipe error, the pipe is no longer served", _e);
			return false;
		}
		return true;
	}

	/**
	 * Writes to the reply pipe of the node, which stays open once opened, so that a terminal never
	 * meets the end of an earlier reply; when the terminal has closed its end since, the pipe is
	 * opened again, waiting for the terminal to open it.
	 */
	private void reply(String _node, byte[] _reply) {
		FileOutputStream _out = (FileOutputStream) replyPipes.get(_node);
		try {
			if (_out != null) {
				try {
					writer.writeMessage(_reply, new StreamBufferProvider(null, _out));
					return;
				} catch (CommunicationException _e) {
					logger.debug("Reply pipe of node " + _node + " closed by its terminal: " + _e.getMessage());
					_out.close();
				}
			}
			String _pipe = responsePipe + _node;
			PipeServerCommunication.makeFifo(_pipe);
			_out = new FileOutputStream(_pipe);
			replyPipes.put(_node, _out);
			writer.writeMessage(_reply, new StreamBufferProvider(null, _out));
		} catch (IOException _e) {
			logger.error("Cannot reply to node " + _node, _e);
		} catch (CommunicationException _e) {
			logger.error("Cannot reply to node " + _node, _e);
		}
	}

	public void setRequestPipe(String _requestPipe) {
		requestPipe = _requestPipe;
	}

	public void setResponsePipe(String _responsePipe) {
		responsePipe = _responsePipe;
	}

	public void setInputInterpreterManager(IInterpreterManager _inputInterpreterManager) {
		inputInterpreterManager = _inputInterpreterManager;
	}

	public void setOutputInterpreterManager(IInterpreterManager _outputInterpreterManager) {
		outputInterpreterManager = _outputInterpreterManager;
	}
}
