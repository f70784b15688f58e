/*
 * Lets Moshi read and write FontFamily as a plain JSON string, building it through FontFamily.from
 * and writing back its style field.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.FontFamily

class FontFamilyAdapter {
    @FromJson
    fun fromJson(type: String): FontFamily {
        return FontFamily.from(type)
    }

    @ToJson
    fun toJson(style: FontFamily): String {
        return style.style
    }
}
