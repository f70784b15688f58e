/*
 * Moshi adapter for Map-typed JSON objects that drops entries whose decoded value is null and
 * rejects a repeated key. FACTORY claims only unannotated types whose raw type is Map, and builds
 * an adapter over Any keys and values wrapped in nullSafe. fromJson reads the value of any key
 * listed in XYCanvas.get().parseIgnoreFields with a generic Map adapter from XYCanvas's shared
 * Moshi instead of valueAdapter.
 */
package com.lorvodex.android.xycanvas.parser

import com.squareup.moshi.DslMoshiVisiter
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Type
import java.util.HashMap
import java.util.Properties

class NoNullMapJsonAdapter<K, V : Any> internal constructor(
    val moshi: Moshi,
    keyType: Type?, valueType: Type?
) : JsonAdapter<Map<K, V?>>() {
    /**
     * Both adapters are resolved once, at construction, from the Moshi passed in.
     */
    private val keyAdapter: JsonAdapter<K> = moshi.adapter(keyType)
    private val valueAdapter: JsonAdapter<V> = moshi.adapter(valueType)

    companion object {

        val FACTORY: JsonAdapter.Factory = JsonAdapter.Factory { type, annotations, moshi ->
            val proxyResult: PatchProxyResult = PatchProxy.proxy3Para(
                type,
                annotations,
                moshi,
                null,
                NoNullMapJsonAdapter::class.java,
                80125
            )
            if (proxyResult.isSupported) {
                return@Factory proxyResult.result as JsonAdapter<*>?
            }
            // Returning null declines the type so that Moshi tries its next factory.
            val rawType: Class<*> = Types.getRawType(type)
            when {
                annotations.isNotEmpty() -> {
                    null
                }
                rawType != Map::class.java -> {
                    null
                }
                else -> {
                    val keyAndValueTypes = when (type) {
                        Properties::class.java -> {
                            arrayOf(String::class.java, String::class.java)
                        }
                        else -> {
                            arrayOf(Any::class.java, Any::class.java)
                        }
                    }
                    // nullSafe turns a JSON null into a null map without calling fromJson, which
                    // requires an object.
                    NoNullMapJsonAdapter<Any?, Any>(
                        moshi,
                        keyAndValueTypes[0],
                        keyAndValueTypes[1]
                    ).nullSafe()
                }
            }
        }

    }

    @Suppress("UNCHECKED_CAST")
    @Throws(IOException::class)
    override fun fromJson(reader: JsonReader): Map<K, V?> {
        val proxyResult: PatchProxyResult =
            PatchProxy.proxy1Para(reader, this, NoNullMapJsonAdapter::class.java, 80124)
        if (proxyResult.isSupported) {
            return proxyResult.result as Map<K, V?>
        }
        val result: MutableMap<K, V?> = HashMap<K, V?>()
        reader.beginObject()
        while (reader.hasNext()) {
            // The pending property name is promoted so that keyAdapter can read it as a value;
            // toJson mirrors this with promoteValueToName before each key.
            DslMoshiVisiter.promoteNameToValue(reader)
            val key = keyAdapter.fromJson(reader)
            // A key that is not a String is checked against parseIgnoreFields as an empty name.
            val name: String = (key as? String) ?: ""
            val value = if (XYCanvas.get().parseIgnoreFields.contains(name)) {
                XYCanvas.get().moshi.adapter<Any>(
                    Types.newParameterizedType(
                        Map::class.java,
                        Any::class.java,
                        Any::class.java
                    )
                ).fromJson(reader)
            } else {
                valueAdapter.fromJson(reader)
            }
            // Null values are dropped, so {"a":null} yields an empty map. A key repeated with
            // non-null values throws JsonDataException, which names both values and the reader
            // path.
            if (value != null) {
                val replaced = result.put(key as K, value as V)
                if (replaced != null) {
                    throw JsonDataException("Map key '$key' has multiple values at path ${reader.path}: $replaced and $value")
                }
            }
        }
        reader.endObject()
        return result

    }

    @Throws(IOException::class)
    override fun toJson(writer: JsonWriter, value: Map<K, V?>?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, NoNullMapJsonAdapter::class.java, 80123)) {
            return
        }
        writer.beginObject()
        // A null map is absorbed by the nullSafe wrapper when the adapter comes from FACTORY. A
        // null key throws, and null values are passed to valueAdapter.
        for (entry in value!!.entries) {
            if (entry.key == null) {
                throw JsonDataException("Map key is null at ${writer.path}")
            }
            DslMoshiVisiter.promoteValueToName(writer)
            keyAdapter.toJson(writer, entry.key)
            valueAdapter.toJson(writer, entry.value)
        }
        writer.endObject()
    }


    override fun toString(): String {
        return "NoNullMapJsonAdapter($keyAdapter=$valueAdapter)"
    }

}
