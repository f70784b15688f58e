/*
 * Singleton touch scale handler that stores touchScaleRight values under its own tag id.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object TouchScaleRightHandler
    : TouchScaleTokenHandler("touchScaleRight", R.id.xhs_theme_token_size_touch_scale_right)
