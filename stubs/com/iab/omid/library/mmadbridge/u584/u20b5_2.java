// Stand-in for the OMID partner SDK (com.iab.omid.library.mmadbridge; not served by any registry
// under this namespace, and its obfuscated members match no published build). JSON helpers.
package com.iab.omid.library.mmadbridge.u584;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

public final class u20b5_2 {
    private u20b5_2() {
    }

    /** Whether the two hold the same names and values, in any order; false when only one is null. */
    public static boolean ₕ(JSONObject a, JSONObject b) {
        if (a == null || b == null || a.length() != b.length()) {
            return a == b;
        }
        for (Iterator<String> names = a.keys(); names.hasNext(); ) {
            String name = names.next();
            if (!b.has(name) || !same(a.opt(name), b.opt(name))) {
                return false;
            }
        }
        return true;
    }

    private static boolean same(Object x, Object y) {
        if (x instanceof JSONObject && y instanceof JSONObject) {
            return ₕ((JSONObject) x, (JSONObject) y);
        }
        if (x instanceof JSONArray && y instanceof JSONArray) {
            JSONArray p = (JSONArray) x;
            JSONArray q = (JSONArray) y;
            if (p.length() != q.length()) {
                return false;
            }
            for (int i = 0; i < p.length(); i++) {
                if (!same(p.opt(i), q.opt(i))) {
                    return false;
                }
            }
            return true;
        }
        return String.valueOf(x).equals(String.valueOf(y));
    }
}
