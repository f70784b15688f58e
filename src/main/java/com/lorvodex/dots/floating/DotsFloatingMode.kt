/*
 * Display states of a floating panel: NONE is closed, MAX_HALF_SCREEN counts as both floating and
 * expanded, and FULL_SCREEN is expanded but not floating.
 */
package com.lorvodex.dots.floating

enum class DotsFloatingMode {
    NONE,
    HALF_SCREEN,
    MAX_HALF_SCREEN,
    FULL_SCREEN;

    /** 是否展开态（MAX_HALF_SCREEN / FULL_SCREEN） */
    fun isExpanded(): Boolean = this == MAX_HALF_SCREEN || this == FULL_SCREEN

    /** 是否浮窗态（HALF_SCREEN / MAX_HALF_SCREEN） */
    fun isFloating(): Boolean = this == HALF_SCREEN || this == MAX_HALF_SCREEN

    /** 浮窗是否打开 */
    fun isOpenFloating(): Boolean = this != NONE
}
