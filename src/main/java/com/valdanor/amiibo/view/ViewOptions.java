package com.valdanor.amiibo.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * Where an advert view goes, and who hears of its clicks.
 */
public class ViewOptions {
    private final ViewGroup container;
    private final View.OnClickListener clickListener;

    /**
     * @param clickListener told after a click was reported and its page opened; may be null
     */
    public ViewOptions(ViewGroup container, View.OnClickListener clickListener) {
        this.container = container;
        this.clickListener = clickListener;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public View.OnClickListener getClickListener() {
        return clickListener;
    }
}
