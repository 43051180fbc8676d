/*
 * Forwards MsgItems to a sink and registers itself with that sink during construction.
 */
package a.a.a.a.c.msgbox.impl;

import com.tencent.ysdk.module.msgbox.MsgItem;

public class MsgBoxDispatcher
        implements MsgBoxEventListener, MsgBoxManager.MsgItemListener {

    private MsgBoxSink sink;

    public MsgBoxDispatcher(MsgBoxSink sink) {
        this.sink = sink;
        sink.a(this);
    }

    /**
     * PopupMsgBox calls this when the dispatcher registers; it has nothing to do.
     */
    @Override
    public void a() {
    }

    @Override
    public void onMsgItem(MsgItem msg) {
        sink.display(msg);
    }
}
