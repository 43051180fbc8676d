/*
 * Builds a filled rectangle view from a Frame tag: parse reads the position, size and colour, then
 * skips to the tag's end. The stored x and y are offsets that setPosition adds to an origin, so a
 * group moves the rectangle by passing its own coordinates.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import com.obrenix.adengine.lk_sdk.EngineContext;
import com.obrenix.adengine.lk_sdk.interfaces.AnimatedElement;

import org.xmlpull.v1.XmlPullParser;

/** &lt;Frame x y w h color&gt;: a filled rectangle. */
public class FrameElement extends View implements AnimatedElement {
    private float x;
    private float y;

    public FrameElement(EngineContext engine) {
        super(engine.container.getContext());
    }

    public boolean parse(XmlPullParser p, String endTag) {
        try {
            x = ElementXml.number(p, "x");
            y = ElementXml.number(p, "y");
            // A missing w or h reads as 0, giving an empty rectangle. Fractions are truncated, so
            // 10.9 becomes 10.
            setLayoutParams(new FrameLayout.LayoutParams((int) ElementXml.number(p, "w"), (int) ElementXml.number(p, "h")));
            String color = p.getAttributeValue(null, "color");
            if (color != null) {
                setBackgroundColor(Color.parseColor(color));
            }
            setPosition(0, 0);
            return ElementXml.toEnd(p, endTag);
        } catch (Exception e) {
            // A bad number or colour, or a parser error, makes parse return false with nothing
            // logged.
            return false;
        }
    }

    public void setParentGroup(GroupElement group) {
        group.add(this);
    }

    @Override
    public void refresh() {
        invalidate();
    }

    @Override
    public void setPosition(float originX, float originY) {
        setX(originX + x);
        setY(originY + y);
    }

    @Override
    public void enable() {
        setEnabled(true);
    }

    @Override
    public void disable() {
        setEnabled(false);
    }
}
