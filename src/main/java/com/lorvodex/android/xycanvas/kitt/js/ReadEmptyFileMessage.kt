/*
 * Stateless singleton giving a fixed empty-file fallback message on each invoke.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal object ReadEmptyFileMessage : Function0<String> {
    override fun invoke(): String = "Read JS SDK: file is empty, delete corrupted file and use assets"
}
