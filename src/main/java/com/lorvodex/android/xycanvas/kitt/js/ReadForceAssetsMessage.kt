/*
 * Stateless singleton giving a fixed forced-assets message on each invoke.
 */
package com.lorvodex.android.xycanvas.kitt.js


internal object ReadForceAssetsMessage : Function0<String> {
    override fun invoke(): String = "Read JS SDK: force use preset from assets"
}
