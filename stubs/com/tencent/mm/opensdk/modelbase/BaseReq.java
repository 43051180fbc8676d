// Stand-in for the WeChat open SDK (sign-in and share service, not available here): only what the
// project's WXEntryActivity classes call. A request travels as intent extras that this stand-in defines.
package com.tencent.mm.opensdk.modelbase;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

public abstract class BaseReq {

    public static final String EXTRA_TYPE = "wx_stub_req_type";

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt(EXTRA_TYPE, getType());
    }

    /** Rebuilds the request that toBundle wrote, or null when the bundle carries none. */
    public static BaseReq from(Bundle bundle) {
        if (bundle == null || !bundle.containsKey(EXTRA_TYPE)) {
            return null;
        }
        final int type = bundle.getInt(EXTRA_TYPE);
        return type == SendAuth.TYPE ? new SendAuth.Req() : new BaseReq() {
            @Override
            public int getType() {
                return type;
            }
        };
    }
}
