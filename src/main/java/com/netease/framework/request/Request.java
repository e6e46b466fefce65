package com.netease.framework.request;

import com.netease.http.RequestListener;
import com.netease.message.StringUtil;
import com.netease.transaction2.Transaction;
import com.netease.util.oauth.Parameter;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * One HTTP request: method, URL, parameters, header fields, a body or a file to upload, and the
 * listener told of its outcome. A RequestPool runs it on a worker thread (execute does the exchange
 * there); the id tells its callbacks apart.
 */
public class Request extends Transaction {

    private static int idCounter = 0;

    private final int id;
    private String url;
    private String method;
    /** name to Parameter; open() moves them into the URL (GET) or the form body (POST) */
    private Hashtable params = new Hashtable();
    /** name to value; a value that is not a String is a setting of the client, not a field */
    private Hashtable headers = new Hashtable();
    private byte[] body;
    private String filePath;
    private byte[] fileData;
    /** attributes of the multipart file part, e.g. "name" = "pic" */
    private Hashtable filePartAttributes = new Hashtable();
    private boolean async;
    private boolean opened;
    private volatile boolean cancelled;
    private RequestListener requestListener;

    /** A GET request */
    public Request(String url) {
        this(url, "GET");
    }

    public Request(String url, String method) {
        // Requests run on the pool, not on a transaction engine, and have no type of their own.
        super(null, 0);
        this.id = nextId();
        this.url = url;
        this.method = method == null ? "GET" : method.toUpperCase();
    }

    private static synchronized int nextId() {
        return ++idCounter;
    }

    /** Unique for the life of the process */
    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public void setParams(Hashtable params) {
        this.params = params == null ? new Hashtable() : params;
    }

    public Hashtable getParams() {
        return params;
    }

    public void addParameter(Parameter param) {
        params.put(param.getKey(), param);
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public byte[] getBody() {
        return body;
    }

    public void setHeader(String name, Object value) {
        if (value == null) {
            headers.remove(name);
        } else {
            headers.put(name, value);
        }
    }

    public Object getHeader(String name) {
        return headers.get(name);
    }

    public Hashtable getHeaders() {
        return headers;
    }

    /** The file to upload as a multipart part, from a path or from bytes */
    public void setFile(String filePath, byte[] fileData) {
        this.filePath = filePath;
        this.fileData = fileData;
    }

    public String getFilePath() {
        return filePath;
    }

    public byte[] getFileData() {
        return fileData;
    }

    /** True when the request uploads a file as multipart form data */
    public boolean isMultipart() {
        return filePath != null || fileData != null;
    }

    public void setFilePartAttribute(String name, String value) {
        filePartAttributes.put(name, value);
    }

    public String getFilePartAttribute(String name) {
        return (String) filePartAttributes.get(name);
    }

    public Hashtable getFilePartAttributes() {
        return filePartAttributes;
    }

    /** An async request hands its reply to the listener as a stream (onStream), not as bytes */
    public void setAsync(boolean async) {
        this.async = async;
    }

    public boolean isAsync() {
        return async;
    }

    public void setListener(RequestListener listener) {
        this.requestListener = listener;
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    /** Stops the exchange at the next step; no further callback is made */
    public void cancel() {
        cancelled = true;
        finish();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * Puts the parameters where they are sent: into the query of a GET, into a form body of a POST
     * (a multipart upload keeps them for its form parts). Runs once.
     */
    public synchronized void open() {
        if (opened) {
            return;
        }
        opened = true;
        if (params.isEmpty() || isMultipart()) {
            return;
        }
        String encoded = encodeParams(params);
        if ("POST".equals(method) || "PUT".equals(method)) {
            if (body == null) {
                try {
                    body = encoded.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
                if (headers.get("Content-Type") == null) {
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                }
            }
        } else {
            char last = url.charAt(url.length() - 1);
            if (url.indexOf('?') < 0) {
                url = url + "?" + encoded;
            } else if (last == '?' || last == '&') {
                url = url + encoded;
            } else {
                url = url + "&" + encoded;
            }
        }
        params = new Hashtable();
    }

    /** name=value pairs joined by '&', each side percent-encoded */
    public static String encodeParams(Hashtable params) {
        StringBuffer buffer = new StringBuffer();
        Enumeration values = params.elements();
        while (values.hasMoreElements()) {
            Parameter param = (Parameter) values.nextElement();
            if (buffer.length() > 0) {
                buffer.append('&');
            }
            buffer.append(StringUtil.encode(param.getKey())).append('=')
                    .append(StringUtil.encode(param.getValue()));
        }
        return buffer.toString();
    }

    /** Runs the exchange on the calling thread */
    @Override
    public void execute() {
        RequestPool.perform(this);
    }

    @Override
    public void onError(Exception e) {
        if (requestListener != null && !cancelled) {
            requestListener.onResult(id, RequestPool.ERROR_FAILED, null, null);
        }
    }
}
