/*
 * Record of a view declared as an obstruction, together with its purpose and description. The view
 * is held weakly, while its class name is captured up front so the name stays available after the
 * view is collected.
 */
package com.iab.omid.library.mmadbridge.tracking;

import android.view.View;

import com.iab.omid.library.mmadbridge.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.mmadbridge.ref.ViewReference;

public class ObstructionInfo {
    private final String viewClassName;
    private final ViewReference viewReference;
    private final FriendlyObstructionPurpose purpose;
    private final String description;

    public ObstructionInfo(View view, FriendlyObstructionPurpose purpose, String description) {
        viewReference = new ViewReference(view);
        // The view must not be null, since getClass() is called on it; getCanonicalName() returns
        // null for anonymous or local classes.
        this.viewClassName = view.getClass().getCanonicalName();
        this.purpose = purpose;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public ViewReference getViewReference() {
        return viewReference;
    }

    public String getViewClassName() {
        return viewClassName;
    }

    public FriendlyObstructionPurpose getPurpose() {
        return purpose;
    }
}
