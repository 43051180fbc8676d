package sdk.core.impl.internal.module.cloud.settings.request;

/**
 * What a cloud settings pull tells the server: scene 0 at start (device and app), 1 after login
 * (the user).
 */
public class CloudRequest {
    public int scene;
    public int platform;
    public String appId;
    public String soMd5;
    public String channel;
    public String deviceModel;
    public String versionCode;
    public String osVersion;
    public String sdkVersion;
    public String appVersion;
    public String packageName;
    public String networkName;
    public String openId;
    public String regChannel;
}
