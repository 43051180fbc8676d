package sdk.plugin.impl.internal.base.dialog;

import android.app.Dialog;

/**
 * Shows the SDK's dialogs, one at a time: a new one closes the one before.
 */
public class DialogManager {
    private static Dialog current;

    public static void show(Dialog dialog) {
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
        current = dialog;
        dialog.show();
    }
}
