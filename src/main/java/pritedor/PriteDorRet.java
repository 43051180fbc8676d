package pritedor;

import com.tencent.ysdk.module.user.UserLoginRet;

/**
 * The outcome of a cloud-game (free) login.
 */
public class PriteDorRet extends UserLoginRet {
}
