// Stand-in for the WeChat open SDK (sign-in and share service, not available here): only what the
// project's WXEntryActivity classes call. An answer travels as intent extras that this stand-in defines.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public abstract class BaseResp {

    public static final String EXTRA_TYPE = "wx_stub_resp_type";
    public static final String EXTRA_ERR_CODE = "wx_stub_resp_err_code";
    public static final String EXTRA_ERR_STR = "wx_stub_resp_err_str";

    public int errCode;
    public String errStr;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_TYPE, getType());
        bundle.putInt(EXTRA_ERR_CODE, errCode);
        bundle.putString(EXTRA_ERR_STR, errStr);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt(EXTRA_ERR_CODE);
        errStr = bundle.getString(EXTRA_ERR_STR);
    }

    /** Rebuilds the answer that toBundle wrote, or null when the bundle carries none. */
    public static BaseResp from(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(EXTRA_TYPE)) {
            return null;
        }
        final int type = bundle.getInt(EXTRA_TYPE);
        BaseResp resp = type == SendAuth.TYPE ? new SendAuth.Resp() : new BaseResp() {
            @Override
            public int getType() {
                return type;
            }
        };
        resp.fromBundle(bundle);
        return resp;
    }
}
