/*
 * Stateless singleton supplying a fixed message about ending local template recording after an
 * error.
 */
package com.lorvodex.android.xycanvas.internal

object TrackCurrentLocalTemplateEndMessage : () -> String {
    override fun invoke() = "==> end record local templates  error"
}
