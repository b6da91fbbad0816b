/*
 * Immutable pair of two string resource ids.
 */
package com.melrolio.dragon.model;

import com.melrolio.dragon.GameTextManager;
import com.melrolio.dragon.R;

public class ResourcePair
{
    public final int first,second;

    public ResourcePair(int first, int second)
    {
        this.first = first;
        this.second = second;
    }

    /**
     * Splits info on tab characters and resolves the first two tokens through GameTextManager,
     * turning unknown_res into 0; input with fewer than two tokens throws
     * ArrayIndexOutOfBoundsException.
     */
    public static ResourcePair parse(String info)
    {
        String[] tokens = info.split("\t");
        int first = GameTextManager.getStringId(tokens[0]);
        if (first == R.string.unknown_res) first = 0;
        int second = GameTextManager.getStringId(tokens[1]);
        if (second == R.string.unknown_res) second = 0;
        return new ResourcePair(first, second);
    }

}
