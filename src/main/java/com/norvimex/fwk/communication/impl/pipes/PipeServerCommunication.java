package com.norvimex.fwk.communication.impl.pipes;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.impl.AbstractServerCommunication;
import com.norvimex.fwk.communication.io.StreamBufferProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * A server over two named pipes (FIFOs, made with mkfifo when missing): initialize() returns and a
 * thread opens the request pipe, waiting for a client to open it for writing, then the response
 * pipe, waiting for the client to open it for reading; it reads the client's messages one after
 * the other, hands each to the listener and writes the listener's reply unless it is null. When
 * the client closes the request pipe both are opened again for the next client; a pipe that
 * cannot be opened ends the thread.
 */
public class PipeServerCommunication extends AbstractServerCommunication {

	private static Logger logger = Logger.getLogger(PipeServerCommunication.class);

	private String requestPipe;
	private String responsePipe;

	public void initialize() {
		makeFifo(requestPipe);
		makeFifo(responsePipe);
		logger.info("Serving the pipes " + requestPipe + " and " + responsePipe);
		new Thread("PipeServerCommunication") {
			public void run() {
				while (serve()) {
				}
			}
		}.start();
	}

	/**
	 * Serves one client; returns false when the pipes cannot be used.
	 */
	private boolean serve() {
		try (FileInputStream _in = new FileInputStream(requestPipe);
				FileOutputStream _out = new FileOutputStream(responsePipe)) {
			exchange(new StreamBufferProvider(_in, _out));
		} catch (CommunicationException _e) {
			logger.debug("Client ended: " + _e.getMessage());
		} catch (IOException _e) {
			logger.error("Pipe error, the pipes are no longer served", _e);
			return false;
		}
		return true;
	}

	/**
	 * Makes the named pipe _path, and its folder, unless it exists.
	 */
	static void makeFifo(String _path) {
		File _fifo = new File(_path);
		if (_fifo.exists()) {
			return;
		}
		_fifo.getAbsoluteFile().getParentFile().mkdirs();
		try {
			if (new ProcessBuilder("mkfifo", _fifo.getPath()).inheritIO().start().waitFor() != 0) {
				throw new IllegalStateException("mkfifo failed for " + _path);
			}
		} catch (IOException _e) {
			throw new IllegalStateException("Cannot make the pipe " + _path, _e);
		} catch (InterruptedException _e) {
			throw new IllegalStateException("Cannot make the pipe " + _path, _e);
		}
	}

	public void setRequestPipe(String _requestPipe) {
		requestPipe = _requestPipe;
	}

	public void setResponsePipe(String _responsePipe) {
		responsePipe = _responsePipe;
	}
}
