package com.lorvodex.android.xycanvas.kitt.view

import android.content.Context

class DslListLayoutView(context: Context) : DslLinearLayoutView(context)
