// Stand-in for the WeChat open SDK (sign-in and share service, not available here).
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request or answer that the intent carries to the handler; false when it carries neither. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
