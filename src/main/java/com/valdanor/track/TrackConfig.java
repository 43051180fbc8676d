/*
 * Plain holder for a tracking setup: a channel and a version string, plus lists of URLs, keys,
 * excluded keys and notice URLs. Each is stored and returned as given, with no copying or checks.
 */
package com.valdanor.track;

import java.util.List;

public class TrackConfig {
    private String channel;
    private String version;
    private List<String> urls;
    private List<String> keys;
    private List<String> excludeKeys;

    public String getVersion() {
        return version;
    }

    public String getChannel() {
        return channel;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setChannel(String channel) {
        this.channel = channel;

    }

    /**
     * Stores the caller's list reference; a null list stays null.
     */
    public void setUrls(List<String> urls) {
        this.urls = urls;
    }

    public List<String> getKeys() {
        return keys;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setKeys(List<String> keys) {
        this.keys = keys;
    }

    public List<String> getExcludeKeys() {
        return excludeKeys;
    }

    public void setExcludeKeys(List<String> excludeKeys) {
        this.excludeKeys = excludeKeys;
    }

    /** The ad's notice links, which are its win notices. */
    private List<String> noticeUrls;

    public void setNoticeUrls(List<String> noticeUrls) {
        this.noticeUrls = noticeUrls;
    }

    /**
     * Reads the noticeUrls field, so setNoticeUrls and getWinUrls are the setter and getter for
     * the same list.
     */
    public List<String> getWinUrls() {
        return noticeUrls;
    }
}
