// Stand-in for the WeChat open SDK (sign-in service, not available here): the sign-in request and
// its answer, which carries the auth code.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {

    public static final int TYPE = 1;

    public static class Req extends BaseReq {
        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {

        public static final String EXTRA_CODE = "wx_stub_resp_code";

        public String code;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putString(EXTRA_CODE, code);
        }

        @Override
        public void fromBundle(Bundle bundle) {
            super.fromBundle(bundle);
            code = bundle.getString(EXTRA_CODE);
        }
    }
}
