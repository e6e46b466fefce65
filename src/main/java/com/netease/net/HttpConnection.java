package com.netease.net;

import com.netease.framework.request.Request;
import com.netease.framework.request.RequestPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Hashtable;

/**
 * A synchronous HTTP exchange on the calling thread: a GET of the URL, or a form POST when
 * parameters are given. Its connection comes from RequestPool, so it goes to the same server as
 * every other request.
 */
public class HttpConnection {

    private final String url;
    private final Hashtable params;
    private HttpURLConnection connection;
    private int statusCode;
    private String body;

    public HttpConnection(String url, Hashtable params) {
        this.url = url;
        this.params = params;
    }

    /** Sends the request and reads the reply's status and body */
    public void send() throws IOException {
        connection = RequestPool.openConnection(url);
        if (params != null && !params.isEmpty()) {
            byte[] form = Request.encodeParams(params).getBytes("UTF-8");
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            OutputStream out = connection.getOutputStream();
            out.write(form);
            out.close();
        }
        statusCode = connection.getResponseCode();
        InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
        if (in == null) {
            body = null;
            return;
        }
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            data.write(buffer, 0, n);
        }
        in.close();
        body = new String(data.toByteArray(), "UTF-8");
    }

    public int getStatusCode() throws IOException {
        return statusCode;
    }

    public String getBody() throws IOException {
        return body;
    }

    public void close() throws IOException {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
