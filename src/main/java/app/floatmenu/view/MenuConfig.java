/*
 * Holds one shared set of float-menu display settings, created on the first getInstance call and
 * returned to every later caller. applyConfig copies the look of the menu from a response object,
 * turning integer flags into booleans. setMenuItems and setTag store the item list and its id.
 * hasMatchingItem walks that list and asks RedPointManager whether any item's red point should
 * show. Until applyConfig runs, the getters return the field defaults: dark mode on, preload off,
 * empty strings and zero sizes.
 */
package app.floatmenu.view;

import java.util.List;

import a.a.a.a.c.icon.redpoint.RedPointManager;
import a.a.a.a.c.j.d.iconmenu.IconMenuResponse;

public class MenuConfig {

    private static MenuConfig instance;
    /**
     * Starts false and changes only through setEnabled.
     */
    private boolean enabled = false;
    /**
     * No setter changes this, so isShowEntry returns true.
     */
    private boolean showEntry = true;
    private boolean darkMode = true;
    private boolean preload = false;
    private String buffLevelPicUrl = "";
    private String backgroundPicUrl = "";
    private String backgroundColor = "";
    private int iconHeight = 0;

    private int iconWidth = 0;
    private int iconPicSource = 0;
    private String configId;
    /**
     * Raw list, but hasMatchingItem reads each element as a MenuItem, so an element of another
     * type fails with ClassCastException inside that loop.
     */
    private List menuItems;

    private MenuConfig() {

    }

    public static MenuConfig getInstance() {
        // The instance is built on the first call, and every later call returns that same object.
        if (instance == null) {
            instance = new MenuConfig();
        }
        return instance;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public int getIconPicSource() {
        return iconPicSource;
    }

    public boolean isPreload() {
        return preload;
    }

    public int getIconWidth() {
        return iconWidth;
    }

    public boolean isDarkMode() {
        return darkMode;
    }

    /**
     * Returns true at the first item RedPointManager accepts, and false for a null or empty list.
     * Items parsed without a red point pass a null id and timestamp through as they are.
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

    public String getBuffLevelPicUrl() {
        return buffLevelPicUrl;
    }

    public void setIndex(int savedIndex) {

    }

    public int getIconHeight() {
        return iconHeight;
    }

    public String getBackgroundPicUrl() {
        return backgroundPicUrl;
    }

    public void applyConfig(IconMenuResponse icon) {
        // Only the value 1 gives true, so a flag of 0 or 2 gives false.
        darkMode = icon.getMenuDarkMode() == 1;
        preload = icon.getPreload() == 1;
        // String fields take whatever the response returns, so after this they may no longer hold
        // the empty default.
        buffLevelPicUrl = icon.getBuffLevelPicUrl();
        backgroundPicUrl = icon.getBackgroundPicUrl();
        backgroundColor = icon.getBackgroundColor();
        iconHeight = icon.getIconHeight();
        iconWidth = icon.getIconWidth();
        iconPicSource = icon.getIconPicSource();
    }

    public void setTag(String currentTag) {
        configId = currentTag;
    }

    public void setMenuItems(List menuItems) {
        this.menuItems = menuItems;
    }

    public void setVisible(boolean visible) {

    }

    public boolean isShowEntry() {
        return showEntry;
    }

    public String getBackgroundColor() {
        return backgroundColor;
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
