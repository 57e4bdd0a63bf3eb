/*
 * Encodes a P2PResponse into an 8-byte array: return code, message id, then size, written
 * big-endian unless the order is set to little-endian.
 */
package com.norvimex.promo.communication.p2p.interpreters;

import com.norvimex.fwk.interpreter.IInterpreter;
import com.norvimex.fwk.interpreter.InterpreterException;
import com.norvimex.promo.communication.p2p.P2PResponse;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class P2PResponseInterpreter implements IInterpreter, IByteOrderAware {
    private int order = BIG_ENDIAN;

    @Override
    public Class getInputType() {
        return P2PResponse.class;
    }

    @Override
    public Class getOutputType() {
        return byte[].class;
    }

    @Override
    public Object transform(Object input) throws InterpreterException {
        P2PResponse response = (P2PResponse) input;
        // The absolute puts at offsets 0, 2 and 4 fill all 8 bytes exactly. array() then returns
        // the backing array. Example: a return code of 1 in big-endian gives bytes 00 01 at the
        // start.
        ByteBuffer result = ByteBuffer.allocate(8);

        if (this.order == 1){
            result.order(ByteOrder.LITTLE_ENDIAN);
        }

        result.putShort(0, response.getReturnCode());
        result.putShort(2, response.getMessageId());
        result.putInt(4, response.getSize());

        return result.array();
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
