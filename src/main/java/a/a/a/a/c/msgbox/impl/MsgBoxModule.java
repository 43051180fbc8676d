/*
 * Message-box module named msgBox. In init it wires the popup, dispatcher and manager together
 * when the switch read allows it.
 */
package a.a.a.a.c.msgbox.impl;

import sdk.module.ModuleBase;
import a.a.a.a.c.msgbox.MsgBoxDisplay;
import com.tencent.ysdk.libware.file.Logger;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.g.a_2;

public class MsgBoxModule extends ModuleBase implements MsgBoxDisplay {

    private MsgBoxManager manager;

    private PopupMsgBox popup;

    private MsgBoxDispatcher dispatcher;

    public MsgBoxModule() {
        this.name = "msgBox";
    }

    @Override
    public void init() {
        super.init();
        // The switch read is given true as its second argument.
        boolean msgBoxOn = a_2.a("YSDK_MSG_BOX_SWITCH", true);
        if (msgBoxOn) {
            // 生成实例，同理，将相应实例通过构造函数设定给监听器
            popup = new PopupMsgBox();
            dispatcher = new MsgBoxDispatcher(popup);
            manager = new MsgBoxManager(dispatcher);
        } else {
            Logger.info("YSDK MSGBOX", "MsgBox is closed");
        }

    }

    /**
     * dispatcher and manager are set only by init with the switch on. Both show methods use them
     * without a null check, so that init must run first.
     */
    @Override
    public void showMsgItem(final MsgItem msg) {
        dispatcher.onMsgItem(msg);
    }

    @Override
    public void showMsgData(final String msg) {
        manager.parseData(msg);
    }
}
