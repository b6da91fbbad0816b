/*
 * Maps a tournament score to one of five tiers with icon and name resources; GREEN and NONE share
 * the same icon.
 */
package com.melrolio.dragon.model;

import android.content.Context;

import com.melrolio.dragon.R;

public enum TournamentTier {

	GOLD(1, R.drawable.gold_a, R.string.Tournament_Name4),
	SILVER(4, R.drawable.silvery_a, R.string.Tournament_Name3),
	COPPER(10, R.drawable.coppery_a, R.string.Tournament_Name2),
	GREEN(100, R.drawable.coppery_c, R.string.Tournament_Name1),
	NONE(Integer.MAX_VALUE, R.drawable.coppery_c, R.string.Tournament_Name0);

    private int threshold;
    public final int iconRes;
    public final int nameRes;

    private TournamentTier(int threshold, int icon, int name) {
        this.iconRes = icon;
        this.threshold = threshold;
        this.nameRes = name;
    }

    /**
     * Follows the same rule as LeafTier: it returns the first tier in declaration order whose
     * threshold is at least the score. So 1 gives GOLD, 7 gives COPPER, and zero, a negative score
     * or anything above 100 gives NONE.
     */
    public static TournamentTier fromScore(int score) {
        if (score > 0) {
            for (TournamentTier t : values()) {
                if (score <= t.threshold)
                    return t;
            }
        }
        return NONE;
    }

    public String describe(Context context) {
        return context.getString(R.string.MyInfo_Btn3_discription, context.getString(nameRes));
    }
	
}
