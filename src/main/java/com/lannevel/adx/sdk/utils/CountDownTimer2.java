package com.lannevel.adx.sdk.utils;

import android.os.CountDownTimer;

/** A countdown on the main thread: onTick every interval, onFinish at the end. */
public abstract class CountDownTimer2 extends CountDownTimer {
    public CountDownTimer2(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
