package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import app.debug.DebugConfigManager;
import app.device.network.DeviceInfo2;
import app.user.UserManager;
import pay.api.PayApiHolder;
import sdk.module.ModuleManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

/**
 * What a game calls: start the SDK from its first activity's onCreate, hand on the activity's
 * lifecycle and intents, and log in, pay and read the login record.
 */
public class YSDKApi {

    /** Fills the framework context, creates the modules and hands on the launch intent. */
    public static void onCreate(Activity activity) {
        d.k().start(activity);
        ModuleManager.getInstance().init();
        if (d.k().s()) DebugConfigManager.getInstance().attachToActivity(activity);
        UserManager.getInstance().handleIntent(activity.getIntent());
    }

    public static void onResume(Activity activity) {
        d.k().setActivity(activity);
        UserManager.getInstance().onResume(activity);
    }

    public static void onPause(Activity activity) {
        UserManager.getInstance().onPause(activity);
    }

    /** From the game's onNewIntent. */
    public static void handleIntent(Intent intent) {
        UserManager.getInstance().handleIntent(intent);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        UserManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void setUserListener(UserListener listener) {
        UserManager.getInstance().setUserListener(listener);
    }

    public static void login(ePlatform platform) {
        UserManager.getInstance().login(platform);
    }

    public static void logout() {
        UserManager.getInstance().logout();
    }

    public static void autoLogin() {
        UserManager.getInstance().autoLogin();
    }

    /** Copies the login record into ret; returns its platform. */
    public static int getLoginRecord(UserLoginRet ret) {
        return UserManager.getInstance().fillLoginRecord(ret);
    }

    public static String getChannelId() {
        return d.k().f();
    }

    public static String getRegisterChannelId() {
        return UserManager.getInstance().getRegisterChannelId();
    }

    public static String getVersion() {
        return d.k().p();
    }

    public static String getQImei() {
        return DeviceInfo2.getQimei16();
    }

    public static String getQImei36() {
        return DeviceInfo2.getQimei36();
    }

    public static void buyGoods(String zoneId, String tokenUrl, byte[] appResData, String ext, PayListener listener) {
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = zoneId;
        para.tokenUrl = tokenUrl;
        para.appResData = appResData;
        para.ext = ext;
        PayApiHolder.getInstance().buyGoods(para, listener);
    }

    public static void buyGoods(boolean isCanChange, String zoneId, PayItem item, String appKey, byte[] appResData,
                                String midasExt, String ext, PayListener listener) {
        PayApiHolder.getInstance().buyGoodsWithItem(zoneId, item, appKey, appResData, isCanChange, midasExt, ext, listener);
    }

    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] appResData, String ext,
                                PayListener listener) {
        PayApiHolder.getInstance().recharge(zoneId, saveValue, isCanChange, appResData, ext, listener);
    }
}
