/*
 * Describes one honor rank picked by a 0-based level: its icon and name resource ids come from key
 * tables, and its value band from a threshold table. Levels 0 to 8 are valid; 9 or higher, or a
 * negative level, throws ArrayIndexOutOfBoundsException in the constructor.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.GameImageManager;
import com.melrolio.dragon.GameTextManager;

public class HonorLevel
{
    private int level = 0;
    private int iconId = 0;
    private int nameId = 0;
    private int index = 0;
    private int minValue = 0;
    private int maxValue = 0;

    public static final String[] honorNameKeys = {
            "Honor_Name1", "Honor_Name2", "Honor_Name3", "Honor_Name4", "Honor_Name5", "Honor_Name6", "Honor_Name7", "Honor_Name8", "Honor_Name9",
    };

    private static final String[] iconKeys = {
            "icon_1000", "icon_1001", "icon_1002", "icon_1003", "icon_1004", "icon_1005", "icon_1006", "icon_1007", "icon_1008"
    };

    /**
     * Entry level is the lower bound of the band and entry level+1 its upper bound, e.g. level 2
     * covers 2000 to 4000; the last value repeats, so level 8 has min and max both 128000.
     */
    private static final int[] thresholds = {
            0,
            1000,
            2000,
            4000,
            8000,
            16000,
            32000,
            64000,
            128000,
            128000,
    };

    public HonorLevel(int level)
    {
        this.level = level;
        this.iconId = GameImageManager.findDrawableId(iconKeys[level]);
        this.nameId = GameTextManager.getStringId(honorNameKeys[level]);
        this.index = level;
        this.minValue = thresholds[level];
        this.maxValue = thresholds[level+1];
    }

    public int getIconId()
    {
        return iconId;
    }

    public int getNameId()
    {
        return nameId;
    }

    public int getIndex()
    {
        return index;
    }

    public int getMinValue()
    {
        return minValue;
    }

    public int getMaxValue()
    {
        return maxValue;
    }
}
