/*
 * Builds, when invoked, a message listing both compared version strings, v1 first.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal class CompareVersionFailure(private val v1: String, private val v2: String) : Function0<String> {
    override fun invoke(): String = "Compare version failed: v1=$v1, v2=$v2"
}
