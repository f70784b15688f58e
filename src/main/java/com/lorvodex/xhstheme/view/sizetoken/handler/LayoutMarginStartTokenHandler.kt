/*
 * Stores the marginStartSizeToken attribute under the margin-start token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutMarginStartTokenHandler : DefaultSizeTokenHandler("marginStartSizeToken", R.id.xhs_theme_token_size_layout_marginstart)
