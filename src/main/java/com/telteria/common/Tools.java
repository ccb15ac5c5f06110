/*
 * Static helpers whose only shared state is SharedPreferences. They cover lenient parsing that
 * turns null or bad text into 0 or an empty string, URL encoding and MD5 hex, and a form POST over
 * HttpURLConnection that reports any failure as null. Device facts round them out: a random id
 * that persists, the active network type and the screen size. The parse and URL-encode helpers,
 * and HttpPost for its values, route input through parseString, so a null never reaches the Java
 * parsers or encoders.
 */
package com.telteria.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

/**
 * 公共工具方法
 */
public class Tools {

    /**
     * The preference file name and this key both start with Config.dw_PREFIX_STR.
     */
    private static final String GUID_KEY = Config.dw_PREFIX_STR + "guid";

    public static void debugError(String msg) {
        Log.e(Config.dw_DebugLogName, msg);
    }

    public static void ShowMsg(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    // The parse helpers take ints, longs and strings alike; null or unparsable text gives 0 or "".
    public static int parseInt(Object value) {
        try {
            // Trimming lets " 42 " parse as 42. Text such as "4.2" or "abc", or the "" from a
            // null, throws and falls back to 0.
            return Integer.parseInt(parseString(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static long parseLong(Object value) {
        try {
            return Long.parseLong(parseString(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static float parseFloat(Object value) {
        try {
            return Float.parseFloat(parseString(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static String parseString(Object value) {
        // Any object goes through toString, so Integer 7 becomes "7" before parsing.
        return value == null ? "" : value.toString();
    }

    public static String left(String str, int length) {
        // Null, and strings no longer than length, come back as they are; left("abcdef", 3) gives
        // "abc".
        if (str == null || str.length() <= length) {
            return str;
        }
        return str.substring(0, length);
    }

    public static String urlEncode(String str) {
        try {
            // A null input is encoded as the empty string; if encoding throws, the input is
            // returned unencoded.
            return URLEncoder.encode(parseString(str), "UTF-8");
        } catch (Exception e) {
            return str;
        }
    }

    public static String MD5(String str) {
        try {
            // A null str throws inside the try and yields "", the same as a missing algorithm.
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte at two digits, so -1 prints as "FF" and
                // each digest gives 32 uppercase hex characters.
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Posts params as a form body in the given charset, with header as the User-Agent. Returns the
     * reply's body, or null when the request fails.
     */
    public static String HttpPost(String url, Map<String, String> params, String charset, String header) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // Pairs follow the map's iteration order. Keys and values are encoded in the request
            // charset, and a null value is sent as an empty one.
            for (Map.Entry<String, String> param : params.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(param.getKey(), charset)).append('=')
                        .append(URLEncoder.encode(parseString(param.getValue()), charset));
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on reading keep a silent server from holding the
            // calling thread without end.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
            conn.setRequestProperty("User-Agent", header);
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes(charset));
            out.close();
            // Any status other than 200 gives null, the same result as a thrown exception, so
            // callers cannot tell the two apart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The body is read in 4 KB chunks until end of stream and decoded in the request
            // charset as a whole. A multibyte character split across chunks therefore stays
            // intact.
            while ((read = in.read(buffer)) != -1) {
                reply.write(buffer, 0, read);
            }
            in.close();
            return new String(reply.toByteArray(), charset);
        } catch (Exception e) {
            debugError("HttpPost " + url + ": " + e);
            return null;
        } finally {
            // Disconnecting in finally runs on success, on a non-200 status and on exceptions
            // alike.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    public static String GetSharePreStr(Context context, String name, String key) {
        // A missing key reads as the empty string.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, "");
    }

    // The id is made on first use and kept in SharedPreferences, so every later call gives the same one.
    public static String getGUID(Context context) {
        SharedPreferences settings = context.getSharedPreferences(Config.dw_PREFIX_STR + "device", Context.MODE_PRIVATE);
        String guid = settings.getString(GUID_KEY, "");
        // commit writes synchronously, so a second call right after the first already finds the
        // stored id.
        if (guid.length() == 0) {
            guid = UUID.randomUUID().toString();
            settings.edit().putString(GUID_KEY, guid).commit();
        }
        return guid;
    }

    public static int getConnectedType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // -1 means there is no active network or no connectivity service; otherwise the value is a
        // ConnectivityManager type constant.
        return info == null ? -1 : info.getType();
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Width, then height, in pixels, as in "1080*1920".
        return metrics.widthPixels + "*" + metrics.heightPixels;
    }
}
