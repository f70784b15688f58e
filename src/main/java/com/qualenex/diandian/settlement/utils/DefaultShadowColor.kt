/*
 * Lambda that parses the shadow color string each time it is called. defaultShadowColor caches the
 * result.
 */
package com.qualenex.diandian.settlement.utils

import android.graphics.Color

val DefaultShadowColor = {
    Color.parseColor("#2B000000")
}
