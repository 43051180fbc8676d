/*
 * Holds a guest login result in the UserLoginRet shape, with platform fixed to 7 and the
 * response's openKey kept as guestId; fillFrom copies a GuestLoginResponse in and always sets flag
 * to 0.
 */
package zennorio.login.guest;

import guest.login.GuestLoginResponse;

import com.tencent.ysdk.module.user.UserLoginRet;

public class GuestLoginRet extends UserLoginRet {

    public String guestId = "";

    public GuestLoginRet() {
        super();
        this.platform = 7;
    }

    protected void fillFrom(GuestLoginResponse zennoRioRsp) {
        this.ret = zennoRioRsp.ret;
        this.flag = 0;
        this.msg = zennoRioRsp.msg;
        this.platform = 7;
        this.open_id = zennoRioRsp.openId;
        this.guestId = zennoRioRsp.openKey;
        this.pf = zennoRioRsp.pf;
        this.pf_key = zennoRioRsp.pfKey;
        this.setRegChannel(zennoRioRsp.regChannel);
        this.setUserType(zennoRioRsp.first);
    }
}
