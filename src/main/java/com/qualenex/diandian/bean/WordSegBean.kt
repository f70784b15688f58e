/*
 * Gson model of segmentation output: segment strings, nested integer lists under "data" and
 * "utf16_segments", and a needGuiding flag.
 */
package com.qualenex.diandian.bean

import com.google.gson.annotations.SerializedName

data class WordSegBean(
    @SerializedName("needGuiding") val needGuiding: Boolean,
    @SerializedName("data") val data: List<List<Int>>,
    @SerializedName("str_segments") val strSegments: List<String>,
    @SerializedName("utf16_segments") val utf16Segments: List<List<Int>>,
)
