package app.floating.icon;

import a.a.a.a.c.msgbox.impl.ObjectStorage;

/**
 * IconPrefs - Persistent state storage for floating icons
 *
 * This class manages persistent storage of floating icon-related
 * state using the ObjectStorage system.
 *
 * Stored data includes:
 *   - View position (X/Y)
 *   - Close count
 *   - "No more tips" flag
 *
 * All keys are prefixed with "YSDK_ICON_" and suffixed with the
 * caller-supplied key suffix.
 */
public class IconPrefs {

    /**
     * Gets the stored close count.
     *
     * @param openId Key suffix
     * @return Close count, or 0 if not stored
     */
    public static int getCloseCount(String openId) {
        // Keys are the prefix with the suffix appended directly, with no separator. A null suffix
        // becomes the text "null" through string concatenation.
        Object stored = ObjectStorage.getObject(
                "YSDK_ICON_CLOSE_COUNT" + openId);
        // A missing key (null fails instanceof) and a value stored under another type both read as
        // 0, so "never closed" and "closed zero times" look the same.
        if (!(stored instanceof Integer)) {
            return 0;
        }
        return (Integer) stored;
    }

    /**
     * Gets the "no more tips" flag state.
     *
     * @param openId Key suffix
     * @return The flag value, or -1 if not set
     */
    public static int getNoMoreTips(String openId) {
        Object stored = ObjectStorage.getObject(
                "YSDK_ICON_CLOSE_NO_MORE_TIPS" + openId);
        // -1 keeps "never set" apart from a flag stored as 0.
        if (!(stored instanceof Integer)) {
            return -1;
        }
        return (Integer) stored;
    }

    /**
     * Gets the last saved X position of the floating icon.
     *
     * @param openId Key suffix
     * @return X coordinate, or -1 if not stored
     */
    public static int getViewX(String openId) {
        return readInt("YSDK_ICON_VIEW_X" + openId);
    }

    /**
     * Updates the close count.
     *
     * @param openId Key suffix
     * @param count New close count
     */
    public static void setCloseCount(String openId, int count) {
        // Boxed to Integer so the instanceof check in getCloseCount matches on the next read.
        ObjectStorage.putObject("YSDK_ICON_CLOSE_COUNT" + openId,
                Integer.valueOf(count));
    }

    /**
     * Saves the icon position.
     *
     * @param openId Key suffix
     * @param x     X coordinate to save
     * @param y     Y coordinate to save
     */
    public static void setViewPosition(String openId, int x, int y) {
        // X and Y are two separate puts. X is always written first.
        writeInt("YSDK_ICON_VIEW_X" + openId, x);
        writeInt("YSDK_ICON_VIEW_Y" + openId, y);
    }

    /**
     * Gets the last saved Y position of the floating icon.
     *
     * @param openId Key suffix
     * @return Y coordinate, or -1 if not stored
     */
    public static int getViewY(String openId) {
        return readInt("YSDK_ICON_VIEW_Y" + openId);
    }

    /**
     * Sets the "no more tips" flag.
     *
     * @param openId Key suffix
     * @param value Flag value
     */
    public static void setNoMoreTips(String openId, int value) {
        ObjectStorage.putObject("YSDK_ICON_CLOSE_NO_MORE_TIPS" + openId,
                Integer.valueOf(value));
    }

    /**
     * Reads an integer from storage with the given key.
     * Returns -1 if the key does not exist or is not an Integer.
     *
     * @param key The storage key
     * @return The integer value, or -1
     */
    private static int readInt(String key) {
        Object stored = ObjectStorage.getObject(key);
        // A stored -1 reads the same as an absent key, so a position saved at -1 cannot be told
        // from no saved position.
        if (!(stored instanceof Integer)) {
            return -1;
        }
        return (Integer) stored;
    }

    /**
     * Writes an integer to storage with the given key.
     *
     * @param key   The storage key
     * @param value The integer value to store
     */
    private static void writeInt(String key, int value) {
        ObjectStorage.putObject(key, Integer.valueOf(value));
    }
}
