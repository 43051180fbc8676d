/*
 * Classifies the active connection as a NetworkType and answers questions about it.
 * getNetworkState returns NO_NETWORK when no available active network exists, and WIFI with the
 * BSSID for a Wi-Fi link. Otherwise it defers to detectNetworkState, which reads the telephony
 * operator and radio type, maps the operator through getOperatorCode and lets one of three
 * per-operator helpers choose the type, with the proxy flag selecting the WAP variant. Each
 * predicate runs this detection again and builds a fresh NetworkState, so no state is shared
 * between calls. Separate helpers report the raw ConnectivityManager type and readable names.
 */
package app.device.network;

import app.log.Logger2;
import app.device.permission.PermissionUtils;
import app.model.sdk.core.common.util.ApiErrorMessages;
import app.model.sdk.core.common.util.StringUtils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.ysdk.shell.framework.d;

public class NetworkUtils {

    static {
        new NetworkState();
    }

    public static ConnectivityManager getConnectivityManager(Context context) {
        return (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Maps the radio type to a type. Types 1 and 2 give UNIWAP/UNINET; 3, 8, 10 and 15 give the 3G
     * pair; 13 gives the 4G pair; anything else gives UNKNOW_WAP/UNKNOWN. isWap, which comes from
     * the proxy check, picks the first member of each pair.
     */
    private static void setUnicomState(int telephonyType, NetworkState networkState, boolean isWap) {
        NetworkType networkType;
        if (telephonyType == 1 || telephonyType == 2) {
            networkType = isWap ? NetworkType.UNIWAP : NetworkType.UNINET;
        } else if (telephonyType == 3 || telephonyType == 8 || telephonyType == 10) {
            networkType = isWap ? NetworkType.WAP3G : NetworkType.NET3G;
        } else if (telephonyType == 13) {
            networkType = isWap ? NetworkType.WAP4G : NetworkType.NET4G;
        } else if (telephonyType != 15) {
            networkType = isWap ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
        } else {
            networkType = isWap ? NetworkType.WAP3G : NetworkType.NET3G;
        }
        networkState.type = networkType;
    }

    /**
     * Every radio type except 13 maps to CTWAP/CTNET, which is3G counts as 3G; type 13 maps to the
     * 4G pair.
     */
    private static void setTelecomState(int telephonyType, NetworkState networkState, boolean isWap) {
        if (telephonyType != 13) {
            networkState.type = isWap ? NetworkType.CTWAP : NetworkType.CTNET;
        } else {
            networkState.type = isWap ? NetworkType.WAP4G : NetworkType.NET4G;
        }
    }

    /**
     * Only types 1 and 2 give CMWAP/CMNET, and only 13 gives the 4G pair; all other types,
     * including the ones setUnicomState treats as 3G, become UNKNOW_WAP/UNKNOWN.
     */
    private static void setChinaMobileState(int telephonyType, NetworkState networkState, boolean isWap) {
        if (telephonyType == 1 || telephonyType == 2) {
            networkState.type = isWap ? NetworkType.CMWAP : NetworkType.CMNET;
        } else if (telephonyType != 13) {
            networkState.type = isWap ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
        } else {
            networkState.type = isWap ? NetworkType.WAP4G : NetworkType.NET4G;
        }
    }

    /**
     * Returns "" unless phone permission is held. Operator codes 0 to 3 map to four fixed
     * Chinese-language names, and -1 gives "".
     */
    public static String getOperatorName(Context context) {
        if (!PermissionUtils.hasPhonePermission(context)) {
            return "";
        }
        switch (getOperatorCode(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperator())) {
            case 0:
                return "中国移动";
            case 1:
                return "中国联通";
            case 2:
                return "中国电信";
            case 3:
                return "中国网通";
            default:
                return "";
        }
    }

    // MCC+MNC -> 0 移动, 1 联通, 2 电信, 3 网通, -1 未知
    public static int getOperatorCode(String operator) {
        // The fallback 0 passed to parseInt matches no case, so it yields -1. Code 3 is returned
        // only for 46020.
        switch (ApiErrorMessages.parseInt(operator, 0)) {
            case 46000:
            case 46002:
            case 46007:
                return 0;
            case 46001:
            case 46006:
                return 1;
            case 46003:
                return 2;
            case 46005:
                return 2;
            case 46011:
                return 2;
            case 46020:
                return 3;
            default:
                return -1;
        }
    }

    public static TelephonyManager getTelephonyManager(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static void refreshNetworkState(Context context) {
        getNetworkState(context);
    }

    /**
     * Builds a new state from the live system services on each call. A missing ConnectivityManager
     * or an unavailable active network gives NO_NETWORK. If reading the active network throws, the
     * error is logged and the method continues with no network info, which leads to
     * detectNetworkState.
     */
    public static NetworkState getNetworkState(Context context) {
        NetworkState networkState = new NetworkState();
        NetworkInfo activeNetworkInfo = null;
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager != null) {
                activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            }
            if (activeNetworkInfo == null) {
                networkState.type = NetworkType.NO_NETWORK;
                return networkState;
            } else if (!activeNetworkInfo.isAvailable()) {
                networkState.type = NetworkType.NO_NETWORK;
                return networkState;
            }
        } catch (Throwable localThrowable) {
            Logger2.log(localThrowable.getLocalizedMessage());
        }
        // Only the BSSID is stored; operator and telephonyType keep their defaults.
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            networkState.type = NetworkType.WIFI;
            try {
                WifiManager localWifiManager = (WifiManager) context.getSystemService("wifi");
                if (localWifiManager != null) {
                    WifiInfo localWifiInfo = localWifiManager.getConnectionInfo();
                    if (localWifiInfo != null) {
                        networkState.bssid = localWifiInfo.getBSSID();
                        localWifiInfo.getSSID();
                    }
                }
            } catch (Throwable localThrowable1) {
                localThrowable1.printStackTrace();
            }
            return networkState;
        }
        return detectNetworkState(context);
    }

    /**
     * Without phone permission it returns a default state whose type is UN_DETECT, not NO_NETWORK.
     * For example, operator "46001" with radio type 13 and no proxy gives code 1, which goes to
     * setUnicomState and yields NET4G.
     */
    public static NetworkState detectNetworkState(Context context) {
        if (!PermissionUtils.hasPhonePermission(context)) {
            return new NetworkState();
        }
        NetworkState networkState = new NetworkState();
        boolean proxy = isProxySet();
        networkState.proxy = proxy;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephonyManager.getNetworkOperator();
        networkState.operator = operator;
        int telephonyType = telephonyManager.getNetworkType();
        networkState.telephonyType = telephonyType;
        // Code 3 has no case and falls to default, so that operator is classified by the proxy
        // flag alone.
        switch (getOperatorCode(operator)) {
            case 0:
                setChinaMobileState(telephonyType, networkState, proxy);
                break;
            case 1:
                setUnicomState(telephonyType, networkState, proxy);
                break;
            case 2:
                setTelecomState(telephonyType, networkState, proxy);
                break;
            default:
                networkState.type = proxy ? NetworkType.UNKNOW_WAP : NetworkType.UNKNOWN;
                break;
        }
        return networkState;
    }

    /**
     * True when the platform's default proxy host is non-empty; detectNetworkState treats this as
     * a WAP connection.
     */
    public static boolean isProxySet() {
        return !StringUtils.isEmpty(Proxy.getDefaultHost());
    }

    /**
     * Runs full detection again on every call.
     */
    public static NetworkType getNetworkType2(Context context) {
        return getNetworkState(context).type;
    }

    public static int getActiveNetworkType(Context context) {
        // The permission is checked against the object from d.k().e(), not against the passed
        // context. Returns -1 when the permission is denied or no network is active.
        if (d.k().e().checkCallingOrSelfPermission("android.permission.ACCESS_NETWORK_STATE") != PackageManager.PERMISSION_GRANTED) {
            return -1;
        }
        NetworkInfo activeNetworkInfo = getConnectivityManager(context).getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            return activeNetworkInfo.getType();
        }
        return -1;
    }

    public static boolean isWifi(Context context) {
        return getNetworkType2(context) == NetworkType.WIFI;
    }

    public static boolean is3G(Context context) {
        NetworkType networkType = getNetworkType2(context);
        return networkType == NetworkType.CTWAP || networkType == NetworkType.CTNET || networkType == NetworkType.WAP3G || networkType == NetworkType.NET3G;
    }

    public static boolean is4G(Context context) {
        NetworkType networkType = getNetworkType2(context);
        return networkType == NetworkType.WAP4G || networkType == NetworkType.NET4G;
    }

    public static boolean isChinaMobileOrUnicom(Context context) {
        NetworkType networkType = getNetworkType2(context);
        return networkType == NetworkType.CMNET || networkType == NetworkType.CMWAP || networkType == NetworkType.UNINET || networkType == NetworkType.UNIWAP;
    }

    /**
     * Returns 3 for Wi-Fi, 5 for 4G, 2 for 3G, 1 for the CM and UNI types, and 4 for everything
     * else, including NO_NETWORK and UN_DETECT. Each test reruns detection, so Wi-Fi costs one
     * query and the fallthrough case costs four, and the network can change between them.
     */
    public static int getNetworkGeneration(Context context) {
        if (isWifi(context)) {
            return 3;
        }
        if (is4G(context)) {
            return 5;
        }
        if (is3G(context)) {
            return 2;
        }
        return isChinaMobileOrUnicom(context) ? 1 : 4;
    }

    /**
     * Uses the name of the freshly detected type; getInfoString embeds this value.
     */
    public static String getNetworkName(Context context) {
        return getNetworkState(context).type.getName();
    }

    /**
     * Falls back to "MOBILE" when there is no ConnectivityManager or no active network, so a
     * disconnected device also reports MOBILE.
     */
    public static String getActiveNetworkTypeName(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "MOBILE";
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null ? activeNetworkInfo.getTypeName() : "MOBILE";
    }

    /**
     * Type 1 gives "wifi". Types 0 and 2 to 5, the mobile connection types, are refined by the
     * telephony radio type. A -1 from a denied permission or no active network, like any other
     * type, gives "unknown".
     */
    public static String getNetworkTypeName(Context context) {
        if (context == null) {
            return "context is null";
        }
        switch (getActiveNetworkType(context)) {
            case 0:
            case 2:
            case 3:
            case 4:
            case 5:
                // Radio codes outside 1 to 15, including 0, give "unknown".
                switch (getTelephonyManager(context).getNetworkType()) {
                    case 1:
                        return "GPRS";
                    case 2:
                        return "EDGE";
                    case 3:
                        return "UMTS";
                    case 4:
                        return "CDMA";
                    case 5:
                        return "EVDO0";
                    case 6:
                        return "EVDOA";
                    case 7:
                        return "1xRTT";
                    case 8:
                        return "HSDPA";
                    case 9:
                        return "HSUPA";
                    case 10:
                        return "HSPA";
                    case 11:
                        return "iDen";
                    case 12:
                        return "EVDO_B";
                    case 13:
                        return "LTE";
                    case 14:
                        return "eHRPD";
                    case 15:
                        return "HSPA+";
                    default:
                        return "unknown";
                }
            case 1:
                return "wifi";
            default:
                return "unknown";
        }
    }
}
