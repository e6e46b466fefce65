/*
 * Robolectric tests that go straight through the ContentResolver to the app's provider. The
 * photo-capture URI hands out a writable file and answers a query with that file's path. A weibo
 * URI with an id appended limits queries and deletes to that row, and an unknown path throws.
 * setUp first empties the accounts, weibo and location tables.
 */
package com.netease.wbhd.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class WeiboProviderTest {

    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The database helpers are process-wide singletons, so rows outlive a test: start empty.
        ContentResolver cleaner = RuntimeEnvironment.getApplication().getContentResolver();
        cleaner.delete(AccountsContract.CONTENT_URI, null, null);
        cleaner.delete(WeiboContract.CONTENT_URI, null, null);
        cleaner.delete(LocationContract.CONTENT_URI, null, null);
    }

    @Test
    public void cameraWritesTheCaptureFileWhoseQueryGivesItsPath() throws Exception {
        // "w" mode is how a camera app would open the URI passed to it as EXTRA_OUTPUT.
        ParcelFileDescriptor pfd = resolver.openFileDescriptor(PhotoCaptureContract.CONTENT_URI, "w");
        assertNotNull(pfd);
        // Written and closed through the JDK stream: ParcelFileDescriptor.close() needs
        // java.io opened to reflection on JDK 17.
        FileOutputStream out = new FileOutputStream(pfd.getFileDescriptor());
        out.write(new byte[] { 1, 2, 3 });
        out.close();

        // Querying the same URI gives one row whose path column names the file just written, so
        // its length must be the 3 bytes written.
        Cursor cursor = resolver.query(PhotoCaptureContract.CONTENT_URI, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        String path = cursor.getString(cursor.getColumnIndex(PhotoCaptureContract.PATH_COLUMN));
        cursor.close();

        File file = new File(path);
        assertEquals(3, file.length());
        FileInputStream in = new FileInputStream(file);
        assertEquals(1, in.read());
        in.close();
    }

    @Test
    public void weiboPathSelectsRowsOfThatId() {
        // Both rows have the same account and type and differ only in weiboid, so only the id in
        // the path can tell them apart.
        for (String id : new String[] { "5", "6" }) {
            ContentValues values = new ContentValues();
            values.put("belongto", "alice");
            values.put("type", 1);
            values.put("weiboid", id);
            values.put("timeline", "{}");
            assertNotNull(resolver.insert(WeiboContract.CONTENT_URI, values));
        }

        Uri six = Uri.withAppendedPath(WeiboContract.CONTENT_URI, "6");
        // The path id is combined with the caller's selection: both match row 6 only, so one row
        // comes back.
        Cursor cursor = resolver.query(six, new String[] { "weiboid" }, "belongto = ?",
                new String[] { "alice" }, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("6", cursor.getString(0));
        cursor.close();

        // Path id and selection must both match: with belongto bob nothing goes; without a
        // selection row 6 goes, leaving only row 5.
        assertEquals(0, resolver.delete(six, "belongto = ?", new String[] { "bob" }));
        assertEquals(1, resolver.delete(six, null, null));
        cursor = resolver.query(WeiboContract.CONTENT_URI, null, null, null, null);
        assertEquals(1, cursor.getCount());
        cursor.close();
    }

    @Test
    public void unknownPathIsRefused() {
        try {
            // A path the provider does not know must throw UnsupportedOperationException; fail()
            // is reached only if the query returns.
            resolver.query(Uri.parse("content://" + WeiboDatabaseHelper.AUTHORITY + "/nothing"),
                    null, null, null, null);
            fail();
        } catch (UnsupportedOperationException expected) {
        }
    }
}
