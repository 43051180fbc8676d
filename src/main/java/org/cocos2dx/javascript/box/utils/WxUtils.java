/*
 * Creates one WeChat API object for the app id read from the application's manifest meta-data, and
 * registers the app with that id once, in the constructor. getApi hands out that same object. If
 * the meta-data bundle, the key or the package lookup is missing, the id is the empty string, and
 * it is registered all the same.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/** The WeChat API object, registered with the app id set as the manifest meta-data "wx_app_id". */
public class WxUtils {

    public static final String META_APP_ID = "wx_app_id";

    private final IWXAPI api;

    public WxUtils(Context context) {
        String appId = appId(context);
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    public IWXAPI getApi() {
        return api;
    }

    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // A missing meta-data bundle or a missing key both give "" rather than null, so
            // createWXAPI and registerApp never receive null.
            return meta == null ? "" : meta.getString(META_APP_ID, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
