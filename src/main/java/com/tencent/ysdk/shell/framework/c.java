package com.tencent.ysdk.shell.framework;

import android.widget.ImageView;

import app.base.display.DisplayUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The profiles (nick name, picture) that relation queries brought, by open id; the last one stored
 * is the current user's.
 */
public class c {
    private static final c instance = new c();
    private final Map<String, String[]> profiles = new ConcurrentHashMap<>();
    private volatile String[] current = {"", ""};

    public static c a() {
        return instance;
    }

    public void a(String openId, String nickName, String pictureUrl) {
        current = new String[] {nickName, pictureUrl};
        profiles.put(openId, current);
    }

    /** The user's picture URL, or null. */
    public String a(String openId) {
        String[] profile = openId == null ? null : profiles.get(openId);
        return profile == null ? null : profile[1];
    }

    /** Shows the current user's picture. */
    public void a(ImageView view) {
        if (!current[1].isEmpty()) {
            DisplayUtil.loadImage(view, current[1]);
        }
    }

    /** The current user's nick name. */
    public String b() {
        return current[0];
    }
}
