/*
 * Pairs an image view with the name of the animation drawable that is later loaded into it.
 */
package com.melrolio.dragon.activities;

import android.widget.ImageView;

public class AnimationEntry {
	public ImageView image = null;
	public String drawableName = null;

}
