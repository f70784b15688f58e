/*
 * Two channel types, each mapped to a lowercase string in value.
 */
package com.lorvodex.dots.track

enum class DotsChannelType(val value: String) {
    ASK_OLD("ask_old"),
    ASK_NEW("ask_new")
}
