/*
 * Builds one menu entry from a JSON object and later draws it into a MenuItemView. Fields are
 * parsed only when "uniq_id" is present; otherwise every field keeps its default. bindView sets
 * the icon, the tab background and the label colour for the selection state and theme. The icon
 * comes from a per-state bitmap cache, or on a miss from a download on the ThreadManager pool that
 * fills the cache and posts the image back to the view. SimpleMenuItem reduces items to source and
 * title for a JSON summary.
 */
package app.floatmenu.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.Logger2;
import app.thread.ThreadManager;
import app.sdk.core.impl.base.ui.res.ResourceIds;

/**
 * One float-menu entry read from a JSON object. It holds the light and dark icon URLs and the
 * red-point state, and it caches one downloaded bitmap per selection state.
 */
public class MenuItem {

    private String mJumpUrl = "";
    private String mPicUrl = "";
    private String mTitle = "";
    private String mUniqId = "";
    private String mClickPicUrl = "";
    private String mLightPicUrl = "";
    private String mLightClickPicUrl = "";
    private String mDarkPicUrl = "";
    private String mDarkClickPicUrl = "";
    private boolean hasRed = false;
    private boolean showMe = false;
    private String redId;
    private String lastTimestamp;
    private Bitmap bmpUnselected = null;
    private Bitmap bmpSelected = null;
    private int picUrlSource = 0;

    public MenuItem(JSONObject jsonObject) {
        if (!jsonObject.has("uniq_id")) {
            Logger2.warn("mUniqId is not exist");
            return;
        }
        try {
            parseJson(jsonObject);
        } catch (Exception e) {
            Logger2.error("MenuItem", e);
        }
    }

    private void parseJson(JSONObject jsonObject) {
        // optString returns an empty string for absent keys, so these fields never become null
        // here. optInt gives 0 for a missing pic_url_source.
        mJumpUrl = jsonObject.optString("jmp_url");
        mPicUrl = jsonObject.optString("pic_url");
        mTitle = jsonObject.optString("title");
        mUniqId = jsonObject.optString("uniq_id");
        mDarkPicUrl = jsonObject.optString("dark_pic_url");
        mDarkClickPicUrl = jsonObject.optString("dark_click_pic_url");
        mLightPicUrl = jsonObject.optString("light_pic_url");
        mLightClickPicUrl = jsonObject.optString("light_click_pic_url");
        picUrlSource = jsonObject.optInt("pic_url_source");
        // Read only when the key exists; otherwise the field stays an empty string.
        if (jsonObject.has("click_pic_url")) {
            mClickPicUrl = jsonObject.optString("click_pic_url");
        }
        // With red_point absent or not an object, showMe and hasRed stay false and redId and
        // lastTimestamp stay null.
        if (!jsonObject.has("red_point")) {
            return;
        }

        JSONObject redPoint = jsonObject.optJSONObject("red_point");
        if (redPoint == null) {
            return;
        }
        parseRedPoint(redPoint);
    }

    private void parseRedPoint(JSONObject redPoint) {
        if (redPoint.has("show_me")) {
            // Any positive number counts as true, so 2 gives true and 0 or -1 give false. A value
            // that is not numeric makes optInt return 0, which gives false.
            showMe = redPoint.optInt("show_me") > 0;
        }
        if (redPoint.has("has_red")) {
            hasRed = redPoint.optInt("has_red") > 0;
        }
        // The id and timestamp are read only when has_red is set. With has_red 0, hasMatchingItem
        // passes null for both to RedPointManager.
        if (!hasRed) {
            return;
        }
        if (redPoint.has("id")) {
            String id = redPoint.optString("id");
            // Empty strings are skipped, so the field stays null rather than "".
            if (!TextUtils.isEmpty(id)) {
                this.redId = id;
            }
        }
        if (redPoint.has("last_ts")) {
            String ts = redPoint.optString("last_ts");
            if (!TextUtils.isEmpty(ts)) {
                this.lastTimestamp = ts;
            }
        }
    }

    /**
     * Reads the protected icon and label fields of MenuItemView directly, which works because both
     * classes share a package.
     */
    public void bindView(MenuItemView view, boolean isSelected, boolean isDarkMode) {
        showImage(view.icon, isSelected, isDarkMode);
        setBackgroundStyle(view.getTabLayout(), isSelected);
        setTextColorStyle(view.label, isSelected, isDarkMode);
    }

    /**
     * The cached bitmap for the selection state is reused unless it has been recycled, because a
     * recycled bitmap cannot be drawn.
     */
    private void showImage(ImageView imageView, boolean isSelected, boolean isDarkMode) {
        Bitmap cacheBitmap;
        // The cache key is the selection state only, not the theme. A bitmap cached in dark mode
        // is reused in light mode until it is recycled.
        if (isSelected) {
            cacheBitmap = bmpSelected;
        } else {
            cacheBitmap = bmpUnselected;
        }
        if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
            imageView.setImageBitmap(cacheBitmap);
            return;
        }

        // Example: selected in dark mode loads mDarkClickPicUrl, and mDarkPicUrl is not used for
        // the selected state.
        String picUrl = isDarkMode ? mDarkPicUrl : mLightPicUrl;
        String clickPicUrl = isDarkMode ? mDarkClickPicUrl : mLightClickPicUrl;
        // When unselected the click URL is replaced by the plain URL. If that is empty, loading
        // falls back to mPicUrl when unselected or mClickPicUrl when selected.
        if (!isSelected) {
            clickPicUrl = picUrl;
        }

        if (!TextUtils.isEmpty(clickPicUrl)) {
            // 优先加载用户自定义的明暗资源图标
            loadImageAsync(imageView, isSelected, clickPicUrl);
        } else {
            // 兜底mPicUrl/mClickPicUrl加载图片
            loadImageAsync(imageView, isSelected, isSelected ? mClickPicUrl : mPicUrl);
        }
    }

    private void loadImageAsync(ImageView imageView, boolean isSelected, String url) {
        // An empty URL loads nothing, and the view keeps whatever image it already showed.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Each cache miss submits a new task, so two binds before the first download ends both
        // fetch the image, and the last one to finish fills the cache field.
        ThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                downloadBitmap(imageView, isSelected, url);

            }
        });
    }

    /**
     * This runs on a worker thread. A null result from decodeStream means the data was not an
     * image, so nothing is cached or shown. The bitmap is cached per state so later binds skip the
     * network. Setting the image is posted to the view's thread because views must be changed on
     * the UI thread.
     */
    private void downloadBitmap(ImageView imageView, boolean isSelected, String url) {
        // try-with-resources closes the stream. A malformed URL or network error lands in the
        // catch, so nothing is cached or shown.
        try (InputStream inputStream = new URL(url).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (isSelected) {
                bmpSelected = bitmap;
            } else {
                bmpUnselected = bitmap;
            }

            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(bitmap);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setTextColorStyle(TextView textView, boolean isSelected, boolean isDarkMode) {
        // Selected text is opaque white in both themes. Unselected text uses alpha A6 (166 of 255,
        // about 65%) white in dark mode and black in light mode.
        String color = isSelected ? "#FFFFFF" : (isDarkMode ? "#A6FFFFFF" : "#A6000000");
        textView.setTextColor(Color.parseColor(color));
    }

    private void setBackgroundStyle(RelativeLayout tabLayout, boolean isSelected) {
        // The selected background is a drawable looked up by name through ResourceIds. The
        // unselected background is cleared to transparent.
        if (isSelected) {
            tabLayout.setBackgroundResource(ResourceIds.getDrawable("com_tencent_ysdk_float_window_shape_corner"));
        } else {
            tabLayout.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public String getUniqId() {
        return mUniqId;
    }

    public int getPicUrlSource() {
        return picUrlSource;
    }

    @Override
    public String toString() {
        return "MenuItem{" +
                "mJumpUrl='" + mJumpUrl + '\'' +
                ", mPicUrl='" + mPicUrl + '\'' +
                ", mTitle='" + mTitle + '\'' +
                ", mUniqId='" + mUniqId + '\'' +
                ", isNew=" + hasRed +
                ", isShow=" + showMe +
                '}';
    }

    public void setHasRed(boolean hasRed) {
        this.hasRed = hasRed;
    }

    public boolean isShow() {
        return showMe;
    }

    public String getJumpUrl() {
        return mJumpUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLastTimestamp() {
        return lastTimestamp;
    }

    public String getRedId() {
        return redId;
    }

    /**
     * 精简版的item信息
     */
    public static class SimpleMenuItem {

        private int tabSource = 0;
        private String iconName = "";

        SimpleMenuItem(MenuItem menuItem) {
            // A null item leaves tabSource 0 and iconName "".
            if (menuItem == null) {
                return;
            }
            tabSource = menuItem.picUrlSource;
            iconName = menuItem.mTitle;
        }

        /**
         * toString without json exception
         */
        public static String toJson(List<MenuItem> menuItemList) {
            // A null or empty list returns "" rather than an object holding an empty array.
            if (menuItemList == null || menuItemList.isEmpty()) {
                return "";
            }
            JSONArray array = new JSONArray();
            for (MenuItem menuItem : menuItemList) {
                SimpleMenuItem simpleMenuItem = new SimpleMenuItem(menuItem);
                // The SimpleMenuItem object itself is stored, not a JSONObject. On serialisation
                // org.json writes it as its toString text in quotes, so the output has the form
                // {"menuItem":["SimpleMenuItem{tabSource=..., iconName='...'}"]}.
                array.put(simpleMenuItem);
            }

            JSONObject jsonObject = new JSONObject();
            try {
                // The exception is swallowed. If put failed, the object would stay empty and "{}"
                // would be returned.
                jsonObject.put("menuItem", array);
            } catch (Exception e) {
            }
            return jsonObject.toString();
        }

        @Override
        public String toString() {
            // This text is what each array element of toJson holds.
            return "SimpleMenuItem{" +
                    "tabSource=" + tabSource +
                    ", iconName='" + iconName + '\'' +
                    '}';
        }
    }

}
