package pay.api;

import sdk.module.ModuleBase;
import sdk.module.ModuleManager;
import app.model.sdk.core.common.util.ApiErrorMessages;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

/**
 * Lazy singleton that forwards pay calls to the module registered as "pay". When that module is
 * absent, or is not a PayApi, each call logs an error and does nothing; getPayProductId returns ""
 * in that case.
 */
public class PayApiHolder {
    /**
     * volatile is needed for the double-checked locking below, so that no thread sees a partly
     * constructed instance.
     */
    private static volatile PayApiHolder instance = null;
    private PayApi payApi;

    private PayApiHolder() {
        this.payApi = null;
    }

    public static PayApiHolder getInstance() {
        if (instance == null) {
            synchronized (PayApiHolder.class) {
                if (instance == null) {
                    instance = new PayApiHolder();
                }
            }
        }
        return instance;
    }

    /**
     * Caches the module only once it is found. A null result is looked up again on the next call,
     * so a module registered later is still picked up.
     */
    private PayApi loadPayApi() {
        if (this.payApi != null) {
            return this.payApi;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            ModuleBase moduleBase = moduleManager.getModule("pay");
            // instanceof is also false for null, so a missing module leaves payApi null.
            if (moduleBase instanceof PayApi) {
                this.payApi = (PayApi) moduleBase;
            }
        }
        return this.payApi;
    }

    public String getPayProductId(boolean isCherin, PayItem payItem, String payChannel, String metaData) {
        PayApi api = loadPayApi();
        if (api != null) {
            return api.getPayProductId(isCherin, payItem, payChannel, metaData);
        }
        Logger.e("YSDK.PayApi", ApiErrorMessages.describe("getPayProductId"));
        // Empty string, not null, when no pay module is available.
        return "";
    }

    public void buyGoods(PayBuyGoodsPara payPara, PayListener listener) {
        PayApi api = loadPayApi();
        if (api != null) {
            api.buyGoods(payPara, listener);
        } else {
            Logger.e("YSDK.PayApi", ApiErrorMessages.describe("buyGoods"));
        }
    }

    public void buyGoodsWithItem(String offerId, PayItem payItem, String openId, byte[] buffer, boolean isInner, String metaData, String payChannel, PayListener listener) {
        PayApi api = loadPayApi();
        if (api != null) {
            api.buyGoodsWithItem(offerId, payItem, openId, buffer, isInner, metaData, payChannel, listener);
        } else {
            Logger.e("YSDK.PayApi", ApiErrorMessages.describe("buyGoods"));
        }
    }

    public void recharge(String offerId, String openId, boolean isInner, byte[] buffer, String metaData, PayListener listener) {
        PayApi api = loadPayApi();
        if (api != null) {
            api.recharge(offerId, openId, isInner, buffer, metaData, listener);
        } else {
            Logger.e("YSDK.PayApi", ApiErrorMessages.describe("recharge"));
        }
    }

    /**
     * Returns only the cached value and does not trigger a lookup. It stays null until one of the
     * forwarding calls has found the module.
     */
    public PayApi getPayApi() {
        return this.payApi;
    }

    public void sendMsgItem(boolean payEnable, MsgItem item) {
        PayApi api = loadPayApi();
        if (api != null) {
            api.sendMsgItem(payEnable, item);
        } else {
            Logger.e("YSDK.PayApi", ApiErrorMessages.describe("sendMsgItem"));
        }
    }

    public void rechargeRetry(String payChannel, String openId, boolean isRecharged, byte[] bytes, String ysdkPayToken, PayListener payListener) {
        PayApi api = loadPayApi();
        if (api != null) {
            api.rechargeRetry(payChannel, openId, isRecharged, bytes, ysdkPayToken, payListener);
        } else {
            Logger.e("YSDK.PayApi", ApiErrorMessages.describe("bugGoods"));
        }
    }
}
