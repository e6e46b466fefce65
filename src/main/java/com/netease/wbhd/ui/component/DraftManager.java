/*
 * Keeps a single post draft in the app cache directory, in a file named draft that holds two UTF
 * strings: first a picture path, then the text. saveDraft copies any picture to image_draft.jpg in
 * the cache directory, writes both strings and then calls every registered StringCallback with the
 * text. loadDraft reads the strings back into a NameValuePair whose name is the text and whose
 * value is the picture path, and deleteDraft removes the draft file. All instances share the
 * static context, so getInstance or the constructor must run before any draft call.
 */
package com.netease.wbhd.ui.component;

import android.content.Context;

import com.netease.util.StringUtils;
import com.netease.frame.util.ToastUtil;
import com.netease.wbhd.R;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

public class DraftManager {

    private static DraftManager instance;

    private NameValuePair draft;

    /**
     * Static and overwritten by every constructor call, so every instance uses the context of the
     * one built most recently.
     */
    private static Context appContext;

    /**
     * Guarded by synchronizing on the list itself; callbacks run while that lock is held, in the
     * order they were registered.
     */
    public static List listeners = new LinkedList();

    /**
     * Creates the instance lazily and without locking; later calls return the same instance and
     * ignore their context argument.
     */
    public static DraftManager getInstance(Context context) {
        if (instance == null) {
            instance = new DraftManager(context);
        }
        return instance;
    }

    public DraftManager(Context context) {
        appContext = context;
    }

    public static void addListener(StringCallback callback) {
        synchronized (listeners) {
            listeners.add(callback);
        }

    }

    private static void notifyListeners(String content) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                StringCallback callback = (StringCallback) listeners.get(i);
                callback.onValue(content);
            }
        }

    }

    public static void removeListener(StringCallback callback) {
        synchronized (listeners) {
            listeners.remove(callback);
        }

    }

    /**
     * Returns null when the draft file is absent or when reading it fails.
     */
    public NameValuePair loadDraft() {
        File file = new File(appContext.getCacheDir().getPath() + "/draft");

        if (!file.exists()) {
            return null;
        }

        NameValuePair nvp = null;
        DataInputStream dis = null;
        try {
            ToastUtil.showToast(appContext, R.string.load_draft);

            FileInputStream fis = new FileInputStream(file);
            dis = new DataInputStream(fis);

            String pic = dis.readUTF();
            String content = dis.readUTF();

            // Both fields start null and are filled only from non-empty stored strings. For
            // example, a draft saved with text but no picture yields a set name and a null value.
            draft = new NameValuePair(this, null, null);

            // A picture path is dropped if the file it names no longer exists.
            if (!StringUtils.isEmpty(pic) && new File(pic).exists()) {
                draft.value = pic;
            }

            if (!StringUtils.isEmpty(content)) {
                draft.name = content;
            }

            nvp = draft;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(dis);
        }

        return nvp;
    }

    /**
     * Returns true once both strings are written and the listeners are notified. Write errors give
     * false, including text whose encoded form exceeds writeUTF's 65535-byte limit.
     */
    public boolean saveDraft(String content, String picPath) {
        ToastUtil.showToast(appContext, R.string.save_draft);

        File file = new File(appContext.getCacheDir().getPath() + "/draft");

        // The picture is always stored under this one name, so a new draft replaces the previous
        // image; if the caller already passes this path, no copy is made.
        String newPicPath = appContext.getCacheDir().getPath() + "/image_draft.jpg";
        if (!StringUtils.isEmpty(picPath)) {
            File oldPicFile = new File(picPath);
            File newPicFile = new File(newPicPath);
            if (!oldPicFile.equals(newPicFile)) {
                StringUtils.copyFile(oldPicFile, newPicFile);
            }
        } else {
            newPicPath = null;
        }

        DataOutputStream dout = null;
        try {
            FileOutputStream fos = new FileOutputStream(file);
            dout = new DataOutputStream(fos);

            // Null values are written as empty strings, which loadDraft treats as absent.
            dout.writeUTF(newPicPath == null ? "" : newPicPath);
            dout.writeUTF(content == null ? "" : content);

            notifyListeners(content);

            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(dout);
        }

        return false;

    }

    private static void closeQuietly(java.io.Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes only the draft file; image_draft.jpg stays in place.
     */
    public void deleteDraft() {
        File file = new File(appContext.getCacheDir().getPath() + "/draft");
        if (file.exists()) {
            file.delete();
        }
    }
}
