/*
 * Puts engine elements into a frame layout. View elements are added directly, groups are flattened
 * recursively into their children, and any other element is left out.
 */
package com.obrenix.adengine.lk_view;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.obrenix.adengine.lk_sdk.interfaces.AnimatedElement;

/** The view that shows the engine's elements; a group shows as its elements. */
public class ElementContainer extends FrameLayout {
    public ElementContainer(Context context) {
        super(context);
    }

    public void addElement(AnimatedElement element) {
        if (element instanceof View) {
            View view = (View) element;
            // A view without layout params gets wrap-content on both sides, while one parsed with
            // a width and height keeps that size.
            addView(view, view.getLayoutParams() != null ? view.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        } else if (element instanceof GroupElement) {
            for (AnimatedElement child : ((GroupElement) element).children) {
                addElement(child);
            }
        }
    }
}
