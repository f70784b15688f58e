/*
 * Stores the heightSizeToken attribute under the layout-height token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutHeightTokenHandler : DefaultSizeTokenHandler("heightSizeToken", R.id.xhs_theme_token_size_layout_height)
