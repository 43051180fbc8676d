/*
 * Holds a View weakly, so this reference alone never keeps the view from being garbage collected.
 */
package com.iab.omid.library.mmadbridge.ref;

import android.view.View;

import java.lang.ref.WeakReference;

public class ViewReference extends WeakReference<View> {
    public ViewReference(View referent) {
        super(referent);
    }
}
