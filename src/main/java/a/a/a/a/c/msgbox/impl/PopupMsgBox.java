/*
 * Shows a MsgItem after its configured delay as a dialog, a top tip bar, a toast or an H5 page,
 * and reports each kind shown through MsgBoxReporter. display posts a task to a Handler on
 * d.k().a(0). That task stores the item and then picks the view by message type. Window-based
 * views are wrapped as a_2 tasks and handed to c.a(). Registering a listener through a calls its
 * a() at once.
 */
package a.a.a.a.c.msgbox.impl;

import com.tencent.ysdk.libware.file.Logger;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.floatingwindow.a_2;
import com.tencent.ysdk.shell.framework.floatingwindow.c;

public class PopupMsgBox implements MsgBoxSink {

    /**
     * Set through a or setListener; this class does not read it again.
     */
    private MsgBoxEventListener listener;
    /**
     * The message being shown: display's task sets it and showToast reads it.
     */
    private MsgItem item;

    /**
     * The argument must be a MsgBoxEventListener, or the cast throws ClassCastException.
     */
    @Override
    public void a(Object listener) {
        setListener((MsgBoxEventListener) listener);
    }

    public void setListener(MsgBoxEventListener listener) {
        this.listener = listener;
        listener.a();
    }

    private void showToast() {
        // Any exception while showing the toast is swallowed without a log.
        try {
            Toast.makeText(d.k().e(), item.getText(), Toast.LENGTH_LONG).show();
        } catch (Exception e) {
        }
    }

    /** Type 1: a dialog with the title, the text and the button, which opens push_button_url. */
    private void showPopup(final MsgItem item) {
        new AlertDialog.Builder(d.k().m()).setTitle(item.getTitle()).setMessage(item.getText())
                .setPositiveButton(item.getPushButtonText(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openUrl(item.getPushButtonUrl());
                    }
                }).show();
    }

    /**
     * Type 2: the text in a bar at the top that lets the game's touches through; a tap opens
     * push_button_url and closes it, as do duration_time seconds when set.
     */
    private void showTips(final MsgItem item) {
        final Dialog tips = new Dialog(d.k().m());
        tips.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView text = new TextView(d.k().m());
        text.setText(item.getText());
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openUrl(item.getPushButtonUrl());
                tips.dismiss();
            }
        });
        tips.setContentView(text);
        tips.getWindow().setGravity(Gravity.TOP);
        // FLAG_NOT_TOUCH_MODAL lets touches outside the bar reach the windows behind it.
        tips.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        tips.show();
        // The timer starts after show(), so a tap can dismiss the bar before it fires.
        if (item.getDuration() > 0) {
            new Handler(d.k().a(0)).postDelayed(new Runnable() {
                @Override
                public void run() {
                    tips.dismiss();
                }
            }, item.getDuration() * 1000L);
        }
    }

    /** Opens a message's page in the framework's browser; an empty URL opens nothing. */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            com.tencent.ysdk.shell.framework.o.c.a_2.a(d.k().e(), url, null, 0);
        }
    }

    @Override
    public void display(final MsgItem item) {

        // A null item is logged and dropped before anything is scheduled.
        if (item == null) {
            Logger.info("YSDK MSGBOX", "Msg is null please check it");
            return;
        }

        Looper looper = d.k().a(0);
        Handler handler = new Handler(looper);
        // Converts seconds to milliseconds as a long, so a value of 3 waits 3000 ms. Any negative
        // value is clamped to 0, and the message is posted without delay.
        long delay = item.getShowAfterSec() * 1000L;
        if (delay < 0)
            delay = 0;
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // Stored before the switch because showToast reads this field rather than
                    // taking a parameter.
                    PopupMsgBox.this.item = item;
                    int type = item.getMessageType();

                    // Types 1, 2 and 4 are shown by a window task (popup, tips, H5 page). Type 3
                    // shows a toast. Other types do nothing and report nothing.
                    switch (type) {
                        case 1: {
                            // Type 1 wraps showPopup in an a_2 built with 2 and hands it to c.a().
                            // The report call follows the hand-off directly.
                            a_2 popupWindow = new a_2(2) { @Override public void b() { showPopup(item); } };
                            final c windows = c.a();
                            windows.a(popupWindow);

                            MsgBoxReporter.reportEventWithIds("YSDK_MsgBox_POP", 0,
                                    "showPopView", item.getMessageId(), item.getH5Url());
                            break;
                        }

                        case 2:
                            a_2 tipsWindow = new a_2(2) { @Override public void b() { showTips(item); } };
                            final c windows = c.a();
                            windows.a(tipsWindow);
                            MsgBoxReporter.reportEventWithIds("YSDK_MsgBox_SHOW_TIPS", 0,
                                    "showTipsView", item.getMessageId(), item.getH5Url());
                            break;

                        case 3:
                            // Type 3 runs in this task directly, with no window task.
                            showToast();
                            MsgBoxReporter.reportEventWithIds("YSDK_MsgBox_SHOW_TOAST", 0,
                                    "showToast", item.getMessageId(), item.getH5Url());
                            break;

                        case 4:
                            a_2 h5Window = new a_2(2) { @Override public void b() { openUrl(item.getH5Url()); } };
                            c h5Windows = c.a();
                            h5Windows.a(h5Window);
                            MsgBoxReporter.reportEventWithIds("YSDK_MsgBox_SHOW_H5", 0,
                                    "showH5View", item.getMessageId(), item.getH5Url());
                            break;

                        default:
                            break;
                    }

                } catch (Exception e) {
                    // An exception while choosing or showing a view is printed and dropped, and
                    // the report for that message is skipped.
                    e.printStackTrace();
                }
            }
        }, delay);

    }
}
