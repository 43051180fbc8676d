package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import a.a.a.a.c.icon.IconApiImpl;
import a.a.a.a.c.zenvario.AntiAddictManager;
import app.ad.AdManager;
import app.cloud.CloudSettingsApiImpl;
import app.debug.DebugConfigManager;
import app.device.network.DeviceInfo2;
import app.login.platform.GameDurationReporter;
import app.sdk.plugin.core.module.antiaddiction.AntiAddictService;
import app.stat.report.delay.DelayReportQueue;
import app.user.UserManager;
import pay.api.PayApiHolder;
import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.m.b;

/**
 * What a game calls: start the SDK from its first activity's onCreate, hand on the activity's
 * lifecycle and intents, and log in, pay and read the login record.
 */
public class YSDKApi {

    /**
     * Fills the framework context, creates the modules, starts the services and the play-time
     * report and hands on the launch intent.
     */
    public static void onCreate(Activity activity) {
        d.k().start(activity);
        ModuleManager.getInstance().init();
        if (d.k().s()) DebugConfigManager.getInstance().attachToActivity(activity);
        // Started with the SDK: crash reports, the H5 bridge's switch, the immersive icon (it fetches
        // its menu at each login), the held-back reports, the start's cloud settings (scene 0) and
        // the login-time ad.
        ModuleManager.getInstance().getModule("bugly");
        ModuleManager.getInstance().getModule("h5game");
        ModuleManager.getInstance().getModule("belveNix");
        DelayReportQueue.getInstance().flush();
        CloudSettingsApiImpl.getInstance().pullCloudSettings(0);
        AdManager.getInstance().loadAdInfo();
        UserManager.getInstance().handleIntent(activity.getIntent());
        b.a().a(new GameDurationReporter());
    }

    /** Back in front: the anti-addiction timing goes on. */
    public static void onResume(Activity activity) {
        d.k().setActivity(activity);
        UserManager.getInstance().onResume(activity);
        AntiAddictManager.getInstance().resetTiming();
    }

    /** To the background: the anti-addiction timing stops and reports the time played. */
    public static void onPause(Activity activity) {
        UserManager.getInstance().onPause(activity);
        ModuleBase antiAddict = ModuleManager.getInstance().getModule("zenvaRio");
        if (antiAddict instanceof AntiAddictService) {
            ((AntiAddictService) antiAddict).onGameResumed();
        }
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

    /** After a good login: fetches the float menu's config and shows the floating icon. */
    public static void loadIcon() {
        IconApiImpl.getInstance().loadIcon();
    }

    /** Removes the floating icon and its windows. */
    public static void hideIcon() {
        IconApiImpl.getInstance().hideIcon();
    }

    /** Shows the item's action text in a bubble beside the floating icon. */
    public static void showIconBubble(MsgItem item) {
        IconApiImpl.getInstance().showIconBubble(item);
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
