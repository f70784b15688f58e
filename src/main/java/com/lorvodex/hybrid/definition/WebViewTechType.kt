/*
 * Mutable pair of integer flags, preheat and kernel, that @Keep protects from renaming during code
 * shrinking.
 */
package com.lorvodex.hybrid.definition

import androidx.annotation.Keep

@Keep
data class WebViewTechType(
    var preheat: Int,
    var kernel: Int
)
