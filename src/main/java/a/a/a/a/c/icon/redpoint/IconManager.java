/*
 * Runs a floating icon module whose work moves through two message handlers. When the
 * YSDK_ICON_SWITCH check passes, init2 reads the icon version, builds both handlers and registers
 * a login listener. loadIcon then posts message 1, and its handler sends a menu request built from
 * the current login record. The response callback reports the response, copies a successful one
 * into the shared MenuConfig singleton and, if iconShown is still false, posts message 2 with the
 * picture URL to the show handler. removeIcon posts message 3, which closes all views and clears
 * iconShown. init2 must run first, because the handlers are null until then.
 */
package a.a.a.a.c.icon.redpoint;

import app.log.Logger2;
import sdk.module.ModuleBase;
import a.a.a.a.c.icon.IconController;
import app.floatmenu.view.MenuConfig;
import app.floatmenu.view.MenuItem;
import a.a.a.a.c.j.d.iconmenu.IconMenuRequest;
import a.a.a.a.c.j.d.iconmenu.IconMenuResponse;
import app.stat.report.ReportCategory;
import app.stat.report.ReportStatus;
import app.user.UserManager;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.floatingwindow.a_2;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

public class IconManager extends ModuleBase implements IconController
{
  /**
   * Both handlers stay null until init2 runs with the switch on; loadIcon and removeIcon use them
   * directly.
   */
  private Handler showHandler = null;
  private Handler createHandler = null;
  /**
   * Set once a show has been posted and cleared by hideIcon; it stops later responses from posting
   * a second show and tells the login listener whether anything needs removing.
   */
  private boolean iconShown = false;
  /**
   * Stays empty until init2 runs, and getTag returns it only while the switch check passes.
   */
  private String iconVersion = "";

  public IconManager()
  {
    this.name = "icon";
  }

  @Override
  public String getTag()
  {
    if (com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_SWITCH", true))
    {
      Logger2.d("YSDK ICON", "getIconVersion");
      return this.iconVersion;
    }
    Logger2.w("createGameAssistant icon module is closed");
    return "";
  }

  @Override
  public void init2()
  {
    super.init2();
    if (com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_SWITCH", true))
    {
      this.iconVersion = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_VERSION", "YSDK_2");
      // Show/remove messages and create messages go to separate handlers, each handled on the
      // looper obtained for it (arguments 0 and 1).
      Looper showLooper = d.k().a(0);
      this.showHandler = new ShowRemoveHandler(showLooper);
      Looper createLooper = d.k().a(1);
      this.createHandler = new CreateHandler(createLooper);
      UserManager.addInnerListener(new LoginListener());
      return;
    }
    Logger2.w("YSDK ICON", "icon is closed_init");
  }

  public void onIconShown(int paramInt)
  {
  }

  @Override
  public void showIconBubble(MsgItem paramMsgItem)
  {
    Logger2.d(RedPointManager.TAG, "showIconBubble");
    FloatWindowManager.getInstance().updateMsgItem(paramMsgItem);
  }

  @Override
  public void setRedPoint(String paramString, boolean paramBoolean)
  {
    Log.d(RedPointManager.TAG, "Icon notifyStateChange need Show RedPoint:" + paramBoolean);
    FloatWindowManager.getInstance().notifyStateChange();
  }

  @Override
  public void loadIcon()
  {
    if (com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_SWITCH", true))
    {
      Logger2.d("YSDK ICON", "createGameAssistant");
      // What 1 is the only value CreateHandler acts on.
      this.createHandler.sendEmptyMessage(1);
      return;
    }
    Logger2.w("createGameAssistant icon module is closed");
  }

  private void reportResponse(IconMenuResponse paramIconMenuResponse)
  {
    java.util.HashMap localHashMap = new java.util.HashMap();
    // a missing response only reports its error code; otherwise the tab list goes under "tab_status"
    String key = "error_code";
    String value;
    if (paramIconMenuResponse == null)
    {
      value = String.valueOf(ReportStatus.ErrorCode.ICON_CONFIG_RESPONSE_NULL);
    }
    else
    {
      // handleResponse calls this before it writes the response into MenuConfig, so is_tab_valid
      // and icon_can_be_showed describe the config held before this response.
      java.util.List localList = MenuConfig.getInstance().getMenuItems();
      localHashMap.put("is_tab_valid", ((localList != null) && (!localList.isEmpty())) ? "1" : "0");
      localHashMap.put("icon_can_be_showed", !MenuConfig.getInstance().isEnabled() ? "0" : "1");
      localHashMap.put("request_status", String.valueOf(0));
      // A non-null response therefore carries both error_code and, under tab_status, its menu
      // items as JSON.
      localHashMap.put("error_code", String.valueOf(paramIconMenuResponse.errorCode));
      localHashMap.put("icon_source", String.valueOf(paramIconMenuResponse.getIconPicSource()));
      value = MenuItem.SimpleMenuItem.toJson(paramIconMenuResponse.menuItems);
      key = "tab_status";
    }
    localHashMap.put(key, value);
    IconReporter.reportCategoryEvent("YSDK_Icon_Request_Receive", 0, "reportGetMenuResponse", localHashMap, ReportCategory.Default, "icon");
  }

  @Override
  public void removeIcon()
  {
    if (com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_ICON_SWITCH", true))
    {
      Logger2.d("YSDK ICON", "removeGameAssistant");
      // What 3 makes ShowRemoveHandler call hideIcon.
      this.showHandler.sendEmptyMessage(3);
      return;
    }
    Logger2.w("createGameAssistant icon module is closed");
  }

  private void requestIcon()
  {
    IconResponseCallback localIconResponseCallback = new IconResponseCallback();
    UserLoginRet localUserLoginRet = UserManager.getInstance().getLoginRecord();
    // platform 7 sends the pay token instead of the access token
    String token;
    if (7 == localUserLoginRet.platform)
      token = localUserLoginRet.getPayToken();
    else
      token = localUserLoginRet.getAccessToken();
    // The request carries the platform, open id, chosen token, the current MenuConfig id and the
    // callback that later receives the response.
    IconMenuRequest localIconMenuRequest = new IconMenuRequest(ePlatform.getEnum(localUserLoginRet.platform), localUserLoginRet.open_id, token, MenuConfig.getInstance().getConfigId(), localIconResponseCallback);
    k.a().a(localIconMenuRequest);
    // The request event is reported right after the send call, before any response arrives.
    reportRequest();
  }

  private void showIcon(Object paramObject)
  {
    Logger2.d("YSDK ICON", "showGameAssistantAsync " + (paramObject == null));
    try
    {
      String str = "";
      // Anything other than a String, including null, leaves the URL empty; postShowIcon(null)
      // gives "".
      if ((paramObject instanceof String))
        str = (String)paramObject;
      final String url = str;
      a_2 local1 = new a_2(1)
      {
        @Override
        public void b()
        {
          // The window is opened from this overridden b(), not directly in showIcon.
          FloatWindowManager.getInstance().showIconWindow(url);
        }
      };
      com.tencent.ysdk.shell.framework.floatingwindow.c.a().a(local1);
      return;
    }
    catch (Exception localException)
    {
      // Exceptions are logged and swallowed, so they do not propagate out of handleMessage.
      Logger2.e("YSDK ICON", localException);
    }
  }

  private void hideIcon()
  {
    FloatWindowManager.getInstance().closeAllViews();
    // Clearing the flag lets the next successful response post a new show.
    this.iconShown = false;
    java.util.HashMap localHashMap = new java.util.HashMap();
    localHashMap.put("icon_source", String.valueOf(MenuConfig.getInstance().getIconPicSource()));
    IconReporter.reportCategoryEvent("YSDK_Icon_REMOVE_ICON", 0, "removeGameAssistantAsync", localHashMap, ReportCategory.Click, "icon");
  }

  private void postShowIcon(String paramString)
  {
    Logger2.d("YSDK ICON", "showGameAssistant");
    Message localMessage = new Message();
    localMessage.what = 2;
    localMessage.obj = paramString;
    this.showHandler.sendMessage(localMessage);
  }

  private void reportRequest()
  {
    IconReporter.reportCategoryEvent("YSDK_Icon_Request", 0, "createGameAssistantAsync", null, ReportCategory.Default, "icon");
  }

  private class ShowRemoveHandler extends Handler
  {
    public ShowRemoveHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
      // What 2 falls out of the switch to showIcon, 3 hides the icon, and any other value is
      // ignored.
      switch (paramMessage.what)
      {
      default:
        return;
      case 3:
        IconManager.this.hideIcon();
        return;
      case 2:
      }
      IconManager.this.showIcon(paramMessage.obj);
    }
  }

  private class LoginListener
    implements app.user.LoginListener
  {
    @Override
    public void OnLoginNotify(UserLoginRet paramUserLoginRet)
    {
      // Null notices are ignored; a notice with a non-zero ret or flag removes the icon only if
      // one is marked shown.
      if (paramUserLoginRet != null)
      {
        if ((paramUserLoginRet.ret == 0) && (paramUserLoginRet.flag == 0))
        {
          if ((paramUserLoginRet.getLoginType() == 0) || (1 == paramUserLoginRet.getLoginType()))
          {
            String str = paramUserLoginRet.open_id;
          }
        }
        else if (IconManager.this.iconShown)
          IconManager.this.removeIcon();
      }
    }
  }

  private class CreateHandler extends Handler
  {
    public CreateHandler(Looper looper)
    {
      super(looper);
    }

    @Override
    public void handleMessage(Message paramMessage)
    {
      if (paramMessage.what == 1)
        IconManager.this.requestIcon();
    }
  }

  private class IconResponseCallback
    implements h
  {
    public IconResponseCallback()
    {
    }

    @Override
    public void a(Object paramObject)
    {
      // The object is cast directly, so anything other than an IconMenuResponse (null aside)
      // throws ClassCastException.
      handleResponse((IconMenuResponse)paramObject);
    }

    public void handleResponse(IconMenuResponse paramIconMenuResponse)
    {
      Logger2.d("YSDK ICON", String.valueOf(paramIconMenuResponse));
      IconManager.this.reportResponse(paramIconMenuResponse);
      // A missing response or any non-zero errorCode leaves MenuConfig untouched and shows nothing.
      if ((paramIconMenuResponse != null) && (paramIconMenuResponse.errorCode == 0))
      {
        // All setters run before applyConfig, which receives the whole response.
        MenuConfig.getInstance().setVisible(paramIconMenuResponse.loaded);
        MenuConfig.getInstance().setEnabled(paramIconMenuResponse.canShow);
        MenuConfig.getInstance().setIndex(paramIconMenuResponse.state);
        MenuConfig.getInstance().setTag(paramIconMenuResponse.menuTag);
        MenuConfig.getInstance().setMenuItems(paramIconMenuResponse.menuItems);
        MenuConfig.getInstance().applyConfig(paramIconMenuResponse);
        // An empty item list overrides canShow, so a response with canShow true and no items ends
        // up disabled.
        if (paramIconMenuResponse.menuItems.size() == 0)
          MenuConfig.getInstance().setEnabled(false);
        // Only the first successful response posts a show; later ones just update MenuConfig until
        // hideIcon resets the flag.
        if (!IconManager.this.iconShown)
        {
          IconManager.this.postShowIcon(paramIconMenuResponse.pictureUrl);
          IconManager.this.onIconShown(1);
          IconManager.this.iconShown = true;
        }
        return;
      }
      Logger2.d("YSDK ICON", "load icon get bad response, don't show icon");
    }
  }
}
