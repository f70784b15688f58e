/*
 * Reads and writes Edith2LgsqBeatsModel as a JSON object with the keys time and beat, using
 * nullable Double and Int delegate adapters from the Moshi instance. fromJson skips unknown keys
 * and notes in a bitmask which of the two keys appeared. It then builds the model through the data
 * class's defaults-aware constructor, which is cached after its first reflective lookup. toJson
 * writes both keys in order and throws NullPointerException for a null value. Each method first
 * calls PatchProxy and returns early when it reports the call as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2LgsqBeatsModelJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2LgsqBeatsModel>() {

    private val options: JsonReader.Options = JsonReader.Options.of("time", "beat")

    private val nullableDoubleAdapter: JsonAdapter<Double?> =
            moshi.adapter(Double::class.javaObjectType, emptySet(), "time")

    private val nullableIntAdapter: JsonAdapter<Int?> =
            moshi.adapter(Int::class.javaObjectType, emptySet(), "beat")

    @Volatile
    private var constructorRef: Constructor<Edith2LgsqBeatsModel>? = null

    override fun fromJson(reader: JsonReader): Edith2LgsqBeatsModel {
        val _patchParamsForPatchProxy = PatchProxy.proxy1Para(reader, this,Edith2LgsqBeatsModelJsonAdapter::class.java,39813)
        if (_patchParamsForPatchProxy.isSupported) {
            return _patchParamsForPatchProxy.result as Edith2LgsqBeatsModel
        }
        var time: Double? = null
        var beat: Int? = null
        // Bit 0 stands for time and bit 1 for beat, and a bit still set when parsing ends makes
        // the constructor use that property's default. Input {"beat":3} gives -1 and 0xFFFFFFFD,
        // which is -3, so time takes its default of null.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    time = nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFE.toInt()
                }

                1 -> {
                    beat = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFFD.toInt()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Edith2LgsqBeatsModel> = this.constructorRef ?:
                Edith2LgsqBeatsModel::class.java.getDeclaredConstructor(
                        Double::class.javaObjectType, Int::class.javaObjectType,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // The arguments follow the parameter order of the constructor found above: the values,
        // then the mask, then null in the marker slot.
        return localConstructor.newInstance(
                time,
                beat,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2LgsqBeatsModel?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2LgsqBeatsModelJsonAdapter::class.java,39818)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("time")
        nullableDoubleAdapter.toJson(writer, value.time)
        writer.name("beat")
        nullableIntAdapter.toJson(writer, value.beat)
        writer.endObject()
    }

    override fun toString(): String {
        return "GeneratedJsonAdapter(${"Edith2LgsqBeatsModel"})"
    }
}
