package com.obrenix.adengine.lk_view;

import com.obrenix.adengine.lk_sdk.EngineContext;
import com.obrenix.adengine.lk_sdk.interfaces.AnimatedElement;
import com.obrenix.adengine.lk_unlock.ElementLoader;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/**
 * Elements placed together: &lt;Group x y&gt; with element tags inside. Its children sit at their
 * own x and y from the group's; what is done to the group is done to each child.
 */
public class GroupElement implements AnimatedElement {
    final ArrayList<AnimatedElement> children = new ArrayList<AnimatedElement>();
    private final EngineContext engine;
    private float x;
    private float y;

    public GroupElement(EngineContext engine) {
        this.engine = engine;
    }

    public boolean parse(XmlPullParser p, String endTag) {
        try {
            x = ElementXml.number(p, "x");
            y = ElementXml.number(p, "y");
        } catch (NumberFormatException e) {
            return false;
        }
        ElementLoader loader = new ElementLoader(engine);
        loader.setParentGroup(this);
        return loader.parseUntilEnd(p, endTag);
    }

    /** Adds a child and places it from this group's position. */
    void add(AnimatedElement child) {
        children.add(child);
        child.setPosition(x, y);
    }

    public void setParentGroup(GroupElement group) {
        group.add(this);
    }

    @Override
    public void setScaleX(float scale) {
        for (AnimatedElement child : children) {
            child.setScaleX(scale);
        }
    }

    @Override
    public void setScaleY(float scale) {
        for (AnimatedElement child : children) {
            child.setScaleY(scale);
        }
    }

    @Override
    public void refresh() {
        for (AnimatedElement child : children) {
            child.refresh();
        }
    }

    @Override
    public void setPosition(float originX, float originY) {
        for (AnimatedElement child : children) {
            child.setPosition(originX + x, originY + y);
        }
    }

    @Override
    public void enable() {
        for (AnimatedElement child : children) {
            child.enable();
        }
    }

    @Override
    public void disable() {
        for (AnimatedElement child : children) {
            child.disable();
        }
    }
}
