/*
 * Stores the replacePaddingStart attribute under its own replace-padding tag, plus any max gear.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object ReplacePaddingStartHandler : DefaultTouchScaleHandler("replacePaddingStart", R.id.xhs_theme_token_size_replace_padding_start)
