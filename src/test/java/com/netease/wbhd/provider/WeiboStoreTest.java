/*
 * Robolectric tests for WeiboStore's static helpers, which save, query, read back, update and
 * delete statuses and keep a location. Rows are told apart by type, tag and the current account.
 * setUp empties the tables, resets the AccountStore singleton and saves alice, whose rows the
 * queries then see. readIds runs a query and collects each row's status id in cursor order.
 */
package com.netease.wbhd.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import com.netease.model.Status2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WeiboStoreTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The database helpers are process-wide singletons, so rows outlive a test: start empty.
        ContentResolver cleaner = RuntimeEnvironment.getApplication().getContentResolver();
        cleaner.delete(AccountsContract.CONTENT_URI, null, null);
        cleaner.delete(WeiboContract.CONTENT_URI, null, null);
        cleaner.delete(LocationContract.CONTENT_URI, null, null);
        AccountStore.instance = null;
        AccountStore.getInstance(context).saveAccount("alice@mail.example", "pw", true, true);
    }

    private static Status2 status(String id, String text) {
        // Builds a minimal status holding only an id and a text; the text goes into the JSON
        // unescaped, so callers pass plain words.
        return Status2.parseStatus("{\"id\":\"" + id + "\",\"text\":\"" + text + "\"}");
    }

    private List<String> readIds(int type, String tag) {
        List<String> ids = new ArrayList<String>();
        Cursor cursor = WeiboStore.queryWeibo(context, type, tag, null, null);
        while (cursor.moveToNext()) {
            ids.add(WeiboStore.readTimeline(cursor).id);
        }
        cursor.close();
        return ids;
    }

    @Test
    public void savedStatusesReadBackInOrder() {
        Status2[] statuses = { status("30", "third"), status("10", "first"), status("20", "second") };
        // The statuses are handed over out of id order; saveWeibos returns true when they are
        // stored.
        assertTrue(WeiboStore.saveWeibos(context, statuses, WeiboStore.TYPE_2, "home", null));

        Cursor cursor = WeiboStore.queryWeibo(context, WeiboStore.TYPE_2, "home", null, null);
        assertEquals(3, cursor.getCount());
        cursor.moveToFirst();
        Status2 first = WeiboStore.readTimeline(cursor);
        assertEquals("30", first.id);
        assertEquals("third", first.text);
        cursor.close();

        List<String> ids = readIds(WeiboStore.TYPE_2, "home");
        // They read back as 30, 10, 20, the order they were saved in, not sorted by id.
        assertEquals("30", ids.get(0));
        assertEquals("10", ids.get(1));
        assertEquals("20", ids.get(2));
    }

    @Test
    public void rowsAreKeptApartByTypeTagAndAccount() {
        WeiboStore.saveWeibos(context, new Status2[] { status("1", "a") }, WeiboStore.TYPE_2, "home", null);
        WeiboStore.saveWeibos(context, new Status2[] { status("2", "b") }, WeiboStore.TYPE_3, "home", null);

        assertEquals(1, readIds(WeiboStore.TYPE_2, "home").size());
        // Same type but tag "other" finds nothing, so the tag takes part in the lookup.
        assertEquals(0, readIds(WeiboStore.TYPE_2, "other").size());

        // Saving bob makes him the last-login account, so queries now look at his rows and alice's
        // status is no longer found.
        AccountStore.getInstance(context).saveAccount("bob@mail.example", "pw", true, true);
        assertEquals(0, readIds(WeiboStore.TYPE_2, "home").size());

        // Alice is made the last login again so that the delete below works on her rows.
        AccountStore.getInstance(context).setLastLogin("alice@mail.example");
        // This removes alice's rows of any type other than TYPE_2, here the one TYPE_3 status, so
        // the count is 1.
        assertEquals(1, WeiboStore.deleteWeiboNotOfType(context, WeiboStore.TYPE_2));
        assertEquals(0, readIds(WeiboStore.TYPE_3, "home").size());
        assertEquals(1, readIds(WeiboStore.TYPE_2, "home").size());
    }

    @Test
    public void oneStatusIsFoundUpdatedAndDeletedByItsId() {
        WeiboStore.saveWeibos(context, new Status2[] { status("7", "old"), status("8", "keep") },
                WeiboStore.TYPE_2, "home", null);

        Status2 changed = status("7", "new");
        // The update finds row 7 by the status id and replaces its text; the path query then
        // returns that one row and no second copy.
        WeiboStore.updateTimeline(context, changed, WeiboStore.TYPE_2, "home", null);
        Cursor cursor = WeiboStore.queryWeiboByPath(context, "7");
        assertTrue(cursor.moveToFirst());
        assertEquals("new", WeiboStore.readTimeline(cursor).text);
        assertFalse(cursor.moveToNext());
        cursor.close();

        // Deleting by path id 7 leaves status 8 as the only row.
        assertEquals(1, WeiboStore.deleteWeiboByPath(context, "7"));
        List<String> ids = readIds(WeiboStore.TYPE_2, "home");
        assertEquals(1, ids.size());
        assertEquals("8", ids.get(0));
    }

    @Test
    public void onlyTheNewestLocationIsKept() {
        WeiboStore.saveLocation(context, "Cafe", "1 Main St", "v1", "30.1", "120.1");
        WeiboStore.saveLocation(context, "Park", "2 Side St", "v2", "30.2", "120.2");
        // A new location replaces the stored one instead of adding a row: after three saves, one
        // of them a repeat, a single row holds the latest name in column 0 and the third argument
        // in column 2.
        WeiboStore.saveLocation(context, "Park", "2 Side St", "v2", "30.2", "120.2");

        Cursor cursor = WeiboStore.queryLocation(context, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Park", cursor.getString(0));
        assertEquals("v2", cursor.getString(2));
        cursor.close();
    }
}
