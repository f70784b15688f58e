/*
 * Decodes a JSON array of span objects into a list of SpanStyle, choosing for each element among
 * the image, text and space adapters that Moshi passes in as extra fromJson parameters. Each
 * element's "type" field is found on a peeked copy of the reader. The real reader is then handed
 * whole to the chosen adapter, so that adapter still sees the complete object, "type" included.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import com.lorvodex.android.xycanvas.data.CanvasImageStyle
import com.lorvodex.android.xycanvas.data.CanvasSpaceStyle
import com.lorvodex.android.xycanvas.data.CanvasTextStyle
import com.lorvodex.android.xycanvas.data.SpanStyle
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * 支持XYCanvas不同中Span的序列化
 */
class SpanStyleAdapter {

    /**
     * The Options let selectName match "type" by index, returning 0 for it and -1 for any other
     * name.
     */
    private val names = JsonReader.Options.of("type")

    /**
     * Json转对象
     * @param reader JsonReader
     * @param imageSpan CanvasImageStyle JsonAdapter
     * @param textSpan CanvasTextStyle JsonAdapter
     * @param spaceSpan CanvasSpaceStyle JsonAdapter
     * @return 对应对象
     */
    @FromJson
    fun fromJson(
        reader: JsonReader,
        imageSpan: JsonAdapter<CanvasImageStyle>,
        textSpan: JsonAdapter<CanvasTextStyle>,
        spaceSpan: JsonAdapter<CanvasSpaceStyle>
    ): List<SpanStyle> {
        val proxyResult: PatchProxyResult = PatchProxy.proxy4Para(
            reader, imageSpan, textSpan, spaceSpan, this, SpanStyleAdapter::class.java, 80132
        )
        if (proxyResult.isSupported) {
            @Suppress("UNCHECKED_CAST")
            return proxyResult.result as List<SpanStyle>
        }
        val result: MutableList<SpanStyle> = ArrayList()
        reader.beginArray()
        while (reader.hasNext()) {
            var type: String? = null
            // peek the "type" field without consuming the element
            val peekJson = reader.peekJson()
            // Scanning stops at the first "type" found. Moving the peeked reader never moves
            // reader, which stays at the start of the element.
            peekJson.beginObject()
            while (peekJson.hasNext()) {
                val ordinal = peekJson.selectName(names)
                if (ordinal == 0) {
                    type = peekJson.nextString()
                    break
                } else {
                    peekJson.skipName()
                    peekJson.skipValue()
                }
            }
            // A sub-adapter that returns null adds nothing, so the list can be shorter than the
            // array even when every type is known.
            when (type) {
                "image" -> {
                    val style = imageSpan.fromJson(reader)
                    if (style != null) {
                        result.add(style)
                    }
                }
                "text" -> {
                    val style = textSpan.fromJson(reader)
                    if (style != null) {
                        result.add(style)
                    }
                }
                "space" -> {
                    val style = spaceSpan.fromJson(reader)
                    if (style != null) {
                        result.add(style)
                    }
                }
                else -> {
                    // An unknown or missing type skips that element and parsing continues.
                    reader.skipValue()
                }
            }
        }
        // endArray needs every element to have been consumed, which each branch does through
        // fromJson or skipValue.
        reader.endArray()
        return result
    }

    /**
     * 对象转Json
     * @param spanStyle 需要转换的对象 SpanStyle
     * @return Json字符串
     */
    @ToJson
    fun toJson(spanStyle: List<SpanStyle>?): String {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(spanStyle, this, SpanStyleAdapter::class.java, 80133)
        if (proxyResult.isSupported) {
            return proxyResult.result as String
        }
        return ""
    }
}
