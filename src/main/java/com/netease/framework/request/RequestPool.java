package com.netease.framework.request;

import com.netease.common.Response;
import com.netease.http.RequestListener;
import com.netease.message.Header;
import com.netease.util.oauth.Parameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The HTTP client: runs requests on a few worker threads over HttpURLConnection and tells each
 * request's listener of its progress, status and reply. A reply body is passed on as received, so
 * a gzip body (Content-Encoding: gzip) is unzipped by the listener. Failures without a reply are
 * reported as onResult with one of the ERROR_ codes.
 *
 * The system property wbhd.server (e.g. "http://127.0.0.1:8080") sends every request to that
 * server instead: its scheme, host and port replace the request's, path and query stay. Unset, each
 * request goes to the host in its URL.
 */
public class RequestPool {

    /** System property naming the server every request is sent to */
    public static final String SERVER_PROPERTY = "wbhd.server";

    /** The request could not be made (bad URL or request) */
    public static final int ERROR_FAILED = 6001;
    /** No connection to the server */
    public static final int ERROR_NO_CONNECTION = 6002;
    /** The server did not answer in time */
    public static final int ERROR_TIMEOUT = 6003;
    /** The connection broke while sending or receiving */
    public static final int ERROR_TRANSFER = 6004;

    private static final int WORKERS = 3;
    private static final int CONNECT_TIMEOUT = 20000;
    private static final int READ_TIMEOUT = 30000;
    private static final int CHUNK = 4096;

    private ExecutorService executor;
    /** Requests queued or running, for clear() */
    private final Vector active = new Vector();

    public RequestPool() {
    }

    /** Queues the request; its listener hears the outcome on a worker thread */
    public synchronized void send(final Request request) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(WORKERS, new ThreadFactory() {
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "RequestPool");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        active.addElement(request);
        executor.execute(new Runnable() {
            public void run() {
                try {
                    if (!request.isCancelled()) {
                        request.execute();
                    }
                } finally {
                    active.removeElement(request);
                }
            }
        });
    }

    /** Queues a request whose outcome nobody waits for */
    public void add(Request request) {
        send(request);
    }

    /** Cancels every request queued or running */
    public void clear() {
        Object[] requests;
        synchronized (active) {
            requests = active.toArray();
            active.removeAllElements();
        }
        for (int i = 0; i < requests.length; i++) {
            ((Request) requests[i]).cancel();
        }
    }

    /** Cancels everything and stops the workers; a later send starts new ones */
    public synchronized void close() {
        clear();
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * The URL a request is sent to: unchanged, or with scheme, host and port taken from the
     * wbhd.server property when it is set.
     */
    public static String resolveUrl(String url) {
        String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.trim().length() == 0 || url == null) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int hostStart = url.indexOf("://");
        if (hostStart < 0) {
            return url;
        }
        hostStart += 3;
        int rest = url.length();
        int slash = url.indexOf('/', hostStart);
        int query = url.indexOf('?', hostStart);
        if (slash >= 0) {
            rest = slash;
        }
        if (query >= 0 && query < rest) {
            rest = query;
        }
        String tail = url.substring(rest);
        if (tail.startsWith("?")) {
            tail = "/" + tail;
        }
        return server + tail;
    }

    /** Opens a connection to the request's URL (after resolveUrl), with the timeouts set */
    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(resolveUrl(url)).openConnection();
        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);
        conn.setUseCaches(false);
        conn.setInstanceFollowRedirects(true);
        return conn;
    }

    /** Runs one exchange on the calling thread and tells the request's listener its outcome */
    static void perform(Request request) {
        RequestListener listener = request.getRequestListener();
        int id = request.getId();
        HttpURLConnection conn = null;
        int failure = 0;
        try {
            request.open();
            conn = openConnection(request.getUrl());
            String method = request.getMethod();
            if ("GET".equals(method) && (request.getBody() != null || request.isMultipart())) {
                // A request built with only a URL but given a body (e.g. a JSON report) is a POST.
                method = "POST";
            }
            conn.setRequestMethod(method);
            Enumeration names = request.getHeaders().keys();
            while (names.hasMoreElements()) {
                String name = (String) names.nextElement();
                Object value = request.getHeaders().get(name);
                // Other values (e.g. http.protocol.expect-continue) are client settings;
                // HttpURLConnection never waits for a 100 Continue, so they need nothing more.
                if (value instanceof String) {
                    conn.setRequestProperty(name, (String) value);
                }
            }
            byte[] payload = request.getBody();
            if (request.isMultipart()) {
                String boundary = "----wbhd" + Long.toHexString(System.currentTimeMillis()) + id;
                payload = buildMultipart(request, boundary);
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            }
            if (payload != null) {
                writeBody(conn, payload, request, listener);
            }
            if (request.isCancelled()) {
                return;
            }
            int status = conn.getResponseCode();
            Response response = new Response(status, readHeaders(conn));
            if (request.isCancelled() || listener == null) {
                return;
            }
            listener.onStatus(id, status, true);
            if (status >= 200 && status < 300) {
                InputStream in = conn.getInputStream();
                if (request.isAsync()) {
                    listener.onStream(id, in, response.getContentLength(), response);
                    in.close();
                } else {
                    byte[] data = readAll(in, request);
                    if (!request.isCancelled()) {
                        listener.onData(id, data, response);
                    }
                }
            } else {
                InputStream err = conn.getErrorStream();
                byte[] data = err == null ? null : readAll(err, request);
                if (!request.isCancelled()) {
                    listener.onResult(id, status, data, response);
                }
            }
        } catch (MalformedURLException e) {
            failure = ERROR_FAILED;
        } catch (UnknownHostException e) {
            failure = ERROR_NO_CONNECTION;
        } catch (ConnectException e) {
            failure = ERROR_NO_CONNECTION;
        } catch (NoRouteToHostException e) {
            failure = ERROR_NO_CONNECTION;
        } catch (SocketTimeoutException e) {
            failure = ERROR_TIMEOUT;
        } catch (IOException e) {
            failure = ERROR_TRANSFER;
        } catch (RuntimeException e) {
            e.printStackTrace();
            failure = ERROR_FAILED;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        if (failure != 0 && listener != null && !request.isCancelled()) {
            listener.onResult(id, failure, null, null);
        }
    }

    /** Writes the body in chunks, reporting the bytes sent after each */
    private static void writeBody(HttpURLConnection conn, byte[] payload, Request request,
            RequestListener listener) throws IOException {
        conn.setDoOutput(true);
        conn.setFixedLengthStreamingMode(payload.length);
        OutputStream out = conn.getOutputStream();
        int written = 0;
        while (written < payload.length && !request.isCancelled()) {
            int n = Math.min(CHUNK, payload.length - written);
            out.write(payload, written, n);
            written += n;
            if (listener != null) {
                listener.onProgress(request.getId(), written, payload.length);
            }
        }
        out.close();
    }

    private static byte[] readAll(InputStream in, Request request) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[CHUNK];
        int n;
        while ((n = in.read(buffer)) > 0 && !request.isCancelled()) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private static Header[] readHeaders(HttpURLConnection conn) {
        Vector headers = new Vector();
        Map fields = conn.getHeaderFields();
        if (fields != null) {
            java.util.Iterator it = fields.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry entry = (Map.Entry) it.next();
                // The status line comes under a null name.
                if (entry.getKey() == null) {
                    continue;
                }
                List values = (List) entry.getValue();
                String name = canonicalName((String) entry.getKey());
                for (int i = 0; values != null && i < values.size(); i++) {
                    headers.addElement(new Header(name, (String) values.get(i)));
                }
            }
        }
        Header[] result = new Header[headers.size()];
        headers.copyInto(result);
        return result;
    }

    /**
     * Header names are not case-sensitive, and servers differ in how they write them; readers
     * here compare them exactly, so each is given the usual form: "set-cookie" and "SET-COOKIE"
     * become "Set-Cookie", "img-id" becomes "Img-Id".
     */
    private static String canonicalName(String name) {
        StringBuffer result = new StringBuffer(name.length());
        boolean start = true;
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            result.append(start ? Character.toUpperCase(c) : Character.toLowerCase(c));
            start = c == '-';
        }
        return result.toString();
    }

    /**
     * multipart/form-data: each parameter as a text part, then the file part named by the "name"
     * attribute (default "pic") with the file's name and type.
     */
    private static byte[] buildMultipart(Request request, String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Enumeration params = request.getParams().elements();
        while (params.hasMoreElements()) {
            Parameter param = (Parameter) params.nextElement();
            write(out, "--" + boundary + "\r\n");
            write(out, "Content-Disposition: form-data; name=\"" + param.getKey() + "\"\r\n\r\n");
            write(out, (param.getValue() == null ? "" : param.getValue()) + "\r\n");
        }
        byte[] file = request.getFileData();
        String path = request.getFilePath();
        if (file == null && path != null) {
            file = readFile(path);
        }
        String fileName = request.getFilePartAttribute("filename");
        if (fileName == null) {
            fileName = path == null ? "upload.jpg" : new File(path).getName();
        }
        String partName = request.getFilePartAttribute("name");
        if (partName == null) {
            partName = "pic";
        }
        String type = URLConnection.guessContentTypeFromName(fileName);
        if (type == null) {
            type = "image/jpeg";
        }
        write(out, "--" + boundary + "\r\n");
        StringBuffer disposition = new StringBuffer("Content-Disposition: form-data; name=\"")
                .append(partName).append("\"; filename=\"").append(fileName).append('"');
        Enumeration names = request.getFilePartAttributes().keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            if (!name.equals("name") && !name.equals("filename")) {
                disposition.append("; ").append(name).append("=\"")
                        .append(request.getFilePartAttribute(name)).append('"');
            }
        }
        write(out, disposition.append("\r\n").toString());
        write(out, "Content-Type: " + type + "\r\n\r\n");
        out.write(file == null ? new byte[0] : file);
        write(out, "\r\n--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static byte[] readFile(String path) throws IOException {
        FileInputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[CHUNK];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void write(OutputStream out, String text) throws IOException {
        try {
            out.write(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new IOException(e.toString());
        }
    }
}
