/*
 * A TouchScaleTokenHandler built with the touchScaleBottom attribute and its tag id.
 */
package com.lorvodex.xhstheme.view.sizetoken.handler

import com.lorvodex.xhstheme.R

object TouchScaleBottomHandler : TouchScaleTokenHandler("touchScaleBottom", R.id.xhs_theme_token_size_touch_scale_bottom)
