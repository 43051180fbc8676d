/*
 * Fetches message-box items for the logged-in user, keeps a per-user cache of them with a
 * remaining show count, and hands each item to a MsgItemListener. A successful login notification
 * on MsgBoxStore posts a delayed message to timerHandler, whose handler calls requestMsgBox. That
 * method loads the cached map, prunes expired entries, builds a MsgPushRequest listing ids whose
 * show count is used up, and passes it on through k.a(). Its callback stores the reply items and
 * posts to mainHandler, which runs decreaseShowFrequency to merge them into the cache, notify the
 * listener and persist the map. Separately, parseData turns a raw JSON string into one MsgItem
 * that MsgBoxParser holds until mainHandler dispatches it.
 */
package a.a.a.a.c.msgbox.impl;

import app.log.Logger2;
import app.msgbox.push.MsgPushRequest;
import app.msgbox.push.MsgPushResponse;
import pay.api.AfterPayReceiver;
import pay.api.PayApiHolder;
import app.stat.report.EventReporter;
import app.stat.report.ReportCategory;
import app.stat.report.ReportStatus;
import app.user.LoginListener;
import app.user.UserManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgBoxManager {

    /**
     * mainHandler runs the cache merge and the pending-item dispatch, and timerHandler runs
     * requestMsgBox; each handleMessage only acts on its own message codes.
     */
    private Handler mainHandler = null;
    private Handler timerHandler = null;

    /**
     * Receives every item from decreaseShowFrequency and from dispatchPending, on the thread of
     * mainHandler's looper.
     */
    public MsgItemListener listener;
    private MsgBoxStore store;
    private MsgBoxParser parser;

    MsgBoxManager(MsgItemListener listener) {
        this.listener = listener;

        // Both handlers are assigned before store and parser exist, since every message either of
        // those posts goes through mainHandler or timerHandler.
        Looper defaultLooper = d.k().a(0);
        mainHandler = new MainHandler(defaultLooper);

        defaultLooper = d.k().a(1);
        timerHandler = new TimerHandler(defaultLooper);

        store = new MsgBoxStore();
        parser = new MsgBoxParser();

        new AfterPayReceiver(this);
    }

    /**
     * Returns defaultValue when the object is null or lacks the key; otherwise optInt, which
     * yields 0 for a value that is not a number, so a present but non-numeric key gives 0 rather
     * than defaultValue.
     */
    private int readInt(JSONObject jsonObject, String key, int defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }

        if (!jsonObject.has(key)) {
            return defaultValue;
        }

        return jsonObject.optInt(key);
    }

    /**
     * Same null and missing-key rule as readInt, for long values.
     */
    private long readLong(JSONObject jsonObject, String key, long defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }

        if (!jsonObject.has(key)) {
            return defaultValue;
        }

        return jsonObject.optLong(key);
    }

    private String readString(JSONObject jsonObject, String key, String defaultValue) {
        if (jsonObject == null) {
            return defaultValue;
        }

        if (!jsonObject.has(key)) {
            return defaultValue;
        }

        return jsonObject.optString(key);
    }

    /**
     * Every missing field falls back to an empty string or 0; only the fields set here are filled,
     * so show_after_sec, duration_time and action_after_close are not read on this path.
     */
    MsgItem parseMsgItem(JSONObject jsonObject) {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(readString(jsonObject, "bg_pic_url", ""));
        msgItem.setH5Url(readString(jsonObject, "h5_url", ""));
        msgItem.setMessageId(readString(jsonObject, "message_id", ""));
        msgItem.setMessageType(readInt(jsonObject, "message_type", 0));
        msgItem.setPushButtonText(readString(jsonObject, "push_button_text", ""));
        msgItem.setPushButtonUrl(readString(jsonObject, "push_button_url", ""));
        msgItem.setShowDelaySec(readInt(jsonObject, "show_delay_sec", 0));
        msgItem.setShowFrequency(readInt(jsonObject, "show_frequency", 0));
        msgItem.setEndTime(readLong(jsonObject, "end_time", 0));
        msgItem.setShowType(readInt(jsonObject, "show_type", 0));
        msgItem.setText(readString(jsonObject, "text", ""));
        msgItem.setTitle(readString(jsonObject, "title", ""));
        msgItem.setBussinessId(readString(jsonObject, "bussiness_id", ""));
        return msgItem;
    }

    /**
     * Bad JSON throws before pendingItem is assigned, so it is logged and dropped with no item
     * pending and nothing posted to mainHandler.
     */
    public void parseData(String jsonObjStr) {
        try {
            parser.parse(jsonObjStr);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.logE("MsgBox Data Source get Bad Json String");
        }
    }

    private class MainHandler extends Handler {
        /**
         * Codes 2 and 3 belong to mainHandler; TimerHandler uses 1.
         */
        public static final int DECREASE_SHOWFREQUENCY_MESSAGE = 2;

        public static final int DISPATCH_MESSAGE = 3;

        public MainHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Posted only after a reply with errorCode 0, so by now requestMsgBox has filled
                // cachedItems and the callback has set responseItems.
                case DECREASE_SHOWFREQUENCY_MESSAGE:
                    store.decreaseShowFrequency();
                    break;
                case DISPATCH_MESSAGE:
                    parser.dispatchPending();
                    break;
            }
        }
    }


    private class TimerHandler extends Handler {

        public static final int REQUEST_MESSAGE = 1;

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {


                // Posted with a 3000 ms delay by OnLoginNotify, so the request is built on this
                // handler's looper.
                case REQUEST_MESSAGE:
                    store.requestMsgBox();
                    break;
            }
        }
    }

    /**
     * Login-scoped state: openId of the last user a fetch was scheduled for, cachedItems loaded
     * from storage, and responseItems from the last good reply.
     */
    class MsgBoxStore implements LoginListener {
        private String openId = null;
        private HashMap cachedItems;
        private HashMap responseItems;

        /**
         * Registering with UserManager here is what makes OnLoginNotify fire on logins.
         */
        public MsgBoxStore() {
            UserManager.addInnerListener(this);
        }

        /**
         * 上报消息拉取结果
         */
        private void reportRequest(MsgPushResponse response) {
            Map msgBoxMap = new HashMap();
            String errorCodeName = "error_code";
            String errorDesc;
            // A null reply gives request_status "-1" with error_code set to the
            // MSGBOX_RESPONSE_NULL code.
            if (response == null) {
                msgBoxMap.put("request_status", String.valueOf(-1));
                errorDesc = String.valueOf(ReportStatus.ErrorCode.MSGBOX_RESPONSE_NULL.getCode());
            } else {
                msgBoxMap.put("request_status", String.valueOf(0));
                msgBoxMap.put(errorCodeName, String.valueOf(response.errorCode));
                // Reassigning the key makes the shared put below store the item dump under
                // MsgBox_Request, so error_code keeps the numeric code; a reply with errorCode 5
                // reports request_status "0", error_code "5" and the dump.
                errorCodeName = "MsgBox_Request";
                errorDesc = MsgItem.printMsgItemMap(response.items);
            }

            msgBoxMap.put(errorCodeName, errorDesc);
            UserLoginRet ret = UserManager.getInstance().getLoginRecord();
            EventReporter.reportEventWithTarget("YSDK_MsgBox_Request_Receive", ret.ret, "", ret.platform, ret.open_id, msgBoxMap, System.currentTimeMillis(), true, ReportCategory.Default, "");
        }

        private void reportPush(MsgPushResponse response) {
            // The full reply text goes out as msg_push_json, whatever its errorCode.
            String str = response.getRawJson();
            Map m = new HashMap();
            m.put("msg_push_json", str);
            UserLoginRet ret = UserManager.getInstance().getLoginRecord();
            EventReporter.reportEventWithTarget("YSDK_MSG_PUSH_RESPONSE", ret.ret, "", ret.platform, ret.open_id, m, System.currentTimeMillis(), true, ReportCategory.Default, "");
        }

        private void reportRequestStart() {
            HashMap msgBoxMap = new HashMap();
            UserLoginRet ret = UserManager.getInstance().getLoginRecord();
            EventReporter.reportEventWithTarget("YSDK_MsgBox_Request",
                    ret.ret,
                    "",
                    ret.platform,
                    ret.open_id,
                    msgBoxMap,
                    System.currentTimeMillis(),
                    true, ReportCategory.Default,
                    "");

        }

        @Override
        public void OnLoginNotify(UserLoginRet loginRspRet) {
            if (loginRspRet == null) {
                return;
            }

            // Only a successful login (ret 0, flag 0) of login type 0 or 1 can schedule a fetch;
            // other types do nothing here and failures are only logged.
            if (loginRspRet.ret == 0 && loginRspRet.flag == 0) {
                if (loginRspRet.getLoginType() == 0 || 1 == loginRspRet.getLoginType()) {
                    // openId dedupes notifications: logins for A, A, then B schedule two fetches,
                    // each 3000 ms later.
                    if (openId == null || !loginRspRet.open_id.equals(openId)) {
                        timerHandler.sendEmptyMessageDelayed(TimerHandler.REQUEST_MESSAGE, 3000);
                        openId = loginRspRet.open_id;
                    }
                } else {
                    loginRspRet.getLoginType();
                }
            } else {
                Logger2.logE("YSDK MSGBOX", "MsgBox login Fail");
            }
        }

        /**
         * Synchronized with decreaseShowFrequency because both use cachedItems, which this method
         * reloads from storage on each call.
         */
        public synchronized void requestMsgBox() {
            UserLoginRet ret = UserManager.getInstance().getLoginRecord();
            // The cache is stored per user under "YSDK MSGBOX" plus open_id; nothing stored yields
            // a fresh empty map.
            cachedItems = (HashMap) ObjectStorage.getObject("YSDK MSGBOX" + ret.open_id);
            StringBuilder msgList = new StringBuilder();
            if (cachedItems == null) {
                cachedItems = new HashMap();
            }

            Iterator it = cachedItems.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry confirmItem = (Map.Entry) it.next();
                MsgItem item = (MsgItem) confirmItem.getValue();
                // end_time is compared against the clock in seconds; a live item whose show count
                // is 0 or below has its id put in the list.
                if (item.getEndTime() > System.currentTimeMillis() / 1000) {
                    if (item.getShowFrequency() <= 0) {
                        msgList.append(item.getMessageId()).append("_");
                    }
                } else {
                    // Expired entries leave the in-memory map only; storage sees this when
                    // decreaseShowFrequency next writes the map.
                    it.remove();
                }
            }
            // Removes the one trailing separator, so ids X and Y give "X_Y_" and then "X_Y", in
            // HashMap iteration order; with no matching ids the list stays empty.
            if (msgList.toString().endsWith("_")) {
                msgList.deleteCharAt(msgList.lastIndexOf("_"));
            }
            String accessToken;
            // Platform 7 sends the pay token in the access_token slot; every other platform sends
            // the access token.
            if (7 == ret.platform) {
                accessToken = ret.getPayToken();
            } else {
                accessToken = ret.getAccessToken();
            }
            MsgPushRequest request = new MsgPushRequest(MsgPushRequest.RequestScene.login, ePlatform.getEnum(ret.platform),
                    ret.open_id, accessToken, msgList.toString(),
                    new h() {
                        @Override
                        public void a(Object data) {
                            handleResponse((MsgPushResponse) data);
                        }

                        public void handleResponse(MsgPushResponse response) {
                            // Only errorCode 0 replaces responseItems and triggers the merge,
                            // while both report calls run for every reply.
                            if (response.errorCode == 0) {
                                responseItems = response.items;
                                // The pay item goes to PayApiHolder only when the reply marks pay
                                // as not enabled.
                                if (!response.payEnable) {
                                    PayApiHolder.getInstance().sendMsgItem(response.payEnable, response.payItem);
                                }
                                mainHandler.sendEmptyMessage(MainHandler.DECREASE_SHOWFREQUENCY_MESSAGE);
                            } else {
                                Logger2.logW("YSDK MSGBOX", "get bad response");
                            }
                            reportPush(response);
                            reportRequest(response);
                        }
                    });
            k.a().a(request);
            reportRequestStart();
        }

        /**
         * For each reply item the new count is one less than the cached count when that id is
         * cached, else one less than the reply's own: cached 3 gives 2, an uncached item with 1
         * gives 0, which puts its id in msg_list next time. The reply item then replaces the
         * cached one, goes to the listener, and the whole map is written back under the current
         * open_id.
         */
        public synchronized void decreaseShowFrequency() {
            Iterator it = responseItems.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry item = (Map.Entry) it.next();
                String id = (String) item.getKey();
                MsgItem msgItem = (MsgItem) item.getValue();
                int showFrequency;
                if (cachedItems.containsKey(id)) {
                    showFrequency = ((MsgItem) cachedItems.get(id)).getShowFrequency() - 1;
                } else {
                    showFrequency = msgItem.getShowFrequency() - 1;
                }
                msgItem.setShowFrequency(showFrequency);
                cachedItems.put(id, msgItem);
                listener.onMsgItem(msgItem);
            }

            ObjectStorage.putObject("YSDK MSGBOX" + UserManager.getInstance().getLoginRecord().open_id, cachedItems);
        }
    }

    class MsgBoxParser {

        /**
         * Holds at most one item; a second parse before dispatch replaces the first, and the extra
         * dispatch message then finds null and does nothing.
         */
        private MsgItem pendingItem;

        /**
         * Clears the slot after delivering, so each parsed item reaches the listener once.
         */
        public void dispatchPending() {
            MsgItem msgItem = pendingItem;
            if (msgItem != null) {
                listener.onMsgItem(msgItem);
                pendingItem = null;
            }
        }

        public void parse(String raw) throws JSONException {
            JSONObject jsonObject = new JSONObject(raw);
            pendingItem = parseMsgItem(jsonObject);
            mainHandler.sendEmptyMessage(MainHandler.DISPATCH_MESSAGE);
        }
    }

    public interface MsgItemListener {
        void onMsgItem(MsgItem msgItem);
    }
}
