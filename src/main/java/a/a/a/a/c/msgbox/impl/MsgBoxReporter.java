/*
 * Reports message-box events with an added msg_version parameter; the shorter helpers build the
 * parameter map or fill platform and open id from the current login record, then all end in
 * reportEvent.
 */
package a.a.a.a.c.msgbox.impl;

import a.a.a.a.c.msgbox.MsgBoxApiImpl;
import app.stat.report.EventReporter;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class MsgBoxReporter {
    public static void reportEvent(String eventName, int retCode, String retMsg, int platform, String openId, Map customParams) {
        // A null map is replaced; a given map is changed in place by the msg_version put.
        if (customParams == null) customParams = new HashMap();
        customParams.put("msg_version", MsgBoxApiImpl.getInstance().getMsgBoxVersion());
        EventReporter.reportEvent(eventName, retCode, retMsg, platform, openId, customParams, System.currentTimeMillis(), true);
    }


    public static void reportEventWithIds(String eventName, int retCode, String retMsg, String pushId, String loadH5) {
        Map m = new HashMap();
        m.put("pushId", pushId);
        m.put("loadH5", loadH5);
        reportEventWithMap(eventName, retCode, retMsg, m);
    }

    public static void reportEventWithMap(String eventName, int retCode, String retMsg, Map customParams) {
        // Platform and open_id are read from the login record at report time, not when the event
        // happened.
        UserLoginRet ret = UserManager.getInstance().getLoginRecord();
        reportEvent(eventName, retCode, retMsg, ret.platform, ret.open_id, customParams);
    }
}
