/*
 * Turns the menu response JSON into a list of IconAction items. b(rsp) lets the superclass's
 * a(rsp) handle the response first, then parses data.menu_list only when errorCode is 0. Each
 * array element becomes one IconAction holding its description, jump URL and, when the red point
 * is on, its id and last timestamp. A parse error stops parsing but keeps the items already added.
 */
package app.icon.menu;

import app.log.Logger2;
import app.model.sdk.core.common.util.JsonResponse;
import belvenix.model.IconAction;

import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.k.g;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuResponse extends g {
    /**
     * Raw list that parseMenuItem fills only with IconAction objects; it starts empty.
     */
    public List menuItems = new ArrayList();

    private void parseMenuList(JsonResponse rsp) {
        try {
            if (rsp.has("data")) {
                JsonResponse respData = new JsonResponse(rsp.getJSONObject("data"));
                if (respData.has("menu_list")) {
                    // menu_list is read through getString and re-parsed, so its text must be valid
                    // JSON array syntax.
                    JSONArray menuArray = new JSONArray(respData.getString("menu_list"));
                    for (int i = 0; i < menuArray.length(); i++) {
                        // getJSONObject throws for an element that is not an object, which ends
                        // parsing through the catch below.
                        JSONObject menuJson =  menuArray.getJSONObject(i);
                        if (menuJson != null) {
                            parseMenuItem(menuJson);
                        }
                    }
                }
            } else {
                // A response without data logs the raw text and leaves the list empty.
                Logger2.logInfo("YSDK IMMERSIVE ICON", rsp.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void parseMenuItem(JSONObject menuIcon) throws JSONException {
        IconAction iconAction = new IconAction();

        if (menuIcon.has("desc")) {
            iconAction.setOuterTag(menuIcon.getString("desc"));
        }

        if (menuIcon.has("jmp_url")) {
            iconAction.setUrl(menuIcon.getString("jmp_url"));
        }

        // A has_red value above 0 turns the red point on, so 2 counts as on and 0 or a negative
        // value as off; without has_red the item keeps IconAction's default.
        if (menuIcon.has("red_point")) {
            JSONObject redSpotInfo = menuIcon.getJSONObject("red_point");
            if (redSpotInfo.has("has_red")) {
                iconAction.setRed(redSpotInfo.getInt("has_red") > 0);
            }
            // id and last_ts are read only when the red point is on, and empty strings are
            // ignored; last_ts is stored through setIconId.
            if (iconAction.isRed()) {
                if (redSpotInfo.has("id")) {
                    String iconId = redSpotInfo.getString("id");
                    if (!TextUtils.isEmpty(iconId)) {
                        iconAction.setInnerTag(iconId);
                    }
                }
                if (redSpotInfo.has("last_ts")) {
                    String iconId = redSpotInfo.getString("last_ts");
                    if (!TextUtils.isEmpty(iconId)) {
                        iconAction.setIconId(iconId);
                    }
                }
            }
        }
        // Every element is added, even one with none of the keys above.
        menuItems.add(iconAction);
    }

    @Override
    public void b(JsonResponse rsp) {
        super.a(rsp);

        // The menu list is parsed only when errorCode is 0 after super.a(rsp) has run. Otherwise the raw
        // response is logged and menuItems stays empty.
        if (errorCode == 0) {
            parseMenuList(rsp);
        } else {
            Logger2.logInfo("YSDK ICON", rsp.toString());
        }
    }
}
