// Stand-in for the WeChat open SDK (sign-in and share service, not available here): an API object
// that reads the requests and answers that BaseReq.toBundle and BaseResp.toBundle put into an intent.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                BaseResp resp = BaseResp.from(extras);
                if (resp != null) {
                    handler.onResp(resp);
                    return true;
                }
                BaseReq req = BaseReq.from(extras);
                if (req != null) {
                    handler.onReq(req);
                    return true;
                }
                return false;
            }
        };
    }
}
