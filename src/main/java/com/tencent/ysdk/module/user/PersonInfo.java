package com.tencent.ysdk.module.user;

/**
 * A user's profile as a relation query answers it.
 */
public class PersonInfo {
    public String openId = "";
    public String userId = "";
    public String nickName = "";
    public int gender;
    public String pictureLarge = "";
    public String pictureMiddle = "";
    public String pictureSmall = "";
    public String country = "";
    public String province = "";
    public String city = "";
}
