/*
 * Holds the icon menu settings decoded from the server's JSON reply: whether the floating icon may
 * show, the menu tag, message and picture URLs, display options and the menu items. b first passes
 * the reply to the base class. It then parses the reply only when the inherited errorCode is 0,
 * walking from data to static to the individual fields. Parse failures are caught and logged.
 * Fields keep their defaults, or whatever had been filled in before the failure.
 */
package a.a.a.a.c.j.d.iconmenu;

import app.floatmenu.view.MenuItem;
import com.tencent.ysdk.libware.file.Logger;
import app.model.sdk.core.common.util.JsonResponse;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.k.g;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IconMenuResponse extends g {
    private int preload = 0;
    private String buffLevelPicUrl = "";
    private String backgroundColor = "";
    private String backgroundPicUrl = "";
    private int iconHeight = 0;
    private int iconWidth = 0;
    private int picSource = 0;
    /**
     * Starts at 1, and the menu_is_dark_mode read below passes 1 as its fallback, so a reply
     * without that key leaves 1.
     */
    private int darkMode = 1;

    public String messageUrl = "";
    public String menuTag = "";
    public String pictureUrl = "";
    /**
     * Holds MenuItem objects in reply order, and only those that pass the filter in
     * parseStaticInfo.
     */
    public List menuItems = new ArrayList();
    public int state = 0;
    public boolean loaded = false;
    public boolean canShow = false;

    /**
     * Expects {"data": {"static": {...}}}. A reply without data is logged and leaves every field
     * at its default. A reply with data but no static changes nothing.
     */
    private void parseResponse(JsonResponse jsonRet) {
        try {
            String key = null;
            JSONObject json = null;

            if (jsonRet.has((key = "data"))) {
                // data
                json = jsonRet.getJSONObject(key);
                JsonResponse data = new JsonResponse(json);
                if (data.has((key = "static"))) {
                    JSONObject staticInfo = data.optJSONObject(key);
                    parseStaticInfo(staticInfo);
                }
            } else {
                Logger.info("YSDK ICON", jsonRet.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void parseStaticInfo(JSONObject staticInfo) {
        try {
            JsonResponse staticJson = new JsonResponse(staticInfo);
            String key = null;
            // canShow changes only when icon_can_be_showed is present. Any value above 0 gives
            // true, so 1 turns it on, while 0 or -1 leave it false.
            if (staticJson.has((key = "icon_can_be_showed"))) {
                int iconCanBeShowedInt = staticJson.getInt(key);
                canShow = (iconCanBeShowedInt > 0);
            }

            if (canShow) {
                // The menu settings are read only when menu_list is present, including the tag and
                // URLs that don't come from the list.
                if (staticJson.has((key = "menu_list"))) {
                    if (staticJson.has((key = "menu_tag"))) {
                        menuTag = staticJson.getString(key);
                    }

                    if (staticJson.has((key = "menu_msg_url"))) {
                        messageUrl = staticJson.getString(key);
                    }

                    if (staticJson.has((key = "yyb_pic_url"))) {
                        pictureUrl = staticJson.getString(key);
                    }

                    preload = staticJson.optInt("menu_is_preload");
                    buffLevelPicUrl = staticJson.optString("menu_buff_level_pic_url");
                    backgroundColor = staticJson.optString("menu_background_color");
                    backgroundPicUrl = staticJson.optString("menu_background_pic_url");
                    iconHeight = staticJson.optInt("icon_size_height");
                    iconWidth = staticJson.optInt("icon_size_width");
                    picSource = staticJson.optInt("icon_pic_source");
                    darkMode = staticJson.optInt("menu_is_dark_mode",1);
                    JSONArray list = staticJson.optJSONArray("menu_list");
                    int len = list.length();
                    // An exception on one entry ends the loop through the outer catch, and items
                    // already added stay in menuItems.
                    for (int i = 0; i < len; i++) {
                        final JSONObject item = list.getJSONObject(i);
                        if (null != item) {
                            MenuItem menuItem = new MenuItem(item);

                            // An item is kept only if its id, title, jump URL and picture URL are
                            // all non-empty and isShow() is true. Any other item is logged and
                            // skipped.
                            if (!TextUtils.isEmpty(menuItem.getUniqId()) && !TextUtils.isEmpty(menuItem.getTitle()) && !TextUtils.isEmpty(menuItem.getJumpUrl()) && !TextUtils.isEmpty(menuItem.getPicUrl()) && menuItem.isShow()) {
                                menuItems.add(menuItem);
                            } else {
                                Logger.debug("item info is null or not set to not show:" + menuItem.toString());
                            }
                        }
                    }
                }
            } else {
                Logger.debug("iconCanBeShowed is false");
            }

        } catch (Exception e) {
            Logger.error("parseResponseStaticInfo exception");
            e.printStackTrace();
        }
    }

    @Override
    public void b(JsonResponse jsonObj) {
        super.a(jsonObj);
        // errorCode is the inherited field as it stands after super.a(jsonObj). Any nonzero value
        // skips parsing and only logs the reply.
        if (0 == errorCode) {
            parseResponse(jsonObj);
        } else {
            Logger.info("YSDK ICON", jsonObj.toString());
        }
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public int getIconPicSource() {
        return picSource;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public int getMenuDarkMode() {
        return darkMode;
    }

    public int getPreload() {
        return preload;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public String getBuffLevelPicUrl() {
        return buffLevelPicUrl;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
