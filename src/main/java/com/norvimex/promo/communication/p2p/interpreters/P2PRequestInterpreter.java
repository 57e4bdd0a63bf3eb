/*
 * Decodes the first 8 bytes of a byte array into a P2PRequest: a two-byte terminal id, a two-byte
 * message id, then a four-byte size, read big-endian unless the order is set to little-endian.
 */
package com.norvimex.promo.communication.p2p.interpreters;

import com.norvimex.fwk.interpreter.IInterpreter;
import com.norvimex.fwk.interpreter.InterpreterException;
import com.norvimex.promo.communication.p2p.P2PRequest;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.lang.ArrayUtils;

public class P2PRequestInterpreter implements IInterpreter, IByteOrderAware {

    private int order = BIG_ENDIAN;

    @Override
    public Class getInputType() {
        return byte[].class;
    }

    @Override
    public Class getOutputType() {
        return P2PRequest.class;
    }

    @Override
    public Object transform(Object input) throws InterpreterException {
        byte[] inputByteArray = (byte[]) input;
        P2PRequest request = new P2PRequest();

        // Each field gets its own buffer that starts at zero. Because subarray clips at the array
        // end, input shorter than 8 bytes gives a short buffer, and the read below then throws
        // BufferUnderflowException.
        ByteBuffer terminalId = ByteBuffer.wrap(ArrayUtils.subarray(inputByteArray, 0, 2));
        ByteBuffer messageId = ByteBuffer.wrap(ArrayUtils.subarray(inputByteArray, 2, 4));
        ByteBuffer size = ByteBuffer.wrap(ArrayUtils.subarray(inputByteArray, 4, 8));

        // Only the value 1 switches to little-endian; any other value keeps the big-endian
        // default. Example: bytes 01 00 read as a short give 256 big-endian and 1 little-endian.
        if (this.order == 1){
            terminalId.order(ByteOrder.LITTLE_ENDIAN);
            messageId.order(ByteOrder.LITTLE_ENDIAN);
            size.order(ByteOrder.LITTLE_ENDIAN);
        }

        request.setTerminalId(terminalId.getShort());
        request.setMessageId(messageId.getShort());
        request.setSize(size.getInt());

        return request;
    }

    @Override
    public int getOrder() {
        return this.order;
    }

    @Override
    public void setOrder(int order) {
        this.order = order;
    }
}
