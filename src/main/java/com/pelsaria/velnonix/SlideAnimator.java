/*
 * Slides a view vertically by its own height, in or out, over 500 ms, through one shared instance.
 * slideIn makes the view visible and animates it up from one height below its place. slideOut
 * hides it and animates it down by the same height. MainActivity calls them in pairs to swap its
 * editing and result panels.
 */
package com.pelsaria.velnonix;

import android.view.View;
import android.view.animation.TranslateAnimation;

public class SlideAnimator {
    private static SlideAnimator instance;

    private SlideAnimator() {
    }

    public static SlideAnimator getInstance() {
        if (instance == null) {
            // Double-checked locking: the unlocked test skips the monitor once the instance
            // exists, and the locked test stops two threads from both creating one.
            synchronized (SlideAnimator.class) {
                if (instance == null) {
                    instance = new SlideAnimator();
                }
            }
        }
        return instance;
    }

    /**
     * slide the view from below itself to the current position
     *
     * @param mTopView
     */
    public void slideIn(View mTopView) {

        mTopView.setVisibility(View.VISIBLE);

        // Starts one view height below the resting place and ends at zero offset, so the view
        // rises into position. A view with height 0 does not move.
        TranslateAnimation slideIntoContentAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.ABSOLUTE, mTopView.getHeight(),
                TranslateAnimation.ABSOLUTE, 0f);

        slideIntoContentAnimation.setDuration(500);
        mTopView.setAnimation(slideIntoContentAnimation);
        mTopView.startAnimation(slideIntoContentAnimation);
    }

    public void slideOut(View mTopView) {

        // Visibility is set to GONE before the animation starts. The translation runs from zero
        // down to one view height.
        mTopView.setVisibility(View.GONE);

        TranslateAnimation slideOutAnimation = new TranslateAnimation(
                TranslateAnimation.ABSOLUTE, 0f, TranslateAnimation.ABSOLUTE,
                0f, TranslateAnimation.ABSOLUTE, 0f,
                TranslateAnimation.ABSOLUTE, mTopView.getHeight());

        slideOutAnimation.setDuration(500);
        mTopView.setAnimation(slideOutAnimation);
        mTopView.startAnimation(slideOutAnimation);
    }
}
