/*
 * Stores the widthSizeToken attribute under the layout-width token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutWidthTokenHandler : DefaultSizeTokenHandler("widthSizeToken", R.id.xhs_theme_token_size_layout_width)
