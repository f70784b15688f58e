/*
 * Reads and writes Edith2SuggestOvertTopicResponse as a JSON object with the single key topics.
 * The array adapter is obtained from Moshi once, at construction, and it handles each element with
 * the adapter Moshi holds for Edith2SuggestOvertTopic. fromJson records in a mask whether topics
 * appeared and builds the object through the cached defaults constructor. toJson always writes the
 * key. PatchProxy is consulted first in both directions.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

class Edith2SuggestOvertTopicResponseJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2SuggestOvertTopicResponse>() {

    private val options: JsonReader.Options = JsonReader.Options.of("topics")

    /**
     * Types.arrayOf builds the Java array type, so Moshi returns an array adapter. A JSON null
     * gives a null array.
     */
    private val nullableArrayOfEdith2SuggestOvertTopicAdapter: JsonAdapter<Array<Edith2SuggestOvertTopic>?> = moshi.adapter(Types.arrayOf(Edith2SuggestOvertTopic::class.java), emptySet(), "topics")

    @Volatile
    private var constructorRef: Constructor<Edith2SuggestOvertTopicResponse>? = null

    override fun fromJson(reader: JsonReader): Edith2SuggestOvertTopicResponse {
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2SuggestOvertTopicResponseJsonAdapter::class.java, 41594)
        if (result.isSupported) {
            return result.result as Edith2SuggestOvertTopicResponse
        }
        var topics: Array<Edith2SuggestOvertTopic>? = null
        // Only bit 0 matters: the mask stays -1 when topics is absent, so the default is used, and
        // becomes 0xfffffffe (-2) once topics is read.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    topics = nullableArrayOfEdith2SuggestOvertTopicAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Edith2SuggestOvertTopicResponse>? = this.constructorRef
        return (if (localConstructor == null) {
            // The parameters are the array, the int mask and the defaults marker. This lookup runs
            // only while constructorRef is still null.
            val constructor = Edith2SuggestOvertTopicResponse::class.java.getDeclaredConstructor(Array<Edith2SuggestOvertTopic>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            constructor
        } else {
            localConstructor
        }).newInstance(topics, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2SuggestOvertTopicResponse?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2SuggestOvertTopicResponseJsonAdapter::class.java, 41596)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("topics")
        nullableArrayOfEdith2SuggestOvertTopicAdapter.toJson(writer, value.topics)
        writer.endObject()
    }

    override fun toString(): String {
        // 53 is the exact length of GeneratedJsonAdapter(Edith2SuggestOvertTopicResponse).
        return buildString(53) {
            append("GeneratedJsonAdapter(").append("Edith2SuggestOvertTopicResponse")
                    .append(')')
        }
    }
}
