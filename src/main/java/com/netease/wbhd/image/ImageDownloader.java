/*
 * Downloads images through OAuthManager's queue, saves each response into the preferred cache
 * directory and fans the outcome out to every DownloadCallback waiting on the same URL.
 * queueRequest groups callbacks per URL and sends only the first request, remembering its id; both
 * maps change only under the listenersByUrl lock. A response claims and clears the group in
 * takeListeners, gzip bodies are unpacked, one file is written under the callback's url, and each
 * callback then gets onResult or, on any failure, onEvent. onResult of this listener is handled as
 * a failed request.
 */
package com.netease.wbhd.image;

import com.netease.analytics.OAuthManager;
import com.netease.common.Response;
import com.netease.common.util.DateUtil;
import com.netease.common.log.Logger;
import com.netease.http.RequestListener;
import com.netease.framework.request.Request;
import com.netease.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ImageDownloader implements RequestListener {
  /**
   * Host for plain image addresses, which buildUrl wraps as an /image?url= request.
   */
  private static final String BASE_URL = "http://img.example" + ":80";
  private static ImageDownloader instance;
  /**
   * URL to its waiting callbacks; present only while that URL's request is out, which is how later
   * callers know to just join.
   */
  private Map listenersByUrl;
  /**
   * Request id to the URL it was sent for, so a response can find its callbacks.
   */
  private Map urlByTaskId;

  private ImageDownloader() {
    this.listenersByUrl = new HashMap();
    this.urlByTaskId = new HashMap();
  }

  public static synchronized ImageDownloader getInstance() {
    if (instance == null)
      instance = new ImageDownloader();
    return instance;
  }

  /**
   * Rewrites url as an /image? request with the given size and fixed options. E.g. a.jpg&w=96&h=96
   * with size 96 by 96 becomes BASE_URL/image?url=a.jpg&w=96&h=96&limit=0&fill=0&gif=0: each size
   * step first deletes the old &w= or &h= pair, then appends the new one.
   */
  private String buildUrl(String url, int width, int height) {
    int i = url.indexOf("/image?");
    StringBuffer ret = new StringBuffer(url);
    if (i >= 0) {
      String _url = url.substring(0, i) + "/image?";
      ret.replace(0, ret.length(), _url);
      // When url= directly follows /image?, j is the ? so url= is kept; otherwise j is the &url=
      // position and any parameters before it are dropped. With no url parameter only the bare
      // /image? remains.
      int j = url.startsWith("url=", i + 7) ? i + 6 : url.indexOf("&url=", i);
      if (j > 0)
        ret.append(url.substring(j + 1));
    } else {
      String _url = BASE_URL + "/image?" + "url=" + url;
      ret.replace(0, ret.length(), _url + "");
    }
    if (width > 0) {
      i = ret.indexOf("&w=");
      if (i != -1) {
        // The pair ends at the next &, or at the end when none follows.
        int k = ret.indexOf("&", i + 1);
        ret.delete(i, k > i ? k : ret.length());
      }

      ret.append("&w=" + width);
    }
    if (height > 0) {
      i = ret.indexOf("&h=");
      if (i != -1) {
        int k = ret.indexOf("&", i + 1);
        ret.delete(i, k > i ? k : ret.length());
      }

      ret.append("&h=" + height);
    }
    ret.append("&limit=0");
    ret.append("&fill=0");
    ret.append("&gif=0");
    return ret.toString();
  }

  /**
   * Claims the callbacks for a finished request id and drops both map entries, so each group is
   * answered once and a repeated id returns null; the request's URL is appended to url for the
   * caller.
   */
  private List takeListeners(int id, StringBuilder url) {
    synchronized (this.listenersByUrl) {
      List listeners = null;
      String u = (String) this.urlByTaskId.get(Integer.valueOf(id));
      this.urlByTaskId.remove(Integer.valueOf(id));
      if (u != null) {
        listeners = (List) this.listenersByUrl.get(u);
        if (url != null) {
          url.append(u);
        }
        this.listenersByUrl.remove(u);
      }
      return listeners;
    }
  }

  @Override
  public void onProgress(int id, int code, int status) {
  }

  @Override
  public void onStatus(int id, int code, boolean result) {
  }

  @Override
  public void onResult(int id, int code, byte[] error, Response headers) {
    // A whole-result callback is treated as a failure: every waiting callback gets onEvent with
    // the response code.
    StringBuilder url = new StringBuilder();
    List listeners = takeListeners(id, url);
    if (listeners != null) {
      Logger.log("ImageDownloader", "onError:" + code);
      for (int i = 0; i < listeners.size(); ++i) {
        DownloadCallback callback = (DownloadCallback) listeners.get(i);
        if (callback != null)
          callback.onEvent(code, callback.getRequestType(), 0, url.toString());
      }
    }
  }

  @Override
  public void onStream(int id, InputStream is, long size, Response headers) {
    StringBuilder url = new StringBuilder();
    List listeners = takeListeners(id, url);
    if (listeners != null) {
      boolean success = true;
      String gzip = null;
      try {
        gzip = headers.getHeader("Content-Encoding");
        // Only an exact gzip encoding is unwrapped; if unwrapping throws, nothing is saved and
        // each callback gets onEvent with -1.
        if ((gzip != null) && (gzip.equals("gzip")))
          is = DateUtil.decompressStream(is);
      } catch (Exception e) {
        e.printStackTrace();
        success = false;
      }
      boolean saved = false;
      for (int i = 0; i < listeners.size(); ++i) {
        DownloadCallback callback = (DownloadCallback) listeners.get(i);
        if (callback == null)
          continue;
        // The first non-null callback with a url names the single file; saved stops later
        // callbacks from writing again.
        String u = callback.getUrl();
        if (success && (u != null) && (!saved)) {
          // A failed write fails this and every later callback, as there is no file to read.
          success = saveStreamToCache(u, is, headers.getContentLength(),
              listeners);
          saved = true;
        }
        if (success) {
          // The stream has been consumed by the save, so only the URL travels in the result.
          callback.onResult(0, callback.getRequestType(), 0,
              new Object[] { url.toString(), null });
        } else {
          callback.onEvent(-1, callback.getRequestType(), 0, url.toString());
        }
      }
    }
  }

  @Override
  public void onData(int id, byte[] data, Response headers) {
    StringBuilder url = new StringBuilder();
    List listeners = takeListeners(id, url);
    if (listeners != null) {
      boolean success = true;
      String gzip = null;
      try {
        gzip = headers.getHeader("Content-Encoding");
        if ((gzip != null) && (gzip.equals("gzip")))
          data = DateUtil.gunzip(data);
      } catch (Exception e) {
        e.printStackTrace();
        success = false;
      }
      boolean saved = false;
      for (int i = 0; i < listeners.size(); ++i) {
        DownloadCallback callback = (DownloadCallback) listeners.get(i);
        if (callback == null)
          continue;
        String u = callback.getUrl();
        if (success && (u != null) && (!saved)) {
          // Only one copy is written, named after the first callback's URL. The same bytes then
          // go to every callback, which read the image back from that file.
          success = saveBytesToCache(u, data, listeners);
          saved = true;
        }
        if (success) {
          // Here the decoded bytes travel as the second element, beside the URL.
          callback.onResult(0, callback.getRequestType(), 0, new Object[] { url.toString(), data });
        } else {
          callback.onEvent(-1, callback.getRequestType(), 0, url.toString());
        }
      }
    }
  }

  /**
   * Copies the stream to the preferred cache dir under url in 1024-byte chunks and reports
   * progress after each chunk. Nothing is written when getAvailableSize is below size.
   *
   * @return whether the whole stream was written
   */
  private boolean saveStreamToCache(String url, InputStream is, long size,
      List listeners) {
    boolean written = false;
    String cacheDir = ImageManager.getPreferredCacheDir();
    // size is the content length passed by onStream; free space is compared against it before
    // anything is opened.
    if (StringUtils.getAvailableSize(cacheDir) >= size) {
      int i;
      if (listeners != null) {
        for (i = 0; i < listeners.size(); ++i) {
          DownloadCallback callback = (DownloadCallback) listeners.get(i);
          callback.reportProgress(0, (int) size, 0, url);
        }
      }
      cacheDir = cacheDir + url;
      FileOutputStream out = null;
      try {
        byte[] b = new byte[1024];
        out = new FileOutputStream(cacheDir);
        int total = 0;
        int n;
        // Progress carries the running total before each chunk is written: a 2500-byte body
        // reports 0, then 1024, 2048 and 2500. A read of 0 or -1 ends the copy.
        while ((n = is.read(b)) > 0) {
          total += n;
          if (listeners != null) {
            for (i = 0; i < listeners.size(); ++i) {
              DownloadCallback callback = (DownloadCallback) listeners.get(i);
              callback.reportProgress(0, (int) size, total, url);
            }
          }
          out.write(b, 0, n);
        }
        // Reached only when every read and write succeeded; an exception leaves false, so the
        // caller sends -1 errors.
        written = true;
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      } finally {
        try {
          if (out != null)
            out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // The source stream is closed here after the copy, whether or not it succeeded.
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return written;
  }

  private boolean saveBytesToCache(String url, byte[] data, List listeners) {
    boolean written = false;
    String cacheDir = ImageManager.getPreferredCacheDir();
    if (StringUtils.getAvailableSize(cacheDir) >= data.length) {
      int i;
      if (listeners != null) {
        for (i = 0; i < listeners.size(); ++i) {
          DownloadCallback callback = (DownloadCallback) listeners.get(i);
          callback.reportProgress(0, data.length, 0, url);
        }
      }
      cacheDir = cacheDir + url;
      try {
        FileOutputStream out = new FileOutputStream(cacheDir);
        // The inner finally closes the file even when the write throws.
        try {
          out.write(data);
        } finally {
          out.close();
        }
        written = true;
        // Completion progress is sent only after the file is closed.
        if (listeners != null) {
          for (i = 0; i < listeners.size(); ++i) {
            DownloadCallback callback = (DownloadCallback) listeners.get(i);
            callback.reportProgress(0, data.length, data.length, url);
          }
        }
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
    return written;
  }

  /**
   * Adds callback to url's group; only the first caller's request is sent, so a later request for
   * the same URL is dropped and its callback waits on the first response.
   */
  private void queueRequest(String url, Request request,
      DownloadCallback callback) {
    synchronized (this.listenersByUrl) {
      boolean exist = true;
      List listeners = (List) this.listenersByUrl.get(url);
      if (listeners == null) {
        exist = false;
        listeners = new LinkedList();
      }
      listeners.add(callback);
      this.listenersByUrl.put(url, listeners);

      if (!exist) {
        request.setListener(this);
        request.setAsync(true);
        enqueue(request);
        // The id mapping is stored while the lock is still held, so a response handled on another
        // thread blocks in takeListeners until it can find the URL.
        this.urlByTaskId.put(Integer.valueOf(request.getId()), url);
      }
    }
  }

  /**
   * The request goes to buildUrl's rewritten address, while grouping and the result URL use the
   * caller's url.
   */
  private void downloadImage(String url, DownloadCallback callback, int width,
      int height) {
    Request request = new Request(buildUrl(url, width, height));
    queueRequest(url, request, callback);
  }

  /**
   * Sends a caller-built request as is, grouped under url.
   */
  public void submitRequest(String url, Request request,
      DownloadCallback callback) {
    queueRequest(url, request, callback);
  }

  public void fetchImage(String url, DownloadCallback callback, int width,
      int height) {
    downloadImage(url, callback, width, height);
  }

  private void enqueue(Request request) {
    OAuthManager manager = OAuthManager.getInstance();
    manager.enqueue(request);
  }
}
