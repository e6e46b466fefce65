package com.netease.util;

/**
 * String, format and device helpers for the screens.
 */
public class StringUtils {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Free bytes on the file system holding the folder, or 0 when it can't be read.
     */
    public static long getAvailableSize(String dir) {
        return new java.io.File(dir).getUsableSpace();
    }

    /**
     * A time in milliseconds for display: "HH:mm" for today, "MM-dd HH:mm" for an earlier day of
     * this year, else "yyyy-MM-dd HH:mm".
     */
    public static String formatTime(android.content.Context context, Long time) {
        java.util.Calendar now = java.util.Calendar.getInstance();
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTimeInMillis(time.longValue());
        String pattern;
        if (then.get(java.util.Calendar.YEAR) != now.get(java.util.Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (then.get(java.util.Calendar.DAY_OF_YEAR) != now.get(java.util.Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(then.getTime());
    }

    /**
     * A count for a label: up to 9999 as it is, larger counts in units of ten thousand with one
     * decimal ("12345" gives "1.2万"). A text that is not a number is returned unchanged.
     */
    public static String formatCount(String count) {
        if (isEmpty(count)) {
            return "0";
        }
        try {
            long value = Long.parseLong(count.trim());
            if (value < 10000) {
                return String.valueOf(value);
            }
            return String.format(java.util.Locale.US, "%.1f万", value / 10000.0);
        } catch (NumberFormatException e) {
            return count;
        }
    }

    /**
     * True when the text holds something other than white space.
     */
    public static boolean isValidContent(String value) {
        return value != null && value.trim().length() > 0;
    }

    /**
     * True when the text holds something other than white space (as isValidContent).
     */
    public static boolean hasText(String value) {
        return isValidContent(value);
    }

    /**
     * Width of the device's display in pixels.
     */
    public static int getDisplayWidth() {
        return android.content.res.Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Milliseconds of a server time such as a created_at value; 0 when unreadable.
     */
    public static long parseTime(String date) {
        return com.netease.common.util.DateUtil.parseTime(date);
    }

    /**
     * Copies the bytes of a file over another one. A failure is logged and leaves the target as
     * far as it was written.
     */
    public static void copyFile(java.io.File source, java.io.File target) {
        java.io.InputStream in = null;
        java.io.OutputStream out = null;
        try {
            in = new java.io.FileInputStream(source);
            out = new java.io.FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (java.io.IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The app's versionName from the package manager, or "" when it can't be read.
     */
    public static String getVersionName(android.content.Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when external storage is mounted writable.
     */
    public static boolean isSdcardAvailable() {
        return android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState());
    }
}
