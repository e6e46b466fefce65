package com.netease.http.socket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;

import com.netease.common.log.Logger;

/**
 * A stream socket tunnelled over HTTP requests to {baseUrl}/sohp:
 * <ul>
 * <li>down-link: ReadThread sends GET ?action=read&amp;id=&amp;seq={bytes received so far}; the
 * server answers with the bytes after seq (it may hold the request until it has some), which go
 * into the input stream's ring buffer;</li>
 * <li>up-link: the output stream sends POST ?action=write&amp;id=&amp;seq={offset} with the bytes
 * as body; the server answers with the number of bytes it has received in all;</li>
 * <li>GET ?action=info&amp;id= tells that number when a write's answer was lost.</li>
 * </ul>
 * Answers of write and info are "key=value" lines (writeBytes=N), kept in responseParams.
 */
public class HttpSocket {

    /** How long a blocked read waits for data before the input stream ends (ms) */
    static final int DEFAULT_READ_TIMEOUT = 5 * 60 * 1000;
    /** Socket timeout of one request (ms); above the time the server may hold a read */
    static final int DEFAULT_REQUEST_TIMEOUT = 60 * 1000;
    static final int CONNECT_TIMEOUT = 20 * 1000;

    volatile boolean stopped;
    volatile boolean connected;
    boolean debugEnabled;
    /** A timeout set by the caller (setSoTimeout): its expiry throws instead of ending the stream */
    volatile boolean timedOut;
    final String baseUrl;
    final String id;
    /** Bytes put into the input stream so far: the seq of the next read */
    volatile long bytesReceived;
    /** Bytes of the next answers to drop before storing */
    int bytesToSkip;
    /** Bytes the server has confirmed of the up-link */
    long writeOffset;
    int requestTimeout = DEFAULT_REQUEST_TIMEOUT;
    int defaultTimeout = DEFAULT_READ_TIMEOUT;
    SocketInputStream inputStream;
    SocketOutputStream outputStream;
    /** Values of the last write/info answer ("writeBytes" -> Long) */
    final Hashtable responseParams = new Hashtable();

    private CloseableHttpClient client;
    /** Client of the down-link only, so that rebuilding it leaves up-link requests alone */
    private CloseableHttpClient readClient;
    private ReadThread readThread;
    private volatile Timer timer = new Timer("HttpSocketTimer", true);
    private TimerTask readTimer;
    private volatile boolean timeoutExpired;

    /**
     * @param baseUrl scheme, host and port (and path prefix) of the tunnel server
     * @param id the tunnel's id, naming this connection on the server
     */
    public HttpSocket(String baseUrl, String id) {
        while (baseUrl.endsWith("/")) {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        this.baseUrl = baseUrl;
        this.id = id;
    }

    public void setDebugEnabled(boolean enabled) {
        debugEnabled = enabled;
    }

    /** Starts the down-link; the streams work from now on */
    public synchronized void connect() {
        if (connected) {
            return;
        }
        client = createClient();
        readClient = createClient();
        inputStream = new SocketInputStream(this);
        outputStream = new SocketOutputStream(this);
        if (stopped) {
            timer = new Timer("HttpSocketTimer", true);
        }
        stopped = false;
        connected = true;
        readThread = new ReadThread(this, "HttpSocket-read-" + id);
        readThread.setDaemon(true);
        readThread.start();
    }

    public InputStream getInputStream() throws IOException {
        if (!connected) {
            throw new IOException("not connected");
        }
        return inputStream;
    }

    public OutputStream getOutputStream() throws IOException {
        if (!connected) {
            throw new IOException("not connected");
        }
        return outputStream;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * A read waits at most timeout ms and then throws SocketTimeoutException; 0 restores the
     * default wait, after which the input stream ends.
     */
    public void setSoTimeout(int timeout) {
        if (timeout > 0) {
            timedOut = true;
            defaultTimeout = timeout;
        } else {
            timedOut = false;
            defaultTimeout = DEFAULT_READ_TIMEOUT;
        }
    }

    /** Stops the down-link and closes both streams */
    public void close() {
        CloseableHttpClient old;
        CloseableHttpClient oldRead;
        Timer oldTimer;
        synchronized (this) {
            if (!connected && stopped) {
                return;
            }
            stopped = true;
            connected = false;
            old = client;
            client = null;
            oldRead = readClient;
            readClient = null;
            oldTimer = timer;
        }
        stopReadTimer();
        oldTimer.cancel();
        if (readThread != null) {
            readThread.interrupt();
        }
        if (inputStream != null) {
            inputStream.close();
        }
        if (outputStream != null) {
            try {
                outputStream.close(); // not connected any more, so nothing is sent and nothing throws
            } catch (IOException e) {
            }
        }
        closeClient(old);
        closeClient(oldRead);
    }

    /**
     * A client for plain http only (the tunnel's scheme): the TLS part of the library is left out,
     * since Android's own older org.apache.http classes stand in the way of it.
     */
    private static CloseableHttpClient createClient() {
        PoolingHttpClientConnectionManager connections = new PoolingHttpClientConnectionManager(
                RegistryBuilder.<ConnectionSocketFactory>create()
                        .register("http", PlainConnectionSocketFactory.getSocketFactory()).build());
        return HttpClients.custom().setConnectionManager(connections).build();
    }

    private void closeClient(CloseableHttpClient c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                if (debugEnabled) {
                    Logger.warn("HttpSocket", "closing the http client: " + e);
                }
            }
        }
    }

    private synchronized CloseableHttpClient client() throws IOException {
        if (client == null) {
            throw new IOException("HttpSocket is closed");
        }
        return client;
    }

    private static RequestConfig config(int timeout) {
        return RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
                .setSocketTimeout(timeout > 0 ? timeout : DEFAULT_REQUEST_TIMEOUT).build();
    }

    /** Sends one request of the down-link, with the given socket timeout (ms) */
    HttpResponse execute(HttpGet request, int timeout) throws IOException, InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }
        request.setConfig(config(timeout));
        CloseableHttpClient c;
        synchronized (this) {
            c = readClient;
        }
        if (c == null) {
            throw new IOException("HttpSocket is closed");
        }
        return c.execute(request);
    }

    /** Stores the body of a read answer in the input stream (waits while the buffer is full) */
    void writeStream(HttpResponse response) throws IOException, InterruptedException {
        HttpEntity entity = response.getEntity();
        if (entity == null) {
            return;
        }
        long length = entity.getContentLength();
        if (length == 0) {
            return;
        }
        inputStream.writeStream(entity.getContent(),
                length > 0 && length <= Integer.MAX_VALUE ? (int) length : 0);
    }

    /** Drops the down-link's connections and goes on with new ones */
    void rebuildReadConnection() {
        CloseableHttpClient old;
        synchronized (this) {
            if (stopped) {
                return;
            }
            old = readClient;
            readClient = createClient();
        }
        closeClient(old);
    }

    /**
     * Sends len bytes of data from off as the up-link bytes from offset on.
     *
     * @return the bytes the server has received in all, -1 when it did not say
     */
    long writeAction(byte[] data, int off, int len, long offset) throws IOException {
        HttpPost post = new HttpPost(URI.create(baseUrl + "/sohp?action=write&id=" + id + "&seq=" + offset));
        post.setConfig(config(requestTimeout));
        post.setEntity(new ByteArrayEntity(data, off, len));
        if (!readAnswer(client().execute(post))) {
            return -1;
        }
        Object written = responseParams.get("writeBytes");
        return written instanceof Long ? ((Long) written).longValue() : -1;
    }

    /** Asks how many up-link bytes the server has; the answer goes to responseParams */
    void infoAction() throws IOException {
        HttpGet get = new HttpGet(URI.create(baseUrl + "/sohp?action=info&id=" + id));
        get.setConfig(config(requestTimeout));
        readAnswer(client().execute(get));
    }

    /** Reads the key=value lines of an answer into responseParams; false for a non-200 answer */
    private boolean readAnswer(HttpResponse response) throws IOException {
        responseParams.clear();
        HttpEntity entity = response.getEntity();
        String body = entity != null ? EntityUtils.toString(entity, "UTF-8") : "";
        if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
            if (debugEnabled) {
                Logger.error("HttpSocket", "sohp answered " + response.getStatusLine().getStatusCode());
            }
            return false;
        }
        String[] lines = body.split("[\r\n&]+");
        for (int i = 0; i < lines.length; i++) {
            int eq = lines[i].indexOf('=');
            if (eq <= 0) {
                continue;
            }
            String key = lines[i].substring(0, eq).trim();
            String value = lines[i].substring(eq + 1).trim();
            if ("writeBytes".equals(key)) {
                try {
                    responseParams.put(key, Long.valueOf(value));
                } catch (NumberFormatException e) {
                    // left out: the caller takes a missing count as unknown
                }
            } else {
                responseParams.put(key, value);
            }
        }
        return true;
    }

    /** Starts the read timer unless one runs already; timeout ms, 0 or less for none */
    void startReadTimer(int timeout) {
        synchronized (timer) {
            if (readTimer != null || timeout <= 0 || stopped) {
                return;
            }
            timeoutExpired = false;
            final SocketTimeoutTask task = new SocketTimeoutTask(this, timeout);
            readTimer = new TimerTask() {
                @Override
                public void run() {
                    synchronized (timer) {
                        if (readTimer != this) {
                            return;
                        }
                        readTimer = null;
                    }
                    task.onTimeout();
                }
            };
            timer.schedule(readTimer, timeout);
        }
    }

    /** Stops the read timer (data came) and clears its expiry */
    void stopReadTimer() {
        synchronized (timer) {
            if (readTimer != null) {
                readTimer.cancel();
                readTimer = null;
            }
            timeoutExpired = false;
        }
    }

    /** Restarts a running read timer with the timeout; without a running timer nothing happens */
    void resetReadTimer(int timeout) {
        synchronized (timer) {
            if (readTimer == null) {
                return;
            }
            readTimer.cancel();
            readTimer = null;
        }
        startReadTimer(timeout);
    }

    void setTimeoutExpired(boolean expired) {
        timeoutExpired = expired;
    }

    boolean isTimeoutExpired() {
        return timeoutExpired;
    }
}
