/*
 * Lists the two animation engines. The type string is what the view writes to its creation log.
 */
package com.lorvodex.anim

enum class SupportedAnimType(val type: String) {
    PAG("PAG"),
    Lottie("Lottie")
}
