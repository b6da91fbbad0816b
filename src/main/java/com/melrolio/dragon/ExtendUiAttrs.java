/*
 * Pairs an array of fourteen integer ids with named index constants, numbered 0 to 13, that point
 * into it, one for each entry.
 */
package com.melrolio.dragon;

public final class ExtendUiAttrs {
	public static final int[] extendui = {
        2130771968,
        2130771969,
        2130771970,
        2130771971,
        2130771972,
        2130771973,
        2130771974,
        2130771975,
        2130771976,
        2130771977,
        2130771978,
        2130771979,
        2130771980,
        2130771981
    };
    /**
     * Each constant is a position in extendui, not a value: extendui_textSize is 9, which selects
     * the tenth entry.
     */
    public static final int extendui_useCustomFont = 0;
    public static final int extendui_customFont = 1;
    public static final int extendui_imgsrc = 2;
    public static final int extendui_bkimgsrc = 3;
    public static final int extendui_native_src = 4;
    public static final int extendui_native_background = 5;
    public static final int extendui_max = 6;
    public static final int extendui_textColor = 7;
    public static final int extendui_bktextColor = 8;
    public static final int extendui_textSize = 9;
    public static final int extendui_infoType = 10;
    public static final int extendui_mirror = 11;
    public static final int extendui_flip = 12;
    public static final int extendui_rotation = 13;
    
}
