/*
 * Wraps Android's Log priority methods so each message goes out under its caller's tag with "_V_"
 * prepended, returning whatever Log returns unchanged.
 */
package util.log;

import android.util.Log;

public class TaggedLog {
    public static int error(String tag, String msg) {
        return Log.e(prefixTag(tag), msg);
    }

    public static int warn(String tag, String msg) {
        return Log.w(prefixTag(tag), msg);
    }

    public static int verbose(String tag, String msg) {
        return Log.v(prefixTag(tag), msg);
    }

    /**
     * Builds the tag for every wrapper here, so a tag of "Net" is logged as "_V_Net" and logcat
     * filters must use the prefixed form.
     */
    private static String prefixTag(String tag) {
        return "_V_" + tag;
    }

    public static int debug(String tag, String msg) {
        return Log.d(prefixTag(tag), msg);
    }

    public static int info(String tag, String msg) {
        return Log.i(prefixTag(tag), msg);
    }

    /**
     * Overloads that take a Throwable pass it on to Log, which logs its stack trace after the
     * message.
     */
    public static int error(String tag, String msg, Throwable tr) {
        return Log.e(prefixTag(tag), msg, tr);
    }

    public static int warn(String tag, String msg, Throwable tr) {
        return Log.w(prefixTag(tag), msg, tr);
    }

    public static int verbose(String tag, String msg, Throwable tr) {
        return Log.v(prefixTag(tag), msg, tr);
    }

    public static int debug(String tag, String msg, Throwable tr) {
        return Log.d(prefixTag(tag), msg, tr);
    }

    public static int info(String tag, String msg, Throwable tr) {
        return Log.i(prefixTag(tag), msg, tr);
    }
}
