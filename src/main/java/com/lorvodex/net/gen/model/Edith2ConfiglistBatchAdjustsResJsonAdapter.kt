/*
 * Moshi JSON adapter for Edith2ConfiglistBatchAdjustsRes with its single array field. fromJson
 * records in a one-bit mask whether the key was present. It then builds the object through the
 * cached Kotlin defaults constructor. toJson writes the array back under the same key. Both
 * methods defer to PatchProxy first.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class Edith2ConfiglistBatchAdjustsResJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistBatchAdjustsRes>() {
    private val options: JsonReader.Options = JsonReader.Options.of("adjust_configs")

    /**
     * Types.arrayOf makes Moshi read a JSON array into a typed array of the element class.
     */
    private val nullableArrayOfEdith2ConfiglistAdjustConfigAdapter: JsonAdapter<Array<Edith2ConfiglistAdjustConfig>?> =
            moshi.adapter(Types.arrayOf(Edith2ConfiglistAdjustConfig::class.java), emptySet(), "adjustConfigs")

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistBatchAdjustsRes>? = null

    /**
     * The capacity of 53 is 21 + 31 + 1 characters, one count for each appended part.
     */
    override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistBatchAdjustsRes").append(')')
    }

    override fun fromJson(reader: JsonReader): Edith2ConfiglistBatchAdjustsRes {
        // When the proxy reports support, its result is returned and no JSON is consumed.
        val proxy = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistBatchAdjustsResJsonAdapter::class.java, 36363)
        if (proxy.isSupported) return proxy.result as Edith2ConfiglistBatchAdjustsRes

        var adjustConfigs: Array<Edith2ConfiglistAdjustConfig>? = null
        // Bit 0 stays set when adjust_configs is absent, so the constructor uses the default of
        // null. An explicit null clears the bit and passes null.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    adjustConfigs = nullableArrayOfEdith2ConfiglistAdjustConfigAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<Edith2ConfiglistBatchAdjustsRes> = this.constructorRef ?:
        Edith2ConfiglistBatchAdjustsRes::class.java.getDeclaredConstructor(
            arrayOf<Edith2ConfiglistAdjustConfig>()::class.java,
            Int::class.java,  Util.DEFAULT_CONSTRUCTOR_MARKER).apply { this@Edith2ConfiglistBatchAdjustsResJsonAdapter.constructorRef = this }
        return localConstructor.newInstance(
            adjustConfigs,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistBatchAdjustsRes?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistBatchAdjustsResJsonAdapter::class.java, 36367)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // The snake_case key must match the @Json name so that fromJson reads it back.
        writer.name("adjust_configs")
        nullableArrayOfEdith2ConfiglistAdjustConfigAdapter.toJson(writer, value.adjustConfigs)
        writer.endObject()
    }
}
