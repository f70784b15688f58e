/*
 * Stores the paddingTopSizeToken attribute under the padding-top token tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutPaddingTopTokenHandler : DefaultSizeTokenHandler("paddingTopSizeToken", R.id.xhs_theme_token_size_layout_paddingtop)
