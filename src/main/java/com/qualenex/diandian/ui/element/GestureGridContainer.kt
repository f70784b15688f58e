package com.qualenex.diandian.ui.element

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Container of the album grid in bottom_sheet_add_panel_v2; the add panel only sizes it and shows
 * or hides it.
 */
class GestureGridContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
