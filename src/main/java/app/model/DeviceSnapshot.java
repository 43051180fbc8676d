/*
 * Plain data holder for one capture of device attributes: identifiers, hardware, OS, network and
 * install details, plus a timestamp and a count. Strings default to empty and numbers to zero, so
 * an unfilled field never reads as null.
 */
package app.model;

/**
 * 设备信息快照 POJO，所有字段为 public。
 */
public final class DeviceSnapshot implements Cloneable {
    public String imei            = "";
    public String imsi            = "";
    public String sdk             = "";
    public String brand           = "";
    public String model           = "";
    public String osVersion       = "";
    public String networkName     = "";
    public String wifiName        = "";
    public String ip              = "";
    public int    netType         = 0;
    public String operator        = "";
    public long   firstInstallTime = 0L;
    public int    orientation     = 0;
    public String androidId       = "";
    public String macAddress      = "";
    public String serial          = "";
    public long   timestamp       = 0L;
    public int    count           = 0;
}
