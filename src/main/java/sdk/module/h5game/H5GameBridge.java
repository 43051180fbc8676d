/*
 * Connects JavaScript game pages to the SDK's login, payment and user-info calls. Each public
 * entry method checks the enabled flag, stores the JS callback name, id and extra in one of three
 * pending slots (login, pay, relation) plus the shared bridge, registers this object as listener
 * and calls the SDK. The On...Notify callbacks turn the result into JSON, pass it to the bridge's
 * a method and clear the slot, so each stored request is answered at most once. All of these
 * methods lock the one singleton.
 */
package sdk.module.h5game;

import app.log.Logger2;
import app.user.LoginListener;
import app.user.UserManager;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.a_2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5游戏支持SDK to JS
 * 
 *
 */
public class H5GameBridge implements LoginListener,PayListener, UserListener, UserRelationListener{

    //单例
    private H5GameBridge() {}

    /**
     * Created lazily under the class lock held by getInstance; the private constructor leaves no
     * other way to build one.
     */
    private static H5GameBridge instance;

    public static synchronized H5GameBridge getInstance(){
        if(instance == null){
            instance = new H5GameBridge();
        }
        return instance;
    }

    /**
     * 支付回调缓存
     */
    private String payCallback;
    /**
     * Only one request of each kind can be pending. A second pay request made before the first
     * result overwrites these fields, and the first result then goes to the second request's
     * callback.
     */
    private int payCallbackId;
    private String payExtra;
    /**
     * JS接口通知回调缓存
     */
    private a_2 jsBridge;

    /**
     * Login slot, filled by login, refreshLogin, loginQQ and loginWX.
     */
    private String loginCallback;
    private int loginCallbackId;
    private String loginExtra;

    /**
     * Relation slot, filled only by loginWithRecord.
     */
    private String relationCallback;
    private int relationCallbackId;
    private String relationExtra;

    private synchronized void notifyPayResult(PayRet ret){
        // Nothing is sent unless a bridge was stored and both the callback and the extra are
        // non-empty. An empty extra therefore leaves the result undelivered and the slot still
        // set.
        if(jsBridge != null && !TextUtils.isEmpty(payCallback) && !TextUtils.isEmpty(payExtra)){
            JSONObject notifyData = new JSONObject();
            try {
                notifyData.put("flag", ret.flag);
                notifyData.put("extend_info", ret.extendInfo);
                notifyData.put("platform", ret.platform);
                notifyData.put("pay_channel", ret.payChannel);
                notifyData.put("pay_reserve1", ret.payReserve1);
                notifyData.put("pay_reserve2", ret.payReserve2);
                notifyData.put("pay_reserve3", ret.payReserve3);
                notifyData.put("pay_state", ret.payState);
                notifyData.put("pay_provide_state", ret.provideState);
                notifyData.put("pay_real_save_num", ret.realSaveNum);
                notifyData.put("", ret.ysdkExtInfo);
                notifyData.put("pay_msg", ret.msg);
            } catch (JSONException e) {
                // A failed put is only printed; the object built so far is still sent below.
                e.printStackTrace();
            }

            jsBridge.a(payCallback, payCallbackId, payExtra, notifyData.toString());
            // Clearing the slot makes later notifications that arrive without a new request fall
            // through the checks in OnPayNotify.
            payCallback = null;
            payCallbackId = 0;
            payExtra = null;
        }
    }

    private synchronized void notifyLoginResult(UserLoginRet ret){
        // The bridge is shared by all three kinds, so it is whichever bridge the most recent entry
        // method stored.
        if(jsBridge != null && !TextUtils.isEmpty(loginCallback) && !TextUtils.isEmpty(loginExtra)){
            JSONObject notifyData = new JSONObject();
            try {
                notifyData.put("flag", ret.flag);
                notifyData.put("login_type", ret.getLoginType());
                notifyData.put("user_type", ret.getUserType());
                notifyData.put("access_token", ret.getAccessToken());
                notifyData.put("pay_token", ret.getPayToken());
                notifyData.put("reg_channel", ret.getRegChannel());
                notifyData.put("nick_name", ret.nick_name);
                notifyData.put("open_id", ret.open_id);
                notifyData.put("", ret.pf);
                notifyData.put("pf_key", ret.pf_key);
                notifyData.put("platform", ret.platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsBridge.a(loginCallback, loginCallbackId, loginExtra, notifyData.toString());
            loginCallback = null;
            loginCallbackId = 0;
            loginExtra = null;
        }
    }

    private synchronized void notifyRelationResult(UserRelationRet ret){
        if(jsBridge != null && !TextUtils.isEmpty(relationCallback) && !TextUtils.isEmpty(relationExtra)){
            JSONObject notifyData = new JSONObject();
            try {
                notifyData.put("flag", ret.flag);
                notifyData.put("info_type", ret.info_type);
                notifyData.put("platform", ret.platform);
                // Only the first person in the list is reported. With no persons, only flag,
                // info_type and platform are sent.
                PersonInfo pInfo = (ret.persons != null && !ret.persons.isEmpty())
                        ? (PersonInfo) ret.persons.firstElement() : null;
                if (pInfo != null) {
                    notifyData.put("nick_name", pInfo.nickName);
                    notifyData.put("userid", pInfo.userId);
                    notifyData.put("openid", pInfo.openId);
                    notifyData.put("gender", pInfo.gender);
                    notifyData.put("", pInfo.pictureLarge);
                    notifyData.put("", pInfo.pictureMiddle);
                    notifyData.put("", pInfo.pictureSmall);
                    notifyData.put("country", pInfo.country);
                    notifyData.put("province", pInfo.province);
                    notifyData.put("city", pInfo.city);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            jsBridge.a(relationCallback, relationCallbackId, relationExtra, notifyData.toString());
            relationCallback = null;
            relationCallbackId = 0;
            relationExtra = null;
        }
    }





    @Override
    public synchronized void OnPayNotify(PayRet ret) {
        //支付回调
        Logger2.debug("H5GameJSSDKManager ", "OnPayNotify :" + ret.flag);
        if(!TextUtils.isEmpty(payCallback) && !TextUtils.isEmpty(payExtra)){
            notifyPayResult(ret);
        }
    }

    @Override
    public synchronized void OnLoginNotify(UserLoginRet ret) {
        // The flag is logged even when no login request is pending and nothing is forwarded.
        Logger2.debug("H5GameJSSDKManager ", "OnLoginNotify :" + ret.flag);
        if(!TextUtils.isEmpty(loginCallback) && !TextUtils.isEmpty(loginExtra)){
            notifyLoginResult(ret);
        }
    }

    @Override
    public synchronized void OnRelationNotify(UserRelationRet ret) {
        Logger2.debug("H5GameJSSDKManager ", "OnRelationNotify :" + ret.flag);
        if(!TextUtils.isEmpty(relationCallback) && !TextUtils.isEmpty(relationExtra)){
            notifyRelationResult(ret);
        }
    }

    @Override
    public synchronized void OnWakeupNotify(WakeupRet ret) {
        // Wake-up results are only logged, never forwarded to JavaScript.
        Logger2.debug("H5GameJSSDKManager ", "OnWakeupNotify :" + ret.flag);

    }
    
    
    /**
     * Public and false by default; H5GameConfig.init2 is what sets it. While it is false, every
     * entry method returns without calling JavaScript back.
     */
    public boolean enabled = false;
    
    private boolean isEnabled(){
    	// The error is logged on every call made while disabled.
    	if(!enabled){
    		Logger2.error("H5GameModule is closed ,set Config Enable first.");
    	}
    	return enabled;
    }

    /**
     * 已登录时查询当前登录用户的信息，结果通过关系回调通知JS
     */
    public synchronized void loginWithRecord(a_2 bridge, Uri loginUri, int callbackId, String extra, String callback) {
        if(!isEnabled()){
           return;
        }
        // Uses the relation slot, so the answer reaches JavaScript through OnRelationNotify as the
        // user's profile data.
        relationCallback = callback;
        relationCallbackId = callbackId;
        relationExtra = extra;
        jsBridge = bridge;

        UserManager.getInstance().setUserListener(this);
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        // The query runs only when the stored record's flag is 0. Otherwise nothing is queried,
        // and the relation slot stays pending until a later request replaces it.
        if (loginRet.flag == 0) {
            ePlatform platform = ePlatform.getEnum(loginRet.platform);
            UserManager.getInstance().queryUserInfo(platform, this);
        }
    }

    /**
     * JS支付时调用接口，通过 item_url 购买道具
     */
    public synchronized void buyGoodsByUrl(a_2 bridge, Uri buyGoodsUri, int callbackId, String extra, String callback) {
        if(!isEnabled()){
            return;
        }
        payCallback = callback;
        payCallbackId = callbackId;
        payExtra = extra;
        jsBridge = bridge;
       
        // Parameters missing from the URI reach the SDK as null, since Uri.getQueryParameter
        // returns null for them.
        YSDKApi.buyGoods(
                buyGoodsUri.getQueryParameter("zoneid"),
                buyGoodsUri.getQueryParameter("item_url"),
                null,
                "",
                this
        );
    }

    /**
     * 登录
     */
    public synchronized void login(a_2 bridge, Uri loginUri, int callbackId, String extra, String callback) {
        if(!isEnabled()){
            return;
        }
        loginCallback = callback;
        loginCallbackId = callbackId;
        loginExtra = extra;
        //保存bridge对象
        jsBridge = bridge;

        UserManager.getInstance().setUserListener(H5GameBridge.this);
        // The current record is sent right after localLogin. When that delivery succeeds it clears
        // the login slot, so any later OnLoginNotify for this request is ignored unless another
        // login call refills the slot.
        UserManager.getInstance().localLogin();
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        notifyLoginResult(loginRet);
    }

    /**
     * 通过链接中的道具信息和米大师appkey购买道具
     */
    public synchronized void buyMidasGoods(a_2 bridge,
            Uri bugGoodsUri, int callbackId, String extra, String callback) {
        if(!isEnabled()){
            return;
        }
        payCallback = callback;
        payCallbackId = callbackId;
        payExtra = extra;
        jsBridge = bridge;

        PayItem item = new PayItem();
        item.id = bugGoodsUri.getQueryParameter("itemid");
        item.name = bugGoodsUri.getQueryParameter("item_name");
        item.desc = bugGoodsUri.getQueryParameter("item_desc");
        String priceStr = bugGoodsUri.getQueryParameter("item_price");
        // Price and count are parsed only when present, so a missing one keeps PayItem's default.
        // A non-numeric one throws NumberFormatException out of this method after the pay slot has
        // already been filled.
        if (!TextUtils.isEmpty(priceStr)) {
            item.price = Integer.parseInt(priceStr);
        }
        String numStr = bugGoodsUri.getQueryParameter("item_num");
        if (!TextUtils.isEmpty(numStr)) {
            item.num = Integer.parseInt(numStr);
        }
        String appkey = bugGoodsUri.getQueryParameter("midas_appkey");

        // The appkey goes to the SDK exactly as it appeared in the URI, null if absent.
        YSDKApi.buyGoods(false, bugGoodsUri.getQueryParameter("zoneid"), item,
                appkey, null, "midasExt", "", this);
    }

    /**
     * 自动登录，刷新登录态
     */
    public synchronized void refreshLogin(a_2 bridge, Uri refreshUri, int callbackId, String extra, String callback) {
        if(!isEnabled()){
            return;
        }
        loginCallback = callback;
        loginCallbackId = callbackId;
        loginExtra = extra;
        //保存bridge对象
        jsBridge = bridge;

        UserManager.getInstance().setUserListener(H5GameBridge.this);
        // No reply is sent here; JavaScript hears back only when OnLoginNotify is called.
        UserManager.getInstance().autoLogin();
    }

    /**
     * 充值
     */
    public synchronized void recharge(a_2 bridge, Uri payRechargeUri, int callbackId, String extra, String callback) {
        if(!isEnabled()){
            return;
        }
        payCallback = callback;
        payCallbackId = callbackId;
        payExtra = extra;
        jsBridge = bridge;
        // save_value is passed on as the raw string from the URI, null if it is missing.
        YSDKApi.recharge(
                payRechargeUri.getQueryParameter("zoneid"),
                payRechargeUri.getQueryParameter("save_value"),
                false,
                null,
                "",
                this
        );
    }

    /**
     * QQ登录
     */
    public synchronized void loginQQ(a_2 bridge, Uri loginQQUri, int callbackId, String extra, String callback) {
        if(!isEnabled()){
            return;
        }
        loginCallback = callback;
        loginCallbackId = callbackId;
        loginExtra = extra;
        //保存bridge对象
        jsBridge = bridge;

        UserManager.getInstance().setUserListener(H5GameBridge.this);
        // Answered through OnLoginNotify, like loginWX below, rather than immediately as in login.
        UserManager.getInstance().login(ePlatform.QQ);
    }

    /**
     * 微信登录
     */
    public synchronized void loginWX(a_2 bridge, Uri loginWXUri, int callbackId, String extra, String callback) {
        if(!isEnabled()){
            return;
        }
        loginCallback = callback;
        loginCallbackId = callbackId;
        loginExtra = extra;
        //保存bridge对象
        jsBridge = bridge;

        UserManager.getInstance().setUserListener(H5GameBridge.this);
        UserManager.getInstance().login(ePlatform.WX);
    }


}
