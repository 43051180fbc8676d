/*
 * Loads one ad description through a request callback, keeps it only when its URL and id are both
 * non-empty, and shows it later after a successful login. The first good response stores adInfo
 * and creates a LoginListener, which registers itself with UserManager. A later login notice with
 * ret 0, flag 0 and login type 0 passes c.a().a an anonymous d whose a() returns 3 and whose b()
 * opens the stored ad in a dialog. So loadAdInfo has to succeed before a login can lead to an ad.
 */
package app.ad;

import app.log.Logger2;
import plugin.sdk.shell.core.module.ad.data.AdInfo;
import plugin.sdk.shell.core.module.ad.data.AdRequest;
import plugin.sdk.shell.core.module.ad.data.AdResponse;
import app.user.UserManager;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.floatingwindow.c;
import com.tencent.ysdk.shell.framework.floatingwindow.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;
import com.tencent.ysdk.shell.framework.web.browser.FloatWindowWebView;

/**
 * 广告投放管理器，负责管理广告请求的发送和广告的展示等工作。
 */
public class AdManager {

    /**
     * Created lazily by getInstance, which is synchronized, so only one instance is built even
     * when threads race.
     */
    private static AdManager instance;
    private AdInfo adInfo;
    private LoginListener loginListener;

    private AdManager() {}

    /**
     * 获取单例模式中的对象
     *
     * @return AdManager
     */
    public static synchronized AdManager getInstance(){
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * 发送广告请求，加载广告
     */
    public void loadAdInfo(){
        Logger2.info("AD_Module",  "load ADinfo ");
        // 注册并发请求广告信息
        k.a().a(new AdRequest(new h() {
            @Override
            public void a(Object response) {
                handleAdResponse((AdResponse) response);
            }

            public void handleAdResponse(AdResponse adResponse) {
                Logger2.info(adResponse.toString());
                // Only resultCode 0 is accepted; any other code logs a warning and leaves any
                // earlier adInfo as it was.
                if (adResponse.resultCode == 0) {
                    AdInfo loadedAdInfo = adResponse.adInfo;
                    // An ad lacking either its URL or its id is rejected, so showAd can rely on
                    // both being non-empty.
                    if (TextUtils.isEmpty(loadedAdInfo.getAdUrl()) || TextUtils.isEmpty(loadedAdInfo.getAdId())) {
                        Logger2.error("AD_Module",  "load ad get null response, can't show ad");
                    } else {
                        adInfo = loadedAdInfo;

                        // The null check keeps a single listener registered with UserManager even
                        // if loadAdInfo succeeds more than once; a repeated success only replaces
                        // adInfo.
                        if (loginListener == null) {
                            loginListener = new LoginListener();
                        }
                    }
                } else {
                    Logger2.warn("AD_Module",  "load ad get bad response, don't show ad");
                }
            }
        }));
    }

    /** The type-3 window: the ad's page in a dialog over the game's activity. */
    private void showAd(AdInfo ad) {
        // The dialog needs a live activity; with none, or while it is finishing, the ad is skipped
        // instead of being attached to a window that is going away.
        Activity activity = com.tencent.ysdk.shell.framework.d.k().b();
        if (activity == null || activity.isFinishing()) {
            Logger2.warn("AD_Module", "no activity to show the ad over");
            return;
        }
        final FloatWindowWebView page = new FloatWindowWebView(activity, null);
        page.b().loadUrl(ad.getAdUrl());
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(page);
        // Each time the dialog closes, k() is called on the page built here.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface shown) {
                page.k();
            }
        });
        dialog.show();
        Logger2.info("AD_Module", "show ad " + ad.getAdId());
    }

    class LoginListener implements app.user.LoginListener {

        LoginListener() {
            UserManager.addInnerListener(LoginListener.this);
        }

        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                // Success means ret 0 together with flag 0; any other pair logs a failure, and a
                // null result is ignored without logging.
                if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                    Logger2.info("AD_Module",  "ADinfo login Type" + userLoginRet.getLoginType());
                    // Only login type 0 leads to an ad; other successful types are logged and
                    // nothing more happens.
                    if (userLoginRet.getLoginType() == 0) {
                        d adDialog = new d() {
                            @Override
                            public int a() {
                                return 3;
                            }

                            @Override
                            public void b() {
                                // adInfo is read when b() runs, not when the object is built, so a
                                // newer successful load changes which ad appears.
                                showAd(adInfo);
                            }
                        };
                        c.a().a(adDialog);
                    }
                } else {
                    Logger2.error("AD_Module",  "ADinfo login Fail");
                }
            }
        }
    }
}
