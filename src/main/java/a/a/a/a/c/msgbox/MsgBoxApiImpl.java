/*
 * Serves as the public message-box entry point: a lazily created singleton that forwards messages
 * to the module registered as msgBox, if that module implements MsgBoxDisplay. Show calls do
 * nothing while no such module is found.
 */
package a.a.a.a.c.msgbox;

import com.tencent.ysdk.module.msgbox.IMsgBoxApi;
import com.tencent.ysdk.module.msgbox.MsgItem;

import sdk.module.ModuleBase;
import sdk.module.ModuleManager;

public class MsgBoxApiImpl implements IMsgBoxApi {

    /**
     * Being volatile lets the double-checked locking in getInstance publish a fully built
     * instance.
     */
    private static volatile MsgBoxApiImpl instance;

    private MsgBoxDisplay display = null;

    public static MsgBoxApiImpl getInstance() {
        if (instance == null) {
            synchronized (MsgBoxApiImpl.class) {
                if (instance == null) {
                    instance = new MsgBoxApiImpl();
                }
            }
        }

        return instance;
    }

    private MsgBoxApiImpl() {
    }

    /**
     * Caches the display only once it is found, so a null result is tried again on the next call.
     * The lookup name is the same string MsgBoxModule sets as its name.
     */
    private MsgBoxDisplay getDisplay() {
        if (display != null)
            return display;

        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            ModuleBase base = manager.getModule("msgBox");
            if (base instanceof MsgBoxDisplay) {
                display = (MsgBoxDisplay) base;
            }
        }

        return display;
    }


    @Override
    public String getMsgBoxVersion() {
        return "YSDK_MSGBOX_1";
    }

    @Override
    public void showMsgBoxObj(MsgItem msg) {
        MsgBoxDisplay display = getDisplay();
        if (display != null) {
            display.showMsgItem(msg);
        }
    }

    @Override
    public void showMsgBoxObj(String msg) {
        MsgBoxDisplay display = getDisplay();
        if (display != null) {
            display.showMsgData(msg);
        }
    }
}
