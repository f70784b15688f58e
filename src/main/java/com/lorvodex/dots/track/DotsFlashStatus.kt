/*
 * Flash mode on, off or auto, held as a lowercase string in value.
 */
package com.lorvodex.dots.track

enum class DotsFlashStatus(val value: String) {
    ON("on"),
    OFF("off"),
    AUTO("auto")
}
