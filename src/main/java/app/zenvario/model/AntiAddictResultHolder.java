/*
 * Bundles an anti-addiction result, the visitor-login model and the callback to notify. All three
 * are set only in the constructor and read back through getters; nothing here calls the callback.
 */
package app.zenvario.model;

import app.zenvario.callback.AntiAddictCallback;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public class AntiAddictResultHolder {
    private AntiAddictCallback listener;
    private VisitorLoginModel model;
    private AntiAddictRet ret;

    public AntiAddictResultHolder(AntiAddictRet antiAddictRet, VisitorLoginModel visitorLoginModel, AntiAddictCallback antiAddictCallback) {
        this.ret = antiAddictRet;
        this.listener = antiAddictCallback;
        this.model = visitorLoginModel;
    }

    public AntiAddictRet getRet() {
        return this.ret;
    }

    public AntiAddictCallback getListener() {
        return this.listener;
    }

    public VisitorLoginModel getVisitor() {
        return this.model;
    }
}
