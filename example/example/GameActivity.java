package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/** Plays the game's part: starts the SDK, logs in as a guest and prints what comes back. */
public class GameActivity extends Activity {
    /** Set once the login answer has arrived. */
    public volatile UserLoginRet loginAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YSDKApi.onCreate(this);
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                System.out.println("OnLoginNotify: ret " + ret.ret + ", flag " + ret.flag + ", platform "
                        + ePlatform.getEnum(ret.platform) + ", open id " + ret.open_id + ", msg " + ret.msg);
                UserLoginRet record = new UserLoginRet();
                YSDKApi.getLoginRecord(record);
                System.out.println("login record: ret " + record.ret + ", open id " + record.open_id
                        + ", guest token " + record.getAccessToken() + ", reg channel " + record.getRegChannel());
                loginAnswer = ret;
            }

            @Override
            public void OnWakeupNotify(WakeupRet ret) {
                System.out.println("OnWakeupNotify: " + ret);
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
                System.out.println("OnRelationNotify: ret " + ret.ret + ", flag " + ret.flag);
            }
        });
        YSDKApi.login(ePlatform.Guest);
    }

    @Override
    protected void onResume() {
        super.onResume();
        YSDKApi.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        YSDKApi.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        YSDKApi.onActivityResult(requestCode, resultCode, data);
    }
}
