/*
 * Collects the names of child Variable tags by index and, on reaching the closing tag, passes them
 * with the opening tag's type attribute to the engine's variable setter.
 */
package com.obrenix.adengine.lk_variable;

import com.obrenix.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

public class VariableSetParser {

    private EngineContext engine;
    private String[] names;

    public VariableSetParser(EngineContext engine) {
        this.engine = engine;
        // Fixed four slots, so only index values 0 to 3 are accepted; slots no Variable tag fills
        // stay null when handed to setValues.
        names = new String[4];
    }

    /**
     * Возвращает true, если завершился по end tag
     */
    public boolean parse(XmlPullParser p, String endTag) {
        // Read before next(), because attributes belong to the current start tag and are
        // unavailable once the parser advances.
        String type = p.getAttributeValue(null, "type");
        try {
            int eventType = p.next();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG: {
                        if (p.getName().equals("Variable")) {
                            // A missing or non-numeric index, or one outside 0 to 3, throws; the
                            // exception is caught below and parse returns false without calling
                            // setValues.
                            int index = Integer.parseInt(p.getAttributeValue(null, "index"));
                            String name = p.getAttributeValue(null, "name");
                            names[index] = name;
                        }
                        break;
                    }
                    case XmlPullParser.END_TAG: {
                        if (p.getName().equals(endTag)) {
                            engine.variableSetter.setValues(type, names);
                            return true;
                        }
                    }
                }
                eventType = p.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
