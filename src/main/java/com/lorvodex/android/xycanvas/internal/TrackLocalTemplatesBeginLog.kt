/*
 * Singleton supplying the fixed message that starts recording local templates.
 */
package com.lorvodex.android.xycanvas.internal

internal object TrackLocalTemplatesBeginLog : () -> String {
    override fun invoke(): String {
        return "==> begin record local templates "
    }
}
