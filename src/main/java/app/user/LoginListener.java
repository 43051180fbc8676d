/*
 * Callback contract that receives the login result object when notified.
 */
package app.user;

import com.tencent.ysdk.module.user.UserLoginRet;

public interface LoginListener
{
    void OnLoginNotify(UserLoginRet ret);
}
