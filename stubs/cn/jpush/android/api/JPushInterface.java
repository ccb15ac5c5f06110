package cn.jpush.android.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the JPush push service: keeps what the app asks of it (debug mode, alias, tags,
 * stopped or not) in the fields below, for a run to read.
 */
public class JPushInterface {

    public static boolean debugMode;
    public static boolean initialized;
    public static String alias;
    public static final Set<String> tags = new HashSet<String>();
    public static boolean stopped;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initialized = true;
    }

    /**
     * The alias takes effect at once here; JPush sets it asynchronously.
     */
    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        tags.addAll(newTags);
    }

    public static void deleteTags(Context context, int sequence, Set<String> oldTags) {
        tags.removeAll(oldTags);
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }
}
