/*
 * Stores the marginTopSizeToken attribute under the margin-top token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutMarginTopTokenHandler : DefaultSizeTokenHandler("marginTopSizeToken", R.id.xhs_theme_token_size_layout_margintop)
