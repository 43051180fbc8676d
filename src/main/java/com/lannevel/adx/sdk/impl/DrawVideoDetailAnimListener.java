/*
 * Drives the timed steps of one DrawVideoAdImpl's detail animation. On start it schedules the
 * action text to appear after 3 s and be selected after 5 s. On end it shows the main page and
 * slides it in from its parked offset.
 */
package com.lannevel.adx.sdk.impl;

import android.animation.Animator;
import android.os.Handler;
import android.view.View;

final class DrawVideoDetailAnimListener implements Animator.AnimatorListener {
    final DrawVideoAdImpl adImpl;

    DrawVideoDetailAnimListener(DrawVideoAdImpl adImpl) {
        this.adImpl = adImpl;
    }

    @Override
    public void onAnimationStart(Animator animator) {
        // 新建一个延迟定时器函数
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adImpl.viewHolder != null) adImpl.viewHolder.actionText.setVisibility(View.VISIBLE);
            }
        }, 3000);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adImpl.viewHolder != null) adImpl.viewHolder.actionText.setSelected(true);
            }
        }, 5000);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        adImpl.viewHolder.mainPage.setVisibility(View.VISIBLE);
        adImpl.viewHolder.mainPage.animate().translationX(0).setDuration(300).start();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }
}
