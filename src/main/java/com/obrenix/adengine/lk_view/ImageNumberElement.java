/*
 * Draws a variable's value as a row of digit images and redraws on every change of that variable.
 * parse registers this view as the listener of the variable named by number, renders the current
 * value at once, then skips to the tag's end. Each later set of that variable calls
 * onValueChanged, which rebuilds the row.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrenix.adengine.lk_sdk.EngineContext;
import com.obrenix.adengine.lk_sdk.interfaces.AnimatedElement;
import com.obrenix.adengine.lk_variable.VariableListener;

import org.xmlpull.v1.XmlPullParser;

/**
 * &lt;ImageNumber x y number src&gt;: the value of the variable named by number, one image per
 * digit, the image of digit d being the file src_d.png. It follows the variable's changes.
 */
public class ImageNumberElement extends LinearLayout implements AnimatedElement, VariableListener {
    private final EngineContext engine;
    private String src;
    private float x;
    private float y;

    public ImageNumberElement(EngineContext engine) {
        super(engine.container.getContext());
        this.engine = engine;
    }

    public boolean parse(XmlPullParser p, String endTag) {
        try {
            x = ElementXml.number(p, "x");
            y = ElementXml.number(p, "y");
            src = p.getAttributeValue(null, "src");
            String variable = p.getAttributeValue(null, "number");
            engine.variables.addListener(variable, this);
            // Rendering right after registering makes the row match the variable before any change
            // arrives.
            onValueChanged(variable, engine.variables.getValue(variable));
            setPosition(0, 0);
            return ElementXml.toEnd(p, endTag);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onValueChanged(String name, String value) {
        // Each change rebuilds all digit views. Characters that are not digits are skipped, so a
        // value of "-12" shows only the images read from src_1.png and src_2.png.
        removeAllViews();
        for (char c : value.toCharArray()) {
            if (Character.isDigit(c)) {
                ImageView digit = new ImageView(getContext());
                digit.setImageBitmap(BitmapFactory.decodeFile(src + "_" + c + ".png"));
                addView(digit);
            }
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
