/*
 * Holds an optional dimension resource id for each of the four padding edges, all null by default.
 */
package com.lorvodex.dots.component.input.ui

import androidx.annotation.DimenRes

data class InputBarPaddingConfig(
    @DimenRes val startResId: Int? = null,
    @DimenRes val topResId: Int? = null,
    @DimenRes val endResId: Int? = null,
    @DimenRes val bottomResId: Int? = null
)
