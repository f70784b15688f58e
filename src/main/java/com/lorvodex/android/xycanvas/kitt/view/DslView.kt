/*
 * A plain View subclass with no behaviour of its own.
 */
package com.lorvodex.android.xycanvas.kitt.view

import android.content.Context
import android.view.View

internal open class DslView(context: Context) : View(context)
