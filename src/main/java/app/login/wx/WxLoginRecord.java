/*
 * A WX login result: UserLoginRet plus the WX code, tokens, their expiries and a nickname, each
 * defaulting to an empty string or 0. The platform is fixed to 2, and toString prints the base
 * fields before the WX ones.
 */
package app.login.wx;

import com.tencent.ysdk.module.user.UserLoginRet;

public class WxLoginRecord extends UserLoginRet {

    public String wxCode = "";
    public String accessToken = "";
    /**
     * Holds whatever the creator sets: 7200 from CloudLoginHandler, or 0 on the code-only path.
     */
    public long accessTokenExpire = 0;
    public String nickName = "";
    public String refreshToken = "";
    public long refreshTokenExpire = 0;

    public WxLoginRecord() {
        // WX platform id
        platform = 2;
    }


    @Override
    public String toString() {
        String loginString = "";
        loginString += "wx_code : " + wxCode + "\n";
        loginString += "access_token : " + accessToken + "\n";
        loginString += "access_token_expire : " + accessTokenExpire + "\n";
        loginString += "nick_name :" + nickName + "\n";
        loginString += "refresh_token :" + refreshToken + "\n";
        loginString += "refresh_token_expire" + refreshTokenExpire + "\n";
        String ret = "WXUserLoginRet : \n";
        ret += super.toString();
        ret += loginString;
        return ret;

    }
}
