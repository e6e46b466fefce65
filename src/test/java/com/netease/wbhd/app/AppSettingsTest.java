/*
 * Checks that AppSettings keeps its values and reads them back. Several settings have two accessor
 * names that must share one stored value. Per-account values are kept apart by account string.
 * Static helpers classify phone numbers and supported mail addresses. setUp empties the preference
 * table through its content URI so each test starts from default values.
 */
package com.netease.wbhd.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.frame.db.PreferenceColumns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The database helper is a process-wide singleton, so values outlive a test: start empty.
        context.getContentResolver().delete(PreferenceColumns.CONTENT_URI, null, null);
    }

    @Test
    public void reminderSetOnTheSettingsScreenReadsBackUnderItsOtherName() {
        // With nothing stored, the at-me reminder defaults to on.
        assertTrue(AppSettings.isAtMeRemind(context));

        // The settings-screen setters write what the remind getters read: new-at feeds at-me,
        // new-message feeds mail, and home-refresh feeds voice.
        AppSettings.setNewAtEnabled(context, false);
        AppSettings.setNewMessageEnabled(context, false);
        AppSettings.setHomeRefreshNew(context, false);

        assertFalse(AppSettings.isAtMeRemind(context));
        assertFalse(AppSettings.isMailRemind(context));
        assertFalse(AppSettings.isVoiceRemind(context));
        // The comment reminder has not been written yet, so it keeps its default of on.
        assertTrue(AppSettings.isCommentRemind(context));

        AppSettings.setVoiceRemind(context, true);
        // The pairing works both ways: a write through the remind name is seen by the other
        // getter.
        assertTrue(AppSettings.isHomeRefreshNew(context));
        // The later write wins, so false then true leaves the comment reminder on.
        AppSettings.setCommentRemind(context, false);
        AppSettings.setNewCommentEnabled(context, true);
        assertTrue(AppSettings.isCommentRemind(context));
        AppSettings.setNewFollowersEnabled(context, false);
        assertFalse(AppSettings.isFollowRemind(context));
    }

    @Test
    public void quietHoursRoundTrip() {
        AppSettings.setStartHour(context, 23);
        AppSettings.setStartMinute(context, 5);
        AppSettings.setEndHour(context, 6);
        AppSettings.setEndMinute(context, 45);

        // The set*Hour/Minute setters and the getQuiet* getters reach the same four stored values.
        assertEquals(23, AppSettings.getQuietStartHour(context));
        assertEquals(5, AppSettings.getQuietStartMinute(context));
        assertEquals(6, AppSettings.getQuietEndHour(context));
        assertEquals(45, AppSettings.getQuietEndMinute(context));

        // A write through the other setter replaces the earlier 23.
        AppSettings.setQuietStartHour(context, 21);
        assertEquals(21, AppSettings.getQuietStartHour(context));
    }

    @Test
    public void boundMailDomainAndMailFlagsArePerAccount() {
        // queryRow stores each account with its bound mail domain, which the getters below read
        // back.
        AppSettings.queryRow(context, "13800000000", "@mail.example");
        AppSettings.queryRow(context, "alice@mail.example", "");

        assertEquals("@mail.example", AppSettings.getAccountBindDomain(context, "13800000000"));
        // getMailSuffix returns the same bound domain.
        assertEquals("@mail.example", AppSettings.getMailSuffix(context, "13800000000"));
        assertEquals("", AppSettings.getAccountBindDomain(context, "alice@mail.example"));
        // An unknown account reads as empty, the same as an account bound to no domain.
        assertEquals("", AppSettings.getAccountBindDomain(context, "nobody"));

        // Mail flags are keyed by the full address, account plus domain.
        AppSettings.setNewEmailEnabled(context, "13800000000@mail.example", true);
        assertTrue(AppSettings.isNewEmailRemind(context, "13800000000@mail.example"));
        // Another account's flag stays off.
        assertFalse(AppSettings.isNewEmailEnabled(context, "alice@mail.example"));

        // The email prompt stays on until resetEmailPrompt is called for that account.
        assertTrue(AppSettings.shouldPromptEmail(context, "alice@mail.example"));
        AppSettings.resetEmailPrompt(context, "alice@mail.example");
        assertFalse(AppSettings.shouldPromptEmail(context, "alice@mail.example"));
    }

    @Test
    public void guideFlagAndLastRefreshAreStored() {
        // The last argument is the default, returned while nothing is stored.
        assertTrue(AppSettings.getGuideFlag(context, null, AppSettings.guideKey, true));
        AppSettings.setGuideFlag(context, null, AppSettings.guideKey, false);
        assertFalse(AppSettings.getGuideFlag(context, null, AppSettings.guideKey, true));

        // The key is unset, so the default 7 comes back. The stored value must then survive as a
        // full long.
        assertEquals(7L, AppSettings.queryLastRefresh(context, null, AppSettings.homeLastRefreshKey, 7L));
        AppSettings.putLong(context, null, AppSettings.homeLastRefreshKey, 1234567890123L);
        assertEquals(1234567890123L,
                AppSettings.queryLastRefresh(context, null, AppSettings.homeLastRefreshKey, 7L));
    }

    @Test
    public void phoneNumbersAndMailSupport() {
        // Digits starting with 1 are accepted. A leading 2, a letter or null is rejected.
        assertTrue(AppSettings.isPhoneNumber("13800000000"));
        assertFalse(AppSettings.isPhoneNumber("23800000000"));
        assertFalse(AppSettings.isPhoneNumber("1380000000a"));
        assertFalse(AppSettings.isPhoneNumber(null));

        assertTrue(AppSettings.isNewEmailSupported("13800000000"));
        // The domain match ignores case, and a phone number also counts as supported.
        assertTrue(AppSettings.isNewEmailSupported("Alice@MailOne.EXAMPLE"));
        assertFalse(AppSettings.isNewEmailSupported("alice@other.example"));
        assertFalse(AppSettings.isNewEmailSupported(null));
    }
}
