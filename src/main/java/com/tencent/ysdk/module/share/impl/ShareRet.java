package com.tencent.ysdk.module.share.impl;

/**
 * The outcome of a share: where to, whether a screenshot was shared, and the result.
 */
public class ShareRet {
    /** Where something was shared to. */
    public enum ShareType {
        QQFriend, QZone, WXFriend, WXTimeline
    }

    public ShareType shareType;
    public boolean isFromCap;
    public int retCode;
    public String retMsg = "";
    public String extInfo = "";
}
