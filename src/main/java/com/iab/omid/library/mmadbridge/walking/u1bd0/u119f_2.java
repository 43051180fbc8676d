/*
 * Background task that hands null to the holder's JSON setter and returns null, so the base
 * completion step only notifies the callback.
 */
package com.iab.omid.library.mmadbridge.walking.u1bd0;

// Clears the holder's JSON state
public class u119f_2 extends u2095_2 {

    public u119f_2(u2095_2.u2095_3 holder) {
        super(holder);
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return ᯐ(objects);
    }

    protected String ᯐ(Object... params) {
        ᆟ.ᯐ(null);

        return null;
    }
}
