/*
 * Growable byte buffer that writes and reads little-endian shorts, ints, longs and length-prefixed
 * UTF-8 strings. Writes append at writePos, which is also the content length, growing the array as
 * needed. Reads advance readPos and are checked against writePos, throwing EOFException when too
 * few bytes remain. The setIntAt and setShortAt methods patch bytes already written without moving
 * either position.
 */
package com.netease.network.socket;

import java.io.EOFException;
import java.io.UnsupportedEncodingException;

public class PacketBuffer {
    /**
     * The array length is only capacity; the content size is writePos.
     */
    byte[] data;
    int readPos;
    int writePos;

    /**
     * Starts with room for 20 bytes; ensureCapacity grows it on demand.
     */
    public PacketBuffer() {
        this.data = new byte[20];
        this.writePos = 0;
        this.readPos = 0;
    }

    /**
     * Wraps the given array without copying, with all of it readable. Since writePos equals its
     * length, any append moves the content to a new array, but setIntAt and setShortAt still write
     * into the caller's array.
     */
    public PacketBuffer(byte[] bytes) {
        this.data = bytes;
        this.writePos = bytes.length;
        this.readPos = 0;
    }

    /**
     * If the addition overflows into a negative value, the position is pinned at
     * Integer.MAX_VALUE; advanceRead does the same for readPos.
     */
    private void advanceWrite(int count) {
        this.writePos += count;
        if (this.writePos < 0)
            this.writePos = 2147483647;
    }

    /**
     * Grows to the larger of double the capacity or exactly what is needed, copying only the
     * written bytes. Example: capacity 20 with 18 written and 8 requested becomes 40; with 20
     * written and 50 requested it becomes 70.
     */
    private void ensureCapacity(int count) {
        int required = this.writePos + count;
        if (required > this.data.length) {
            byte[] grown = new byte[Math.max(this.data.length << 1, required)];
            System.arraycopy(this.data, 0, grown, 0, this.writePos);
            this.data = grown;
        }
    }

    /**
     * Returns 0 when count bytes lie between readPos and writePos, and -1 for a missing array, a
     * negative count or too few bytes; callers turn -1 into EOFException.
     */
    private int checkReadable(int count) {
        if ((this.data == null) || (count < 0) || (length() - this.readPos < count))
            return -1;
        return 0;
    }

    private void advanceRead(int count) {
        this.readPos += count;
        if (this.readPos < 0)
            this.readPos = 2147483647;
    }

    public void writeByte(byte value) {
        ensureCapacity(1);
        this.data[(this.writePos + 0)] = value;
        advanceWrite(1);
    }

    public void writeInt(int value) {
        ensureCapacity(4);
        this.data[(this.writePos + 0)] = (byte) (value >>> 0 & 0xFF);
        this.data[(this.writePos + 1)] = (byte) (value >>> 8 & 0xFF);
        this.data[(this.writePos + 2)] = (byte) (value >>> 16 & 0xFF);
        this.data[(this.writePos + 3)] = (byte) (value >>> 24 & 0xFF);
        advanceWrite(4);
    }

    /**
     * Writes four bytes at an absolute offset without moving writePos. Only the start offset is
     * checked against the written length, and a start outside it is ignored without error.
     */
    public void setIntAt(int offset, int value) {
        if ((offset < 0) || (offset >= this.writePos))
            return;
        this.data[(offset + 0)] = (byte) (value >>> 0 & 0xFF);
        this.data[(offset + 1)] = (byte) (value >>> 8 & 0xFF);
        this.data[(offset + 2)] = (byte) (value >>> 16 & 0xFF);
        this.data[(offset + 3)] = (byte) (value >>> 24 & 0xFF);
    }

    public void setShortAt(int offset, short value) {
        if ((offset < 0) || (offset >= this.writePos))
            return;
        this.data[(offset + 0)] = (byte) (value >>> 0 & 0xFF);
        this.data[(offset + 1)] = (byte) (value >>> 8 & 0xFF);
    }

    /**
     * Little-endian: the lowest byte is written first, at writePos.
     */
    public void writeLong(long value) {
        ensureCapacity(8);
        this.data[(this.writePos + 0)] = (byte) (int) (value >>> 0 & 0xFF);
        this.data[(this.writePos + 1)] = (byte) (int) (value >>> 8 & 0xFF);
        this.data[(this.writePos + 2)] = (byte) (int) (value >>> 16 & 0xFF);
        this.data[(this.writePos + 3)] = (byte) (int) (value >>> 24 & 0xFF);
        this.data[(this.writePos + 4)] = (byte) (int) (value >>> 32 & 0xFF);
        this.data[(this.writePos + 5)] = (byte) (int) (value >>> 40 & 0xFF);
        this.data[(this.writePos + 6)] = (byte) (int) (value >>> 48 & 0xFF);
        this.data[(this.writePos + 7)] = (byte) (int) (value >>> 56 & 0xFF);
        advanceWrite(8);
    }

    /**
     * The prefix is a 2-byte little-endian byte count, not a character count. The short cast keeps
     * 16 bits, so 40000 bytes are written as -25536, and readString gets 40000 back by masking
     * with 0xFFFF.
     */
    public void writeString(String value) {
        try {
            if ((value != null) && (value.length() != 0)) {
                byte[] bytes = value.getBytes("utf-8");
                writeShort((short) bytes.length);
                writeBytes(bytes);
            } else {
                // readString always reads the length, so an empty string is a length of 0
                writeShort((short) 0);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public void writeShort(short value) {
        ensureCapacity(2);
        this.data[(this.writePos + 0)] = (byte) (value >>> 0 & 0xFF);
        this.data[(this.writePos + 1)] = (byte) (value >>> 8 & 0xFF);
        advanceWrite(2);
    }

    public void writeBoolean(boolean value) {
        writeByte((byte) (value ? 1 : 0));
    }

    public void writeBytes(byte[] bytes) {
        if (bytes != null)
            writeBytesRange(bytes, 0, bytes.length);
    }

    /**
     * A zero count or any range outside bytes, including one where offset + count overflows, is
     * ignored without error.
     */
    public void writeBytesRange(byte[] bytes, int offset, int count) {
        if ((offset < 0) || (offset > bytes.length) || (count < 0) || (offset + count > bytes.length) || (offset + count < 0) || (count == 0))
            return;
        ensureCapacity(count);
        System.arraycopy(bytes, offset, this.data, this.writePos, count);
        advanceWrite(count);
    }

    /**
     * Returns the backing array itself, which may be longer than length(); toByteArray gives
     * exactly the written bytes.
     */
    public byte[] getData() {
        return this.data;
    }

    /**
     * The array and its old bytes stay; only the positions go back to zero, so later writes
     * overwrite in place.
     */
    public void reset() {
        this.writePos = 0;
        this.readPos = 0;
    }

    public byte[] readBytes(int count) throws EOFException {
        if (checkReadable(count) != 0)
            throw new EOFException();
        byte[] bytes = new byte[count];
        System.arraycopy(this.data, this.readPos, bytes, 0, count);
        advanceRead(count);
        return bytes;
    }

    /**
     * Copies from an absolute offset without moving readPos, checking only that offset plus count
     * stays within writePos.
     */
    public byte[] peekBytes(int offset, int count) throws EOFException {
        if (this.writePos - offset < count)
            throw new EOFException();
        byte[] bytes = new byte[count];
        System.arraycopy(this.data, offset, bytes, 0, count);
        return bytes;
    }

    public int length() {
        return this.writePos;
    }

    /**
     * b3 and higher bytes are widened to long before shifting, so the top bits stay in the long
     * instead of making an int negative. Example: ff ff ff ff then four zero bytes reads as
     * 4294967295, not -1.
     */
    public final long readLong() throws EOFException {
        if (checkReadable(8) != 0)
            throw new EOFException();
        int b0 = this.data[this.readPos] & 0xFF;
        int b1 = this.data[(this.readPos + 1)] & 0xFF;
        int b2 = this.data[(this.readPos + 2)] & 0xFF;
        int b3 = this.data[(this.readPos + 3)] & 0xFF;
        int b4 = this.data[(this.readPos + 4)] & 0xFF;
        int b5 = this.data[(this.readPos + 5)] & 0xFF;
        int b6 = this.data[(this.readPos + 6)] & 0xFF;
        int b7 = this.data[(this.readPos + 7)] & 0xFF;
        advanceRead(8);
        return ((b0 << 0) + (b1 << 8) + (b2 << 16) + ((long) b3 << 24) + ((long) b4 << 32) + ((long) b5 << 40) + ((long) b6 << 48) + ((long) b7 << 56));
    }

    /**
     * The int sum wraps, so a top byte of 0x80 or more gives a negative result, the
     * two's-complement inverse of writeInt.
     */
    public int readInt() throws EOFException {
        if (checkReadable(4) != 0)
            throw new EOFException();
        int b0 = this.data[this.readPos] & 0xFF;
        int b1 = this.data[(this.readPos + 1)] & 0xFF;
        int b2 = this.data[(this.readPos + 2)] & 0xFF;
        int b3 = this.data[(this.readPos + 3)] & 0xFF;
        advanceRead(4);
        return ((b0 << 0) + (b1 << 8) + (b2 << 16) + (b3 << 24));
    }

    /**
     * Reads the length as unsigned (0 to 65535) and checks that the whole body is present before
     * decoding UTF-8. If the body is short, EOFException is thrown but the two length bytes stay
     * consumed.
     */
    public String readString() throws EOFException, UnsupportedEncodingException {
        String str;
        int length = readShort() & 0xFFFF;
        if (checkReadable(length) != 0)
            throw new EOFException();
        if (length > 0) {
            byte[] bytes = new byte[length];
            System.arraycopy(this.data, this.readPos, bytes, 0, length);
            str = new String(bytes, "UTF-8");
            advanceRead(length);
        } else {
            str = "";
        }
        return str;
    }

    /**
     * Same as readString but with a 4-byte length; a negative length fails checkReadable and
     * throws EOFException.
     */
    public String readLargeString() throws EOFException, UnsupportedEncodingException {
        String str;
        int length = readInt();
        if (checkReadable(length) != 0)
            throw new EOFException();
        if (length > 0) {
            byte[] bytes = new byte[length];
            System.arraycopy(this.data, this.readPos, bytes, 0, length);
            str = new String(bytes, "UTF-8");
            advanceRead(length);
        } else {
            str = "";
        }
        return str;
    }

    public short readShort() throws EOFException {
        if (checkReadable(2) != 0)
            throw new EOFException();
        short s = (short) ((this.data[this.readPos] & 0xFF) << 0 | (this.data[(this.readPos + 1)] & 0xFF) << 8);
        advanceRead(2);
        return s;
    }

    public byte readByte() throws EOFException {
        if (checkReadable(1) != 0)
            throw new EOFException();
        byte b = this.data[this.readPos];
        advanceRead(1);
        return b;
    }

    public int getReadPosition() {
        return this.readPos;
    }

    /**
     * Copies bytes 0 to writePos, however far reading has gone.
     */
    public byte[] toByteArray() {
        byte[] bytes = new byte[this.writePos];
        System.arraycopy(this.data, 0, bytes, 0, this.writePos);
        return bytes;
    }
}
