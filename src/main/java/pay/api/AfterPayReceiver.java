/*
 * Turns each local after-pay broadcast into a message-push request and hands the message items it
 * gets back to the message box's listener. The constructor registers this receiver for the
 * after-pay action and builds a RefreshHandler on the looper from d.k().a(0). onReceive picks the
 * token, scene and error code, builds a MsgPushRequest with an h callback and passes it to
 * k.a().a(...). When the callback's a method gets a MsgPushResponse, its raw JSON is reported as
 * an event. With error code 0 the items replace msgItems, and message 4 makes the handler call
 * sendAllMessages on its looper.
 */
package pay.api;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import a.a.a.a.c.msgbox.impl.MsgBoxManager;
import app.msgbox.push.MsgPushRequest;
import app.msgbox.push.MsgPushResponse;
import app.stat.report.EventReporter;
import app.stat.report.ReportCategory;
import app.user.UserManager;
import app.log.Logger2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AfterPayReceiver extends BroadcastReceiver {
    private MsgBoxManager msgbox;
    /**
     * Replaced wholesale by each successful response rather than merged; only its values, each
     * cast to MsgItem, are used.
     */
    private HashMap msgItems;
    private Handler handler;

    /**
     * Reports every response, good or bad, as event YSDK_MSG_PUSH_RESPONSE, with its raw JSON
     * under msg_push_json, the login record's ret, platform and open_id, and the current time.
     */
    private void sendPushMessage(MsgPushResponse pushResponse) {
        String resp = pushResponse.getRawJson();
        Map extra = new HashMap();
        extra.put("msg_push_json", resp);
        UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
        EventReporter.reportEventWithTarget("YSDK_MSG_PUSH_RESPONSE", loginRet.ret, "", loginRet.platform, loginRet.open_id, extra,
                System.currentTimeMillis(), true,
                ReportCategory.Default, "");

    }

    public AfterPayReceiver(MsgBoxManager msgbox) {
        this.msgItems = new HashMap();
        this.handler = null;
        this.msgbox = msgbox;
        // The handler gets this looper, so sendAllMessages and the listener calls run on that
        // looper's thread, whichever thread delivered the response.
        Looper looper = d.k().a(0);
        this.handler = new RefreshHandler(looper);
        // Registration happens in the constructor, so every instance listens from the moment it is
        // built.
        registerReceiver();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String payToken;

        UserLoginRet loginRet = UserManager.getInstance().getLoginRecord();
        // platform 7 pays with the pay token, the others with the access token
        if (7 == loginRet.platform) {
            payToken = loginRet.getPayToken();
        } else {
            payToken = loginRet.getAccessToken();
        }

        MsgPushRequest.RequestScene requestScene = MsgPushRequest.RequestScene.afterpay;
        // Only the exact value afterPayFailed switches the scene. A missing (null), empty or other
        // value keeps afterpay, and the isEmpty check keeps equals off a null.
        String payScene = intent.getStringExtra("pay_scene");
        if (!TextUtils.isEmpty(payScene) && payScene.equals("afterPayFailed")) {
            requestScene = MsgPushRequest.RequestScene.afterpayFailed;
        }

        // Passed on as the string it arrived as; null when the broadcast carries no pay_errorcode.
        String payErrcode = intent.getStringExtra("pay_errorcode");
        MsgPushRequest pushRequest = new MsgPushRequest(requestScene, ePlatform.getEnum(loginRet.platform), loginRet.open_id, payToken, "",
                new h() {
                    @Override
                    public void a(Object ret) {
                        handleResponse((MsgPushResponse) ret);
                    }

                    public void handleResponse(MsgPushResponse pushResponse) {
                        sendPushMessage(pushResponse);
                        // Only error code 0 updates msgItems and triggers delivery. Any other code
                        // is just logged, and the items from the last good response stay in place.
                        if (0 == pushResponse.errorCode) {
                            msgItems = pushResponse.items;
                            handler.sendEmptyMessage(4);
                            return;
                        }
                        Logger2.warn("YSDK MSGBOX", "get bad response");
                    }
                });
        // The error code is set after construction and before the request is handed over.
        pushRequest.setPayErrcode(payErrcode);
        k.a().a(pushRequest);
    }

    protected void registerReceiver() {
        Logger2.info("DataSourceAfterPay", "registerInnerAfterPayBroadcast");
        IntentFilter intentFilter = new IntentFilter("com.tencent.ysdk.MSG_LOCAL_BROADCAST_AFTER_PAY");
        LocalBroadcastManager.getInstance(d.k().e()).registerReceiver(this, intentFilter);
    }

    /**
     * Hands each stored item to msgbox.listener, one call per item, in HashMap order, which is
     * unspecified; an empty map makes no calls.
     */
    public void sendAllMessages() {
        Iterator iter = this.msgItems.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            MsgItem item = (MsgItem) entry.getValue();
            this.msgbox.listener.onMsgItem(item);
        }
    }

    private class RefreshHandler extends Handler {
        public RefreshHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only what 4, posted by the response callback, is handled; other messages are
            // ignored.
            if (msg.what == 4) {
                AfterPayReceiver.this.sendAllMessages();
            }
        }
    }
}
