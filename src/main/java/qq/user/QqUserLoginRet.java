/*
 * Adds QQ access and pay tokens, with expiry times in seconds, to the base login record and marks
 * the record with platform 1.
 */
package qq.user;

import com.tencent.ysdk.module.user.UserLoginRet;

public class QqUserLoginRet extends UserLoginRet {
	/** 用户登陆凭证 */
	public String accessToken = "";
	/** 用户登陆凭证过期时间 */
	public long accessTokenExpire = 0;
	/** 支付凭证 */
	public String payToken = "";
	/** 支付凭证过期时间 */
	public long payTokenExpire = 0;

	public QqUserLoginRet() {
		this.platform = 1;

	}

	/**
	 * Appends these fields after the superclass's own text, under a QQUserLoginRet header.
	 */
	public String toString() {
		String msg = "";
		msg += "access_token : " + accessToken + "\n";
		msg += "access_token_expire : " + accessTokenExpire + "\n";
		msg += "pay_token :" + payToken + "\n";
		msg += "pay_token_expire" + payTokenExpire + "\n";
		msg += "regChannel" + getRegChannel() + "\n";
		msg = "QQUserLoginRet : " + "\n" + super.toString() + msg;
		return msg;
	}

}
