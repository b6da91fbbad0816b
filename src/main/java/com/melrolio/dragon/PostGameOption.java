/*
 * Three option constants whose ordinals are 0 for replay, 1 for quit and 2 for next.
 */
package com.melrolio.dragon;

public enum PostGameOption {
    MENU_OPTION_REPLAY,
    MENU_OPTION_QUIT,
    MENU_OPTION_NEXT
}
