package com.netease.network.socket;

import java.io.EOFException;

/**
 * One frame of the push link. A packet is a 4-byte little-endian length (counting itself),
 * followed by the body: the header (service, command, status, sequence: little-endian shorts)
 * and the payload, whose fields are written on a PacketBuffer (strings as a short length and
 * UTF-8 bytes).
 */
public class DeviceInfoCallback {

    protected FrameHeader header;
    protected byte[] payload;

    public DeviceInfoCallback(int serviceId, int commandId) {
        this.header = new FrameHeader(serviceId, commandId);
    }

    protected DeviceInfoCallback() {
    }

    /**
     * Reads a frame body (the packet without its length). A body too short for the header gives a
     * frame whose getHeader() is null.
     */
    public static DeviceInfoCallback parse(byte[] body) {
        DeviceInfoCallback frame = new DeviceInfoCallback();
        PacketBuffer in = new PacketBuffer(body);
        try {
            FrameHeader h = new FrameHeader(in.readShort(), in.readShort());
            h.status = in.readShort();
            h.sequence = in.readShort() & 0xFFFF;
            frame.payload = in.readBytes(body.length - in.getReadPosition());
            frame.header = h;
        } catch (EOFException e) {
            frame.header = null;
        }
        return frame;
    }

    public FrameHeader getHeader() {
        return header;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    public void setSequence(short sequence) {
        header.sequence = sequence & 0xFFFF;
    }

    /** Writes the payload fields; a frame with fields of its own overrides this */
    protected void writePayload(PacketBuffer out) {
        out.writeBytes(payload);
    }

    /** The whole packet, starting with a 4-byte length placeholder (0) that the sender fills in */
    public PacketBuffer toBuffer() {
        PacketBuffer out = new PacketBuffer();
        out.writeInt(0);
        out.writeShort((short) header.serviceId);
        out.writeShort((short) header.commandId);
        out.writeShort((short) header.status);
        out.writeShort((short) header.sequence);
        writePayload(out);
        return out;
    }

    /** Length of the whole packet, the 4-byte length included */
    public int getLength() {
        return toBuffer().length();
    }
}
