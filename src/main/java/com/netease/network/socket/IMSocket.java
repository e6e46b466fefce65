/*
 * Keeps one TCP connection open: connect opens it and starts run, which loops over readPacket
 * until the stream fails or closed is set. Each incoming length-prefixed frame is decoded and
 * passed through dispatchPacket into a SendTransaction submitted to the engine. Outgoing frames
 * arrive as engine results in onTransactionResult and are written to the same socket. A handshake
 * frame makes performRsaHandshake install an RC4 key; after that both directions are RC4-encrypted
 * with continuous keystreams, so every byte must pass through the ciphers in exact wire order.
 */
package com.netease.network.socket;

import com.netease.app.im.SocketListener;
import com.netease.common.log.Logger;
import com.netease.common.util.ThreadUtil;
import com.netease.transaction2.SendTransaction;
import com.netease.transaction2.Transaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.transaction2.TransactionHandler;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.engines.RSAEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.RSAKeyParameters;

public class IMSocket extends TransactionHandler implements Runnable {

    /**
     * Return codes of readPacket and run; any nonzero code ends the reader loop and is passed to
     * the listener's handleError.
     */
    public static final int RESULT_OK = 0;
    public static final int RESULT_NONE = 0;
    public static final int RESULT_STREAM_CLOSED = -1;
    public static final int RESULT_RECONNECT = -2;
    public static final int RESULT_PROTOCOL_ERROR = -3;
    /**
     * Starting size of the receive buffer; readPacket swaps in a larger array when a packet needs
     * it, and the buffer never shrinks afterwards.
     */
    static final int BUFFER_SIZE = 2048;
    private Socket connection;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * One RC4 instance per direction, because each keeps its own keystream position; setRc4Key
     * creates both lazily.
     */
    private RC4Engine encryptor;
    private RC4Engine decryptor;
    /**
     * Set only by setRc4Key and cleared in onComplete once the streams are closed; while true,
     * every byte read or written passes through a cipher.
     */
    private boolean encrypted = false;
    /**
     * These flags are volatile because the reader thread and the callers of connect and onComplete
     * use them from different threads. closed asks the reader loop to stop, and running stays true
     * from thread start until run finishes.
     */
    private volatile boolean connected = false;
    private volatile boolean closed = false;
    private volatile boolean running = false;
    Thread thread;
    byte[] buffer = new byte[BUFFER_SIZE];
    String host;
    String address;
    String token;
    int port;
    private SocketListener listener;

    /**
     * Parsed as hex into the RSA modulus and exponent in performRsaHandshake; a string that is not
     * valid hex makes that method catch the exception and return false.
     */
    static final String KEY_PART_A = "RSA_MODULUS_HEX_PLACEHOLDER";
    static final String KEY_PART_B = "RSA_EXPONENT_HEX_PLACEHOLDER";

    public IMSocket(String host, int port, TransactionEngine engine) {
        super(engine);
        this.host = host;
        this.port = port;
    }

    /**
     * Decrypts or copies the bytes into a fresh array, so the parsed frame never shares the
     * reusable receive buffer. Returns null when parsing gives no header. Body decryption must
     * follow the header decryption in readLength to keep the keystream aligned.
     */
    private DeviceInfoCallback decodeFrame(byte[] data, int length) {
        byte[] frameBytes = new byte[length];
        if (this.encrypted) {
            this.decryptor.processBytes(data, 0, length, frameBytes, 0);
        } else {
            System.arraycopy(data, 0, frameBytes, 0, length);
        }
        DeviceInfoCallback frame = DeviceInfoCallback.parse(frameBytes);
        if (frame.getHeader() == null) {
            frame = null;
        }
        return frame;
    }

    /**
     * Errors are dropped when no listener is set.
     */
    private void reportError(int code, String message) {
        if (this.listener != null)
            this.listener.handleError(code, message);
    }

    /**
     * Writes and flushes only while connected with an open stream; otherwise the bytes are dropped
     * without any exception.
     */
    private void writeBytes(byte[] data, int offset, int length) throws IOException {
        OutputStream out = this.outputStream;
        if ((this.connected) && (data != null) && (out != null)) {
            out.write(data, offset, length);
            out.flush();
        }
    }

    /**
     * Handles at most one frame per call. Returns 0 after a frame or after a one-second sleep when
     * nothing is available, and -3 for a bad length or an unexpected exception. When the stream
     * ends mid-body, or on an IOException, it sets closed and returns the initial -1.
     */
    private int readPacket() {
        int result = -1;
        try {
            if (inputStream.available() > 0) {
                System.out.println("IMSocket rev data:" +  this.inputStream.available());
                int packetSize = readLength();
                // readLength returns -1 at end of stream, which is caught here as a protocol
                // error; lengths above 131072 bytes are also refused before any buffer is
                // allocated.
                if ((packetSize < 0) || (packetSize > 128 * 1024)) {
                    System.out.println("** error packet data***");
                    result = -3;
                } else {
                    if (packetSize > this.buffer.length) {
                        this.buffer = new byte[packetSize];
                    }
                    // 包长度包含4字节的长度头
                    int bodyLength = packetSize - 4;
                    // Example: a header value of 16 gives bodyLength 12. A read may return fewer
                    // bytes than asked, so the loop keeps reading with 10 ms pauses; a -1 from
                    // this first read is counted as zero.
                    int total = Math.max(0, this.inputStream.read(this.buffer, 0, bodyLength));
                    while (total < bodyLength) {
                        ThreadUtil.getInstance().sleep(10L);
                        int count = this.inputStream.read(this.buffer, total, bodyLength - total);
                        // End of stream in the middle of a frame: stop the loop and return the
                        // initial -1, which run reports.
                        if (count == -1) {
                            System.out.println("*** Data stream closed!");
                            this.closed = true;
                            return result;
                        }
                        total += count;
                    }
                    // Decoding starts only once the whole body has arrived, so the decryptor
                    // always sees complete frames in order.
                    DeviceInfoCallback frame = decodeFrame(this.buffer, bodyLength);
                    if (frame == null) {
                        System.out.println("*** error packet data !");
                    } else {
                        System.out.println("Receive LinkFrame:" + frame.getHeader().toString());
                        dispatchPacket(frame);
                    }
                    // A frame that fails to parse is logged and skipped, not treated as an error,
                    // so the connection stays up.
                    result = 0;
                }
            } else {
                result = 0;
                ThreadUtil.getInstance().sleep(1000L);
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("[ERROR]IMSocket run:" + e.toString());
            this.closed = true;
        } catch (Exception e) {
            e.printStackTrace();
            System.out.println("[ERROR]IMSocket run:" + e.toString());
            this.closed = true;
            result = -3;
        }
        return result;
    }

    /**
     * Blocks until all four header bytes arrive, decrypts them when encryption is on, and
     * assembles a little-endian int. Example: bytes 0x10 0x00 0x00 0x00 give 16. Returns -1 if the
     * stream ends first.
     */
    private int readLength() throws IOException {
        byte[] header = new byte[4];
        int count = 0;
        while (count < 4) {
            int read = this.inputStream.read(header, count, 4 - count);
            if (read < 0) {
                return -1;
            }
            count += read;
        }
        // Decrypting in place here, before decodeFrame decrypts the body, keeps the receive
        // keystream in wire order.
        if (this.encrypted) {
            try {
                this.decryptor.processBytes(header, 0, 4, header, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ((header[0] & 0xFF) << 0) + ((header[1] & 0xFF) << 8) + ((header[2] & 0xFF) << 16) + ((header[3] & 0xFF) << 24);
    }

    /**
     * Submits the frame to the engine under its header sequence, just as dispatchPacket forwards
     * other frames.
     */
    private void onHeartbeatAck(DeviceInfoCallback frame) {
        this.engine.submit(new SendTransaction(this.engine, new Short((short) frame.getHeader().sequence), frame, null));
    }

    /**
     * Always marks the socket closed. While the reader thread runs, it only sets the flag; the
     * loop then exits and run calls this again. That second call finds running false, closes the
     * streams and turns encryption off, so the next connection starts in plain text.
     */
    @Override
    public void onComplete() {
        this.closed = true;
        if (!this.running) {
            closeStreams();
            this.encrypted = false;
            System.out.println("step close");
        }
    }

    /**
     * A frame with service 1, command 1 and status 200 carries the handshake payload, and the RC4
     * key is installed before that frame is submitted. Every well-formed frame ends in a
     * SendTransaction keyed by its sequence narrowed to a short.
     */
    public void dispatchPacket(DeviceInfoCallback frame) throws EOFException {
        if ((frame == null) || (frame.getHeader() == null)) {
            System.out.println("bad PacketRev LinkFrame:");
            return;
        }
        FrameHeader header = frame.getHeader();
        if ((1 == header.serviceId) && (1 == header.commandId)) {
            if (header.status == 200)
                performRsaHandshake(frame.getPayload());
            SendTransaction sendTransaction = new SendTransaction(this.engine, new Short((short) header.sequence), frame, null);
            this.engine.submit(sendTransaction);
        } else if ((2 == header.serviceId) && (header.commandId == 101)) {
            onHeartbeatAck(frame);
        } else {
            SendTransaction sendTransaction = new SendTransaction(this.engine, new Short((short) header.sequence), frame, null);
            this.engine.submit(sendTransaction);
        }
    }

    public void setListener(SocketListener listener) {
        this.listener = listener;
    }

    @Override
    public void onTransactionDone(Transaction transaction) {
    }

    /**
     * Ignores results that are not frames. The sequence is copied from the transaction, then the
     * frame is serialised and its total length written little-endian over the first four bytes.
     */
    @Override
    public void onTransactionResult(Object result, Transaction transaction) {
        if (!(result instanceof DeviceInfoCallback)) {
            return;
        }
        DeviceInfoCallback frame = (DeviceInfoCallback) result;
        frame.setSequence(transaction.getSequence());
        byte[] plainBytes = frame.toBuffer().toByteArray();
        int length = frame.getLength();
        plainBytes[0] = (byte) (length >>> 0 & 0xFF);
        plainBytes[1] = (byte) (length >>> 8 & 0xFF);
        plainBytes[2] = (byte) (length >>> 16 & 0xFF);
        plainBytes[3] = (byte) (length >>> 24 & 0xFF);
        System.out.println("Send LinkFrame:" + frame.getHeader().toString());
        byte[] sendBytes;
        // The whole frame, length header included, goes through the encryptor, so the send
        // keystream advances by exactly the bytes written.
        if (this.encrypted) {
            System.out.println("isShakeHand");
            sendBytes = new byte[length];
            try {
                this.encryptor.processBytes(plainBytes, 0, length, sendBytes, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            sendBytes = plainBytes;
        }
        try {
            writeBytes(sendBytes, 0, length);
        } catch (IOException e) {
            System.out.println("send packet fail");
            e.printStackTrace();
            this.engine.sendData(new Short(transaction.getSequence()), -1, null);
            FrameHeader header = frame.getHeader();
            if ((header.serviceId != 2) || (header.commandId != 3))
                reportError(-1, "网络中断");
        }
    }

    /**
     * Runs the handshake payload through a raw RSA operation with the key from the two hex
     * constants and uses the output as the RC4 seed. Returns false if building the key or the RSA
     * step throws, and then encryption stays unchanged. A seed of only zero bytes is rejected
     * inside setRc4Key without an exception, so this still returns true.
     */
    public boolean performRsaHandshake(byte[] handshakeData) {
        boolean flag = true;
        try {
            	long time = System.currentTimeMillis();
            	Logger.debug("RSA", "======== start rsa =============");
                BigInteger modulus = new BigInteger(KEY_PART_A, 16);
                BigInteger exponent = new BigInteger(KEY_PART_B, 16);
                RSAKeyParameters keySpec = new RSAKeyParameters(false, modulus, exponent);
                RSAEngine cipher = new RSAEngine();
                cipher.init(true, keySpec);
                Logger.debug("RSA", "========RSAEngine processBlock  =============");
                byte[] rc4Seed = cipher.processBlock(handshakeData, 0, handshakeData.length);
                Logger.debug("RSA", "========end RSAEngine processBlock  =============");
                setRc4Key(rc4Seed);
                Logger.debug("RSA", "========end rsa : "+(System.currentTimeMillis() - time)+"=============");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.debug("[ERROR]onShakeHand", e.toString());
            flag = false;
        }
        return flag;
    }

    /**
     * Clears connected first so writeBytes stops writing at once, then closes input, output and
     * socket in that order. An IOException from one close skips the rest and leaves those
     * references set.
     */
    public void closeStreams() {
        this.connected=false;
        try {
            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
            if (this.outputStream != null) {
                this.outputStream.close();
                this.outputStream = null;
            }
            if (this.connection != null) {
                this.connection.close();
                this.connection = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("[ERROR]IMSocket:" + e.toString());
        }
    }

    /**
     * Both engines get the same key but keep separate state, so the send and receive keystreams
     * each start from their beginning. RC4 applies the same XOR keystream in both directions, so
     * the true flag also works for the decryptor.
     */
    public void setRc4Key(byte[] seed) {
        // 去掉前导的0字节，剩余部分作为RC4密钥
        byte[] keyBytes = null;
        // Example: seed {0, 0, 5, 7} gives key {5, 7}. An empty or all-zero seed leaves keyBytes
        // null.
        for (int offset = 0; offset < seed.length; offset++) {
            if (seed[offset] == 0)
                continue;
            keyBytes = new byte[seed.length - offset];
            System.arraycopy(seed, offset, keyBytes, 0, seed.length - offset);
            break;
        }
        if (keyBytes == null) {
            System.out.println("setRC4Key key error");
            return;
        }
        KeyParameter keyParameter = new KeyParameter(keyBytes);
        if (this.decryptor == null)
            this.decryptor = new RC4Engine();
        this.decryptor.init(true, keyParameter);
        if (this.encryptor == null)
            this.encryptor = new RC4Engine();
        this.encryptor.init(true, keyParameter);
        this.encrypted = true;
    }

    /**
     * Returns true at once if already connected and not closed. If an earlier reader thread is
     * still winding down (closed but running), it waits in 500 ms steps for run to end before
     * opening a new socket. A reader thread starts only when none is running, and closed is reset
     * there. An IOException clears the socket fields and returns false.
     */
    public boolean connect() {
        boolean flag = true;
        if ((this.connected) && (!this.closed)) {
            Logger.info("IMSocket", "connectSocket: already connected");
            return true;
        }
        while ((this.closed) && (this.running)) {
            Logger.info("IMSocket", "connectSocket");
            ThreadUtil.getInstance().sleep(500L);
        }
        try {
            this.connection = new Socket();
            // No explicit timeout is given, so this blocks until the connection succeeds or the
            // platform gives up.
            this.connection.connect(new InetSocketAddress(this.host, this.port));
            this.inputStream = this.connection.getInputStream();
            this.outputStream = this.connection.getOutputStream();
            System.out.println("connect end");
        } catch (IOException e) {
            e.printStackTrace();
            this.connection = null;
            this.inputStream = null;
            this.outputStream = null;
            System.out.println("[ERROR]" + e.toString());
            System.out.println("连接IO 异常");
            return false;
        } catch (Exception e) {
            System.out.println("[ERROR]" + e.toString());
            return false;
        }
        this.connected = true;
        if (!this.running) {
            this.thread = new Thread(this);
            this.running = true;
            this.closed = false;
            this.thread.start();
        }
        if (!this.connected)
            flag = false;
        return flag;
    }

    /**
     * Calls readPacket until closed is set or a call returns nonzero. running is cleared before
     * onComplete, which lets onComplete close the streams and lets a waiting connect continue.
     */
    @Override
    public void run() {
        System.out.println("IMSocket Run");
        int result = 0;
        while (!this.closed) {
            result = readPacket();
            if (result != 0)
                break;
        }
        this.running = false;
        this.connected=false;
        this.thread = null;
        System.out.println("thread will end");
        if (result != 0)
            reportError(result, null);
        onComplete();
    }
}
