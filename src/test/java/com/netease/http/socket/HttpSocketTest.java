/*
 * Sends bytes through an HttpSocket named "t1" to a TunnelServer over HTTP and expects the same
 * bytes back in order. The payload is larger than the buffers that the inline comment names.
 * Finally the test writes a short tail and closes the output without flushing, and checks that
 * close sent it.
 */
package com.netease.http.socket;

import static org.junit.Assert.assertArrayEquals;

import com.netease.stub.TunnelServer;

import java.io.DataInputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpSocketTest {

    private TunnelServer tunnel;
    private HttpSocket socket;

    @Before
    public void setUp() throws Exception {
        tunnel = TunnelServer.start(0);
    }

    @After
    public void tearDown() {
        // The socket is null when the test failed before creating it.
        if (socket != null) {
            socket.close();
        }
        tunnel.stop();
    }

    @Test
    public void bytesWrittenThroughTheTunnelComeBack() throws Exception {
        socket = new HttpSocket("http://127.0.0.1:" + tunnel.getPort(), "t1");
        socket.connect();
        // A 15 s read timeout makes a lost byte fail readFully instead of blocking forever.
        socket.setSoTimeout(15000);
        byte[] sent = new byte[40000]; // more than the 32 KB write buffer and the 8 KB read ring
        for (int i = 0; i < sent.length; i++) {
            // (i * 31 + 7) cut to a byte varies from one byte to the next, so a shifted or
            // repeated chunk shows up as a mismatch.
            sent[i] = (byte) (i * 31 + 7);
        }
        OutputStream out = socket.getOutputStream();
        out.write(sent);
        out.flush();

        byte[] received = new byte[sent.length];
        DataInputStream in = new DataInputStream(socket.getInputStream());
        // readFully loops until all 40000 bytes have arrived, whatever the chunk sizes.
        in.readFully(received);
        assertArrayEquals(sent, received);

        // closing sends what is still buffered
        out.write(sent, 0, 100);
        // No flush comes first, so the 100 buffered bytes reach the reader only if close sends
        // them. Reading continues on the input after the output is closed.
        out.close();
        received = new byte[100];
        in.readFully(received);
        assertArrayEquals(java.util.Arrays.copyOf(sent, 100), received);
    }
}
