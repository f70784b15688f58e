package com.lorvodex.android.xycanvas.kitt.view

import android.content.Context

open class DslLinearLayoutView(context: Context) : DslLayoutView(context)
