/*
 * Names the phone vendor by checking the lowercased brand and manufacturer for each vendor key in
 * a fixed order: huawei, vivo, xiaomi, oppo, then meizu. The first key found in either string
 * wins; otherwise the brand itself is used. The answer is computed once and kept in romName, and
 * every is-vendor check compares its key against that cached name.
 */
package app.device.network;

import android.os.Build;
import android.text.TextUtils;

public class RomUtils {
    private static final String[] huaweiKeys = new String[]{"huawei"};
    private static final String[] vivoKeys = new String[]{"vivo"};
    private static final String[] xiaomiKeys = new String[]{"xiaomi"};
    private static final String[] oppoKeys = new String[]{"oppo"};
    private static final String[] meizuKeys = new String[]{"meizu"};
    /**
     * Set by getRomName and never empty once set, since getBrand falls back to "unknown".
     */
    private static String romName;

    /**
     * Lowercases DeviceInfo2.getBrand and returns "unknown" for an empty value or any Throwable.
     */
    private static String getBrand() {
        try {
            String brand = DeviceInfo2.getBrand();
            if (!TextUtils.isEmpty(brand)) {
                return brand.toLowerCase();
            }
        } catch (Throwable e) {
        }
        return "unknown";
    }

    private static String getManufacturer() {
        try {
            String manufacturer = Build.MANUFACTURER;
            if (!TextUtils.isEmpty(manufacturer)) {
                return manufacturer.toLowerCase();
            }
        } catch (Throwable e) {
        }
        return "unknown";
    }

    /**
     * Matches by substring in either string, so brand "abc" with manufacturer "xiaomi" matches the
     * xiaomi key.
     */
    private static boolean containsAny(String brand, String manufacturer, String... keys) {
        for (String key : keys) {
            if (brand.contains(key) || manufacturer.contains(key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Check order settles conflicts: a brand containing "vivo" with a manufacturer containing
     * "oppo" is named vivo, because vivo is checked first.
     */
    public static String getRomName() {
        if (!TextUtils.isEmpty(romName)) {
            return romName;
        }
        String brand = getBrand();
        String manufacturer = getManufacturer();
        if (containsAny(brand, manufacturer, huaweiKeys)) {
            romName = huaweiKeys[0];
        } else if (containsAny(brand, manufacturer, vivoKeys)) {
            romName = vivoKeys[0];
        } else if (containsAny(brand, manufacturer, xiaomiKeys)) {
            romName = xiaomiKeys[0];
        } else if (containsAny(brand, manufacturer, oppoKeys)) {
            romName = oppoKeys[0];
        } else if (containsAny(brand, manufacturer, meizuKeys)) {
            romName = meizuKeys[0];
        } else {
            romName = brand;
        }
        return romName;
    }

    public static boolean isHuawei() {
        return huaweiKeys[0].equals(getRomName());
    }

    public static boolean isVivo() {
        return vivoKeys[0].equals(getRomName());
    }

    public static boolean isXiaomi() {
        return xiaomiKeys[0].equals(getRomName());
    }

    public static boolean isOppo() {
        return oppoKeys[0].equals(getRomName());
    }

    public static boolean isMeizu() {
        return meizuKeys[0].equals(getRomName());
    }
}
