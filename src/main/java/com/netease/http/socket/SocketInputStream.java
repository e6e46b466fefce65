package com.netease.http.socket;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import com.netease.common.log.Logger;

/**
 * Ring buffer of 8192 bytes. One slot always stays empty, so readPos == writePos means empty and
 * at most 8191 bytes are held. All access locks on buffer, and both sides use wait/notify on it.
 */
class SocketInputStream extends InputStream {
    private volatile int readPos;
    private volatile int writePos;
    byte[] buffer;
    private boolean closed;

    private static final int BUFFER_SIZE = 8192;
    final HttpSocket httpSocket;

    /**
     * Construct an HttpInputStream.
     */
    SocketInputStream(HttpSocket s) {
        buffer = new byte[BUFFER_SIZE];
        readPos = 0;
        writePos = 0;
        closed = false;
        httpSocket = s;
    }

    /**
     * Put one byte into the buffer, waiting while the buffer is full.
     *
     * @param b The byte to put.
     * @throws InterruptedException If the thread is interrupted while waiting.
     */
    final void writeByte(byte b) throws InterruptedException {
        try {
            synchronized (buffer) {
                // Full test. Example: writePos 8191, readPos 0 gives (8191 + 1) % 8192 = 0, which
                // equals readPos.
                while ((writePos + 1) % BUFFER_SIZE == readPos) {
                    buffer.wait();
                }
                buffer[writePos] = b;
                writePos = (writePos + 1) % BUFFER_SIZE;
                // Wakes a reader that is waiting for data.
                buffer.notify();
            }
        } catch (InterruptedException e) {
            if (httpSocket.debugEnabled) {
                Logger.info("HttpSocket", "HttpInputStream: write(byte) exits as catch InterrupttedException!");
            }
            throw e;
        }
    }

    /**
     * Return 0 if the buffer is empty or the size of the left data in buffer.
     *
     * @return The left data size.
     * @throws IOException If this stream is closed.
     */
    public int available() throws IOException {
        if (closed) {
            throw new IOException("HttpInputStream is closed.");
        }
        // Example: writePos 5, readPos 8190 gives (5 - 8190 + 8192) % 8192 = 7 bytes.
        int count = ((writePos - readPos) + BUFFER_SIZE) % BUFFER_SIZE;
        if (httpSocket.debugEnabled) {
            Logger.info("HttpSocket", "HttpInputStream.available == " + count);
        }
        return count;
    }

    /**
     * Close the InputStream.
     */
    public void close() {
        // closed is set before notifyAll so that woken readers see it and throw.
        closed = true;
        synchronized (buffer) {
            buffer.notifyAll();
        }
    }

    /**
     * This InputStream does not support marking.
     *
     * @return False
     */
    public boolean markSupported() {
        return false;
    }

    /**
     * Read one byte from this stream.
     *
     * @throws IOException If this stream is closed.
     */
    public int read() throws IOException {

        if (!httpSocket.connected) {
            throw new IOException("in HttpInputStream read(), not connected");
        }

        if (closed) {
            throw new IOException("HttpInputStream is closed.");
        }

        if (httpSocket.debugEnabled) {
            Logger.info("HttpSocket", "HttpInputStream.read() called");
        }

        try {
            synchronized (buffer) {
                int ret = -1;
                while (true) {
                    if (readPos != writePos) {
                        // The timer is stopped once data is present, so it cannot expire after
                        // this read has succeeded.
                        httpSocket.stopReadTimer();
                        ret = buffer[readPos] & 0x000000FF;
                        readPos = (readPos + 1) % BUFFER_SIZE;
                        // Wakes a writer that is blocked on a full buffer.
                        buffer.notify();
                        return ret;
                    }

                    /*
                     * 设置阻塞超时时间，然后等待数据
                     */
                    httpSocket.startReadTimer(httpSocket.defaultTimeout);
                    buffer.wait();

                    if (!httpSocket.connected || closed) {
                        if (httpSocket.debugEnabled) {
                            Logger.warn("HttpSocket", "in HttpInputStream read(), about to throw IOException");
                        }
                        throw new IOException("not connected or http input stream is closed.");
                    }

                    // timedOut set means a caller-set timeout, which throws. Otherwise the default
                    // timeout closes the stream and returns -1 as end of stream.
                    if (httpSocket.isTimeoutExpired()) {
                        if (httpSocket.timedOut) {
                            /*
                             * 由程序逻辑主动设定的timeout所使然
                             */
                            if (httpSocket.debugEnabled) {
                                Logger.error("HttpSocket", "HttpInputStream.Read() outer-set time-out");
                            }
                            throw new SocketTimeoutException("read() timeout");
                        } else {
                            /*
                             * 程序逻辑默认的HttpSocketTimeOut导致:读超时
                             * 此时，关闭输入流
                             */
                            closed = true;
                            if (httpSocket.debugEnabled) {
                                Logger.error("HttpSocket", "HttpInputStream.Read() default time-out");
                            }
                            break;
                        }
                    }

                }
            }
        } catch (InterruptedException ex) {
            if (httpSocket.debugEnabled) {
                Logger.info("HttpSocket", "HttpInputStream: read() exits as catch InterrupttedException!");
            }
            // An interrupt is reported as end of stream, not as an exception.
            return -1;
        }

		/*
		 * 只有在默认超时的情况下才会执行到此处
		 */
        return -1;
    }

    /**
     * Read data and put them into the b.
     *
     * @param b   array to store the read data.
     * @param off offset in the b to put the data.
     * @param len bytes to read.
     * @return The bytes read actually.
     * @throws IOException If this stream is closed.
     */
    public int read(byte[] b, int off, int len) throws IOException {

        if (!httpSocket.connected) {
            throw new IOException("in HttpInputStream read(byte b[], int off, int len), not connected");
        }

        if (closed) {
            throw new IOException("HttpInputStream is closed.");
        }

        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        } else {
            if (httpSocket.debugEnabled) {
                Logger.info("HttpSocket", "HttpInputStream.read(b, " + off + ", " + len + ")");
            }
        }

        int ret = 0;
        try {

            synchronized (buffer) {
                // Returns after copying whatever is in the buffer, even if that is fewer than len.
                // The loop repeats only after a wait.
                while (len != ret) {
                    if (readPos != writePos) {
                        httpSocket.stopReadTimer();
						/*
						 * read the data in the buffer, up to len bytes.
						 */
                        int lenBuffer = (writePos - readPos + BUFFER_SIZE) % BUFFER_SIZE;
                        while ((ret < len) && (lenBuffer > 0)) {
                            b[off + ret] = buffer[readPos];
                            readPos = (readPos + 1) % BUFFER_SIZE;
                            ret++;
                            lenBuffer--;
                        }

                        if (ret == len) {
                            buffer.notify();
                            break;
                        } else {
                            buffer.notify();
                            break;
                        }
                    } else {
						/*
						 * buffer is empty, wait the data written by the
						 * read thread.
						 */
                        httpSocket.startReadTimer(httpSocket.defaultTimeout);

                        buffer.wait();

                        if (!httpSocket.connected || closed) {
                            if (httpSocket.debugEnabled) {
                                Logger.warn("HttpSocket", "in HttpInputStream read(byte[], int, int), about to throw IOException");
                            }
                            throw new IOException("not connected or http input stream is closed.");
                        }

                        if (httpSocket.isTimeoutExpired()) {
                            if (httpSocket.timedOut) {
								/*
								 * 外部使用者(也就是本程序域外的调用者)主动设定的
								 * timed out
								 */
                                if (httpSocket.debugEnabled) {
                                    Logger.error("HttpSocket", "HttpInputStream.Read(byte[], int, int) outer-set time-out");
                                }
                                throw new SocketTimeoutException("read(byte[], int, int) timeout");
                            } else {
                                /*
								 * 程序逻辑默认的HttpSocketTimeOut导致:读超时
								 * 此时，关闭输入流
								 */
                                closed = true;

                                if (httpSocket.debugEnabled) {
                                    Logger.error("HttpSocket", "HttpInputStream.Read(byte[], int, int) default time-out");
                                }

                                return -1;
                            }
                        }
                    }
                }

            }
        } catch (InterruptedException ex) {
            if (httpSocket.debugEnabled) {
                Logger.info("HttpSocket", "HttpInputStream: read(byte b[], int off, int len) exits as catch InterrupttedException!");
            }

            return -1;
        }

        if (httpSocket.debugEnabled) {
            Logger.info("HttpSocket", "read(byte[], int, int) return " + ret);
        }
        return ret;
    }

    /**
     * Copy data from the InputStream is into the buffer. If length is positive,
     * length bytes are copied; otherwise data is copied until the end of is.
     *
     * @param is     The InputStream to get data from.
     * @param length The number of bytes to copy, or a value not above 0 to copy all.
     * @throws IOException          If reading from is fails.
     * @throws InterruptedException If the thread is interrupted while waiting.
     */
    final void writeStream(InputStream is, int length) throws IOException, InterruptedException {
        if (is == null) {
            if (httpSocket.debugEnabled) {
                Logger.error("HttpSocket", "invalid input for HttpInputStream.write(InputStream, int)");
            }
            return;
        }

        // This read blocks until the source has data. The default timer is restarted afterwards,
        // unless a caller-set timeout is active.
        int firstByte = is.read();

		/* modify the timeout value. */
        if (!httpSocket.timedOut) {
            httpSocket.resetReadTimer(httpSocket.defaultTimeout);
        }

        if ((length <= 0)) {
			/*
             * read until the end of the stream.
			 */
            fillBufferFirst(is, firstByte);
        } else if (length >= 1) {
			/*
			 * to read length bytes from the InputStream is.
			 */
            fillBuffer(is, length, firstByte);
        }
    }

    /**
     * 从输入流读取count个字节写入缓冲区（next为已读取的第一个字节），缓冲区满时等待读取方取走数据。
     *
     * @param is    data source InputStream.
     * @param count bytes to transfer to the stream.
     * @param next  the first byte, already read from is.
     * @throws IOException
     * @throws InterruptedException
     */
    private void fillBuffer(InputStream is, int count, int next) throws IOException,
            InterruptedException {
        // A first byte of -1 means the source is empty, and nothing is stored.
        if (null == is || count <= 0 || -1 == next) {
            return;
        }
        synchronized (buffer) {
            // Free slots. Example: readPos 10, writePos 10 gives (10 - 10 - 1 + 8192) % 8192 =
            // 8191.
            int bufferRestLength = (readPos - writePos - 1 + BUFFER_SIZE) % BUFFER_SIZE;
            if (bufferRestLength > 0) {
                // Skipped bytes use no buffer slot and are not added to bytesReceived, but they
                // still count toward count.
                if (httpSocket.bytesToSkip > 0) {
                    httpSocket.bytesToSkip--;
                } else {
                    buffer[writePos] = (byte) (next);
                    writePos = (writePos + 1) % BUFFER_SIZE;
                    bufferRestLength--;
                    /*
					 * To calculate the actual bytes received. not include the
					 * ones to be skipped.
					 */
                    httpSocket.bytesReceived++;
                }

                int len = count - 1;
                while (bufferRestLength > 0 && len > 0) {
                    int data = is.read();
                    // Here the stream ending before count bytes is an error, unlike in
                    // fillBufferFirst.
                    if (-1 == data) {
						/*
                         * The stream ended before count bytes were read.
						 */
                        throw new IOException("in getData(InputStream, int), error occurs when reading data");
                    }

                    if (httpSocket.bytesToSkip > 0) {
                        httpSocket.bytesToSkip--;
                    } else {
                        buffer[writePos] = (byte) (data & 0xFF);
                        writePos = (writePos + 1) % BUFFER_SIZE;
                        bufferRestLength--;
                        /*
                         * To calculate the actual bytes received. not include the
						 * ones to be skipped.
						 */
                        httpSocket.bytesReceived++;
                    }

                    len--;
                }

                if (len <= 0) {
                    buffer.notify();
                    return;
                }

                // Buffer full with bytes left: wake the reader, wait for a free slot, then recurse
                // on the rest. Depth grows by one per buffer filled, for example about 128 levels
                // for 1 MB.
                if (bufferRestLength <= 0 && len > 0) {
                    buffer.notify();
                    while ((writePos + 1) % BUFFER_SIZE == readPos) { // buffer can only hold 8K - 1 bytes of data
                        buffer.wait();
                    }

                    // At this point next is not -1 (checked on entry) and len is above 0, so this
                    // always reads one byte.
                    int nextData = (-1 == next) ? -1 : (len < 1) ? -1 : is.read();
                    fillBuffer(is, len, nextData);
                    return;
                }

            } else {
                // No free slot at all: wake the reader, wait, then retry with the same first byte.
                buffer.notify();
                while ((writePos + 1) % BUFFER_SIZE == readPos) { // buffer can only hold 8K - 1 bytes of data
                    buffer.wait();
                }
                fillBuffer(is, count, next);
            }

        }
    }

    /**
     * Compared to fillBuffer, this method will read the data until the next get -1 of next read.
     *
     * @param is   The data source InputStream.
     * @param next The first byte, already read from is.
     * @throws IOException
     * @throws InterruptedException
     */
    private void fillBufferFirst(InputStream is, int next) throws IOException,
            InterruptedException {
        // Copies until the source returns -1; it never stops at a byte count.
        if (null == is || -1 == next) {
            return;
        }

        synchronized (buffer) {
            int bufferRest = (readPos - writePos - 1 + BUFFER_SIZE) % BUFFER_SIZE;
            if (bufferRest > 0) {

                if (httpSocket.bytesToSkip > 0) {
                    httpSocket.bytesToSkip--;
                } else {
                    buffer[writePos] = (byte) (next);
                    writePos = (writePos + 1) % BUFFER_SIZE;
                    bufferRest--;
                    /*
                     * To calculate the actual bytes received. not include the
                     * ones to be skipped.
                     */
                    httpSocket.bytesReceived++;
                }

                while (bufferRest > 0) {
                    int data = is.read();
                    if (data < 0) {
                        break;
                    }

                    if (httpSocket.bytesToSkip > 0) {
                        httpSocket.bytesToSkip--;
                    } else {
                        buffer[writePos] = (byte) (data & 0xFF);
                        writePos = (writePos + 1) % BUFFER_SIZE;
                        bufferRest--;
                        /*
                         * To calculate the actual bytes received. not include the
                         * ones to be skipped.
                         */
                        httpSocket.bytesReceived++;

                    }
                }

                if (bufferRest <= 0) {
                    buffer.notify();
                    // Reads one byte ahead to see whether more data follows. At end of stream it
                    // returns without waiting for space.
                    int nextData = is.read();
                    if (-1 != nextData) {
                        while ((writePos + 1) % BUFFER_SIZE == readPos) { // buffer can only hold
                            // 8K -1
                            // bytes of
                            // data
                            buffer.wait();
                        }
                        fillBufferFirst(is, nextData);
                    }
                } else {
                    buffer.notify();
                }

                return;
            } else {
                buffer.notify();
                while ((writePos + 1) % BUFFER_SIZE == readPos) { // buffer can only hold 8K -1
                    // bytes of data
                    buffer.wait();
                }
                fillBufferFirst(is, next);
            }
        }

    }
}
