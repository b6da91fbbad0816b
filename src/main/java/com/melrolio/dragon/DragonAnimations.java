/*
 * Routes every static call to one shared AnimationManager, so all callers work with the same set
 * of loaded animations.
 */
package com.melrolio.dragon;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;

public class DragonAnimations {
    /**
     * Created once when the class loads; clearAnimations empties it but keeps this same instance.
     */
    private static AnimationManager loader = new AnimationManager();

    public static AnimationDrawable loadAnimation(Context context, String animationName) {
        return loader.getAnimation(context, animationName);
    }

    public static void clearAnimations() {
        loader.clear();
    }

    public static void initAnimations(Context context) {
        loader.loadAnimations(context);
    }

    public static void unloadAnimation(String animationName) {
        loader.releaseAnimation(animationName);
    }
}
