/*
 * Holds one message-box message as a serializable bean of getters and setters, with a nested
 * MsgAction describing its button. Fields are filled one setter at a time. Only some fields have
 * getters. toString prints a short summary for logs, and printMsgItemMap lists a map's entries one
 * per line.
 */
package com.tencent.ysdk.module.msgbox;

import java.io.Serializable;
import java.util.Map;

/**
 * A message of the message box: what it shows, when and how often, and its button's action.
 */
public class MsgItem implements Serializable {
    /**
     * Every string field starts as "" rather than null, so a getter returns "" until its setter is
     * called, unless the setter is given null.
     */
    private String bgPicUrl = "";
    private String h5Url = "";
    private String messageId = "";
    private String pushButtonText = "";
    private String pushButtonUrl = "";
    private String text = "";
    private String title = "";
    private String bussinessId = "";
    /**
     * The numeric fields default to zero until set.
     */
    private int messageType;
    private int showDelaySec;
    private int showFrequency;
    private int showType;
    private long showAfterSec;
    private long endTime;
    private long duration;
    /**
     * Null until setMsgAction is called, so getMsgAction can return null.
     */
    private MsgAction msgAction;

    public void setBgPicUrl(String bgPicUrl) {
        this.bgPicUrl = bgPicUrl;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setPushButtonText(String pushButtonText) {
        this.pushButtonText = pushButtonText;
    }

    public String getPushButtonText() {
        return pushButtonText;
    }

    public String getPushButtonUrl() {
        return pushButtonUrl;
    }

    public void setPushButtonUrl(String pushButtonUrl) {
        this.pushButtonUrl = pushButtonUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setBussinessId(String bussinessId) {
        this.bussinessId = bussinessId;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setShowDelaySec(int showDelaySec) {
        this.showDelaySec = showDelaySec;
    }

    public void setShowFrequency(int showFrequency) {
        this.showFrequency = showFrequency;
    }

    public int getShowFrequency() {
        return showFrequency;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public void setShowAfterSec(long showAfterSec) {
        this.showAfterSec = showAfterSec;
    }

    public long getShowAfterSec() {
        return showAfterSec;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public void setMsgAction(MsgAction msgAction) {
        this.msgAction = msgAction;
    }

    public MsgAction getMsgAction() {
        return msgAction;
    }

    @Override
    public String toString() {
        // Only the id, type, title and text go into the summary. For id "m1", type 2, title "Hi"
        // and text "Go" it gives "MsgItem{m1, type 2, Hi: Go}".
        return "MsgItem{" + messageId + ", type " + messageType + ", " + title + ": " + text + "}";
    }

    /** The items of a map, one per line. */
    public static String printMsgItemMap(Map map) {
        StringBuilder sb = new StringBuilder();
        // A null map gives an empty string rather than failing.
        if (map != null) {
            for (Object entry : map.entrySet()) {
                // Each entry is appended by its own toString. For a standard map entry that is
                // "key=value", so {a=1, b=2} yields "a=1\nb=2\n" in the map's iteration order.
                sb.append(entry).append('\n');
            }
        }
        return sb.toString();
    }

    /** The action of a message's button (its type and label). */
    public static class MsgAction implements Serializable {
        /**
         * MsgAction must itself be Serializable, because it is a field of MsgItem; serializing a
         * MsgItem with a non-null action would otherwise fail. actionType has only a setter.
         */
        private int actionType;
        /**
         * Starts as "" so getText never returns null unless null is set.
         */
        private String text = "";

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getText() {
            return text;
        }
    }
}
