/*
 * Stores the paddingEndSizeToken attribute under the padding-end token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutPaddingEndTokenHandler : DefaultSizeTokenHandler("paddingEndSizeToken", R.id.xhs_theme_token_size_layout_paddingend)
