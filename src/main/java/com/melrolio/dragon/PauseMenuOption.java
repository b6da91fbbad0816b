package com.melrolio.dragon;

/**
 * 游戏暂停期间调出菜单的选项
 *
 */
public enum PauseMenuOption {
    /**
     * 恢复游戏
     */
    MENU_OPTION_RESUME,
    /**
     * 退出游戏
     */
    MENU_OPTION_QUIT,
    /**
     * 重新开始
     */
    MENU_OPTION_REPLAY
}
