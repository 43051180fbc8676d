/*
 * Collects name/value pairs from Command tags inside a trigger while parsing, then writes them
 * into the engine's variable store when start() runs. parse must come first. start sets the
 * variables in document order, so a later Command for the same name wins.
 */
package com.obrenix.adengine.lk_command;

import com.obrenix.adengine.lk_sdk.EngineContext;

import org.xmlpull.v1.XmlPullParser;

import java.util.ArrayList;

/** &lt;Trigger&gt; with &lt;Command name value&gt; inside: start() sets each named variable. */
public class TriggerElement {
    private final EngineContext engine;
    private final ArrayList<String[]> commands = new ArrayList<String[]>();

    public TriggerElement(EngineContext engine) {
        this.engine = engine;
    }

    /** True when the end tag was reached. */
    public boolean parse(XmlPullParser p, String endTag) {
        try {
            // Reading stops at the first matching end tag and ignores other nested tags. A missing
            // attribute is stored as null.
            for (int event = p.next(); event != XmlPullParser.END_DOCUMENT; event = p.next()) {
                if (event == XmlPullParser.START_TAG && "Command".equals(p.getName())) {
                    commands.add(new String[]{p.getAttributeValue(null, "name"), p.getAttributeValue(null, "value")});
                } else if (event == XmlPullParser.END_TAG && endTag.equals(p.getName())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void start() {
        for (String[] command : commands) {
            engine.variables.setValue(command[0], command[1]);
        }
    }
}
