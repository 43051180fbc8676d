package com.tencent.ysdk.module.user;

/**
 * One token of a login record: type 1 access, 2 pay, 5 guest; expiration in epoch seconds.
 */
public class UserToken {
    public int type;
    public String value = "";
    public long expiration;
}
