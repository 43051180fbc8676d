/*
 * Handles the callback WeChat sends when it opens this activity after a share or login, logs the
 * outcome as tracker events, and then finishes. onCreate gives the launch intent to the WeChat API
 * obtained from WxUtils, which calls onReq or onResp. On a successful login the authorization code
 * is passed on to the app by a local broadcast. Constants.mWXFrom is static state shared with
 * other code: onResp reports it and onDestroy clears it.
 */
package com.lantelin.fkxyx.vivo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.appbox.baseutils.LogUtils;
import com.huix.game.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // This must come before setContentView, because Android rejects window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        IWXAPI api = new WxUtils(this).getApi();
        // handleIntent parses the WeChat launch intent and passes the request or response to the
        // handler below.
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            // 接收微信分享与登录的回调
            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());
                // Success, cancel and error responses all produce one wx_login_status event with
                // the code, message, type and current mWXFrom.
                Map map = new HashMap();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);
                // A nonzero errCode, such as a cancel, only closes the page and broadcasts
                // nothing.
                if (baseResp.errCode == 0) {
                    if (baseResp.getType() == 2) {//微信分享传2
                        //分享成功
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {//微信登录
                        // Any successful response whose type is not 2 is taken as a login and cast
                        // to SendAuth.Resp so its code can be read.
                        SendAuth.Resp wxResp = (SendAuth.Resp) baseResp;
                        String code = wxResp.code;
                        LogUtils.log("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Only receivers in this process that are registered for action wx_login
                        // get the code, which is sent in extra "code".
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        //此处返回code，外部做业务处理
                        finish();
                    }
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the shared source tag so the next callback does not report a stale value.
        Constants.mWXFrom = "";
    }
}
