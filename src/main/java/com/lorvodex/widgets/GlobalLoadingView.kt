/*
 * An empty FrameLayout subclass built only from a Context, with a protected constructor.
 */
package com.lorvodex.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout

@SuppressLint("ViewConstructor")
open class GlobalLoadingView protected constructor(context: Context?) : FrameLayout(context) {
}
