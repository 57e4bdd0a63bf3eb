/*
 * Lets interpreters choose big-endian (0) or little-endian (1) byte decoding.
 */
package com.norvimex.promo.communication.p2p.interpreters;

public interface IByteOrderAware {
    static final int BIG_ENDIAN = 0;
    static final int LITTLE_ENDIAN = 1;

    public int getOrder();
    public void setOrder(int order);
}
