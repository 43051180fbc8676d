package app.device.network;

/**
 * The kind of network a device is on, as NetworkUtils detects it.
 */
public enum NetworkType {
    UN_DETECT("undetect"),
    NO_NETWORK("none"),
    WIFI("wifi"),
    CMNET("cmnet"),
    CMWAP("cmwap"),
    UNINET("uninet"),
    UNIWAP("uniwap"),
    NET3G("3gnet"),
    WAP3G("3gwap"),
    NET4G("4gnet"),
    WAP4G("4gwap"),
    CTNET("ctnet"),
    CTWAP("ctwap"),
    UNKNOWN("unknown"),
    UNKNOW_WAP("unknown_wap");

    private final String name;

    NetworkType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
