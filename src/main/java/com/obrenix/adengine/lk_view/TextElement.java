/*
 * Shows a line of text from a Text tag. It takes the text, optional size and colour from the
 * attributes, and keeps x and y as offsets that setPosition adds to an origin. parse returns false
 * on any attribute or parser error.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.Color;
import android.widget.TextView;

import com.obrenix.adengine.lk_sdk.EngineContext;
import com.obrenix.adengine.lk_sdk.interfaces.AnimatedElement;

import org.xmlpull.v1.XmlPullParser;

/** &lt;Text x y text size color&gt;: a line of text. */
public class TextElement extends TextView implements AnimatedElement {
    private float x;
    private float y;

    public TextElement(EngineContext engine) {
        super(engine.container.getContext());
    }

    public boolean parse(XmlPullParser p, String endTag) {
        try {
            x = ElementXml.number(p, "x");
            y = ElementXml.number(p, "y");
            setText(p.getAttributeValue(null, "text"));
            if (p.getAttributeValue(null, "size") != null) {
                // The size is set only when given, so otherwise the view keeps its default.
                // setTextSize reads the number as scaled pixels (sp).
                setTextSize(ElementXml.number(p, "size"));
            }
            String color = p.getAttributeValue(null, "color");
            if (color != null) {
                // Color.parseColor accepts forms such as #RRGGBB or a colour name. Anything else
                // throws, and parse then returns false.
                setTextColor(Color.parseColor(color));
            }
            setPosition(0, 0);
            return ElementXml.toEnd(p, endTag);
        } catch (Exception e) {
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
