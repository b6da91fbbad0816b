/*
 * Maps a score to one of five leaf tiers, each carrying an icon and a name resource; lower
 * positive scores give better tiers.
 */
package com.melrolio.dragon.model;

import android.content.Context;

import com.melrolio.dragon.R;

public enum LeafTier {

	GOLD(1, R.drawable.goldleaf_a, R.string.Tree_Name4),
	SILVER(4, R.drawable.silveryleaf_a, R.string.Tree_Name3),
	COPPER(10, R.drawable.copperyleaf_a, R.string.Tree_Name2),
	GREEN(100, R.drawable.greenleaf_a, R.string.Tree_Name1),
	NONE(Integer.MAX_VALUE, R.drawable.icon31201_c, R.string.Tree_Name0);

    private int threshold;
    public final int iconRes;
    public final int nameRes;

    private LeafTier(int threshold, int icon, int name) {
        this.iconRes = icon;
        this.threshold = threshold;
        this.nameRes = name;
    }

    /**
     * Checks tiers in declaration order and returns the first whose threshold is at least the
     * score: 3 gives SILVER, 50 gives GREEN, and 0, a negative score or anything above 100 gives
     * NONE.
     */
    public static LeafTier fromScore(int score) {
        if (score > 0) {
            for (LeafTier t : values()) {
                if (score <= t.threshold)
                    return t;
            }
        }
        return NONE;
    }

    public String describe(Context context) {
        return context.getString(R.string.MyInfo_Btn2_discription, context.getString(nameRes));
    }
}
