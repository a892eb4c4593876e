package com.dallaza.mbr_android.utilities.ui;

import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * View animations of the launch screen.
 */
public class MBRAnimationUtility {

    /**
     * Fades the view in from transparent over the given milliseconds.
     */
    public static void fadeIn(View view, long duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(duration);
        view.startAnimation(animation);
    }
}
