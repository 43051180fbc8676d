package pay.impl;

import sdk.module.ModuleBase;
import pay.api.PayApi;
import app.state.RuntimeState;
import app.log.Logger2;
import app.sdk.inner.core.util.sign.SignHelper;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The module name "pay" is the key PayApiHolder looks up.
 */
public class PayApiImpl extends ModuleBase implements PayApi {
    public PayApiImpl() {
        this.name = "pay";
    }

    /**
     * Joins entries as key=value separated by '&' and drops the trailing '&'. Values are not
     * URL-encoded. The order follows HashMap iteration, so it is not fixed. An empty map gives "".
     */
    private String buildQuery(HashMap map) {
        StringBuffer sb = new StringBuffer();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            sb.append(entry.getKey());
            sb.append("=");
            sb.append(entry.getValue());
            sb.append("&");
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    private String buildPayParams(boolean isInner, PayItem payItem, String zone_id, String query) {
        int price = payItem.price;
        String goods_name = payItem.name;
        String goods_desc = payItem.desc;
        String quantity = String.valueOf(payItem.num);
        String appmode = "2";
        if (quantity.length() <= 0) {
            quantity = "1";
        } else if (!isInner) {
            // appmode is "2" for inner purchases and "1" otherwise.
            appmode = "1";
        }
        // For example id "g1", price 100 and num 2 give "g1*100*2".
        String payitem = payItem.id + "*" + price + "*" + quantity;
        String goodsmeta = goods_name + "*" + goods_desc;
        String[] strings = {payitem, appmode, goodsmeta, query, zone_id};
        // Sorting makes the signed string independent of argument order. The five values are
        // concatenated with no separator. A null query or zone_id makes this sort throw
        // NullPointerException.
        Arrays.sort(strings);
        String signItem = strings[0] + strings[1] + strings[2] + strings[3] + strings[4];
        HashMap map = new HashMap();
        map.put("payitem", payitem);
        map.put("appmode", appmode);
        map.put("goodsmeta", goodsmeta);
        map.put("app_metadata", query);
        // zone_id is part of the signature but is not put into the returned parameters.
        map.put("sig", new SignHelper().sign(signItem));
        return buildQuery(map);
    }

    @Override
    public String getPayProductId(boolean isInner, PayItem payItem, String zone_id, String query) {
        Logger2.info("YSDK_PAY", "buyGoods getPayProductId");
        // When RuntimeState is enabled, its name replaces the caller's zone value before signing.
        if (RuntimeState.isEnabled()) {
            zone_id = RuntimeState.getName();
        }
        return buildPayParams(isInner, payItem, zone_id, query);
    }

    @Override
    public void buyGoods(PayBuyGoodsPara para, PayListener listener) {

    }

    @Override
    public void buyGoodsWithItem(String offerId, PayItem payItem, String openId, byte[] buffer, boolean isInner, String metaData, String payChannel, PayListener listener) {

    }

    @Override
    public void recharge(String offerId, String openId, boolean isInner, byte[] buffer, String metaData, PayListener listener) {

    }

    @Override
    public void init2() {

    }

    @Override
    public void sendMsgItem(boolean flag, MsgItem item) {

    }

    @Override
    public void rechargeRetry(String payChannel, String openId, boolean isRecharged, byte[] bytes, String ysdkPayToken, PayListener payListener) {

    }
}
