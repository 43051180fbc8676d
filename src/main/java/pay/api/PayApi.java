/*
 * Contract of the pay module. PayApiHolder finds the module named pay, checks that it implements
 * this interface and forwards its own same-named calls here. In PayApiImpl, every purchase call
 * reports a failure and sendMsgItem stores the server's pay switch.
 */
package pay.api;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

public interface PayApi {

    void rechargeRetry(java.lang.String payChannel, java.lang.String openId, boolean isRecharged, byte[] bytes,
            java.lang.String ysdkPayToken, PayListener payListener);
    String getPayProductId(boolean isInner, PayItem payItem, String zoneId, String metaData);

    void buyGoodsWithItem(String offerId, PayItem payItem, java.lang.String openId, byte[] buffer, boolean isInner,
                          String metaData, java.lang.String payChannel, PayListener listener);

    void recharge(java.lang.String offerId, java.lang.String openId, boolean isInner, byte[] buffer,
            java.lang.String metaData, PayListener listener);
    void sendMsgItem(boolean flag, MsgItem item);
    void buyGoods(PayBuyGoodsPara para, PayListener listener);
}
