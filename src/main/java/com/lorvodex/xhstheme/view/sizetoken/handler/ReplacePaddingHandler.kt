/*
 * Stores the replacePadding attribute under its own replace-padding tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object ReplacePaddingHandler : DefaultTouchScaleHandler("replacePadding", R.id.xhs_theme_token_size_replace_padding)
