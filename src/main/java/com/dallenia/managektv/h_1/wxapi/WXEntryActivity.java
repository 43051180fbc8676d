/*
 * Receives the result the WeChat OpenSDK hands back through this activity's launch intent, reports
 * it to the multi-process tracker, then closes. onCreate builds the API through WxUtils and passes
 * the intent to handleIntent, which calls back onReq or onResp. A successful auth response is
 * forwarded as a local "wx_login" broadcast that carries the code. The static Constants.mWXFrom is
 * shared state: it is read into each tracked response and cleared when the activity is destroyed.
 */
package com.dallenia.managektv.h_1.wxapi;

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

        LogUtils.log("WXTest", ">>>> WXEntryActivity = " );

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The no-title request has to come before setContentView, because Android rejects window
        // feature requests once content has been set.
        setContentView(R.layout.wx_entry_activity);

        MultiProcessBoxTracker.onEvent("wx_login_page", null);

        IWXAPI api = new WxUtils(this).getApi();
        api.handleIntent(getIntent(), new IWXAPIEventHandler() {
            @Override
            public void onReq(BaseReq baseReq) {
                MultiProcessBoxTracker.onEvent("wx_login_on_req", null);
            }

            @Override
            public void onResp(BaseResp baseResp) {

                LogUtils.log("WXTest","baseResp code = " + baseResp.errCode);
                LogUtils.log("WXTest","baseResp errStr = " + baseResp.errStr);
                LogUtils.log("WXTest","baseResp type = " + baseResp.getType());

                // Every response is tracked before the branch, so non-zero results are still
                // recorded even though that path only closes the activity.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("errCode", baseResp.errCode + "");
                map.put("mWXFrom", Constants.mWXFrom);
                map.put("errStr", baseResp.errStr);
                map.put("type", "" + baseResp.getType());
                MultiProcessBoxTracker.onEvent("wx_login_status", map);

                if (baseResp.errCode == 0) {// 成功
                    // Type 2 is handled as a share result and only shows a toast. Any other type
                    // is treated as an auth response and cast to SendAuth.Resp to read its code.
                    if (baseResp.getType() == 2) {
                        WXEntryActivity.this.finish();
                        Toast.makeText(WXEntryActivity.this, "分享成功", Toast.LENGTH_SHORT).show();

                    } else {
                        String code = ((SendAuth.Resp) baseResp).code;
                        LogUtils.log("WXTest", ">>>> code received");
                        Intent intent = new Intent("wx_login");
                        intent.putExtra("code", code);
                        // Only receivers registered in this process for the "wx_login" action get
                        // the code. The activity finishes right after sending it.
                        LocalBroadcastManager.getInstance(WXEntryActivity.this).sendBroadcast(intent);
                        WXEntryActivity.this.finish();
                    }

                } else {
                    WXEntryActivity.this.finish();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the shared source tag so a response handled by a later instance does not report
        // this one's value.
        Constants.mWXFrom = "";
    }
}
