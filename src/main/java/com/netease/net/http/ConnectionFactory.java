package com.netease.net.http;

import com.netease.net.HttpConnection;

import java.util.Hashtable;

/**
 * Makes synchronous connections: a GET of the URL, or a form POST of the parameters still to be
 * sent (Request.open() has already put a GET's parameters into its URL).
 */
public class ConnectionFactory {

    public static HttpConnection create(String url, Hashtable params) {
        return new HttpConnection(url, params);
    }
}
