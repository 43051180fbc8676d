package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.AdUnionTool;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Counts the reward video ads handed to the app, per day, in the mediation's preferences. */
public final class UnionRewardAdCountUtils {
    private UnionRewardAdCountUtils() {
    }

    public static void addRewardAdCount() {
        SharedPreferences prefs = AdUnionTool.getAdTool().getContext()
                .getSharedPreferences("union_reward_ad_count", Context.MODE_PRIVATE);
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        prefs.edit().putInt(today, prefs.getInt(today, 0) + 1).apply();
    }
}
