package com.norvimex.fwk.communication.impl.nio;

import com.norvimex.fwk.communication.CommunicationException;
import com.norvimex.fwk.communication.io.IBufferProvider;
import com.norvimex.fwk.communication.io.IReader;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.util.LinkedList;

/**
 * The buffers of one non-blocking connection: the bytes read so far, from which a reader takes
 * each whole message, and the replies still to be written.
 */
public class ChannelBufferProvider implements IBufferProvider {

	private IReader reader;
	private ByteBuffer in = ByteBuffer.allocate(1024);
	private LinkedList out = new LinkedList();
	private boolean incomplete;

	public ChannelBufferProvider(IReader _reader) {
		reader = _reader;
	}

	/**
	 * Reads what the channel has; returns -1 when the peer closed it.
	 */
	public int fill(SocketChannel _channel) throws IOException {
		if (!in.hasRemaining()) {
			ByteBuffer _bigger = ByteBuffer.allocate(in.capacity() * 2);
			in.flip();
			_bigger.put(in);
			in = _bigger;
		}
		return _channel.read(in);
	}

	/**
	 * Returns the next whole message read so far, or null when its bytes have not all arrived.
	 */
	public byte[] nextMessage() throws CommunicationException {
		in.flip();
		in.mark();
		incomplete = false;
		try {
			return reader.readMessage(this);
		} catch (CommunicationException _e) {
			if (!incomplete) {
				throw _e;
			}
			in.reset();
			return null;
		} finally {
			in.compact();
		}
	}

	public byte[] read(int _size) throws CommunicationException {
		if (in.remaining() < _size) {
			incomplete = true;
			throw new CommunicationException("Incomplete message");
		}
		byte[] _data = new byte[_size];
		in.get(_data);
		return _data;
	}

	public void write(byte[] _data) {
		out.add(ByteBuffer.wrap(_data));
	}

	/**
	 * Writes what the channel takes; returns whether replies are still waiting.
	 */
	public boolean flush(SocketChannel _channel) throws IOException {
		while (!out.isEmpty()) {
			ByteBuffer _first = (ByteBuffer) out.getFirst();
			_channel.write(_first);
			if (_first.hasRemaining()) {
				return true;
			}
			out.removeFirst();
		}
		return false;
	}
}
