/*
 * Eleven tutorial stages with TUTORIAL_NONE first, so its ordinal is 0. Ordinals follow
 * declaration order, so inserting a constant shifts every stage after it.
 */
package com.melrolio.dragon;

public enum TutorialStep {
    /**
     * 无新手教程
     */
    TUTORIAL_NONE,
    /**
     * 新手教程-主线
     */
    TUTORIAL_MAIN,
    /**
     * 新手教程-平面
     */
    TUTORIAL_PLANE,
    /**
     * 新手教程-进攻
     */
    TUTORIAL_ATTACK,
    /**
     * 新手教程-移动
     */
    TUTORIAL_MOVE,
    /**
     * 新手教程-TNT
     */
    TUTORIAL_TNT,
    /**
     * 新手教程-力量
     */
    TUTORIAL_POWER,
    /**
     * 新手教程-石头
     */
    TUTORIAL_STONE,
    /**
     * 新手教程-碎片
     */
    TUTORIAL_FRAGMENTATION,
    /**
     * 新手教程-连续
     */
    TUTORIAL_SERIES,
    /**
     * 新手教程-分散
     */
    TUTORIAL_SCATTERING
}
