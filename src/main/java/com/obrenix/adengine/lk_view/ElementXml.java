package com.obrenix.adengine.lk_view;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/** Attribute reading and skipping shared by the elements. */
final class ElementXml {
    private ElementXml() {
    }

    /** The attribute as a number; 0 when it is missing. */
    static float number(XmlPullParser p, String name) {
        String value = p.getAttributeValue(null, name);
        return value == null ? 0 : Float.parseFloat(value);
    }

    /** Moves past the end tag; true when it was found. */
    static boolean toEnd(XmlPullParser p, String endTag) throws XmlPullParserException, IOException {
        for (int event = p.next(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
            if (event == XmlPullParser.END_TAG && endTag.equals(p.getName())) {
                return true;
            }
        }
        return false;
    }
}
