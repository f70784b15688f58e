/*
 * Single-method time source; as a fun interface, a lambda can supply nowMillis.
 */
package com.lorvodex.dots.apm.render

fun interface DotsRenderClock {
    fun nowMillis(): Long
}
