package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * The game's native listener, used when no Java listener is set.
 */
public class NativeUserCallback {
    public static native void a(UserLoginRet ret);

    public static native void a(WakeupRet ret);

    public static native void a(UserRelationRet ret);
}
