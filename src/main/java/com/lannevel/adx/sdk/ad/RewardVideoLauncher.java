package com.lannevel.adx.sdk.ad;

import android.app.Activity;
import android.content.Intent;

/** Opens the reward player page for the loaded ad with this uuid. */
public final class RewardVideoLauncher {
    static final String EXTRA_UUID = "uuid";
    static final String EXTRA_ORIENTATION = "orientation";
    static final String EXTRA_MUTE = "mute";

    private RewardVideoLauncher() {
    }

    /** orientation: 2 landscape, else portrait. */
    public static void launch(Activity activity, int orientation, String uuid, boolean mute) {
        activity.startActivity(new Intent(activity, RewardVideoActivity.class)
                .putExtra(EXTRA_UUID, uuid)
                .putExtra(EXTRA_ORIENTATION, orientation)
                .putExtra(EXTRA_MUTE, mute));
    }
}
