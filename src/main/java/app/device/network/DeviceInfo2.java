/*
 * Collects device and network facts into static caches and assembles them into query-style
 * strings. Most getters check an in-memory field first. For the model and Android ID they then
 * check a PrefsStore entry, and only after that the platform, writing the result back so later
 * calls skip the lookup. init fills the model and Android ID and then sets initialized, after
 * which both getters return the held fields without further reads. buildDeviceParams joins the
 * Android ID, local IP and two BeaconReport identifiers into semicolon-terminated pairs, and
 * getImeiWithOaid extends that string with the channel. getInfoString builds a separate
 * ampersand-joined summary once and caches it.
 */
package app.device.network;

import app.stat.report.EventReporter;
import app.device.common.FileUtils;
import app.log.Logger2;
import app.device.permission.PermissionUtils;
import app.device.util.PrefsStore;
import app.model.sdk.core.common.util.StringUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.ydk.qimei.sdk.Qimei;
import com.tencent.ydkbeacon.event.open.BeaconReport;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DeviceInfo2 {
    static {
        Uri.parse("content://telephony/carriers/preferapn");
    }

    private static String androidId = "";
    private static String deviceModel = "";
    /**
     * Holds platform property values by name, and getBrand is the only writer, under the "BRAND"
     * key. It is a concurrent map so that getBrand's unlocked reads can run alongside its locked
     * write.
     */
    private static final Map propCache = new ConcurrentHashMap();
    /**
     * Per-key counter for checkAttemptLimit; once a key holds a count of 1 or more, further reads
     * for that key are refused.
     */
    private static final Map attemptCounts = new ConcurrentHashMap();
    /**
     * Cached display density, where 0 means not yet read, so getDensity keeps retrying until it
     * gets a non-zero value.
     */
    private static float density = 0.0f;
    /**
     * Set only by init after both ids are filled; once true, getDeviceModel and loadAndroidId
     * return their fields without consulting PrefsStore or the platform.
     */
    private static boolean initialized = false;
    /**
     * Screen size cached by getScreenSizeText in portrait terms; the cache is used only when both
     * values are non-zero.
     */
    private static int screenHeight = 0;
    private static int screenWidth = 0;
    /**
     * Holds the first successful getInfoString result and stays null until then, so a failed build
     * is retried on the next call.
     */
    private static String infoCache = null;
    /**
     * Public and mutable; when it is non-empty, getImeiWithOaid appends it under the oaid key.
     */
    public static String channel = "";
    /**
     * 0 means unread; getCpuCount stores the processor count here on first use.
     */
    private static int cpuCount = 0;

    public static String getChannel() {
        return channel;
    }

    private static void setAttemptCount(String cacheKey, int count) {
        attemptCounts.put(cacheKey, Integer.valueOf(count));
    }

    /**
     * Lets a key through once. The first call for a key records 1 and returns false, and every
     * later call finds a count of at least 1 and returns true, so callers fall back instead of
     * reading again. An empty key is never limited and never recorded. The increment branch is
     * reached only when a stored count is below 1.
     */
    private static boolean checkAttemptLimit(String key) {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (!attemptCounts.containsKey(key)) {
            setAttemptCount(key, 1);
            return false;
        }
        Integer count = (Integer) attemptCounts.get(key);
        if (count == null) {
            setAttemptCount(key, 1);
            return false;
        } else if (count >= Integer.valueOf(1)) {
            return true;
        } else {
            count = Integer.valueOf(count.intValue() + 1);
            setAttemptCount(key, count);
            return false;
        }
    }

    /**
     * Returns "" rather than null for an empty key, a missing entry or an empty stored value, so
     * callers can test the result with TextUtils alone.
     */
    private static String getCachedProp(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (!propCache.containsKey(key)) {
            return "";
        }
        String value = (String) propCache.get(key);
        return TextUtils.isEmpty(value) ? "" : value;
    }

    @Deprecated
    public static String getLegacyId(Context context) {
        return "";
    }

    /**
     * Reads Build.BRAND at most once per process. The first call that finds the cache empty passes
     * checkAttemptLimit, stores the value and returns it. If that value was empty, every later
     * call finds the cache empty and the attempt spent, and returns "" without reading Build
     * again.
     */
    public static String getBrand() {
        if (TextUtils.isEmpty(getCachedProp("BRAND"))) {
            if (checkAttemptLimit("BRAND")) {
                return "";
            } else {
                // The cache is checked again inside the lock, so a value stored by another thread
                // in the meantime is returned rather than read again.
                synchronized (DeviceInfo2.class) {
                    if (!TextUtils.isEmpty(getCachedProp("BRAND"))) {
                        return getCachedProp("BRAND");
                    }
                    String cachedProp = Build.BRAND;
                    propCache.put("BRAND", cachedProp);
                    return cachedProp;
                }
            }
        }
        return getCachedProp("BRAND");
    }

    /**
     * Resolves the model in three tiers: the in-memory field, then the "key_device_model"
     * PrefsStore entry, then Build.MODEL, which is written back to PrefsStore. On later launches a
     * persisted model therefore wins over the current Build value.
     */
    public static String getDeviceModel() {
        if (initialized) {
            return deviceModel;
        }
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        Object obj = PrefsStore.get("key_device_model", "");
        // A non-String stored value is ignored and leaves the field as it was.
        if (obj instanceof String) {
            deviceModel = (String) obj;
        }
        if (!TextUtils.isEmpty(deviceModel)) {
            return deviceModel;
        }
        deviceModel = Build.MODEL;
        PrefsStore.put("key_device_model", deviceModel);
        return deviceModel;
    }

    /**
     * Returns long although the count is held as an int. The count is cached only when positive,
     * so a zero result is read again on the next call.
     */
    public static long getCpuCount() {
        if (cpuCount > 0) {
            return cpuCount;
        }
        try {
            cpuCount = Runtime.getRuntime().availableProcessors();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cpuCount;
    }

    /**
     * Fixed value; no package information is read.
     */
    public static int getVersionCode() {
        return 1;
    }

    /**
     * Takes the IPv4 address that WifiManager reports as a packed int and formats it with
     * ipToString.
     */
    private static String getWifiIp(Context context) {
        return ipToString(((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getIpAddress());
    }

    private static String ipToString(int num) {
        return new StringBuilder().append(num & 0xff).append('.').append((num >> 8) & 0xff).append('.').append((num >> 16) & 0xff).append('.').append((num >> 24) & 0xff).toString();
    }

    /**
     * Returns the Configuration orientation value, or 0 when the context, resources or
     * configuration are missing.
     */
    public static int getScreenOrientation(Context context) {
        if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
            return 0;
        }
        return context.getResources().getConfiguration().orientation;
    }

    /**
     * Reports the current width and height as "w*h" in the present orientation, without caching.
     * Any error, including a null context, yields "". getScreenSizeText, by contrast, normalizes
     * the size and caches it.
     */
    public static String getScreenSize(Context context) {
        String str = "";
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            if (displayMetrics == null) {
                return str;
            }
            return new StringBuilder().append(displayMetrics.widthPixels).append("*").append(displayMetrics.heightPixels).toString();
        } catch (Throwable th) {
            return str;
        }
    }

    /**
     * Returns the cached density when it is non-zero; otherwise it reads the density from the
     * context's DisplayMetrics and caches it. A null context gives 0 and leaves the cache empty.
     */
    public static float getDensity(Context context) {
        if (density != 0.0f) {
            return density;
        }
        DisplayMetrics displayMetrics = null;
        if (context != null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }
        if (displayMetrics != null) {
            return density = displayMetrics.density;
        }
        return 0.0f;
    }

    /**
     * Does nothing with its argument.
     */
    public static void setDebugEnabled(boolean b) {
    }

    private static String getFallbackIpv4() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> enumerationInetAddress = networkInterfaces.nextElement().getInetAddresses();
                while (enumerationInetAddress.hasMoreElements()) {
                    InetAddress inetAddress = enumerationInetAddress.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return "0.0.0.0";
    }

    private static String getHostIpv4() {
        String str = "";
        try {
            Enumeration enumerationNetworkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (enumerationNetworkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = (NetworkInterface) enumerationNetworkInterfaces.nextElement();
                Enumeration enumerationInetAddresses = networkInterface.getInetAddresses();
                while (enumerationInetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumerationInetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        String hostAddress = inetAddress.getHostAddress();
                        if (inetAddress instanceof Inet4Address) {
                            return hostAddress;
                        }
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return str;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Builds the path of a ".aid" file inside the FileUtils cache directory and passes it through
     * FileUtils.resolvePath; the file itself is neither created nor read.
     */
    public static String getAidFile(Context context) {
        return FileUtils.resolvePath(new StringBuilder().append(FileUtils.getCacheDir(context)).append("/").append(".aid").toString());
    }

    /**
     * Builds an ampersand-joined summary once and returns the same string on every later call, so
     * later changes in network or screen are not reflected. The imei value is always empty. sdcard
     * is 1 only when external storage reports "mounted", and wifi carries the active network's
     * type name or "MOBILE". Any exception returns null and leaves the cache unset.
     */
    public static String getInfoString(Context context) {
        try {
            String str = "";
            if (infoCache == null) {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                // Takes the metrics of the default display from WindowManager, not the resource
                // metrics that getScreenSize uses.
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                String networkName = NetworkUtils.getNetworkName(context);
                // A null network name becomes an empty value, so "network=" is never followed by
                // the text null.
                if (networkName != null) {
                    str = networkName;
                }
                infoCache = new StringBuilder().append("imei=").append("").append('&').append("model=").append(getDeviceModel()).append('&').append("os=").append(Build.VERSION.RELEASE).append('&').append("apilevel=").append(Build.VERSION.SDK_INT).append('&').append("network=").append(str).append('&').append("sdcard=").append(Environment.getExternalStorageState().equals("mounted") ? 1 : 0).append('&').append("display=").append(displayMetrics.widthPixels).append('*').append(displayMetrics.heightPixels).append('&').append("manu=").append(Build.MANUFACTURER).append("&").append("wifi=").append(NetworkUtils.getActiveNetworkTypeName(context)).toString();
            }
            return infoCache;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Thin wrapper, so the same caching tiers as loadAndroidId apply.
     */
    public static String getAndroidId(Context context) {
        return loadAndroidId(context);
    }

    /**
     * Order matters: both loaders must run while initialized is false so that they fill their
     * fields. Setting the flag first would make them return the empty defaults from then on.
     */
    public static void init(Context context) {
        getDeviceModel();
        loadAndroidId(context);
        initialized = true;
    }

    /**
     * Resolves the Android ID from the field, then from the "key_device_android_id" PrefsStore
     * entry, then from Settings.Secure. Whatever the field holds after the Settings lookup is
     * written to PrefsStore, even when it is empty. If the lookup throws, the error goes to
     * EventReporter and the previous field value is stored instead.
     */
    public static String loadAndroidId(Context context) {
        if (initialized) {
            return androidId;
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        Object obj = PrefsStore.get("key_device_android_id", "");
        if (obj instanceof String) {
            androidId = (String) obj;
        }
        if (!TextUtils.isEmpty(androidId)) {
            return androidId;
        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Throwable e) {
            EventReporter.reportError(null, e);
        }
        PrefsStore.put("key_device_android_id", androidId);
        return androidId;
    }

    /**
     * Asks BeaconReport for the Qimei of a fixed app key and returns getQimei36(), or "" when no
     * Qimei is available or reading the value fails. Only the getQimei36 call is guarded, so
     * errors from getInstance or getQimei reach the caller.
     */
    public static String getQimei36() {
        BeaconReport instance = BeaconReport.getInstance();
        Qimei qimei = instance.getQimei("YOUR_BEACON_APP_KEY");
        if (qimei == null) {
            return "";
        }
        String qimei36;
        try {
            qimei36 = qimei.getQimei36();
        } catch (Exception localException) {
            EventReporter.reportError(null, localException);
            qimei36 = "";
        }
        if (TextUtils.isEmpty(qimei36)) {
            return "";
        }
        return qimei36;
    }

    /**
     * Works like getQimei36 but keeps the whole lookup inside the try, so any Exception is printed
     * rather than reported and yields "".
     */
    public static String getQimei16() {
        String qimei16 = "";
        try {
            BeaconReport instance = BeaconReport.getInstance();
            Qimei qimei = instance.getQimei("YOUR_BEACON_APP_KEY");
            if (qimei != null) {
                qimei16 = qimei.getQimei16();
            } else {
                qimei16 = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            qimei16 = "";
        }
        if (!StringUtils.isEmpty(qimei16)) {
            return qimei16;
        }
        return "";
    }

    public static String getImeiWithOaid(Context context) {
        try {
            if (!TextUtils.isEmpty(getChannel())) {
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append(buildDeviceParams(context));
                stringBuilder.append("oaid");
                stringBuilder.append("=");
                stringBuilder.append(getChannel());
                stringBuilder.append(";");
                return stringBuilder.toString();
            }
            return buildDeviceParams(context);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.log("YSDK buildImei2WithOAID 设备信息错误");
            return "";
        }
    }

    /**
     * Returns "" unless network permission is held and the active network is connected.
     */
    public static String getLocalIp(Context context) {
        if (!PermissionUtils.hasNetworkPermission(context)) {
            return "";
        }
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        String ip = "";
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return "";
        }
        if (activeNetworkInfo.getType() == 0) {
            ip = getHostIpv4();
        } else if (activeNetworkInfo.getType() == 1) {
            ip = getWifiIp(context);
        } else if (activeNetworkInfo.getType() == 9) {
            return getFallbackIpv4();
        }
        return ip;
    }

    /**
     * Emits key=value; pairs in the fixed order android_id, ip, qimei, qimei36, skipping any empty
     * value, so the result is "" when nothing is known. Each call reads the IP and both Qimei
     * values again; only the Android ID is cached.
     */
    public static String buildDeviceParams(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        String androidId = getAndroidId(context);
        if (!TextUtils.isEmpty(androidId)) {
            stringBuilder.append("android_id");
            stringBuilder.append("=");
            stringBuilder.append(androidId);
            stringBuilder.append(";");
        }
        String localIp = getLocalIp(context);
        if (!TextUtils.isEmpty(localIp)) {
            stringBuilder.append("ip");
            stringBuilder.append("=");
            stringBuilder.append(localIp);
            stringBuilder.append(";");
        }
        String qimei16 = getQimei16();
        if (!TextUtils.isEmpty(qimei16)) {
            stringBuilder.append("qimei");
            stringBuilder.append("=");
            stringBuilder.append(qimei16);
            stringBuilder.append(";");
        }
        // localIp is reused to hold the qimei36 value; the ip pair has already been written above.
        localIp = getQimei36();
        if (!TextUtils.isEmpty(localIp)) {
            stringBuilder.append("qimei36");
            stringBuilder.append("=");
            stringBuilder.append(localIp);
            stringBuilder.append(";");
        }
        return stringBuilder.toString();
    }

    /**
     * Caches the screen size the first time both dimensions are non-zero. In landscape
     * (orientation 2) width and height are swapped so the stored pair describes the portrait
     * layout: a landscape reading of 2340x1080 is stored and returned as "1080*2340". Later calls
     * return the cache regardless of rotation. Any Throwable, including one caused by a null
     * context, gives "".
     */
    public static String getScreenSizeText(Context context) {
        try {
            if (screenWidth == 0 || screenHeight == 0) {
                DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
                if (displayMetrics == null) {
                    return "";
                }
                if (context == null || context.getResources() == null || context.getResources().getConfiguration() == null) {
                    return "";
                }
                if (context.getResources().getConfiguration().orientation != 2) {
                    screenWidth = displayMetrics.widthPixels;
                    screenHeight = displayMetrics.heightPixels;
                } else {
                    screenHeight = displayMetrics.widthPixels;
                    screenWidth = displayMetrics.heightPixels;
                }
            }
            return new StringBuilder().append(screenWidth).append("*").append(screenHeight).toString();
        } catch (Throwable th) {
        }
        return "";
    }
}
