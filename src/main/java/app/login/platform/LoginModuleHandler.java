/*
 * Answers two message codes from the module's last login record and ignores any other. Subclasses
 * only supply the user listener. The module and platform id are fixed at construction and copied
 * into each relation answer.
 */
package app.login.platform;

import android.os.Handler;
import android.os.Message;

import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.framework.d;

/**
 * The QQ or WX module's handler on the main looper. 4: answer a profile query (listener in obj,
 * else the user listener), 6: a cloud record was stored.
 */
public abstract class LoginModuleHandler extends Handler {
    private final LoginStateListener module;
    private final int platform;

    public LoginModuleHandler(LoginStateListener module, int platform) {
        super(d.k().a(0));
        this.module = module;
        this.platform = platform;
    }

    /** The module's user listener. */
    protected abstract UserListener userListener();

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 4: {
                // The user's own profile, from the login record.
                UserLoginRet record = module.getLastLoginRet();
                UserRelationRet ret = new UserRelationRet();
                ret.ret = record.ret;
                ret.flag = record.flag;
                ret.info_type = 1;
                ret.platform = platform;
                // Only a successful record (ret 0) adds a person built from it; otherwise the
                // answer carries just the record's ret and flag.
                if (record.ret == 0) {
                    PersonInfo person = new PersonInfo();
                    person.openId = record.open_id;
                    person.nickName = record.nick_name;
                    ret.persons.add(person);
                }
                // obj must be null or a UserRelationListener; any other object makes this cast
                // throw ClassCastException.
                UserRelationListener listener = (UserRelationListener) msg.obj;
                if (listener != null) {
                    listener.OnRelationNotify(ret);
                } else {
                    userListener().OnRelationNotify(ret);
                }
                break;
            }
            case 6:
                // Re-sends the current login record to the user listener.
                userListener().OnLoginNotify(module.getLastLoginRet());
                break;
        }
    }
}
