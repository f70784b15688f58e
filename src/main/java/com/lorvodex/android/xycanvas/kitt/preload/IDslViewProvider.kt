/*
 * Looks up a view by template name and type, or null.
 */
package com.lorvodex.android.xycanvas.kitt.preload

import android.view.View

interface IDslViewProvider {

    fun getView(templateName: String, type: String): View?
}
