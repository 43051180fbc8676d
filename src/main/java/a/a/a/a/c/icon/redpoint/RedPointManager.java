/*
 * Tracks the newest timestamp seen for each logged-in user and icon, stored in preferences under
 * the open ID concatenated with the icon ID. needShowRedPoint compares an incoming timestamp with
 * the stored one, which defaults to "0". updateState stores the timestamp when it is newer, then
 * tells the notifier and the icon helper to hide the red point.
 */
package a.a.a.a.c.icon.redpoint;

import android.text.TextUtils;
import android.util.Log;
import app.device.util.PrefsStore;
import app.user.UserManager;
import a.a.a.a.c.icon.IconHelper;
import belvenix.BelveNixNotifier;

public class RedPointManager {

    public static String TAG = "ICON_RedPointMgr";

    public static void updateState(String iconId, String ts) {
        Log.d(TAG, "state Update iconID:" + iconId + " ts:" + ts);
        String openId = UserManager.getInstance().getLoginRecord().open_id;
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(iconId) || TextUtils.isEmpty(
                ts)) {
            Log.e(TAG, "param is Empty !");
            return;
        }
        String iconKey = openId + iconId;
        boolean needShow = RedPointManager.needShowRedPoint(iconId, ts);
        if (needShow) {
            // Stored only when newer, so an older timestamp cannot move the stored value back.
            PrefsStore.put(iconKey, ts);
        }
        // The red point is cleared whether or not the timestamp was newer.
        BelveNixNotifier.notifyStateChange(iconId, false);
        IconHelper.setRedPoint(iconId, false);

    }


    public static boolean needShowRedPoint(String iconId, String ts) {
        Log.d(TAG, "Check need Show RedPoint:");
        String openId = UserManager.getInstance().getLoginRecord().open_id;
        if (TextUtils.isEmpty(openId) || TextUtils.isEmpty(iconId) || TextUtils.isEmpty(
                ts)) {
            Log.e(TAG, "param is Empty !");
            return false;
        }
        String iconKey = openId + iconId;
        // Both values must be numeric strings or parseLong throws; e.g. stored "1700" and ts
        // "1800" gives true, while equal values give false.
        long historyTs = Long.parseLong((String) PrefsStore.get(iconKey, "0"));
        boolean needShow = Long.parseLong(ts) > historyTs ? true : false;
        Log.d(TAG, "iconID:" + iconId + " ts:" + ts + " needShow" + needShow);
        return needShow;
    }

}
