package com.netease.http.socket;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.SocketTimeoutException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.conn.ConnectTimeoutException;

import com.netease.common.log.Logger;

/**
 * Collects written bytes in a 32 KB array and sends them through httpSocket.writeAction, keeping
 * httpSocket.writeOffset equal to the byte count the server reports.
 */
class SocketOutputStream extends OutputStream {

    private byte[] buffer;
    private int count;
    private boolean closed;
    private static final int BUFFER_SIZE = 32768;
    final HttpSocket httpSocket;

    /**
     * Construct an HttpOuputStream.
     */
    SocketOutputStream(HttpSocket s) {
        super();
        this.buffer = new byte[BUFFER_SIZE];
        count = 0;
        closed = false;
        httpSocket = s;
    }

    /**
     * Close the output stream.
     */
    public void close() throws IOException {
        // Bytes still in the buffer are sent first while the socket is connected; later write or
        // flush calls throw.
        if (!closed && httpSocket.connected) {
            flush();
        }
        closed = true;
    }

    /**
     * Flush the output stream
     *
     * @throws IOException If the output stream is closed.
     */
    public void flush() throws IOException {
        if (!httpSocket.connected) {
            throw new IOException("output stream flush: not connected.");
        }

        if (closed) {
            throw new IOException("http output stream is Closed.");
        }

        if (httpSocket.debugEnabled) {
            Logger.info("HttpSocket", "outputstream flush() called");
        }
        if (0 != count) {
            writeBuffer();
                /*
                 * After writing, prepare the buffer for next writing.
                 */
            count = 0;
        }
    }

    /**
     * Write one byte.
     *
     * @param b The data to write
     * @throws IOException If any errors occurs.
     */
    public void write(int b) throws IOException {
        if (!httpSocket.connected) {
            throw new IOException("output stream write: not connected.");
        }

        if (closed) {
            throw new IOException("http output stream is Closed.");
        }

        // The byte fills the last free slot and the whole buffer is sent. Example: count 32767
        // stores at index 32767 and sends 32768 bytes.
        if (count + 1 == buffer.length) {
            /*
             * The buffer is full, need to write the buffer's data out first,
             * then continue this operation.
             */
            buffer[count++] = (byte) b;
                /*
                 * Write the data and reset the offset.
                 */
            writeBuffer();
            count = 0;
        } else if ((count + 1) < buffer.length) {
            buffer[count++] = (byte) b;
        } else {
            // count is reset to 0 each time the buffer fills, so count + 1 does not go past the
            // length here.
            if (httpSocket.debugEnabled) {
                Logger.error("HttpSocket", "should not see this error information");
            }
        }
    }

    /**
     * Send the buffered data to the server.
     *
     * @throws IOException If any errors occurs.
     */
    private void writeBuffer() throws IOException {
        int start = 0;
        final int writeLen = count;
        if (httpSocket.debugEnabled) {
            Logger.info("HttpSocket", "writeData() with write-len ==  " + writeLen);
        }
        while (start < writeLen) {
            final int bytesToSend = Math.min(writeLen - start, BUFFER_SIZE);

            /*
             * writeAction returns the number of bytes the server has received so far.
             * If writeAction times out, infoAction is asked for that number instead,
             * and writing continues (or moves back) from there. Up to 3 tries.
             */
            int tryTimes = 0;
            long newOffset;
            do {
                tryTimes++;
                try {
                    // Sends from the server's recorded position. A return of -1 leads to another
                    // try, with at most 3 tries in all.
                    newOffset = httpSocket.writeAction(buffer, start, bytesToSend, httpSocket.writeOffset);
                } catch (IllegalArgumentException ex) {
                    if (httpSocket.debugEnabled) {
                        Logger.error("HttpSocket", "IllegalArgumentException caught when calling writeAction");
                    }
                    // Reported to the caller as an IOException; the rest of the buffer is not sent.
                    throw new IOException(ex);
                } catch (IOException e) {

                    // Only these three timeout-like exceptions are recovered by asking the server
                    // for its count. Any other IOException propagates to the caller.
                    if (!(e instanceof NoHttpResponseException)
                            && !(e instanceof ConnectTimeoutException)
                            && !(e instanceof SocketTimeoutException)) {
                        throw e;
                    }
                    try {
                        /*
						 *  writeAction出现超时之后，通信的双方已经不同步。必须通过调
						 *  infoAction来获取服务器写入的数据长度。
						 */
                        newOffset = queryWriteOffset();
                    } catch (IOException e1) {
                        /*
						 * 多次重试之后还获取不到长度，抛出异常
						 */
                        throw e1;
                    }
                }
            } while (-1 == newOffset && tryTimes < 3);


            if (-1 == newOffset) {
                throw new IOException("can't send data to sohp and try 3 times failed.");
            }

            {
                long delta = 0;
                // Server got more bytes: move forward by the difference. Example: writeOffset
                // 1000, newOffset 1500, start 0 gives start 500.
                if (newOffset > httpSocket.writeOffset) {
                    delta = newOffset - httpSocket.writeOffset;
                    start = (int) (start + delta);
                    httpSocket.writeOffset = newOffset;
                } else {
					/*
					 * 服务器收到的数据不多于已记录的偏移，回退起始位置重新发送。
					 */
                    start = (int) (start - (httpSocket.writeOffset - newOffset));
                    // A negative start would need bytes from an earlier buffer, which has already
                    // been overwritten.
                    if (start < 0) {
                        throw new IOException("can't move back");
                    }
                    delta = -1;
                    httpSocket.writeOffset = newOffset;
                }

                seek(delta);
            }
        }
    }

    /**
     * Called with the offset change after each write step; does nothing.
     *
     * @param start The offset change, or -1 after moving back.
     */
    private void seek(long start) {
    }

    /**
     * Tries infoAction up to 5 times and sleeps 5 minutes after each timeout-like failure, so it
     * can block for about 25 minutes. Returns the server's writeBytes value, or -1 if it is
     * absent.
     */
    private long queryWriteOffset()
            throws IOException {
        int countLoop = 0;
        boolean succCallInfoAction = false;
        do {
            countLoop += 1;
            try {
                httpSocket.infoAction();
                succCallInfoAction = true;
            } catch (IOException e) {
                if (!(e instanceof NoHttpResponseException)
                        && !(e instanceof ConnectTimeoutException)
                        && !(e instanceof SocketTimeoutException)) {
                    throw e;
                }

                try {
                    // 5 * 60 * 1000 = 300000 ms. An interrupt restores the interrupt status and
                    // stops the retries.
                    Thread.sleep(5 * 60 * 1000);
                } catch (InterruptedException ex) {
                    if (httpSocket.debugEnabled) {
                        Logger.warn("HttpSocket", "callInfoMethod: thread was interrupted when sleeping");
                    }
                    Thread.currentThread().interrupt();
                    throw new InterruptedIOException("infoAction: interrupted while waiting to retry");
                }

                if (countLoop >= 5) {

                    break;
                }
            }

        } while (!succCallInfoAction);

        if (!succCallInfoAction) {
            throw new IOException(
                    "infoAction: re-try 5 times every 5 minutes but still can't response"
            );
        } else {
            // The cast requires the writeBytes entry to be stored as a Long.
            return httpSocket.responseParams.containsKey("writeBytes") ? (Long) (httpSocket.responseParams.get("writeBytes")) : -1;
        }
    }

    /**
     * Write a byte array.
     *
     * @param b   The data to write.
     * @param off The starting offset of the data to write.
     * @param len The bytes count to write.
     * @throws IOException If any errors occurs.
     */
    public void write(byte[] b, int off, int len) throws IOException {
        if (!httpSocket.connected) {
            throw new IOException("output stream write: not connected.");
        }

        if (closed) {
            throw new IOException("http output stream is Closed.");
        }

        if (b == null) {
            throw new NullPointerException();
        } else if ((off < 0) || (off > b.length) || (len < 0)
                || ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        } else {
            if (httpSocket.debugEnabled) {
                Logger.info("HttpSocket", "write(b, " + off + ", " + len + " )");
            }
        }

        int toWrite = 0;

        while (len > 0) {
            // Example: count 30000, len 5000 gives toWrite 2768. That fills and sends the buffer,
            // and the next pass copies the other 2232 bytes.
            int bufferRest = buffer.length - count;

            toWrite = Math.min(bufferRest, len);
            System.arraycopy(b, off, buffer, count, toWrite);

            if (buffer.length == (count + toWrite)) {
                /*
                 * The buffer is full, need to write it out first.
                 */
                count += toWrite;
                writeBuffer();
                count = 0;

                // off only has to advance here; in the else branch len drops to 0 and the loop
                // ends.
                off += toWrite;
                len -= toWrite;
            } else {
                count += toWrite;
                len -= toWrite;
            }
        }
    }
}
