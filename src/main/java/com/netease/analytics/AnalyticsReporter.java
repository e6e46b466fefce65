/*
 * Builds analytics session records as JSON and uploads the buffered events through the
 * OAuthManager request queue. A single shared instance must get an AnalyticsContext through
 * setConfig; until then every reporting method does nothing. reportSession creates a session id,
 * records the user, platform and device, adds a start event and starts an upload at once.
 * reportSessionEnd only buffers an end event for the same id. The reporter listens to its own
 * upload request and flushes the context when response data arrives.
 */
package com.netease.analytics;

import com.netease.common.Response;
import com.netease.common.util.DateUtil;
import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonObject;
import com.netease.framework.request.Request;
import com.netease.http.RequestListener;

import java.io.InputStream;
import java.util.Random;

/**
 * An internal analytics reporter
 */
public class AnalyticsReporter implements RequestListener {

    private static final String ENDPOINT_URL = "http://m.analytics.example/collector/c";

    /**
     * Created on the first getInstance call and returned on every later call.
     */
    private static AnalyticsReporter instance;

    AnalyticsContext config;
    
    /**
     * Set by reportSession and cleared by reportSessionEnd; reportSessionEnd does nothing while it
     * is null.
     */
    String sessionId;

    Random random = new Random();
    
    /**
     * The latest upload request; it is cancelled before a new one is queued, so this reporter has
     * at most one upload in flight.
     */
    Request sender;

    private AnalyticsReporter() {

    }

    public static AnalyticsReporter getInstance() {
        if (instance == null) {
            instance = new AnalyticsReporter();
        }
        return instance;
    }
    
    /**
     * Uploads only when the context holds pending events. Any failure to encode or queue the
     * request is printed, and the events stay buffered.
     */
    private void sendPending() {
        if (config != null && config.getPendingCount() > 0) {
            if (sender != null) {
            	sender.cancel();
            }
            try {
            	sender = createRequest(config.serialize().getBytes("utf-8"));
            	sender.setListener(this);
            	OAuthManager.getInstance().enqueue(sender);
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }
    
    public Request createRequest(byte[] data) {
    	Request req = new Request(ENDPOINT_URL);
    	req.setBody(data);
    	req.setHeader("Content-Type", "application/json");
    	req.setHeader("http.protocol.expect-continue", Boolean.FALSE);
    	return req;
    }
    
	@Override
	public void onProgress(int id, int start, int size) {
		
	}
	
	@Override
	public void onStatus(int id, int code, boolean cancelled) {
		
	}
	
	@Override
	public void onResult(int id, int code, byte[] data, Response resp) {
		
	}
	
	@Override
	public void onStream(int id, InputStream inputStream, long len, Response resp) {
		
	}

	/**
	 * Events are flushed only after the upload returns data; the other callbacks leave the buffer
	 * untouched.
	 */
	@Override
	public void onData(int id, byte[] data, Response resp) {
		if (config != null) {
			config.flush();
		}
	}

    public void setConfig(AnalyticsContext config) {
        this.config = config;
    }

    public void reportSession() {
        if (config != null) {
            try {
            	String uid = config.getUserId();
                // The id is the user id, a random int and the current millis joined as text; for
                // example "u7", -5 and 1000 give "u7-51000".
                sessionId = uid + random.nextInt() + System.currentTimeMillis();
                
                JsonObject s = new JsonObject();
                s.put("s", sessionId);
                
                JsonObject i = new JsonObject();
                i.put("u", uid);
                i.put("m", DateUtil.getPlatform());
                i.put("o", DateUtil.getOsName() + " " + DateUtil.getOsVersion());
                i.put("id", config.getDeviceId());
                
                String ver = config.getVersion();
                if (ver != null) {
	                // Only the part before the first space is kept, so "2.1.0 beta" becomes
	                // "2.1.0"; a version that starts with a space is sent whole, and a null
	                // version omits "v".
	                int pos = ver.indexOf(' ');
	                if (pos > 0) {
	                	ver = ver.substring(0, pos);
	                }
	                i.put("v", ver);
                }
	                
                i.put("mid", config.getMachineId());
	                
                s.put("i", i);

                JsonArray e = new JsonArray();
                JsonObject v = new JsonObject();
                v.put("n", "^");
                v.put("t", Long.valueOf(System.currentTimeMillis()));
                e.add(v);
                
                s.put("e", e);
                
                config.sendEvent(s);
                
                // The start event is sent immediately, while reportSessionEnd adds its "$" event
                // to the buffer and leaves it for the next upload.
                sendPending();
            } catch (Exception e) {
            	e.printStackTrace();
            }
        }
    }

    public void reportSessionEnd() {
        if (sessionId != null && config != null) {
            try {
                JsonObject s = new JsonObject();
                s.put("s", sessionId);
                
                JsonArray e = new JsonArray();
                JsonObject v = new JsonObject();
                v.put("n", "$");
                v.put("t", Long.valueOf(System.currentTimeMillis()));
                e.add(v);
                
                s.put("e", e);
                
                config.sendEvent(s);
            } catch (Exception e) {
            	e.printStackTrace();
            }
            // The id is cleared even if building the end event failed, so a repeated call sends
            // nothing.
            sessionId = null;
        }
    }

}
