package com.norvimex.fwk.communication.impl.pipes;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.impl.AbstractServerCommunication;
import com.norvimex.fwk.communication.io.StreamBufferProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.apache.log4j.Logger;

/**
 * A server over two named pipes (FIFOs, made with mkfifo when missing): initialize() returns and a
 * thread opens both pipes for reading and writing, so that its ends stay open while clients come
 * and go; it reads the messages of one client after another, hands each to the listener and
 * writes the listener's reply unless it is null. A pipe that cannot be opened ends the thread.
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
	 * Serves the clients, one after another, on the pipes opened once; returns false when the
	 * pipes cannot be used.
	 */
	private boolean serve() {
		try (RandomAccessFile _in = new RandomAccessFile(requestPipe, "rw");
				RandomAccessFile _out = new RandomAccessFile(responsePipe, "rw")) {
			exchange(new StreamBufferProvider(new FileInputStream(_in.getFD()), new FileOutputStream(_out.getFD())));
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
