/*
 * Bubble lengths, each with a Chinese label in value and an English label in en.
 */
package com.lorvodex.dots.track

enum class DotsBubbleType(val value: String, val en: String) {
    LONG("长气泡", "long"),
    SHORT("短气泡", "short")
}
