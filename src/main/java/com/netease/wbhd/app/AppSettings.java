package com.netease.wbhd.app;

import android.content.Context;

import com.netease.frame.db.PreferenceHelper;

/**
 * Static facade over PreferenceHelper for the app's settings. Settings without an account are
 * stored under the default owner (belong null); per-account ones under the account name.
 * Where screens use two names for one setting, both names read and write the same key.
 */
public class AppSettings {

    /** Whether the guide is still to be shown (true until it has been passed once) */
    public static final String guideKey = "guide";
    /** Time of the last home timeline refresh, in milliseconds */
    public static final String homeLastRefreshKey = "home_last_refresh";

    private static final String KEY_BIND_DOMAIN = "bind_domain";
    private static final String KEY_NEW_EMAIL = "new_email";
    private static final String KEY_PROMPT_EMAIL = "prompt_email";
    private static final String KEY_REMIND_AT_ME = "remind_at_me";
    private static final String KEY_REMIND_COMMENT = "remind_comment";
    private static final String KEY_REMIND_MAIL = "remind_mail";
    private static final String KEY_REMIND_FOLLOW = "remind_follow";
    /** Sound on new statuses after a home refresh */
    private static final String KEY_REMIND_VOICE = "remind_voice";
    private static final String KEY_QUIET_START_HOUR = "quiet_start_hour";
    private static final String KEY_QUIET_START_MINUTE = "quiet_start_minute";
    private static final String KEY_QUIET_END_HOUR = "quiet_end_hour";
    private static final String KEY_QUIET_END_MINUTE = "quiet_end_minute";

    private static final int DEFAULT_QUIET_START_HOUR = 22;
    private static final int DEFAULT_QUIET_END_HOUR = 8;

    /** Mail domains whose accounts can get new-mail reminders (cf. the mail login pages) */
    private static final String[] NEW_EMAIL_DOMAINS = { "mailone.example", "mailtwo.example",
            "mailthree.example", "mailfour.example" };

    private AppSettings() {
    }

    // generic values //////////////////////////////////////////////////////////
    public static boolean getGuideFlag(Context context, String belong, String key, boolean d) {
        return PreferenceHelper.getBoolean(context, belong, key, d);
    }

    public static void setGuideFlag(Context context, String belong, String key, boolean value) {
        PreferenceHelper.put(context, belong, key, value);
    }

    public static long queryLastRefresh(Context context, String belong, String key, long d) {
        return PreferenceHelper.getLong(context, belong, key, d);
    }

    public static void putLong(Context context, String belong, String key, long value) {
        PreferenceHelper.put(context, belong, key, value);
    }

    // account and bound mail //////////////////////////////////////////////////
    /**
     * True for a string that starts with '1' and holds nothing but ASCII digits.
     */
    public static boolean isPhoneNumber(String name) {
        if (null == name) {
            return false;
        }
        if (!name.startsWith("1")) {
            return false;
        }
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
        }
        return true;
    }

    /**
     * Stores the mail domain (e.g. "@163.com", or "" when the account is a full address) bound
     * to the account; getAccountBindDomain reads it back.
     */
    public static void queryRow(Context context, String account, String domain) {
        PreferenceHelper.put(context, account, KEY_BIND_DOMAIN, domain);
    }

    /** The mail domain bound to the account, "" when none was stored */
    public static String getAccountBindDomain(Context context, String account) {
        String domain = PreferenceHelper.getString(context, account, KEY_BIND_DOMAIN, "");
        return domain != null ? domain : "";
    }

    /** Same setting as getAccountBindDomain */
    public static String getMailSuffix(Context context, String account) {
        return getAccountBindDomain(context, account);
    }

    /**
     * A phone-number account (bound to a mail) or a mail account of a supported domain.
     */
    public static boolean isNewEmailSupported(String account) {
        if (account == null) {
            return false;
        }
        String name = account.trim().toLowerCase();
        if (isPhoneNumber(name)) {
            return true;
        }
        for (int i = 0; i < NEW_EMAIL_DOMAINS.length; i++) {
            if (name.endsWith(NEW_EMAIL_DOMAINS[i])) {
                return true;
            }
        }
        return false;
    }

    public static boolean isNewEmailEnabled(Context context, String account) {
        return PreferenceHelper.getBoolean(context, account, KEY_NEW_EMAIL, false);
    }

    /** Same setting as isNewEmailEnabled */
    public static boolean isNewEmailRemind(Context context, String account) {
        return isNewEmailEnabled(context, account);
    }

    public static void setNewEmailEnabled(Context context, String account, boolean enabled) {
        PreferenceHelper.put(context, account, KEY_NEW_EMAIL, enabled);
    }

    /** True until resetEmailPrompt has been called for the account */
    public static boolean shouldPromptEmail(Context context, String account) {
        return PreferenceHelper.getBoolean(context, account, KEY_PROMPT_EMAIL, true);
    }

    public static void resetEmailPrompt(Context context, String account) {
        PreferenceHelper.put(context, account, KEY_PROMPT_EMAIL, false);
    }

    // reminders ///////////////////////////////////////////////////////////////
    public static boolean isAtMeRemind(Context context) {
        return PreferenceHelper.getBoolean(context, null, KEY_REMIND_AT_ME, true);
    }

    public static void setAtMeRemind(Context context, boolean enabled) {
        PreferenceHelper.put(context, null, KEY_REMIND_AT_ME, enabled);
    }

    /** Same setting as setAtMeRemind */
    public static void setNewAtEnabled(Context context, boolean enabled) {
        setAtMeRemind(context, enabled);
    }

    public static boolean isCommentRemind(Context context) {
        return PreferenceHelper.getBoolean(context, null, KEY_REMIND_COMMENT, true);
    }

    public static void setCommentRemind(Context context, boolean enabled) {
        PreferenceHelper.put(context, null, KEY_REMIND_COMMENT, enabled);
    }

    /** Same setting as setCommentRemind */
    public static void setNewCommentEnabled(Context context, boolean enabled) {
        setCommentRemind(context, enabled);
    }

    public static boolean isMailRemind(Context context) {
        return PreferenceHelper.getBoolean(context, null, KEY_REMIND_MAIL, true);
    }

    public static void setMailRemind(Context context, boolean enabled) {
        PreferenceHelper.put(context, null, KEY_REMIND_MAIL, enabled);
    }

    /** Same setting as setMailRemind */
    public static void setNewMessageEnabled(Context context, boolean enabled) {
        setMailRemind(context, enabled);
    }

    public static boolean isFollowRemind(Context context) {
        return PreferenceHelper.getBoolean(context, null, KEY_REMIND_FOLLOW, true);
    }

    public static void setFollowRemind(Context context, boolean enabled) {
        PreferenceHelper.put(context, null, KEY_REMIND_FOLLOW, enabled);
    }

    /** Same setting as setFollowRemind */
    public static void setNewFollowersEnabled(Context context, boolean enabled) {
        setFollowRemind(context, enabled);
    }

    public static boolean isVoiceRemind(Context context) {
        return PreferenceHelper.getBoolean(context, null, KEY_REMIND_VOICE, true);
    }

    public static void setVoiceRemind(Context context, boolean enabled) {
        PreferenceHelper.put(context, null, KEY_REMIND_VOICE, enabled);
    }

    /** Same setting as isVoiceRemind: the sound played after a home refresh */
    public static boolean isHomeRefreshNew(Context context) {
        return isVoiceRemind(context);
    }

    /** Same setting as setVoiceRemind */
    public static void setHomeRefreshNew(Context context, boolean enabled) {
        setVoiceRemind(context, enabled);
    }

    // quiet hours /////////////////////////////////////////////////////////////
    public static int getQuietStartHour(Context context) {
        return PreferenceHelper.getInt(context, null, KEY_QUIET_START_HOUR, DEFAULT_QUIET_START_HOUR);
    }

    public static int getQuietStartMinute(Context context) {
        return PreferenceHelper.getInt(context, null, KEY_QUIET_START_MINUTE, 0);
    }

    public static int getQuietEndHour(Context context) {
        return PreferenceHelper.getInt(context, null, KEY_QUIET_END_HOUR, DEFAULT_QUIET_END_HOUR);
    }

    public static int getQuietEndMinute(Context context) {
        return PreferenceHelper.getInt(context, null, KEY_QUIET_END_MINUTE, 0);
    }

    public static void setQuietStartHour(Context context, int hour) {
        PreferenceHelper.put(context, null, KEY_QUIET_START_HOUR, hour);
    }

    public static void setQuietStartMinute(Context context, int minute) {
        PreferenceHelper.put(context, null, KEY_QUIET_START_MINUTE, minute);
    }

    public static void setQuietEndHour(Context context, int hour) {
        PreferenceHelper.put(context, null, KEY_QUIET_END_HOUR, hour);
    }

    public static void setQuietEndMinute(Context context, int minute) {
        PreferenceHelper.put(context, null, KEY_QUIET_END_MINUTE, minute);
    }

    /** Same setting as setQuietStartHour */
    public static void setStartHour(Context context, int hour) {
        setQuietStartHour(context, hour);
    }

    /** Same setting as setQuietStartMinute */
    public static void setStartMinute(Context context, int minute) {
        setQuietStartMinute(context, minute);
    }

    /** Same setting as setQuietEndHour */
    public static void setEndHour(Context context, int hour) {
        setQuietEndHour(context, hour);
    }

    /** Same setting as setQuietEndMinute */
    public static void setEndMinute(Context context, int minute) {
        setQuietEndMinute(context, minute);
    }
}
