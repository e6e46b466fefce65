package com.netease.common.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonObject;
import com.netease.frame.app.App;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

/**
 * Dates, and the device and stream helpers the requests use.
 */
public class DateUtil {

    private static final String SERVER_DATE = "EEE MMM dd HH:mm:ss Z yyyy";

    /** Milliseconds of a server date such as "Tue Dec 15 10:20:30 +0800 2026"; 0 when unreadable. */
    public static long parseDate(String date) {
        if (date == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(SERVER_DATE, Locale.US).parse(date).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static long parseTime(String date) {
        return parseDate(date);
    }

    /** The platform reported with sessions, e.g. "samsung GT-P7500" */
    public static String getPlatform() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getOsName() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The client name sent with the login log */
    public static String getClientName() {
        return "android-pad";
    }

    /** The telephony device id, or null when it cannot be read */
    public static String getDeviceId() {
        TelephonyManager tm = getTelephony();
        if (tm == null) {
            return null;
        }
        try {
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /** The Android id, used when the device has no telephony id */
    public static String getFallbackDeviceId() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Unzips a gzip body; a body that is not gzip throws IOException */
    public static byte[] gunzip(byte[] data) throws IOException {
        InputStream in = decompressStream(new ByteArrayInputStream(data));
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length * 2);
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** Reads a gzip stream as its plain content */
    public static InputStream decompressStream(InputStream in) throws IOException {
        return new GZIPInputStream(in);
    }

    /**
     * The last known position as {latitude, longitude} text, from the GPS or network provider;
     * null when none is known.
     */
    public static String[] getGrsLocation() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location location = null;
        try {
            location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location == null) {
                location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {
            location = null;
        }
        if (location == null) {
            return null;
        }
        return new String[] { String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()) };
    }

    /** The mobile country code of the network, or 0 when unknown */
    public static int getMobileCountryCode() {
        String operator = getNetworkOperator();
        if (operator == null || operator.length() < 3) {
            return 0;
        }
        try {
            return Integer.parseInt(operator.substring(0, 3));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isCdma() {
        TelephonyManager tm = getTelephony();
        return tm != null && tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA;
    }

    /** CDMA system id, used as the network code */
    public static int getCdmaNetworkCode() {
        CdmaCellLocation cell = getCdmaCell();
        return cell == null ? 0 : cell.getSystemId();
    }

    /** CDMA network id, used as the area code */
    public static int getCdmaAreaCode() {
        CdmaCellLocation cell = getCdmaCell();
        return cell == null ? 0 : cell.getNetworkId();
    }

    /** CDMA base station id, used as the cell id */
    public static int getCdmaCellId() {
        CdmaCellLocation cell = getCdmaCell();
        return cell == null ? 0 : cell.getBaseStationId();
    }

    /** The mobile network code of the network, or 0 when unknown */
    public static int getGsmNetworkCode() {
        String operator = getNetworkOperator();
        if (operator == null || operator.length() <= 3) {
            return 0;
        }
        try {
            return Integer.parseInt(operator.substring(3));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int getGsmAreaCode() {
        GsmCellLocation cell = getGsmCell();
        return cell == null ? 0 : cell.getLac();
    }

    public static int getGsmCellId() {
        GsmCellLocation cell = getGsmCell();
        return cell == null ? 0 : cell.getCid();
    }

    /** The visible wifi access points as {mac_address, signal_strength}; null when none */
    public static JsonArray getWifiTowers() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return null;
        }
        List results;
        try {
            results = wm.getScanResults();
        } catch (Exception e) {
            return null;
        }
        if (results == null || results.isEmpty()) {
            return null;
        }
        JsonArray towers = new JsonArray();
        for (int i = 0; i < results.size(); i++) {
            ScanResult result = (ScanResult) results.get(i);
            JsonObject tower = new JsonObject();
            tower.put("mac_address", result.BSSID);
            tower.put("signal_strength", result.level);
            towers.add(tower);
        }
        return towers;
    }

    private static Context getContext() {
        try {
            return App.getInstance();
        } catch (NullPointerException e) {
            return null;
        }
    }

    private static TelephonyManager getTelephony() {
        Context context = getContext();
        return context == null ? null : (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static String getNetworkOperator() {
        TelephonyManager tm = getTelephony();
        return tm == null ? null : tm.getNetworkOperator();
    }

    private static CdmaCellLocation getCdmaCell() {
        TelephonyManager tm = getTelephony();
        try {
            Object cell = tm == null ? null : tm.getCellLocation();
            return cell instanceof CdmaCellLocation ? (CdmaCellLocation) cell : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static GsmCellLocation getGsmCell() {
        TelephonyManager tm = getTelephony();
        try {
            Object cell = tm == null ? null : tm.getCellLocation();
            return cell instanceof GsmCellLocation ? (GsmCellLocation) cell : null;
        } catch (Exception e) {
            return null;
        }
    }
}
