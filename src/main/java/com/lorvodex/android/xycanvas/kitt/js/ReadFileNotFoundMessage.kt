/*
 * Stateless singleton giving a fixed file-not-found fallback message on each invoke.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal object ReadFileNotFoundMessage : Function0<String> {
    override fun invoke(): String = "Read JS SDK: file not found, use assets"
}
