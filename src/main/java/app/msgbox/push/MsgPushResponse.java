/*
 * Holds the parsed reply to a message-push request: items keyed by message id, a pay flag, an
 * optional pay item, and the raw reply text. b stores the raw text, hands the reply to the
 * superclass, and when errorCode is 0 parseResponse fills items from data and the pay fields from
 * pay_data. Each parser logs a warning and returns false on missing or bad input, leaving defaults
 * in place. MsgBoxManager reads these fields in its response callback.
 */
package app.msgbox.push;

import app.model.sdk.core.common.util.JsonResponse;
import app.log.Logger2;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.k.g;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MsgPushResponse extends g {

    /**
     * Keyed by message id; two entries with the same id leave only the later one.
     */
    public HashMap items = new HashMap();
    /**
     * Stays true unless pay_data parses as an object; then it is true only when pay_enable reads
     * "1", a missing flag counting as "0".
     */
    public boolean payEnable = true;
    public MsgItem payItem = null;
    private String rawJson = "";


    /**
     * Missing or wrong-typed fields give an empty string or 0; unlike MsgBoxManager's parser this
     * one also reads show_after_sec, duration_time and an optional close action.
     */
    private MsgItem parseMsgItem(JSONObject jsonObject) {
        MsgItem msgItem = new MsgItem();
        msgItem.setBgPicUrl(jsonObject.optString("bg_pic_url", ""));
        msgItem.setH5Url(jsonObject.optString("h5_url", ""));
        msgItem.setMessageId(jsonObject.optString("message_id", ""));
        msgItem.setMessageType(jsonObject.optInt("message_type", 0));
        msgItem.setPushButtonText(jsonObject.optString("push_button_text", ""));
        msgItem.setPushButtonUrl(jsonObject.optString("push_button_url", ""));
        msgItem.setShowDelaySec(jsonObject.optInt("show_delay_sec", 0));
        msgItem.setShowAfterSec(jsonObject.optLong("show_after_sec", 0));
        msgItem.setShowFrequency(jsonObject.optInt("show_frequency", 0));
        msgItem.setEndTime(jsonObject.optLong("end_time", 0));
        msgItem.setShowType(jsonObject.optInt("show_type", 0));
        msgItem.setText(jsonObject.optString("text", ""));
        msgItem.setTitle(jsonObject.optString("title", ""));
        msgItem.setBussinessId(jsonObject.optString("bussiness_id", ""));
        msgItem.setDuration(jsonObject.optLong("duration_time", 0));

        // A present action_after_close that is not an object leaves the item with no action;
        // inside it, type and text are set only when present.
        if (jsonObject.has("action_after_close")) {
            JSONObject actionRaw = jsonObject.optJSONObject("action_after_close");
            if (actionRaw == null) { return msgItem; }
            MsgItem.MsgAction msgAction = new MsgItem.MsgAction();
            if (actionRaw.has("type")) {
                msgAction.setActionType(actionRaw.optInt("type"));
            }
            if (actionRaw.has("text")) {
                msgAction.setText(actionRaw.optString("text"));
            }
            msgItem.setMsgAction(msgAction);
        }

        return msgItem;
    }

    private void parseResponse(JsonResponse jsonObject) {
        parseItems(jsonObject);
        parsePay(jsonObject);
    }

    /**
     * data is read as a string and reparsed as an array, skipping elements that are not objects. A
     * parse error logs the fixed message and keeps items added before it; a missing data key logs
     * the whole reply.
     */
    private boolean parseItems(JsonResponse jsonObject) {
        String logInfo = "parseJsonArray false";
        if (jsonObject.has("data")) {
            try {
                JSONArray itemJsonArray = new JSONArray(jsonObject.optString("data"));
                int size = itemJsonArray.length();

                for (int index = 0; index < size; ++index) {
                    JSONObject itemObj = itemJsonArray.optJSONObject(index);
                    if (itemObj != null) {
                        MsgItem msgItem = parseMsgItem(itemObj);
                        items.put(msgItem.getMessageId(), msgItem);
                    }
                }
                return true;
            } catch (Exception e) {
                // logged below with the default message
            }
        } else {
            logInfo = jsonObject.toString();
        }

        Logger2.logW("YSDK MSGBOX", logInfo);
        return false;
    }

    private boolean parsePay(JsonResponse jsonObject) {
        String logInfo;
        if (jsonObject.opt("pay_data") != null) {
            try {
                JSONObject json = new JSONObject(jsonObject.optString("pay_data", ""));
                payEnable = json.optString("pay_enable", "0").equals("1");
                // payItem is parsed from the pay_data object itself, with the same field rules as
                // list items.
                payItem = parseMsgItem(json);
                return true;
            } catch (Exception e) {
                logInfo = jsonObject.toString() + "Error:" + e.getMessage();
            }
        } else {
            logInfo = jsonObject.toString();
        }

        Logger2.logW("YSDK MSGBOX", logInfo);
        return false;

    }

    @Override
    public void b(JsonResponse jsonObject) {
        // Stored first, so getRawJson returns the reply even when errorCode is non-zero.
        this.rawJson = jsonObject.toString();
        super.a(jsonObject);
        // Items and pay data are parsed only when errorCode is 0; otherwise items stays empty and
        // payEnable true.
        if (super.errorCode == 0) {
            this.parseResponse(jsonObject);
        } else {
            Logger2.logW("YSDK MSGBOX", jsonObject.toString());
        }
    }

    public String getRawJson() { return rawJson; }
}
