/*
 * Stores the paddingStartSizeToken attribute under the padding-start token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutPaddingStartTokenHandler : DefaultSizeTokenHandler("paddingStartSizeToken", R.id.xhs_theme_token_size_layout_paddingstart)
