/*
 * Supplies the app, device and user details and the pending-event buffer that AnalyticsReporter
 * reads: the reporter adds events with sendEvent, uploads the serialize() output while
 * getPendingCount() is above zero, and calls flush once the upload returns data.
 */
package com.netease.analytics;

import com.netease.common.json.JsonObject;

public interface AnalyticsContext {
	
	String getAppKey();

	String getChannel();

    String getVersion();

    /** Device, system and version line sent with the login log */
    String getClientInfo();

    String getDeviceId();

    String getUserId();

    String getMachineId();
    
    String[] getTags();

    String lookupHeader(String name);

    String lookupValue(String name);
    
    String lookupSetting(String name);
    
    void setValue(String name, String val);
    
    void setValueScoped(String scope, String name, String val);
    
    void sendEvent(JsonObject event);
    
    int getPendingCount();
    
    String serialize();
    
    void flush();
}
