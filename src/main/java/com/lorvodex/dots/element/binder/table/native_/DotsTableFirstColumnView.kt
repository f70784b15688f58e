/*
 * A column view with no members of its own: it binds and updates cells exactly as
 * DotsTableColumnView does.
 */
package com.lorvodex.dots.element.binder.table.native_

import android.content.Context
import android.util.AttributeSet

internal open class DotsTableFirstColumnView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : DotsTableColumnView(context, attrs, defStyleAttr)
