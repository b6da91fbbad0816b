/*
 * Lists the four currencies the game tracks and maps each one to the icon drawn for it.
 */
package com.melrolio.dragon;

public enum CurrencyType {
    FREE_MONEY,
    CASH_MONEY,
    /**
     * 功勋
     */
    EXPLOIT_MONEY,
    /**
     * 叶子
     */
    LEAF;

    public int getIconRes() {
        int resId = 0;
        // Every constant has its own case, so the starting 0 is always replaced by an icon id.
        switch (this) {
            case FREE_MONEY:
                resId = R.drawable.info_icon2;
                break;
            case CASH_MONEY:
                resId = R.drawable.info_icon1;
                break;
            case EXPLOIT_MONEY:
                resId = R.drawable.icon1500;
                break;
            case LEAF:
                resId = R.drawable.icon08;
        }

        return resId;
    }
}
