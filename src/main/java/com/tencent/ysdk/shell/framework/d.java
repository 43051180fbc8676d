package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Looper;
import android.text.TextUtils;

import app.device.util.PrefsStore;
import app.thread.ThreadManager;

import com.tencent.ysdk.shell.framework.g.a_2;

import java.lang.ref.WeakReference;

/**
 * The framework context: the application, the current activity and the settings the SDK runs
 * with (app ids, channel, flags, server domain), all read from the configuration (g.a_2). The
 * facade fills it when the game starts the SDK; FrameworkContext answers from it too.
 */
public class d {
    private static final d instance = new d();
    private static final String VERSION = "1.0.0";

    private Context context;
    private WeakReference<Activity> activity = new WeakReference<>(null);
    private boolean started;
    private final Screen screen = new Screen();

    public static d k() {
        return instance;
    }

    /** The game's start: keeps the application and the activity and reads the configuration. */
    public void start(Activity current) {
        context = current.getApplicationContext();
        activity = new WeakReference<>(current);
        a_2.a(context);
        started = true;
    }

    /** The activity in front (the facade's onResume sets it). */
    public void setActivity(Activity current) {
        activity = new WeakReference<>(current);
    }

    /** 0 the main looper, 1 the background thread's. */
    public Looper a(int type) {
        return ThreadManager.getInstance().getLooper(type);
    }

    /** True for a channel that is not worth storing: empty or only zeros. */
    public boolean a(String channel) {
        return TextUtils.isEmpty(channel) || channel.matches("0+");
    }

    public Activity b() {
        return activity.get();
    }

    /** Loads a native library given by its file name, e.g. "libfoo.so". */
    public void b(String lib) {
        System.loadLibrary(lib.replaceFirst("^lib", "").replaceFirst("\\.so$", ""));
    }

    public String d() {
        return i();
    }

    public Context e() {
        return context;
    }

    /** The game's channel. */
    public String f() {
        return a_2.a("channel", "");
    }

    /** The server the SDK talks to: the test-domain preference if set, else the configured one. */
    public String g() {
        Object debug = PrefsStore.get("key_debug_http_domain", "");
        return TextUtils.isEmpty((String) debug) ? a_2.a("sdk_domain", "") : (String) debug;
    }

    public Screen h() {
        return screen;
    }

    public String i() {
        return context.getPackageName();
    }

    /** The game's version name. */
    public String j() {
        try {
            return context.getPackageManager().getPackageInfo(i(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** The pay offer id. */
    public String l() {
        return a_2.a("offer_id", "");
    }

    /** The context to inflate views with: the current activity, else the application. */
    public Context m() {
        Activity current = b();
        return current != null ? current : context;
    }

    /** The game's (QQ) app id. */
    public String n() {
        return a_2.a("qq_app_id", "");
    }

    /** The SDK's version. */
    public String p() {
        return VERSION;
    }

    /** The WeChat app id. */
    public String q() {
        return a_2.a("wx_app_id", "");
    }

    /** Whether an activity is in front. */
    public boolean r() {
        return b() != null;
    }

    /** Verbose logging. */
    public boolean s() {
        return a_2.a("sdk_debug", false);
    }

    /** Whether intents are logged. */
    public boolean t() {
        return s();
    }

    /** Whether the game has started the SDK. */
    public boolean u() {
        return started;
    }

    /** Whether the SDK runs against the test servers. */
    public boolean v() {
        return a_2.a("sdk_test_env", false);
    }

    /** The screen the game runs in. */
    public class Screen {
        /** 1 portrait, 2 landscape. */
        public int a() {
            return m().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1;
        }
    }
}
