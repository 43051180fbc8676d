/*
 * Entry screen for WeChat SDK callbacks. On creation it shows a layout without a title, logs a
 * page event, and lets the API dispatch the launching intent to the handler below. Each response
 * is logged and tracked with its error code, the source in Constants.mWXFrom, its message and its
 * type. On success, type 2 shows a toast, and other types broadcast the login code locally. Every
 * response finishes the activity, while a request only logs an event.
 */
package com.jaldeto.jdcy.wxapi;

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

import org.cocos2dx.javascript.box.boxtracker.MultiProcessBoxTracker;
import org.cocos2dx.javascript.box.boxtracker.config.Constants;
import org.cocos2dx.javascript.box.utils.WxUtils;

public class WXEntryActivity extends Activity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.log("WXTest", ">>>> WXEntryActivity = ");
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.wx_entry_activity);
        MultiProcessBoxTracker.onEvent("wx_login_page", null);
        // 初始化WXAPI
        WxUtils wxUtils = new WxUtils(this);
        IWXAPI api = wxUtils.getApi();
        // 處理intent消息，調用onReq或onResp
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {
                LogUtils.log("WXTest", "baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest", "baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest", "baseResp type = " + baseResp.getType());

                HashMap<String, String> map = new HashMap<>();
                // The map holds only strings, so numbers are made into text by concatenation;
                // errStr may be null and is stored as it is.
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", baseResp.getType() + "");
                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                // Zero is the success code; any nonzero code just closes the screen and sends no
                // broadcast.
                if (baseResp.errCode == 0) {
                    // 成功
                    if (baseResp.getType() == 2) {
                        finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // Any successful response whose type is not 2 is taken as a login reply; a
                        // response of another class would make this cast throw ClassCastException.
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // LocalBroadcastManager delivers only to receivers in this process
                        // registered for the wx_login action, which read the code extra.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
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
        // This resets the shared static source to empty, so later wx_login_status events report an
        // empty value until it is set again.
        Constants.mWXFrom = "";
    }
}
