package com.lorvodex.dots

/**
 * Dots 不同场景
 */
enum class DotsDataScene(val str: String) {
    /**
     * one box 里的dots
     */
    ONE_BOX("one_box"),

    /**
     * dots landing 页
     */
    LANDING_PAGE("landing_page"),
}
