/*
 * Singleton touch scale handler that stores touchScaleTop values under its own tag id.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object TouchScaleTopHandler
    : TouchScaleTokenHandler("touchScaleTop", R.id.xhs_theme_token_size_touch_scale_top)
