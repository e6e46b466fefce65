/*
 * Loads bitmaps for profile pictures and avatars, general images and static maps, trying memory
 * (profiles only), then cache files, then a download through ImageDownloader. Each request becomes
 * a key, a kind prefix plus the hash code of its URL after any /image?, which names both the cache
 * file and the pendingListeners entry gathering every listener of an in-flight download.
 * DownloadCallback brings completion, error and progress back through the onDownload methods,
 * which notify that list, clear it and delete the file when the key was marked temporary. Profile
 * bitmaps also enter memoryCache, trimmed by the hit counts in memoryLruList.
 */
package com.netease.wbhd.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.netease.analytics.MicroblogApi;
import com.netease.framework.request.Request;
import com.netease.util.StringUtils;
import com.netease.wbhd.R;
import com.netease.wbhd.app.WbApp;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageManager implements DownloadListener {

    public static final int SIZE_UNSPECIFIED = 0;
    public static final int SIZE_MEDIUM = 120;
    public static final int SIZE_LARGE = 200;
    public static final int SIZE_MAX = 1600;
    public static final int AVATAR_SMALL_SIZE = 48;
    public static final int AVATAR_LARGE_SIZE = 88;
    private static final int DEFAULT_SIZE = 15;
    private static ImageManager instance;
    private final String TAG = "ImageManager";
    /**
     * Request kinds carried as DownloadCallback's requestType; each picks the key prefix and the
     * fallback bitmap on completion.
     */
    private final int TYPE_PROFILE = 1;
    private final int TYPE_IMAGE = 2;
    private final int TYPE_MAP = 3;
    private Context context;
    private Bitmap defaultBitmap = null;
    private final int MAX_MEMORY_ENTRIES = 30;
    /**
     * Profile key to processed bitmap; only profile and avatar loads add entries.
     */
    private Map memoryCache;
    /**
     * One CacheEntry per memory key with its hit count, used to choose what touchMemoryEntry
     * evicts.
     */
    private List memoryLruList;
    /**
     * Key to the listeners waiting on one download; an existing entry means the request is already
     * out, so new listeners just join.
     */
    private Map pendingListeners;
    /**
     * Keys whose downloaded file is deleted right after its listeners are notified.
     */
    private List tempFiles;

    private ImageManager(Context context) {
        this.context = null;
        this.memoryCache = new HashMap();
        this.memoryLruList = new LinkedList();
        this.pendingListeners = new HashMap();
        this.tempFiles = new LinkedList();
        this.context = context;
    }

    /**
     * Only the first call's context is kept; it is later used for resources and dp conversion.
     */
    public static synchronized ImageManager getInstance(Context context) {
        if (instance == null)
            instance = new ImageManager(context);
        return instance;
    }

    /**
     * Both the downloader's write and deleteTempFile name files from this string, so they agree;
     * external storage is preferred when mounted, and the root / is the last resort.
     */
    public static synchronized String getPreferredCacheDir() {
        String dir = getExternalCacheDir();
        if (dir == null)
            dir = getAppCacheDir();
        if (dir != null) {
            dir = dir + "/";
        } else {
            dir = "/";
        }
        return dir;
    }

    /**
     * E.g. zoom 15, 200 by 120 gives z:15w:200h:120a:<address>l:<location>; this string is the
     * map's URL and key source.
     */
    private String buildKey(int zoom, int width, int height, String address, String location) {
        StringBuffer key = new StringBuffer();
        key.append('z').append(':').append(zoom).append('w').append(':')
                .append(width).append('h').append(':').append(height)
                .append('a').append(':').append(address).append('l')
                .append(':').append(location);
        return key.toString();
    }

    private String keyFor(String url) {
        return stripImagePrefix(url);
    }

    /**
     * Completion path: rebuilds the key and the preferred path from the queued URL, decodes the
     * saved file, hands it to every waiting listener with keyFor(url) as key, then clears the
     * pending list and any temp file.
     */
    private void notifyLoaded(int type, String url) {
        if (url != null) {
            String key;
            String path;
            if (type == TYPE_PROFILE) {
                key = profileKey(url);
                path = profilePreferredPath(url);
            } else if (type == TYPE_MAP) {
                key = mapKey(url);
                path = mapPreferredPath(url);
            } else {
                key = imageKey(url);
                path = imagePreferredPath(url);
            }
            List listeners = (List) this.pendingListeners.get(key);
            if (listeners != null) {
                Bitmap bitmap;
                // Fallbacks differ by kind: profiles get the default picture, images null via
                // getEmptyBitmap, maps whatever the file gave.
                if (type == TYPE_PROFILE) {
                    bitmap = loadProfileFromDisk(url);
                    if (bitmap == null)
                        bitmap = getDefaultProfileBitmap();
                } else if (type == TYPE_MAP) {
                    bitmap = loadMapFromDisk(url);
                } else {
                    bitmap = loadImageFromDisk(url);
                    if (bitmap == null)
                        bitmap = getEmptyBitmap();
                }
                for (int i = 0; i < listeners.size(); ++i) {
                    ImageListener listener = (ImageListener) listeners.get(i);
                    notifyListener(listener, keyFor(url), bitmap, path);
                }
            }
            // Runs even with no listeners, so a temp file is deleted right after delivery and the
            // path given to listeners may no longer exist once they return.
            this.pendingListeners.remove(key);
            deleteTempFile(key);
        }
    }

    private void notifyListener(ImageListener listener,
                                String url, Bitmap bitmap, String path) {
        if (listener != null)
            listener.onImageLoaded(url, bitmap, path);
    }

    /**
     * Maps are always registered as temporary, so their files are removed after each delivery. The
     * built key string serves as the URL for grouping and naming.
     */
    private void startMapDownload(String url, int zoom, int width, int height,
                                  String address, String location, ImageListener listener) {
        boolean exist = registerListener(url, TYPE_MAP, listener, true);
        if (!exist) {
            Request request = MicroblogApi.getInstance().getStaticMapRequest(
                    zoom, width, height, address, location);
            ImageDownloader.getInstance().submitRequest(url, request,
                    new DownloadCallback(this, TYPE_MAP, mapKey(url)));
        }
    }

    /**
     * Profiles stay on disk; only the first listener for a key starts a download.
     */
    private void startProfileDownload(String url, int width, int height,
                                      ImageListener listener) {
        boolean exist = registerListener(url, TYPE_PROFILE, listener, false);
        if (!exist) {
            ImageDownloader.getInstance().fetchImage(url,
                    new DownloadCallback(this, TYPE_PROFILE, profileKey(url)),
                    width, height);
        }
    }

    /**
     * isTemp marks the downloaded file for deletion after delivery.
     */
    private void startImageDownload(String url, int width, int height,
                                    ImageListener listener, boolean isTemp) {
        boolean exist = registerListener(url, TYPE_IMAGE, listener, isTemp);
        if (!exist) {
            ImageDownloader.getInstance().fetchImage(url,
                    new DownloadCallback(this, TYPE_IMAGE, imageKey(url)),
                    width, height);
        }

    }

    /**
     * Files listener under the kind's key and returns whether a download for that key was already
     * pending; tmp also marks the key for file deletion.
     */
    private boolean registerListener(String url, int type,
                                     ImageListener listener, boolean tmp) {
        String key = imageKey(url);
        if (type == TYPE_PROFILE)
            key = profileKey(url);
        else if (type == TYPE_MAP) {
            key = mapKey(url);
        }
        List listeners = (List) this.pendingListeners.get(key);
        boolean exist = true;
        if (listeners == null) {
            exist = false;
            listeners = new LinkedList();
        }
        listeners.add(listener);
        this.pendingListeners.put(key, listeners);
        if (tmp) {
            this.tempFiles.add(key);
        }
        return exist;
    }

    /**
     * Looks up by profile key, so only profile and avatar bitmaps are found; a hit notifies with a
     * null path and bumps the entry's hit count.
     */
    private boolean loadFromMemory(String url, ImageListener listener) {
        if (this.memoryCache == null)
            return false;
        Bitmap bitmap = (Bitmap) this.memoryCache.get(profileKey(url));
        if (bitmap != null) {
            notifyListener(listener, keyFor(url), bitmap, null);
            touchMemoryEntry(url);
            return true;
        }
        return false;
    }

    /**
     * Checks the external copy first and the app cache second, then processes the bitmap and
     * stores it in memory, so the next loadFromMemory hits.
     */
    private Bitmap loadProfileFromDisk(String url) {

        Bitmap bitmap = null;
        String path = profileExternalPath(url);
        if ((path != null) && (new File(path).exists()))
            bitmap = DisplayUtils.decodeFile(path, 0);
        if (bitmap == null) {
            path = profileAppCachePath(url);
            if (new File(path).exists()) {
                bitmap = DisplayUtils.decodeFile(path, 0);
            }
        }

        if (bitmap != null) {
            bitmap = DisplayUtils.processBitmap(bitmap);
            this.memoryCache.put(profileKey(url), bitmap);
            touchMemoryEntry(url);
        }
        return bitmap;
    }

    public static synchronized String getAppCacheDir() {
        // Always ends in /, like the external directory.
        File dir = WbApp.initCache().getCacheDir();
        return dir.getPath() + '/';
    }

    /**
     * Keeps only what follows the first url=, then appends size pairs: x/image?url=a.jpg with 96
     * and 96 gives a.jpg&w=96&h=96, and zero sizes add nothing.
     */
    private String buildImageUrl(String url, int width, int height) {
        String _url = url;
        int i = _url.indexOf("url=");
        if (i >= 0) {
            // already has url parameter
            _url = _url.substring(i + "url=".length());
        }
        if (width > 0) {
            _url = _url + "&w=" + width;
        }
        if (height > 0) {
            _url = _url + "&h=" + height;
        }
        return _url;
    }

    /**
     * Same disk lookup as loadProfileFromDisk, but also notifies listener with the path of the
     * file that decoded.
     */
    private boolean tryLoadProfile(String url, ImageListener listener) {
        Bitmap bitmap = null;
        String path = profileExternalPath(url);
        if ((path != null) && (new File(path).exists()))
            bitmap = DisplayUtils.decodeFile(path, 0);
        if (bitmap == null) {
            path = profileAppCachePath(url);
            if (new File(path).exists())
                bitmap = DisplayUtils.decodeFile(path, 0);
        }
        if (bitmap != null) {
            bitmap = DisplayUtils.processBitmap(bitmap);
            this.memoryCache.put(profileKey(url), bitmap);
            touchMemoryEntry(url);
            if (listener != null) {
                notifyListener(listener, keyFor(url), bitmap, path);
            }
            return true;
        }
        return false;
    }

    /**
     * Decodes from external then app cache without memory caching; null when neither file decodes.
     */
    private Bitmap loadImageFromDisk(String url) {
        Bitmap bitmap = null;
        String path = imageExternalPath(url);
        if ((path != null) && (new File(path).exists())) {
            bitmap = DisplayUtils.decodeFile(path, 0);
        }
        if (bitmap == null) {
            path = imageAppCachePath(url);
            if (new File(path).exists()) {
                bitmap = DisplayUtils.decodeFile(path, 0);
            }
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    public static synchronized String getExternalCacheDir() {
        boolean gotit = false;
        String cacheDir = null;
        // Returns null when storage is not mounted, which makes the path helpers return null and
        // getPreferredCacheDir fall back; otherwise it creates the folder if needed and ends in /.
        if (Environment.getExternalStorageState().equals("mounted")) {
            cacheDir = Environment.getExternalStorageDirectory()
                    + "/netease/weibo_cache";
            gotit = true;
            File f = new File(cacheDir);
            if (!f.exists()) {
                f.mkdirs();
            }
            cacheDir = f.getPath();
        }
        if (gotit)
            cacheDir = cacheDir + "/";
        return cacheDir;
    }

    /**
     * The first argument picks the key kind and requestId goes to the listeners' onError; as
     * DownloadCallback delivers it, these are the request type and the response code or -1.
     */
    private void notifyError(int errorCode, int requestId, String url) {
        if (url != null) {
            String key;
            if (errorCode == TYPE_PROFILE)
                key = profileKey(url);
            else if (errorCode == TYPE_MAP)
                key = mapKey(url);
            else {
                key = imageKey(url);
            }
            List listeners = (List) this.pendingListeners.get(key);
            if (listeners != null) {
                for (int j = 0; j < listeners.size(); ++j) {
                    ImageListener listener = (ImageListener) listeners.get(j);
                    if (listener != null)
                        listener.onError(keyFor(url), requestId);
                }
            }
            this.pendingListeners.remove(key);
            deleteTempFile(key);
        }
    }

    /**
     * Unlike tryLoadProfile, the bitmap is neither processed nor kept in memory.
     */
    private boolean tryLoadImage(String url, ImageListener listener) {
        Bitmap bitmap = null;

        String path = imageExternalPath(url);
        if ((path != null) && (new File(path).exists())) {
            bitmap = DisplayUtils.decodeFile(path, 0);
        }
        if (bitmap == null) {
            path = imageAppCachePath(url);
            if (new File(path).exists()) {
                bitmap = DisplayUtils.decodeFile(path, 0);
            }
        }

        if (bitmap != null) {
            notifyListener(listener, keyFor(url), bitmap, path);
            return true;
        }
        return false;
    }

    /**
     * Decoded and processed once, then the same bitmap is shared by every fallback.
     */
    private Bitmap getDefaultProfileBitmap() {
        if (this.defaultBitmap == null) {
            this.defaultBitmap = DisplayUtils
                    .processBitmap(BitmapFactory.decodeResource(
                            this.context.getResources(),
                            R.drawable.profile_default));
        }
        return this.defaultBitmap;
    }

    private Bitmap loadMapFromDisk(String url) {
        Bitmap bitmap = null;
        String name = mapExternalPath(url);
        if ((name != null) && (new File(name).exists())) {
            bitmap = DisplayUtils.decodeFile(name, 0);
        }
        if (bitmap == null) {
            name = mapAppCachePath(url);
            if (new File(name).exists()) {
                bitmap = DisplayUtils.decodeFile(name, 0);
            }
        }
        if (bitmap == null) {
            return null;
        }
        return bitmap;
    }

    /**
     * Disk-only lookup with the same URL shaping as loadImage; returns null on an empty url or a
     * miss and never starts a download.
     */
    public Bitmap getCachedBitmap(String url, int fromWidth, int fromHeight) {
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        String url2 = buildImageUrl(url, fromWidth, fromHeight);
        return loadImageFromDisk(url2);
    }

    /**
     * url here is already the key, because DownloadCallback carries keys and ImageDownloader
     * reports progress under them.
     */
    private void notifyProgress(int bytes, int total, String url) {
        if (url != null) {
            List listeners = (List) this.pendingListeners.get(url);
            if (listeners != null) {
                for (int i = 0; i < listeners.size(); ++i) {
                    ImageListener listener = (ImageListener) listeners.get(i);
                    if (listener != null)
                        listener.onProgress(bytes, total);
                }
            }
        }
    }

    /**
     * Listeners get the path of whichever copy decoded.
     */
    private boolean tryLoadMap(String url, ImageListener listener) {

        Bitmap bitmap = null;
        String path = mapExternalPath(url);
        if ((path != null) && (new File(path).exists()))
            bitmap = DisplayUtils.decodeFile(path, 0);
        if (bitmap == null) {
            path = mapAppCachePath(url);
            if (new File(path).exists())
                bitmap = DisplayUtils.decodeFile(path, 0);
        }
        if (bitmap != null) {
            notifyListener(listener, keyFor(url), bitmap, path);
            return true;
        }

        return false;
    }

    private Bitmap getEmptyBitmap() {
        return null;
    }

    /**
     * Removes one occurrence of key and deletes the file in the preferred directory, where
     * ImageDownloader wrote it.
     */
    private void deleteTempFile(String key) {
        if (this.tempFiles.contains(key)) {
            this.tempFiles.remove(key);
            String filename = getPreferredCacheDir() + key;
            new File(filename).delete();
        }
    }

    /**
     * Drops everything up to and including the first /image?, so the host part never affects keys;
     * text without it is returned as is.
     */
    private String stripImagePrefix(String url) {
        int i = url.indexOf("/image?");
        if (i >= 0) {
            return url.substring(i + "/image?".length());
        }
        return url;
    }

    private String profileKey(String url) {
        if (url == null) {
            return null;
        }
        // The name is the prefix plus the signed decimal hash, so it may contain a minus sign;
        // image_ and map_ keys follow the same rule.
        return "profile_" + stripImagePrefix(url).hashCode();
    }

    private String profilePreferredPath(String url) {
        if (url == null) {
            return null;
        }
        return getPreferredCacheDir() + profileKey(url);
    }

    private String profileAppCachePath(String url) {
        if (url == null) {
            return null;
        }
        return getAppCacheDir() + profileKey(url);
    }

    /**
     * Null when external storage is unavailable, so callers skip straight to the app cache.
     */
    private String profileExternalPath(String url) {
        if (url == null) {
            return null;
        }
        if (getExternalCacheDir() == null) {
            return null;
        }
        return getExternalCacheDir() + profileKey(url);
    }

    private String imageKey(String url) {
        if (url == null) {
            return null;
        }
        return "image_" + stripImagePrefix(url).hashCode();
    }

    private String imagePreferredPath(String url) {
        if (url == null) {
            return null;
        }
        return getPreferredCacheDir() + imageKey(url);
    }

    private String imageAppCachePath(String url) {
        if (url == null) {
            return null;
        }
        return getAppCacheDir() + imageKey(url);
    }

    private String imageExternalPath(String url) {
        if (url == null) {
            return null;
        }
        if (getExternalCacheDir() == null) {
            return null;
        }
        return getExternalCacheDir() + imageKey(url);
    }

    private String mapKey(String url) {
        if (url == null) {
            return null;
        }

        return "map_" + stripImagePrefix(url).hashCode();
    }

    private String mapPreferredPath(String url) {
        if (url == null) {
            return null;
        }
        return getPreferredCacheDir() + mapKey(url);
    }

    private String mapAppCachePath(String url) {
        if (url == null) {
            return null;
        }
        return getAppCacheDir() + mapKey(url);
    }

    private String mapExternalPath(String url) {
        if (url == null) {
            return null;
        }
        if (getExternalCacheDir() == null) {
            return null;
        }
        return getExternalCacheDir() + mapKey(url);
    }

    /**
     * Counts a use of the profile key for url: an existing CacheEntry gains a hit, a new one is
     * appended, and before appending to a list of more than 30 entries it is sorted by hits and
     * trimmed.
     */
    private void touchMemoryEntry(String url) {
        CacheEntry entry = new CacheEntry(this, profileKey(url));
        int j = this.memoryLruList.indexOf(entry);
        if (j != -1) {
            CacheEntry existing = (CacheEntry) this.memoryLruList.get(j);
            ++existing.hits;
        } else {
            int k = this.memoryLruList.size();
            if (k > 30) {
                // sorted by hits descending, so the least used entries are dropped from the tail
                Collections.sort(this.memoryLruList);
                // Removes from the tail until 14 entries remain, e.g. 31 entries lose 17 and the
                // new one makes 15; their bitmaps leave memoryCache too.
                for (; k >= 15; k = this.memoryLruList.size()) {
                    CacheEntry removed = (CacheEntry) this.memoryLruList.remove(k - 1);
                    Bitmap bitmap = (Bitmap) this.memoryCache
                            .remove(removed.key);
                }
                // Requests collection now that the evicted bitmaps are unreferenced here.
                System.gc();
            }
            this.memoryLruList.add(entry);
        }
    }

    /**
     * An empty address or location gets an immediate all-null notification. The key appended to
     * key matches the one later passed to the listener.
     */
    public void loadMapImage(StringBuilder key, int zoom,
                             int width, int height, String address, String location,
                             ImageListener listener) {
        if ((StringUtils.isEmpty(address)) || (StringUtils.isEmpty(location))) {
            notifyListener(listener, null, null, null);
            return;
        }
        if (zoom <= 0) {
            zoom = 15;
        }
        String url = buildKey(zoom, width, height, address, location);
        if (key != null) {
            key.append(keyFor(url));
        }
        boolean cached = tryLoadMap(url, listener);
        if (!cached)
            startMapDownload(url, zoom, width, height, address, location,
                    listener);
    }

    /**
     * saveToDatabase is passed on as isTemp, so true marks a downloaded file for deletion after
     * delivery. An empty url gets a null bitmap at once.
     */
    public void loadImage(StringBuilder key, String url, int width, int height,
                          ImageListener listener, boolean saveToDatabase) {
        if (StringUtils.isEmpty(url)) {
            notifyListener(listener, null, getEmptyBitmap(), null);
            return;
        }
        String linkurl = buildImageUrl(url, width, height);
        if (key != null) {
            key.append(keyFor(linkurl));
        }
        boolean cached = tryLoadImage(linkurl, listener);
        if (!cached)
            startImageDownload(linkurl, width, height, listener, saveToDatabase);
    }

    /**
     * Tries memory, then disk, then a download. On a miss the listener first gets the default
     * picture under the link key and later, through notifyLoaded, the real one, so it can be
     * called twice.
     */
    public void loadProfile(StringBuilder key, String url,
                            ImageListener listener) {
        int size;
        if (StringUtils.isEmpty(url)) {
            notifyListener(listener, null, getDefaultProfileBitmap(), null);
            return;
        }
        // 48 dp in pixels is used both in the URL and as the requested size, so different
        // densities cache separate files.
        size = DisplayUtils.dipToPx(this.context, 48.0F);
        String linkUrl = buildImageUrl(url, size, size);
        String keyForLink = keyFor(linkUrl);

        if (key != null) {
            key.append(keyForLink);
        }

        boolean inMemory = loadFromMemory(linkUrl, listener);
        if (inMemory)
            return;
        boolean cached = tryLoadProfile(linkUrl, listener);
        if (!cached) {
            startProfileDownload(linkUrl, size, size, listener);
            notifyListener(listener, keyForLink, getDefaultProfileBitmap(),
                    null);
        }
    }

    @Override
    public void onDownloadComplete(int type, Object response) {
        // Slot 0 holds the URL the request was queued under, from which notifyLoaded rebuilds the
        // key.
        notifyLoaded(type, (String) ((Object[]) response)[0]);
    }

    @Override
    public void onDownloadError(int errorCode, int requestId, String url) {
        notifyError(errorCode, requestId, url);
    }

    @Override
    public void onDownloadProgress(int bytes, int total, String url) {
        notifyProgress(bytes, total, url);
    }

    /**
     * Same flow as loadProfile at 88 dp; avatars share profile keys, memory cache and the default
     * picture, and differ from profiles only by the size in the URL.
     */
    public void loadAvatar(StringBuilder key, String url,
                           ImageListener listener) {
        int size;
        if (StringUtils.isEmpty(url)) {
            notifyListener(listener, null, getDefaultProfileBitmap(), null);
            return;
        }

        size = DisplayUtils.dipToPx(this.context, 88.0F);

        String avatarUrl = buildImageUrl(url, size, size);
        String avatarKey = keyFor(avatarUrl);

        if (key != null) {
            key.append(avatarKey);
        }

        boolean inMemory = loadFromMemory(avatarUrl, listener);
        if (inMemory)
            return;

        boolean cached = tryLoadProfile(avatarUrl, listener);
        if (!cached) {
            startProfileDownload(avatarUrl, size, size, listener);
            notifyListener(listener, avatarKey, getDefaultProfileBitmap(),
                    null);
        }
    }

}
