/*
 * Stores the marginEndSizeToken attribute under the margin-end token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutMarginEndTokenHandler : DefaultSizeTokenHandler("marginEndSizeToken", R.id.xhs_theme_token_size_layout_marginend)
