/*
 * A mutable holder for app, device, user and channel settings plus an attached AppMeta. Values are
 * set one at a time and read back through getters, and no method here validates or derives a
 * value.
 */
package com.valdanor.amiibo;

import com.valdanor.amiibo.app.AppMeta;

import java.util.ArrayList;
import java.util.List;

public class SdkConfig2 {
  private String userId;
  private String extraInfo;
  private String deviceId;
  private String version;
  private String appVersion;
  private String sdkVersion;
  private String extra;

  /**
   * subType is a plain int that stays 0 until setSubType is called.
   */
  private int subType;
  private String channel;
  /**
   * This stays null until setBlockedPackages is called; getBlockedPackages covers that case.
   */
  private List<String> blockedPackages;
  private String userId2;


  /**
   * state has no range check and reads as 0 before setState.
   */
  private int state;

  public int getSubType() {
    return subType;
  }

  public void setSubType(int subType) {
    this.subType = subType;
  }


  /**
   * A null list gives a new empty ArrayList on each call, so callers can iterate without a null
   * check, but items added to that returned list are not kept.
   */
  public List<String> getBlockedPackages() {
    return blockedPackages == null ? new ArrayList<String>() : blockedPackages;
  }

  public void setBlockedPackages(List<String> blockedPackages) {
    this.blockedPackages = blockedPackages;
  }


  public String getAppVersion() {
    return appVersion;
  }

  public void setAppVersion(String appVersion) {
    this.appVersion = appVersion;
  }

  public String getSdkVersion() {
    return sdkVersion;
  }

  public void setSdkVersion(String sdkVersion) {
    this.sdkVersion = sdkVersion;
  }

  /**
   * Returns userId2, the field that setUserId writes.
   */
  public String getUserId() {
    return userId2;
  }

  public void setUserId(String userId2) {
    this.userId2 = userId2;
  }

  public void setState(int state) {
    this.state = state;
  }

  public String getExtra() {
    return extra;
  }

  public void setExtra(String extra) {
    this.extra = extra;
  }

  private String appKey;

  public void setAppKey(String appKey) {
    this.appKey = appKey;
  }

  private String osVersion;

  public void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public int getState() {
    return state;
  }

  public String getExtraInfo() {
    return extraInfo;
  }

  public void setExtraInfo(String extraInfo) {
    this.extraInfo = extraInfo;
  }

  public void setAppId(String packageId) {
    this.userId = packageId;
  }

  public void setChannel(String channel) {
    this.channel = channel;
  }

  public String getChannel() {
    return channel;
  }


  private String buildNo;

  public void setBuildNo(String buildNo) {
    this.buildNo = buildNo;
  }

  private String packageName;

  public void setPackageName(String packageName) {
    this.packageName = packageName;
  }

  /**
   * appMeta stays null until setAppMeta is called, so callers of getAppMeta must handle null.
   */
  private AppMeta appMeta;

  private String impId;

  public String getImpId() {
    return impId;
  }

  public void setImpId(String impId) {
    this.impId = impId;
  }

  public AppMeta getAppMeta() {
    return appMeta;
  }

  public void setAppMeta(AppMeta appMeta) {
    this.appMeta = appMeta;
  }


}
