package com.tencent.ysdk.module.user;

import java.util.Vector;

/**
 * Answer of a relation (profile) query; info_type 1 is the user's own profile.
 */
public class UserRelationRet {
    public int ret;
    public int flag;
    public int info_type;
    public int platform;
    public Vector<PersonInfo> persons = new Vector<>();
}
