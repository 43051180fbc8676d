/*
 * Ranks reward, interaction and splash ads in one list by reading the cpm string from each ad's
 * AdInfo.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.fullscreen.AdInfo;

import java.util.Comparator;

/** Orders cached ads by their cpm, highest first; an ad without a readable cpm counts as 0. */
public class ComparatorSort implements Comparator<Object> {
    @Override
    public int compare(Object a, Object b) {
        // The arguments are swapped to sort in descending order: with cpm "3.5" for a and "2" for
        // b, Double.compare(2, 3.5) is -1, so a sorts first.
        return Double.compare(cpmOf(b), cpmOf(a));
    }

    private static double cpmOf(Object ad) {
        AdInfo info = null;
        if (ad instanceof UnionRewardVideoAd) {
            info = ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            info = ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            info = ((UnionSplashAd) ad).getAdInfo();
        }
        // A null info or cpm, or a cpm that is not a number, throws a RuntimeException that is
        // caught here. Any other object type leaves info null, so all of these count as 0.
        try {
            return Double.parseDouble(info.getCpm());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
