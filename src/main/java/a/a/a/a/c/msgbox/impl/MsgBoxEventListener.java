/*
 * Adds nothing to a_2; PopupMsgBox casts its registered listener to this type.
 */
package a.a.a.a.c.msgbox.impl;

import com.tencent.ysdk.shell.framework.j.a_2;

interface MsgBoxEventListener extends a_2 {
}
