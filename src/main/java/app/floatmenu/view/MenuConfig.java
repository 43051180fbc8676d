package app.floatmenu.view;

import java.util.List;

import a.a.a.a.c.icon.redpoint.RedPointManager;
import a.a.a.a.c.j.d.iconmenu.IconMenuResponse;

/**
 * A single shared holder for float-menu settings and the current menu item list.
 */
public class MenuConfig {

    private static MenuConfig instance;
    private boolean enabled = false;
    private boolean showEntry = true;
    private boolean redPointEnabled = true;
    private boolean highlighted = false;
    private String iconName = "";
    private String tipText = "";
    private String labelText = "";
    private int sortOrder = 0;

    private int maxCount = 0;
    private int displayLimit = 0;
    private String configId;
    private List menuItems;

    private MenuConfig() {

    }

    public static MenuConfig getInstance() {
        if (instance == null) {
            instance = new MenuConfig();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getDisplayLimit() {
        return displayLimit;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public boolean isRedPointEnabled() {
        return redPointEnabled;
    }

    /**
     * This returns true when RedPointManager reports that any item's red point should show. A null
     * list returns false. Every element must be a MenuItem, or the loop throws ClassCastException.
     */
    public boolean hasMatchingItem() {
        List<MenuItem> menuList = getMenuItems();
        if (menuList != null) {
            for (MenuItem menuItem : menuList) {
                if (RedPointManager.needShowRedPoint(menuItem.getRedId(), menuItem.getLastTimestamp())) {
                    return true;
                }
            }
        }

        return false;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIndex(int savedIndex) {

    }

    public int getSortOrder() {
        return sortOrder;
    }

    public String getTipText() {
        return tipText;
    }

    /**
     * Each flag is true only for the exact value 1, and any other value clears it. Every field is
     * overwritten on each call.
     */
    public void applyConfig(IconMenuResponse icon) {
        redPointEnabled = icon.getMenuDarkMode() == 1;
        highlighted = icon.getPreload() == 1;
        iconName = icon.getBuffLevelPicUrl();
        tipText = icon.getBackgroundPicUrl();
        labelText = icon.getBackgroundColor();
        sortOrder = icon.getIconHeight();
        maxCount = icon.getIconWidth();
        displayLimit = icon.getIconPicSource();
    }

    public void setTag(String currentTag) {

    }

    /**
     * The list is stored as given, so later changes by the caller are visible here.
     */
    public void setMenuItems(List menuItems) {
        this.menuItems = menuItems;
    }

    public void setVisible(boolean visible) {

    }

    public boolean isShowEntry() {
        return showEntry;
    }

    public String getLabelText() {
        return labelText;
    }

    public String getConfigId() {
        return configId;
    }

    public void setEnabled(boolean b) {
        this.enabled = b;
    }

    public List getMenuItems() {
        return menuItems;
    }
}
