/*
 * Empty open type with no properties, so its JSON form is an empty object.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
open class SpanStyle {

}
