package com.netease.message.oauth;

import android.util.Base64;

import com.netease.framework.request.Request;
import com.netease.message.StringUtil;
import com.netease.util.oauth.Parameter;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the OAuth 1.0 consumer pair and access token pair, and builds requests signed with
 * HMAC-SHA1. A plain request carries the oauth_ parameters with its own (in the query of a GET, in
 * the form body of a POST); an upload carries them in the Authorization header.
 */
public class ChannelManager {

    private static ChannelManager instance;

    public String consumerKey;
    public String consumerSecret;
    public String token;
    public String tokenSecret;
    /** The HMAC key: encoded consumer secret, '&', encoded token secret */
    String signingKey;

    private final SecureRandom random = new SecureRandom();

    private ChannelManager() {
    }

    public static synchronized ChannelManager getInstance() {
        if (instance == null) {
            instance = new ChannelManager();
        }
        return instance;
    }

    /** The access token pair the following requests carry */
    public synchronized void setToken(String token, String tokenSecret) {
        this.token = token;
        this.tokenSecret = tokenSecret;
    }

    public synchronized void setSigningKey(String signingKey) {
        this.signingKey = signingKey;
    }

    /** Drops the access token pair and its signing key; the consumer pair stays */
    public synchronized void reset() {
        this.token = null;
        this.tokenSecret = null;
        this.signingKey = null;
    }

    /** A signed request; params (name to Parameter) may be null */
    public Request createRequest(String method, String url, Hashtable params) {
        Request request = new Request(url, method);
        Hashtable all = copy(params);
        Hashtable oauth = oauthParams();
        all.putAll(oauth);
        String signature = sign(request.getMethod(), url, all);
        all.put("oauth_signature", new Parameter("oauth_signature", signature));
        request.setParams(all);
        return request;
    }

    /**
     * A signed multipart upload of a file, given by its path or its bytes. The oauth_ parameters
     * go in the Authorization header, since the file part is not signed.
     */
    public Request createUploadRequest(String method, String url, Hashtable params, String filePath, byte[] file) {
        Request request = new Request(url, method);
        Hashtable own = copy(params);
        Hashtable oauth = oauthParams();
        Hashtable signed = copy(own);
        signed.putAll(oauth);
        oauth.put("oauth_signature", new Parameter("oauth_signature", sign(request.getMethod(), url, signed)));
        StringBuffer header = new StringBuffer("OAuth ");
        Enumeration values = oauth.elements();
        while (values.hasMoreElements()) {
            Parameter param = (Parameter) values.nextElement();
            header.append(StringUtil.encode(param.getKey())).append("=\"")
                    .append(StringUtil.encode(param.getValue())).append('"');
            if (values.hasMoreElements()) {
                header.append(", ");
            }
        }
        request.setHeader("Authorization", header.toString());
        request.setParams(own);
        request.setFile(filePath, file);
        return request;
    }

    private static Hashtable copy(Hashtable params) {
        Hashtable copy = new Hashtable();
        if (params != null) {
            copy.putAll(params);
        }
        return copy;
    }

    private synchronized Hashtable oauthParams() {
        Hashtable oauth = new Hashtable();
        put(oauth, "oauth_consumer_key", consumerKey == null ? "" : consumerKey);
        put(oauth, "oauth_nonce", Long.toHexString(random.nextLong()));
        put(oauth, "oauth_signature_method", "HMAC-SHA1");
        put(oauth, "oauth_timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        put(oauth, "oauth_version", "1.0");
        if (!StringUtil.isEmpty(token)) {
            put(oauth, "oauth_token", token);
        }
        return oauth;
    }

    private static void put(Hashtable params, String key, String value) {
        params.put(key, new Parameter(key, value));
    }

    /**
     * Base string: method, the URL without query, and every parameter (those in the URL's query
     * too), sorted and encoded, each part encoded again and joined by '&'.
     */
    private String sign(String method, String url, Hashtable params) {
        Vector pairs = new Vector();
        Enumeration values = params.elements();
        while (values.hasMoreElements()) {
            Parameter param = (Parameter) values.nextElement();
            pairs.addElement(StringUtil.encode(param.getKey()) + "=" + StringUtil.encode(param.getValue()));
        }
        String baseUrl = url;
        int query = url.indexOf('?');
        if (query >= 0) {
            String[] fields = url.substring(query + 1).split("&");
            for (int i = 0; i < fields.length; i++) {
                if (fields[i].length() > 0) {
                    pairs.addElement(fields[i]);
                }
            }
            baseUrl = url.substring(0, query);
        }
        String[] sorted = new String[pairs.size()];
        pairs.copyInto(sorted);
        Arrays.sort(sorted);
        StringBuffer normalized = new StringBuffer();
        for (int i = 0; i < sorted.length; i++) {
            if (i > 0) {
                normalized.append('&');
            }
            normalized.append(sorted[i]);
        }
        // Scheme and host are compared without case; the path keeps its case.
        int host = baseUrl.indexOf("://");
        int path = host < 0 ? -1 : baseUrl.indexOf('/', host + 3);
        if (path < 0) {
            path = baseUrl.length();
        }
        baseUrl = baseUrl.substring(0, path).toLowerCase() + baseUrl.substring(path);
        String base = method.toUpperCase() + "&" + StringUtil.encode(baseUrl) + "&"
                + StringUtil.encode(normalized.toString());
        String key;
        synchronized (this) {
            key = signingKey != null ? signingKey
                    : StringUtil.encode(consumerSecret) + "&" + StringUtil.encode(tokenSecret);
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
            return Base64.encodeToString(mac.doFinal(base.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
