/*
 * Builds the debug page from an inflated layout and shows it as its own window through the window
 * manager that DebugConfigManager supplies. Each showView call refreshes the domain and info text,
 * then adds the view to the window on first display and updates its layout after that; dismissView
 * removes it again. The domain buttons, the copy button and the icon-removal text delegate to
 * DebugConfigManager and confirm with a toast. The eight anti-addiction buttons each build a JSON
 * instruction and hand it to AntiAddictManager as if it had been received.
 */
package app.debug.view;

import app.log.Logger2;
import app.sdk.core.impl.base.ui.res.ResourceIds;
import a.a.a.a.c.zenvario.AntiAddictManager;
import app.debug.DebugConfigManager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.antiaddiction.impl.model.SingleInstructionModel;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于配置调试参数的页面
 */
public class DebugConfigView extends LinearLayout implements View.OnClickListener {
    /**
     * Kept so that onClick can show toasts.
     */
    private Context context;

    private Button    closeButton; //隐藏页面
    private Button    formalButton; //切换正式环境
    private Button    testButton; //沙箱环境
    private Button    clearButton; //清除环境配置

    private Button    copyButton;
    private TextView  removeIconText;
    private TextView  infoText; //展示信息

    /**
     * Set in showView and reused by dismissView; stays null until the page has been shown once.
     */
    private WindowManager windowManager;

    private Button loginTipsButton; //登录-游戏温馨提示
    /**
     * The four login-group buttons all send result code 1; their type and modal values are chosen
     * in onClick.
     */
    private Button loginHalfHoursButton;
    private Button loginOpenUrlOneButton;
    private Button loginOpenUrlTwoButton;

    private Button timeTipsButton; //时长-游戏温馨提示
    private Button timeLogoutButton; //时长-强制下线
    /**
     * The four time-group buttons all send result code 2.
     */
    private Button timeOpenUrlOneButton;
    private Button timeOpenUrlTwoButton;

    public DebugConfigView(Context context) {
        super(context);
        this.context = context;
        // Inflates into this LinearLayout itself, so the findViewById calls below search its
        // inflated children; ResourceIds resolves each id by name at runtime.
        LayoutInflater.from(context).inflate(ResourceIds.getLayoutId("com_tencent_ysdk_debug_config_view"), this);

        closeButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_close_button"));
        formalButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_formal_button"));
        testButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_test_button"));
        clearButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_clear_button"));
        infoText = (TextView) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_info_text"));
        copyButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_copy_button"));
        removeIconText = (TextView) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_remove_icon"));

        // These names are looked up exactly as spelled and must match the layout resource names
        // character for character.
        loginTipsButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_loginantiaddictuon_tips_button"));
        loginHalfHoursButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_loginantiaddictuon_logout_halfhours_button"));
        loginOpenUrlOneButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_one_button"));
        loginOpenUrlTwoButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_loginantiaddictuon_openurl_two_button"));
        timeTipsButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_timeantiaddictuon_tips_button"));
        timeLogoutButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_timeantiaddictuon_logout_button"));
        timeOpenUrlOneButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_timeantiaddictuon_openurl_one_button"));
        timeOpenUrlTwoButton = (Button) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_timeantiaddictuon_openyrl_two_button"));


        // The root view is registered as well; a click on it matches no branch in onClick and so
        // does nothing.
        setOnClickListener(this);
        closeButton.setOnClickListener(this);
        formalButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        removeIconText.setOnClickListener(this);

        loginTipsButton.setOnClickListener(this);
        loginHalfHoursButton.setOnClickListener(this);
        loginOpenUrlOneButton.setOnClickListener(this);
        loginOpenUrlTwoButton.setOnClickListener(this);
        timeTipsButton.setOnClickListener(this);
        timeLogoutButton.setOnClickListener(this);
        timeOpenUrlOneButton.setOnClickListener(this);
        timeOpenUrlTwoButton.setOnClickListener(this);

        setGravity(Gravity.START);
    }

    /**
     * 发送防沉迷测试指令
     * @param type 1 tip
     */
    private void sendAntiAddictInstruction(int resultCode,int type,String title,String msg,int modal,String ruleFamily, String url){
        // Builds the instruction JSON, wraps it in SingleInstructionModel and then AntiAddictRet
        // with an empty second argument, and passes resultCode to notifyResult. If a JSONException
        // is thrown, a fixed message and the exception text are logged and nothing is sent.
        try {
            JSONObject object = new JSONObject();
            object.put("type", type);
            object.put("title",title);
            object.put("msg", msg);
            object.put("modal", modal);//是否弹窗0 不弹窗 1弹窗
            object.put("ruleFamily", ruleFamily);
            object.put("url", url);
            SingleInstructionModel instructionModel = new SingleInstructionModel(object);
            AntiAddictRet antiAddictRet = new AntiAddictRet(instructionModel,"");
            AntiAddictManager.getInstance().notifyResult(resultCode, antiAddictRet);
        } catch (JSONException e) {
            Logger2.log("DebugConfigView", "模拟防沉迷指令下发异常");
            Logger2.log("DebugConfigView", e.getLocalizedMessage());
        }
    }

    /**
     * Read fresh on every click, so each message shows the status value at that moment; the
     * messages present it as seconds.
     */
    private int getPlayTime(){
       return  AntiAddictManager.getInstance().getStatus();
    }

    @Override
    public void onClick(View v) {
        // Branches compare the clicked view by identity with the stored fields; any other view,
        // such as the root layout, falls through with no action.
        if (v == closeButton) {
            dismissView();
        } else if (v == testButton) {
            DebugConfigManager.getInstance().useTestDomain();
            Toast.makeText(context, "已切换至沙箱环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == formalButton) {
            DebugConfigManager.getInstance().useFormalDomain();
            Toast.makeText(context, "已切换至正式环境，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == clearButton) {
            DebugConfigManager.getInstance().clearDomainOverride();
            Toast.makeText(context, "已清除环境配置，以ysdkconf中配置生效，重启应用生效", Toast.LENGTH_LONG).show();
        } else if (v == copyButton) {
            // Commas replace newlines so that the copied text is one line; for example "pkgName:
            // x\nappid: y" is copied as "pkgName: x,appid: y".
            DebugConfigManager.getInstance().copyToClipboard(DebugConfigManager.getInstance().getDebugInfo().replace("\n", ","));
            Toast.makeText(context, "已复制进剪切板", Toast.LENGTH_LONG).show();
        } else if (v == removeIconText) {
            DebugConfigManager.getInstance().removeFloatingIcon();
            Toast.makeText(context, "已移除调试页面的悬浮球，重启应用仍会展现", Toast.LENGTH_LONG).show();
        } else if (v == loginTipsButton) {//登录-游戏温馨提示
            // Login group, result code 1: type 1 is the plain tip with modal 0, and type 2 is the
            // blocking case with modal 1; both embed the current play time.
            sendAntiAddictInstruction(1,1,"登录-游戏温馨提示","您今天的游戏时长为"+
                            getPlayTime()+"秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。",
                    0,"xg_work_tip",TEST_URL);
        } else if (v == loginHalfHoursButton) {
            sendAntiAddictInstruction(1,2,"登录-游戏温馨提示","您今天的游戏时长为"+
                            getPlayTime()+"秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。",
                    1,"xg_work_noplay",TEST_URL);
        } else if (v == loginOpenUrlOneButton) {
            // The two type-3 buttons differ only in message, modal flag and rule family, so the
            // two URL-opening variants can be tried one after the other.
            sendAntiAddictInstruction(1,3,"登录-游戏温馨提示","登录时长OPENURl==1",
                    0,"xg_holiday_tip",TEST_URL);
        } else if (v == loginOpenUrlTwoButton) {
            sendAntiAddictInstruction(1,3,"登录-游戏温馨提示","登录时长OPENURl != 1",
                    1,"xg_holiday_noplay",TEST_URL);
        } else if (v == timeTipsButton) {//时长-游戏温馨提示
            // The time group mirrors the login group's types and modal flags under result code 2,
            // but all four of its buttons use the same rule family.
            sendAntiAddictInstruction(2,1,"时长-游戏温馨提示","您今天的游戏时长为"+
                            getPlayTime()+"秒(后台返回时长，每5分钟刷新一次)，为了您的健康着想，建议您适当休息，适度游戏。",
                    0,"xg_alltime_noplaytime",TEST_URL);
        } else if (v == timeLogoutButton) {
            sendAntiAddictInstruction(2,2,"时长-游戏温馨提示","您今天的游戏时长为"+
                            getPlayTime()+"秒(后台返回时长，每5分钟刷新一次)，根据国家防沉迷通知的相关要求和腾讯最新强化的防沉迷策略，由于您是未成年人，仅能在周五、周六、周日及法定节假日20时至21时进入游戏。",
                    1,"xg_alltime_noplaytime",TEST_URL);
        } else if (v == timeOpenUrlOneButton) {
            sendAntiAddictInstruction(2,3,"时长-游戏温馨提示","登录时长OPENURl==1",
                    0,"xg_alltime_noplaytime",TEST_URL);
        } else if (v == timeOpenUrlTwoButton) {
            sendAntiAddictInstruction(2,3,"时长-游戏温馨提示","登录时长OPENURl != 1",
                    1,"xg_alltime_noplaytime",TEST_URL);
        }
    }

    // 所有模拟指令共用的跳转地址
    private static final String TEST_URL = "https://jiazhang.qq.com///healthy///dist///faceRecognition///game_no.html?action_type=4\\u0026trace_id=HP1636619075WUBBRFGCGTNRTETCHS\\u0026authType=1203\\u0026action_expire_time=1636632000\\u0026regOpenId=00000000000000000000000000000000\\u0026hpappid=YOUR_HPAPPID\\u0026adultType=1\\u0026limitStyle=\\u0026newStrategy=1\\";

    public void showView() {
        // Looked up on every show instead of being kept in a field.
        TextView domainTextView = (TextView) findViewById(ResourceIds.getViewId("com_tencent_ysdk_debug_config_current_domain_text"));
        // The domain text and the info text are both refreshed each time the page is shown.
        domainTextView.setText(DebugConfigManager.getInstance().getCurrentDomain());

        infoText.setText(DebugConfigManager.getInstance().getDebugInfo());

        // Fetched on every show, so the page goes to whichever Activity is attached and alive at
        // that moment, or to the fallback.
        windowManager = DebugConfigManager.getInstance().getWindowManager();
        // The window type is passed as the integer 1000; the size wraps the content and the
        // translucent format allows transparent pixels.
        WindowManager.LayoutParams layoutParam = new WindowManager.LayoutParams(1000);
        layoutParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParam.format = PixelFormat.TRANSLUCENT;
        //首次展示时添加到窗口，否则更新布局
        if (this.getParent() == null) {
            // Adding a view that already has a parent throws, which is why a page already on
            // screen is only updated.
            windowManager.addView(this, layoutParam);
        } else {
            windowManager.updateViewLayout(this, layoutParam);
        }
    }

    public void dismissView() {
        // Guards against a dismiss before the first show, when no window manager has been fetched
        // yet.
        if (windowManager != null) {
            windowManager.removeView(this);
        }
    }
}
