package com.melrolio.dragon.model;

/**
 * Ids of the main tutorial chain. Column 0 of data/tutorial.dat holds these numbers for the main
 * chain (GuideStep parses an all-digit cell as an Integer, which GuideManager follows row by row
 * through mainTarget); named guides ("COMPOSITE", "MAGIC", "DEAD", ...) keep their String ids.
 * The rows of the table give the order of the chain; the values only have to be distinct.
 */
public class GuideId {
    public static final Integer BATTLE = 1;
    public static final Integer SCENE_ENTER = 2;
    public static final Integer SCENE_SPOT = 3;
    public static final Integer SCENE_DETAIL = 4;
    /** The first battle (map pve101e). */
    public static final Integer MAIN = 5;
    public static final Integer SCENE_FOLLOW_UP = 6;
    public static final Integer SCENE_BACK = 7;
    public static final Integer TASK = 8;
    public static final Integer ARROW = 9;
    public static final Integer SCROLL = 10;
    public static final Integer BOX = 11;
    public static final Integer HIGHLIGHT = 12;
    public static final Integer WAREHOUSE = 13;
    public static final Integer ADVENTURE = 14;
    public static final Integer EYRIE = 15;
    public static final Integer DRAGON = 16;
    public static final Integer DRAGON_INFO = 17;
    public static final Integer COMPOSITE_GUIDE = 18;
    public static final Integer BATTLE_ENTRY = 19;
}
