package com.lorvodex.android.xycanvas.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type

/**
 * Reads untyped JSON (`Any`) as Moshi does, except that whole numbers stay whole: 3 becomes an Int,
 * 3000000000 a Long, 1.5 a Double. Maps and lists are read the same way all the way down, so a
 * value resolved from template data can be used as the Int or Long it was written as.
 */
class ObjectAdapterFactory : JsonAdapter.Factory {
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        if (type != Any::class.java || annotations.isNotEmpty()) {
            return null
        }
        val delegate = moshi.nextAdapter<Any>(this, type, annotations)
        return object : JsonAdapter<Any>() {
            override fun fromJson(reader: JsonReader): Any? {
                return when (reader.peek()) {
                    JsonReader.Token.BEGIN_ARRAY -> {
                        val list = ArrayList<Any?>()
                        reader.beginArray()
                        while (reader.hasNext()) {
                            list.add(fromJson(reader))
                        }
                        reader.endArray()
                        list
                    }
                    JsonReader.Token.BEGIN_OBJECT -> {
                        val map = LinkedHashMap<String, Any?>()
                        reader.beginObject()
                        while (reader.hasNext()) {
                            map[reader.nextName()] = fromJson(reader)
                        }
                        reader.endObject()
                        map
                    }
                    JsonReader.Token.NUMBER -> {
                        val text = reader.nextString()
                        val whole = text.toLongOrNull()
                        when {
                            whole == null -> text.toDouble()
                            whole in Int.MIN_VALUE..Int.MAX_VALUE -> whole.toInt()
                            else -> whole
                        }
                    }
                    else -> delegate.fromJson(reader)
                }
            }

            override fun toJson(writer: JsonWriter, value: Any?) {
                delegate.toJson(writer, value)
            }
        }
    }
}
