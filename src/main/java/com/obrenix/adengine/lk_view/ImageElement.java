/*
 * Shows an image file from an Image tag at offsets x and y, which setPosition adds to the origin
 * given by a group, or to zero. parse reads the attributes, decodes the file and skips to the
 * tag's end.
 */
package com.obrenix.adengine.lk_view;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.obrenix.adengine.lk_sdk.EngineContext;
import com.obrenix.adengine.lk_sdk.interfaces.AnimatedElement;

import org.xmlpull.v1.XmlPullParser;

/** &lt;Image x y src&gt;: the image file src at x, y. */
public class ImageElement extends ImageView implements AnimatedElement {
    private float x;
    private float y;

    public ImageElement(EngineContext engine) {
        super(engine.container.getContext());
    }

    public boolean parse(XmlPullParser p, String endTag) {
        try {
            x = ElementXml.number(p, "x");
            y = ElementXml.number(p, "y");
            String src = p.getAttributeValue(null, "src");
            if (src != null) {
                // The file is decoded on the calling thread. If decoding fails, BitmapFactory
                // returns null and the view shows nothing.
                setImageBitmap(BitmapFactory.decodeFile(src));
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
