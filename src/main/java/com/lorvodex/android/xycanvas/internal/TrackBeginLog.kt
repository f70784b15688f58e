/*
 * Supplies a fixed log line marking the start of recording local templates.
 */
package com.lorvodex.android.xycanvas.internal

internal object TrackBeginLog : () -> String {
    override fun invoke(): String = "==> begin record local templates "
}
