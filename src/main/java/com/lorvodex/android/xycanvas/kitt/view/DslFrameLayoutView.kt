/*
 * Adds nothing to DslLayoutView; measuring, layout and drawing are inherited.
 */
package com.lorvodex.android.xycanvas.kitt.view

import android.content.Context

class DslFrameLayoutView(context: Context) : DslLayoutView(context)
