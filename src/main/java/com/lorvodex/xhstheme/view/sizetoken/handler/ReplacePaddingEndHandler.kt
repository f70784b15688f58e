/*
 * Stores the replacePaddingEnd attribute under its own replace-padding tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object ReplacePaddingEndHandler : DefaultTouchScaleHandler("replacePaddingEnd", R.id.xhs_theme_token_size_replace_padding_end)
