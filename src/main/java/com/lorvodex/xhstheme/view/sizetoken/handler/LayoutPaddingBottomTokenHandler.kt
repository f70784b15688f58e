/*
 * Stores the paddingBottomSizeToken attribute under the padding-bottom token tag, plus any max
 * gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object LayoutPaddingBottomTokenHandler : DefaultSizeTokenHandler("paddingBottomSizeToken", R.id.xhs_theme_token_size_layout_paddingbottom)
