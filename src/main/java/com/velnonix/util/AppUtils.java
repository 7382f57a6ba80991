/*
 * Static helpers used across the app for parsing numbers, reading manifest meta-data, sizing a
 * banner rectangle, starting phone intents, saving bitmaps to external storage, finding process
 * names and building HTTP request parameters. The methods don't call into each other except toInt
 * using parseIntOrDefault. The only shared state is lastClickTime, which isFastClick reads and
 * writes under the class lock that synchronized gives a static method.
 */
package com.velnonix.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.pelsaria.velnonix.utils.BitmapSaver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppUtils {
    private static final String TAG = AppUtils.class.getName();

    /**
     * Null gives 0. Other values go through toString and parseIntOrDefault, so Integer 12 or "12"
     * give 12, while 3.7 or "abc" give 0.
     */
    public static int toInt(Object value) {
        if (value != null) {
            return parseIntOrDefault(value.toString(), 0);
        }
        return 0;
    }

    /**
     * Any failure, including a null string or a number outside int range, returns defaultValue;
     * for example, ("x", -1) returns -1.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /**
     * Returns null for a null context or empty name. Otherwise it returns the string stored under
     * name in the application's manifest meta-data: null when that key is absent or not a string,
     * or an empty string when there is no meta-data or the lookup throws.
     */
    public static String getMetaData(Context context, String name) {
        if (context == null || TextUtils.isEmpty(name)) {
            return null;
        }

        String channel = "";
        try {
            PackageManager pm;
            if ((pm = context.getPackageManager()) != null) {
                ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                        PackageManager.GET_META_DATA);

                if (ai != null && ai.metaData != null) {
                    channel = ai.metaData.getString(name);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channel;
    }

    public static String getChannel(Context context) {
        return com.umeng.analytics.AnalyticsConfig.getChannel(context);
    }

    /**
     * The context is not used. The height is two fifths of DeviceInfo.screenWidth, so a width of
     * 1080 gives a 1080 by 432 rectangle.
     */
    public static Rect getScreenRect(Context context) {
        int screenWidth = DeviceInfo.screenWidth;//获取屏幕宽
        int screenHeight = screenWidth * 2 / 5;//设置高度
        return new Rect(0, 0, screenWidth, screenHeight);
    }

    /**
     * ACTION_CALL places the call without a confirmation step and needs the CALL_PHONE permission;
     * dialPhone instead opens the dialer with the number filled in.
     */
    public static void callPhone(Context context, String number) {
        Uri uri = Uri.parse("tel:" + number);
        Intent dialIntent = new Intent(Intent.ACTION_CALL, uri);
        context.startActivity(dialIntent);
    }

    public static void dialPhone(Context context, String number) {
        Uri uri = Uri.parse("tel:" + number);
        Intent dialIntent = new Intent(Intent.ACTION_DIAL, uri);
        context.startActivity(dialIntent);
    }

    /**
     * Writes bmp as a quality-100 JPEG named fileName in subDir, which is appended directly to
     * BitmapSaver's card path. Returns true only when writing and closing finish without
     * IOException; when the card is not mounted, it shows a toast and returns false.
     */
    public static boolean saveBitmap(Context context, Bitmap bmp, String subDir, String fileName) {
        boolean save = false;
        String sdDir = BitmapSaver.getSdCardPath() + subDir;

        StringBuilder fullPath = new StringBuilder();
        FileOutputStream out;
        if (BitmapSaver.isSdCardMounted() == true) {
            BitmapSaver.ensureDirectory(sdDir);
            fullPath.append(fileName);
            File file = new File(sdDir, fullPath.toString());
            try {
                out = new FileOutputStream(file);
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.close();
                save = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            Toast.makeText(context, "sd卡不可用", Toast.LENGTH_SHORT).show();
        return save;
    }

    /**
     * Returns the name of the running process with this pid among those ActivityManager reports,
     * or null when none matches or the list is null.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = manager.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * Time in milliseconds of the last click that isFastClick accepted; it starts at 0, so the
     * first call returns false.
     */
    private static long lastClickTime;

    /**
     * 快速点击问题
     *
     * @return
     */
    synchronized public static boolean isFastClick() {
        long time = System.currentTimeMillis();
        // Rejected clicks leave lastClickTime alone, so the window is measured from the last
        // accepted click: after one accepted at 1000, a click at 1300 is fast, while one at 1600
        // is not and becomes the new reference.
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;

        return false;
    }

    /**
     * 构造请求参数
     *
     * @param params
     * @return
     * @throws java.io.UnsupportedEncodingException
     */
    public static RequestParams buildRequestParams(Map<String, Object> params) throws UnsupportedEncodingException {
        // A null or empty map yields empty params. Null values are skipped, and every other value
        // is sent as its string form through concatenation.
        RequestParams requestParams = new RequestParams();
        if (params == null || params.size() == 0)
            return requestParams;

        for (String key : params.keySet()) {
            Object obj = params.get(key);
            if (obj == null)
                continue;

            // Every array or list element is sent under the same key, and null elements become
            // the text "null".
            if (obj instanceof Object[]) {
                Object[] objs = (Object[]) obj;
                ArrayList<String> values = new ArrayList<>();
                for (int i = 0; i < objs.length; i++) {
                    values.add("" + objs[i]);
                }
                requestParams.put(key, values);
            } else if (obj instanceof List<?>) {
                List<?> list = (List<?>) obj;
                ArrayList<String> values = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    values.add("" + list.get(i));
                }
                requestParams.put(key, values);
            } else {
                requestParams.put(key, "" + obj);
            }
        }

        return requestParams;
    }
}
