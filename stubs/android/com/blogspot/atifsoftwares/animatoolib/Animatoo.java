// Stand-in for Animatoo (com.blogspot.atifsoftwares.animatoolib, not served by any registry here): activity
// transition animations, done with the framework's own animations.
package com.blogspot.atifsoftwares.animatoolib;

import android.app.Activity;
import android.content.Context;

public class Animatoo {
    private static void animate(Context context, int enter, int exit) {
        if (context instanceof Activity) ((Activity) context).overridePendingTransition(enter, exit);
    }

    private static void fade(Context context) {
        animate(context, android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * In this stub zoom, split, shrink, diagonal and slide-left all play a plain fade, unlike
     * Animatoo, which has its own animation for each.
     */
    public static void animateZoom(Context context) { fade(context); }

    public static void animateSplit(Context context) { fade(context); }

    public static void animateShrink(Context context) { fade(context); }

    public static void animateDiagonal(Context context) { fade(context); }

    public static void animateSlideLeft(Context context) { fade(context); }

    public static void animateSlideRight(Context context) {
        animate(context, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
