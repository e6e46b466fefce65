package com.netease.network.socket;

/**
 * Header of a push-link frame: which service and command the frame is for, the reply status
 * (200 = accepted; 0 in requests) and the sequence a reply echoes. On the wire the four values
 * are little-endian shorts, in this order, right after the 4-byte length.
 */
public class FrameHeader {

    /** Bytes the header takes in a frame body */
    public static final int SIZE = 8;

    public int serviceId;
    public int commandId;
    public int status;
    public int sequence;

    public FrameHeader(int serviceId, int commandId) {
        this.serviceId = serviceId;
        this.commandId = commandId;
    }

    @Override
    public String toString() {
        return "[service=" + serviceId + ", command=" + commandId + ", status=" + status
                + ", sequence=" + sequence + "]";
    }
}
