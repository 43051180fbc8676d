/*
 * Static helpers that add an "icon_version" entry, taken from IconApiImpl's icon tag, to each
 * event's extra map before passing the event to EventReporter. reportArgs takes its values from a
 * ReportArgs holder filled through setters. reportUserEvent fills platform and open id from the
 * current login record before delegating to reportEvent.
 */
package a.a.a.a.c.icon.redpoint;

import a.a.a.a.c.icon.IconApiImpl;
import app.stat.report.EventReporter;
import app.stat.report.ReportCategory;
import app.stat.report.ReportChannel;
import app.user.UserManager;

import com.tencent.ysdk.module.user.UserLoginRet;

import java.util.HashMap;
import java.util.Map;

public class IconReporter
{
  public static void reportArgs(ReportArgs paramReportArgs)
  {
    // A null extras map is replaced by a new map stored back into the args object.
    if (paramReportArgs.extras == null)
      paramReportArgs.extras = new HashMap();
    paramReportArgs.extras.put("icon_version", IconApiImpl.getInstance().getIconTag());
    // Time goes out in seconds here and in reportCategoryEvent, but in milliseconds from
    // reportEvent; 12,345 ms becomes 12 by integer division.
    EventReporter.reportPageEvent(paramReportArgs.eventName, paramReportArgs.platform, paramReportArgs.pageId, paramReportArgs.extras, System.currentTimeMillis() / 1000L, true, paramReportArgs.target, paramReportArgs.openId, paramReportArgs.pageName, paramReportArgs.category, paramReportArgs.action);
  }

  public static void reportEvent(String eventName, int retCode, String msg, int platform, String openId, Map paramMap)
  {
    Map localMap = paramMap;
    // A caller's map is changed in place, so icon_version is added to it and overwrites any
    // existing entry; only null gets a fresh map.
    if (paramMap == null)
      localMap = new HashMap();
    localMap.put("icon_version", IconApiImpl.getInstance().getIconTag());
    EventReporter.reportEvent(eventName, retCode, msg, platform, openId, localMap, System.currentTimeMillis(), true);
  }

  public static void reportUserEvent(String eventName, int retCode, String msg, Map paramMap)
  {
    // The login record is read at call time, so events follow whichever user is logged in then.
    UserLoginRet localUserLoginRet = UserManager.getInstance().getLoginRecord();
    reportEvent(eventName, retCode, msg, localUserLoginRet.platform, localUserLoginRet.open_id, paramMap);
  }

  public static void reportCategoryEvent(String eventName, int retCode, String msg, Map paramMap, ReportCategory paramReportCategory, String eventTarget)
  {
    Map localMap = paramMap;
    if (paramMap == null)
      localMap = new HashMap();
    localMap.put("icon_version", IconApiImpl.getInstance().getIconTag());
    EventReporter.reportUserEventWithTarget(eventName, retCode, msg, localMap, System.currentTimeMillis() / 1000L, true, paramReportCategory, eventTarget);
  }

  /**
   * Fields are set only through these setters and read directly by reportArgs; any left unset are
   * passed on as null, or 0 for platform.
   */
  public static class ReportArgs
  {
    private ReportCategory category;
    private ReportChannel target;
    private String eventName;
    private String pageId;
    private String pageName;
    private String openId;
    private String action;
    private Map extras;
    private int platform;

    public void setAction(String paramString)
    {
      this.action = paramString;
    }

    public void setPageName(String paramString)
    {
      this.pageName = paramString;
    }

    public void setPlatform(int paramInt)
    {
      this.platform = paramInt;
    }

    public void setCategory(ReportCategory paramReportCategory)
    {
      this.category = paramReportCategory;
    }

    public void setTarget(ReportChannel paramReportChannel)
    {
      this.target = paramReportChannel;
    }

    public void setEventName(String paramString)
    {
      this.eventName = paramString;
    }

    public void setExtras(Map paramMap)
    {
      this.extras = paramMap;
    }

    public void setPageId(String paramString)
    {
      this.pageId = paramString;
    }

    public void setOpenId(String paramString)
    {
      this.openId = paramString;
    }
  }
}
