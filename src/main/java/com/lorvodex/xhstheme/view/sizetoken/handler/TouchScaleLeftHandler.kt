/*
 * Singleton touch scale handler that stores touchScaleLeft values under its own tag id.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object TouchScaleLeftHandler
    : TouchScaleTokenHandler("touchScaleLeft", R.id.xhs_theme_token_size_touch_scale_left)
