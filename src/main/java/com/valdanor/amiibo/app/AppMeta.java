/*
 * A plain mutable record of an app's id, channel, package name, version, extra text and developer,
 * with no validation and no defaults other than null.
 */
package com.valdanor.amiibo.app;

public class AppMeta {
    private String appId;
    private String channel;
    private String packageName;
    private String version;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Every field starts null, and each setter overwrites without checks, so a later call replaces
     * an earlier value.
     */
    private String extra;

    private String developer;

    public void setDeveloper(String developer) {
        this.developer = developer;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
