/*
 * A login record the game reads through public fields and a few accessors. Tokens are kept in a
 * list that the getters search by type. The copy constructor and copy duplicate a record so that
 * it can be handed on: the token list itself is new, but the UserToken objects in it are shared.
 */
package com.tencent.ysdk.module.user;

import java.util.Vector;

/**
 * A login record as the game gets it: ret 0 is success, flag says why not.
 */
public class UserLoginRet {
    public int ret;
    public int flag;
    public int errorCode;
    public int platform;
    public String msg = "";
    public String open_id = "";
    public String nick_name = "";
    public String pf = "";
    public String pf_key = "";
    public long create_timestamp;
    /**
     * Starts empty, so the token getters return "" until tokens are added.
     */
    public Vector<UserToken> token = new Vector<>();
    private int loginType;
    private int userType;
    private String regChannel = "";

    public UserLoginRet() {
    }

    /** A copy of the given record; null gives an empty record. */
    public UserLoginRet(UserLoginRet other) {
        // A null argument leaves every field at its default instead of throwing.
        if (other != null) {
            copy(other);
        }
    }

    /**
     * other must not be null; copy reads its fields directly and would throw NullPointerException.
     */
    public void copy(UserLoginRet other) {
        ret = other.ret;
        flag = other.flag;
        errorCode = other.errorCode;
        platform = other.platform;
        msg = other.msg;
        open_id = other.open_id;
        nick_name = other.nick_name;
        pf = other.pf;
        pf_key = other.pf_key;
        create_timestamp = other.create_timestamp;
        // A new Vector, so adding or removing tokens on one record leaves the other's list alone.
        // The UserToken elements are the same objects, so changing a token's fields shows in both
        // records.
        token = new Vector<>(other.token);
        loginType = other.loginType;
        userType = other.userType;
        regChannel = other.regChannel;
    }

    /**
     * The outer loop runs over the tokens, so the first token in list order that matches any of
     * the types wins, not the first type asked for. For tokens [type 5 "g", type 1 "a"],
     * tokenOf(1, 5) returns "g".
     */
    private String tokenOf(int... types) {
        for (UserToken t : token) {
            for (int type : types) {
                if (t.type == type) {
                    return t.value;
                }
            }
        }
        // No matching token, or an empty list, gives "" rather than null.
        return "";
    }

    /** The access token (type 1), or a guest's token (type 5). */
    public String getAccessToken() {
        return tokenOf(1, 5);
    }

    /**
     * Returns the first type-2 token's value, or "".
     */
    public String getPayToken() {
        return tokenOf(2);
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    /** 1 for a user seen the first time. */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        this.regChannel = regChannel;
    }

    @Override
    public String toString() {
        // The output leaves out nick_name, errorCode, create_timestamp, userType and the tokens.
        return "ret: " + ret + "\nflag: " + flag + "\nmsg: " + msg + "\nplatform: " + platform
                + "\nopen_id: " + open_id + "\npf: " + pf + "\npf_key: " + pf_key
                + "\nloginType: " + loginType + "\nregChannel: " + regChannel + "\n";
    }
}
