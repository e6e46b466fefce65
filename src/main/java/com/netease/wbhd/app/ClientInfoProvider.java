package com.netease.wbhd.app;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.netease.analytics.AnalyticsContext;
import com.netease.analytics.OAuthManager;
import com.netease.common.json.JsonArray;
import com.netease.common.json.JsonObject;
import com.netease.frame.db.PreferenceHelper;
import com.netease.model.User;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.provider.AccountInfo;
import com.netease.wbhd.provider.AccountStore;

import java.util.LinkedList;

/**
 * Client identity and per-account credentials for the network layer: token, secret and cached
 * user of each account come from AccountStore; app key and channel from the app's settings
 * (string resources). Analytics events are queued here until the reporter has delivered them.
 */
public class ClientInfoProvider implements AnalyticsContext {

    private static final String KEY_USER_ID = "user_id";

    private static ClientInfoProvider instance;

    /** Events waiting for delivery, oldest first */
    private final LinkedList pendingEvents = new LinkedList();
    /** Number of events in the last serialize(), removed by flush() */
    private int serializedCount;

    private ClientInfoProvider() {
    }

    public static synchronized ClientInfoProvider getInstance() {
        if (instance == null) {
            instance = new ClientInfoProvider();
        }
        return instance;
    }

    private Context getContext() {
        return WbApp.initCache();
    }

    private AccountStore getAccountStore() {
        return AccountStore.getInstance(getContext());
    }

    /** OAuth token saved for the account, null when none */
    public String getToken(String account) {
        AccountInfo info = getAccountStore().getAccount(account);
        return info != null ? info.key : null;
    }

    /** OAuth token secret saved for the account, null when none */
    public String getSecret(String account) {
        AccountInfo info = getAccountStore().getAccount(account);
        return info != null ? info.secret : null;
    }

    @Override
    public String getAppKey() {
        return getContext().getString(R.string.client_app_key);
    }

    @Override
    public String getChannel() {
        return getContext().getString(R.string.client_channel);
    }

    @Override
    public String getVersion() {
        Context context = getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public String getDeviceId() {
        return Settings.Secure.getString(getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Id of the user who logged in last (OAuthManager's, saved before the session report, while
     * the login's account is not yet the current one)
     */
    @Override
    public String getUserId() {
        User user = OAuthManager.getInstance().getUserInfo();
        return user != null ? user.id : null;
    }

    @Override
    public String getMachineId() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Device and version line sent with the login log */
    public String getClientInfo() {
        return getMachineId() + ";Android " + Build.VERSION.RELEASE + ";" + getVersion();
    }

    /**
     * Account name and password of the last login account, for a fresh token exchange; null when
     * there is no such account.
     */
    @Override
    public String[] getTags() {
        AccountInfo info = getAccountStore().getLastLoginAccount();
        if (info == null) {
            return null;
        }
        return new String[] { info.account, info.password };
    }

    /** The token secret saved for the account */
    @Override
    public String lookupHeader(String name) {
        return getSecret(name);
    }

    /** The token saved for the account */
    @Override
    public String lookupValue(String name) {
        return getToken(name);
    }

    /** The user JSON saved for the account, null when none */
    @Override
    public String lookupSetting(String name) {
        User user = getAccountStore().getUserInfo(name);
        if (user == null) {
            return null;
        }
        JsonObject json = user.toJson();
        return json != null ? json.toString() : null;
    }

    /** Saves the user id of the account */
    @Override
    public void setValue(String name, String val) {
        if (!StringUtils.isEmpty(name)) {
            PreferenceHelper.put(getContext(), name, KEY_USER_ID, val);
        }
    }

    /** Saves token and secret for the account (scope); nulls clear them */
    @Override
    public void setValueScoped(String scope, String name, String val) {
        getAccountStore().saveKeySecret(scope, name, val);
    }

    @Override
    public synchronized void sendEvent(JsonObject event) {
        if (event != null) {
            pendingEvents.add(event);
        }
    }

    @Override
    public synchronized int getPendingCount() {
        return pendingEvents.size();
    }

    /** The pending events as a JSON array */
    @Override
    public synchronized String serialize() {
        JsonArray array = new JsonArray();
        for (int i = 0; i < pendingEvents.size(); i++) {
            array.put(pendingEvents.get(i));
        }
        serializedCount = pendingEvents.size();
        return array.toString();
    }

    /** Drops the events delivered with the last serialize() */
    @Override
    public synchronized void flush() {
        for (int i = 0; i < serializedCount && !pendingEvents.isEmpty(); i++) {
            pendingEvents.removeFirst();
        }
        serializedCount = 0;
    }
}
