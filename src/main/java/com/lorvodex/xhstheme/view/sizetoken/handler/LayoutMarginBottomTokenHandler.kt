/*
 * Stores the marginBottomSizeToken attribute under the margin-bottom token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutMarginBottomTokenHandler : DefaultSizeTokenHandler("marginBottomSizeToken", R.id.xhs_theme_token_size_layout_marginbottom)
