/*
 * Acts as the "belveNix" module: after login it fetches a list of IconAction entries from the
 * server and runs the entry whose outer tag a caller asks for. performFeature posts message 2 to
 * iconHandler, whose thread runs performFeatureInUiThread. Reloads post message 1 to
 * reloadHandler, which sends the menu request; its callback stores featureList. A request that
 * arrives before the list exists is parked in waitingTag and waitingExtra, and is replayed after a
 * successful response. Red point states go from inner tags to outer tags before reaching the
 * listener.
 */
package belvenix.model;

import app.log.Logger2;
import sdk.module.ModuleBase;
import a.a.a.a.c.icon.redpoint.RedPointManager;
import app.user.UserManager;
import belvenix.BelveNixProvider;
import app.icon.menu.MenuRequest;
import app.icon.menu.MenuResponse;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.immersiveicon.OnStateChangeListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BelveNixImpl extends ModuleBase implements BelveNixProvider {

    /**
     * Null until the first successful menu response. Every lookup depends on it, and its entries
     * are cast to IconAction.
     */
    private List featureList;

    private OnStateChangeListener mRedPointListener;
    private Handler iconHandler = null;
    private Handler reloadHandler = null;

    private String version = "";

    /**
     * Holds only the latest request made before featureList loaded; a second early request
     * overwrites the first.
     */
    private String waitingTag = null;
    private HashMap waitingExtra;

    public BelveNixImpl() {
        name = "belveNix";
    }

    /**
     * The handlers are created only when the switch is on; without them performFeature only
     * logs.
     */
    @Override
    public void init2() {
        super.init2();
        // The version, both handlers (built on the loopers for index 0 and 1) and the login
        // listener are set up only when YSDK_IMMERSIVE_ICON_SWITCH is on (default false). When it
        // is off, no list is ever loaded.
        if (a_2.a("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            version = a_2.a("YSDK_IMMERSIVE_ICON_VERSION", "YSDK_1");
            Looper iconLooper = d.k().a(0);
            iconHandler = new IconHandler(iconLooper);
            Looper reloadLooper = d.k().a(1);
            reloadHandler = new ReloadHandler(reloadLooper);
            UserManager.addInnerListener(new LoginListener());
        } else {
            Logger2.warn("YSDK IMMERSIVE ICON", "BelveNix is closed");
        }

    }

    @Override
    public void registerListener(OnStateChangeListener l) {
        Log.d(RedPointManager.TAG, "BelveNix regOnStateChangeListener");
        this.mRedPointListener = l;
        // The listener is stored before the list check so that notifyStateChange can reach it;
        // when no list exists yet, nothing is pushed at registration.
        if (featureList == null) {
            return;
        }

        for (Iterator it = featureList.iterator(); it.hasNext(); ) {
            IconAction iconAction = (IconAction) it.next();
            // For each entry flagged red, RedPointManager's current decision for its inner tag and
            // icon id goes through notifyStateChange, which maps it back to the outer tag.
            if (iconAction.isRed()) {
                Log.d(RedPointManager.TAG, "BelveNix iconID: " + iconAction.getInnerTag() + "isRed");
                boolean hasNew = RedPointManager.needShowRedPoint(iconAction.getInnerTag(), iconAction.getIconId());
                notifyStateChange(iconAction.getInnerTag(), hasNew);
            }
        }
    }

    @Override
    public void performFeature(String tag) {
        Logger2.debug("performBelveNixAction tag " + tag);
        performFeature(tag, null);
    }

    @Override
    public void performFeature(String tag, HashMap extraData) {
        Logger2.debug("performBelveNixAction tag " + tag);
        if (iconHandler == null) {
            Logger2.warn("performBelveNixAction icon module is closed");
            return;
        }
        // The tag and extras travel in the message Bundle, so the work runs on iconHandler's
        // looper rather than the caller's thread. A null extraData comes back as null.
        Message message = iconHandler.obtainMessage();
        message.what = 2;
        Bundle data = new Bundle();
        data.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA", extraData);
        data.putSerializable("KEY_ICON_SHOW_PERFORM_FEATURE_TAG", tag);
        message.setData(data);
        iconHandler.sendMessage(message);
    }

    @Override
    public void notifyStateChange(String innerId, boolean hasNew) {
        Log.d(RedPointManager.TAG, "BelveNix NotifyStateChange innerTag:" + innerId + " hasNew" + hasNew);
        if (mRedPointListener != null) {
            String outerTag = null;
            try {
                // Linear search for the first entry whose non-empty inner tag equals innerId. Its
                // outer tag is what the listener receives; if nothing matches, the listener is not
                // called.
                for (Iterator it = featureList.iterator(); it.hasNext(); ) {
                    IconAction action = (IconAction) it.next();
                    if (!TextUtils.isEmpty(action.getInnerTag()) && action.getInnerTag().equals(innerId)) {
                        outerTag = action.getOuterTag();
                        Log.d(RedPointManager.TAG, "Find innerTag:" + innerId + " outterTag " + outerTag);
                        break;
                    }
                }

                if (!TextUtils.isEmpty(outerTag)) {
                    mRedPointListener.onStateChange(outerTag, hasNew);
                } else {
                    Log.e(RedPointManager.TAG, "innerID Not match out Tag");
                }
            } catch (Exception e) {
                // 列表未加载或监听回调抛出异常
                Log.e(RedPointManager.TAG, "游戏请检查红点状态改变逻辑异常");
                e.printStackTrace();
            }
        } else {
            Log.d(RedPointManager.TAG, "BelveNix NotifyStateChange listener is Null");
        }
    }

    @Override
    public String getVersion() {
        return getVersion2();
    }

    public String getVersion2() {
        String version = "";
        // The switch is read on every call, so an empty string comes back whenever it is off, even
        // if version was set in init2.
        if (a_2.a("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.debug("YSDK IMMERSIVE ICON", "getIconVersion");
            version = this.version;
        } else {
            Logger2.warn("getFeatureListFromServer icon module is closed");
        }
        return version;
    }

    public void performFeatureInUiThread(String tag, HashMap extraData) {
        Logger2.debug("performBelveNixActionInUIThread tag " + tag);
        // An empty tag is only logged. A null tag still reaches findIconByTag, which returns null
        // for it.
        if (TextUtils.isEmpty(tag)) {
            Logger2.debug("performBelveNixActionInUIThread tag is Null");
        }

        // If an entry is found, its URL, the extras and 0x20 go to the framework call, and a red
        // entry's state is then updated in RedPointManager. If there is no match and the list is
        // loaded, nothing happens. If the list is missing, the request is parked for
        // FeatureListCallback.
        IconAction action = findIconByTag(tag);
        if (action != null) {
            com.tencent.ysdk.shell.framework.o.c.a_2.a(d.k().e(), action.getUrl(), extraData, 0x20);
            if (action.isRed()) {
                Log.i(RedPointManager.TAG, "performBelveNixActionInUIThread tag " + tag + " isRed.");
                RedPointManager.updateState(action.getInnerTag(), action.getIconId());
            } else {
                Log.i(RedPointManager.TAG, "performBelveNixActionInUIThread tag " + tag + " is Not Red.");
            }
        } else if (featureList == null) {
            Log.i(RedPointManager.TAG, "performBelveNixActionInUIThread tag " + tag + " is Not ready. will load soon");
            waitingTag = tag;
            waitingExtra = extraData;
        }
    }

    public void reloadFeatureList() {
        if (a_2.a("YSDK_IMMERSIVE_ICON_SWITCH", false)) {
            Logger2.debug("YSDK IMMERSIVE ICON", "get Feature List From Server");
            reloadHandler.sendEmptyMessage(1);
        } else {
            Logger2.warn("getFeatureListFromServer icon module is closed");
        }
    }

    private void requestFeatureList() {
        FeatureListCallback callback = new FeatureListCallback();
        UserLoginRet loginRecord = UserManager.getInstance().getLoginRecord();
        int platform = loginRecord.platform;
        String openId = loginRecord.open_id;
        // When the login platform code is 7, the pay token is sent as the credential; every other
        // platform sends the access token.
        String accessToken = 7 == platform ? loginRecord.getPayToken() : loginRecord.getAccessToken();
        MenuRequest request = new MenuRequest(ePlatform.getEnum(platform), openId, accessToken, callback);
        k.a().a(request);
    }

    private IconAction findIconByTag(String tag) {
        if (featureList == null || tag == null) {
            Logger2.error("performBelveNixModule not init or param error");
            return null;
        }

        for (Iterator it = featureList.iterator(); it.hasNext(); ) {
            IconAction iconAction = (IconAction) it.next();
            // Requests match on the outer tag, while red point state uses the inner tag; the first
            // match wins.
            if (tag.equals(iconAction.getOuterTag())) {
                Logger2.debug("performBelveNixAction tag " + tag + " find ,URL is " + iconAction.getUrl());
                return iconAction;
            }
        }

        Logger2.error("performBelveNixAction tag " + tag + " not find");
        return null;
    }

    private class LoginListener implements app.user.LoginListener {
        @Override
        public void OnLoginNotify(UserLoginRet userLoginRet) {
            if (userLoginRet != null) {
                // Reloads only when ret and flag are both 0 and the login type is 0 or 1. Other
                // successful login types are ignored, and a null result is skipped without
                // logging.
                if (userLoginRet.ret == 0 && userLoginRet.flag == 0) {
                    if (userLoginRet.getLoginType() == 0 || 1 == userLoginRet.getLoginType()) {
                        reloadFeatureList();
                    }
                } else {
                    Logger2.error("Immersive IconModule login Fail");
                }
            }
        }
    }

    private class ReloadHandler extends Handler {

        ReloadHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                requestFeatureList();
            }
        }
    }

    private class FeatureListCallback implements h {
        @Override
        public void a(Object resp) {
            MenuResponse response = (MenuResponse) resp;
            Logger2.debug(response.toString());
            // A non-zero error code keeps the previous featureList, so a failed reload after a
            // good one still serves the old entries, and a parked request stays parked.
            if (response.errorCode == 0) {
                featureList = response.menuItems;
                if (waitingTag != null) {
                    // The parked request goes back through performFeature so it runs on
                    // iconHandler like any other request; the fields are cleared after posting.
                    performFeature(waitingTag, waitingExtra);
                    waitingTag = null;
                    waitingExtra = null;
                }
            } else {
                Logger2.warn("load icon get bad response, don't show icon");
            }
        }
    }

    // 在主线程中运行
    private class IconHandler extends Handler {

        IconHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only message 2 is handled, and both Bundle values are cast back to the types
            // performFeature stored.
            if (msg.what == 2) {
                String tag = (String) msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_TAG");
                HashMap extraData = (HashMap) msg.getData().get("KEY_ICON_SHOW_PERFORM_FEATURE_EXTRADATA");
                performFeatureInUiThread(tag, extraData);
            }
        }
    }
}
