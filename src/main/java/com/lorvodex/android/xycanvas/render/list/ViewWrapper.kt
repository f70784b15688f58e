package com.lorvodex.android.xycanvas.render.list

import android.content.Context
import android.widget.FrameLayout

/**
 * Container of one list item; the item view is put in again on every bind.
 */
class ViewWrapper(context: Context) : FrameLayout(context)
