package com.tencent.ysdk.module.user.impl.wx.qrcode;

/**
 * The WeChat scan-code login screen's logic.
 */
public interface IQRCodePresenter {
    void auth();

    void endAuth();

    void responseAuthCancel();
}
