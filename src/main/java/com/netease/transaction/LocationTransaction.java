/*
 * Runs a single location lookup as an engine transaction. Without radio data, execute first asks
 * DateUtil.getGrsLocation; a latitude and longitude from it are reported at once and the
 * transaction is removed. Otherwise cell data from DateUtil and wifi towers are put into a JSON
 * request sent through MicroblogApi. onSuccess turns the reply's location object into a
 * two-element latitude/longitude result. With neither cell nor wifi data, or on an exception, the
 * error code is sent and the transaction removed.
 */
package com.netease.transaction;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonObject;
import com.netease.common.util.DateUtil;
import com.netease.common.log.Logger;
import com.netease.transaction2.CallbackTransaction;
import com.netease.transaction2.TransactionEngine;
import com.netease.analytics.MicroblogApi;
import com.netease.message.StringUtil;

/**
 * 向GRS或google location 请求位置信息
 * 逻辑: 先向GRS获取位置，获取不到则读取当前基站信息和wifi信息，组合post到
 * google
 * 如果获取不到任何信息，则返回错误码;
 */

public class LocationTransaction extends BaseTransaction {
    private final String TAG = "LocationTransaction"; 
   
   
    int mobileCountryCode; // mcc
    int mobileNetworkCode; // mnc
    int locationAreaCode; // lac/nid/sid
    int cellId; // cid / bid

    /**
     * null means unknown: execute then tries the GRS lookup and detects the network type itself,
     * while createGsm and createCdma set it and skip that step.
     */
    String radioType;
    private static final String VERSION = "1.1.0";
    private static final String HOST = "maps.google.com";
    private static final String GSM = "gsm";
    private static final String CDMA = "cdma";

    private LocationTransaction(TransactionEngine engine, int seq, int mcc, int mnc, int lac, int cellId) {
        super(engine, (short) seq);
        this.mobileCountryCode = mcc;
        this.mobileNetworkCode = mnc;
        this.locationAreaCode = lac;
        this.cellId = cellId;
        
    }
    
    public static CallbackTransaction createGsm(TransactionEngine engine, int mcc, int mnc, int lac, int cellId) {
        LocationTransaction lt = newInstance(engine, mcc, mnc, lac, cellId);
        lt.radioType = GSM;
        return lt;
    }
    
    /**
     * All cell values zero and no radio type, so execute gathers everything when it runs.
     */
    public static CallbackTransaction create(TransactionEngine engine) {
      
        return newInstance(engine, 0, 0, 0, 0);
    }

    public static CallbackTransaction createCdma(TransactionEngine engine, int mcc, int mnc, int lac, int cellId) {
        LocationTransaction lt = newInstance(engine, mcc, mnc, lac, cellId);
        lt.radioType = CDMA;
        return lt;
    }
 
    /**
     * Every instance gets the same fixed request id, 4865, as its sequence.
     */
    private static LocationTransaction newInstance(TransactionEngine engine, int mcc, int mnc, int lac, int cellId) {
        
        int requsetId = 4865;
        LocationTransaction lt = new LocationTransaction(engine, requsetId, mcc, mnc, lac, cellId);
        return lt;
    }


    @Override
    public void execute() {
        boolean reqLocation = false;
        if(radioType == null){
            Logger.debug(TAG, "Get GRS 111 ");
            long stime = System.currentTimeMillis();
            String[] resultLocation = DateUtil.getGrsLocation();
            long etime = System.currentTimeMillis();
            Logger.debug(TAG, "Get GRS 222:"+(etime-stime));
            String latitude;
            String longitude;
            // Accepted only with exactly two elements and a non-null latitude; the longitude
            // itself is not checked.
            if(resultLocation != null && resultLocation.length == 2 && resultLocation[0] != null){
                //location ok 
                latitude = resultLocation[0];
                longitude = resultLocation[1];
                sendResult(2097153, resultLocation);
                getEngine().remove(this);
                Logger.debug(TAG,"GRS ["+latitude+","+longitude+"]");
                return;                    
            }
            // Cell data is used only for a positive country code; otherwise reqLocation stays
            // false and only wifi data can trigger a request.
            int mcc = DateUtil.getMobileCountryCode();
            if(mcc >0){
                mobileCountryCode = mcc;
                reqLocation = true;
                if(DateUtil.isCdma()){
                    radioType = CDMA;
                    mobileNetworkCode = DateUtil.getCdmaNetworkCode();
                    locationAreaCode = DateUtil.getCdmaAreaCode();
                    cellId = DateUtil.getCdmaCellId();
                }else{
                    radioType = GSM;
                    mobileNetworkCode = DateUtil.getGsmNetworkCode();
                    locationAreaCode = DateUtil.getGsmAreaCode();
                    cellId = DateUtil.getGsmCellId();
                    Logger.debug(TAG,"GSM: "+mobileNetworkCode+","+locationAreaCode+","+cellId);
                }
            }
        }else{
            reqLocation = true;
        }
        try {
            
                JsonObject top = new JsonObject();
                top.put("version", VERSION);
                top.put("host", HOST);
                // reqLocation is true only once radioType is set, so the equals call below never
                // sees null.
                if (reqLocation) {
                    top.put("home_mobile_country_code", mobileCountryCode);
                    // For CDMA the home network code is sent as 0, while the tower entry still
                    // carries mobileNetworkCode.
                    if (radioType.equals(CDMA))
                        top.put("home_mobile_network_code", 0);
    
                    JsonObject towerInfo = new JsonObject();
                    towerInfo.put("cell_id", cellId);
                    towerInfo.put("location_area_code", locationAreaCode);
                    towerInfo.put("mobile_country_code", mobileCountryCode);
                    towerInfo.put("mobile_network_code", mobileNetworkCode);
                    towerInfo.put("age", 0);
    
                    JsonArray towers = new JsonArray();
                    towers.add(towerInfo);
    
                    top.put("cell_towers", towers);
                }
    
                JsonArray wifis = getWifiTowers();
                boolean hasMac = false;
                if (wifis != null && wifis.length() > 0) {
                    top.put("wifi_towers", wifis);
                    hasMac = true;
                }
    
                Logger.debug(TAG, top.toString());
    
                // Sends only when cell or wifi data exists; the reply comes later through
                // onSuccess, so the transaction is not removed here.
                if (hasMac || reqLocation) {
                    byte[] buf = top.toString().getBytes("utf-8");
                    Logger.debug(TAG, "request google location server");
                    super.sendRequest(MicroblogApi.getInstance().buildGoogleLocationRequest(buf));
                } else {
                    sendError(1048578, null);
                    getEngine().remove(this);
                }
          

        } catch (Exception e) {
            // Any failure while building or sending ends the transaction the same way as having no
            // data.
            e.printStackTrace();
            sendError(1048578, null);
            getEngine().remove(this);
        }
    }

    /**
     * Reports a result only when both latitude and longitude are present and the transaction has
     * not already finished. A parse failure or missing field falls through to the error code,
     * which is also sent only if not finished.
     */
    @Override
    public void onSuccess(String json) {
        try {
            JsonObject top = new JsonObject(json);
            JsonObject location = top.getJsonObject("location");
            Logger.debug(TAG," google location:"+json);
            if (location != null) {
                
                String latitude= StringUtil.asString(location.get("latitude"));
                String longitude = StringUtil.asString(location.get("longitude"));
                if(latitude != null && longitude != null){
                    Logger.debug(TAG,"google ["+latitude+","+longitude+"]");
                    if(!isFinished()){
                         String[] repslut = new String[2];
                         repslut[0] = latitude;
                         repslut[1] = longitude;
                         sendResult(2097153, repslut);
                    }
                    return; 
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!isFinished()) {
            sendError(1048578, null);
        }
    }
    
    /**
     * A null or empty array means execute adds no wifi_towers entry.
     */
    public JsonArray getWifiTowers() {
        return DateUtil.getWifiTowers();
    }
}
