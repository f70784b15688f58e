/*
 * Converts JSON objects with keys int32_array and fp64_array to and from
 * ApiSnsV1MediaAiPhoto3dRequestsFeature, using one BigDecimal array adapter for both keys. Reading
 * records in a bitmask which keys appeared, then builds the object through a constructor found by
 * reflection and cached after the first lookup. Writing emits both keys in a fixed order. Both
 * directions first consult PatchProxy and skip their own work when it supplies a result.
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
import java.math.BigDecimal

class ApiSnsV1MediaAiPhoto3dRequestsFeatureJsonAdapter(moshi: Moshi) : JsonAdapter<ApiSnsV1MediaAiPhoto3dRequestsFeature>() {

    /**
     * The order of names here is what selectName returns: 0 for int32_array and 1 for fp64_array.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("int32_array", "fp64_array")

    private val nullableArrayOfBigDecimalAdapter: JsonAdapter<Array<BigDecimal>?> = moshi
        .adapter(Types.arrayOf(BigDecimal::class.java), emptySet(), "int32Array")

    /**
     * Volatile so that one thread's lookup is visible to the others; a race only repeats the same
     * lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ApiSnsV1MediaAiPhoto3dRequestsFeature>? =
        null

    override fun fromJson(reader: JsonReader): ApiSnsV1MediaAiPhoto3dRequestsFeature {
        val patchProxyResult =
            PatchProxy.proxy1Para(reader, this, ApiSnsV1MediaAiPhoto3dRequestsFeatureJsonAdapter::class.java, 32838)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as ApiSnsV1MediaAiPhoto3dRequestsFeature
        }
        var int32Array: Array<BigDecimal>? = null
        var fp64Array: Array<BigDecimal>? = null
        // A set bit tells Kotlin's defaults constructor to use the declared default for that
        // parameter; a cleared bit means the passed value is used.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    int32Array = nullableArrayOfBigDecimalAdapter.fromJson(reader)
                    // Cleared even when the JSON value is null, so an explicit null is kept
                    // instead of being replaced by the default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    fp64Array = nullableArrayOfBigDecimalAdapter.fromJson(reader)
                    // Example: with only fp64_array present, mask0 ends at 0xfffffffd, bit 0 stays
                    // set and int32Array takes its default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                else -> {
                    // Skipping the name and then its value keeps the reader aligned for the next
                    // key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var localConstructor = constructorRef
        if (localConstructor == null) {
            localConstructor = ApiSnsV1MediaAiPhoto3dRequestsFeature::class.java.getDeclaredConstructor(
                Array<BigDecimal>::class.java,
                Array<BigDecimal>::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            )
            this.constructorRef = localConstructor
        }
        // The final null fills the marker parameter slot.
        return localConstructor.newInstance(int32Array, fp64Array, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: ApiSnsV1MediaAiPhoto3dRequestsFeature?) {
        val patchProxyResult = PatchProxy.proxyVoid2Para(
            writer,
            value,
            this,
            ApiSnsV1MediaAiPhoto3dRequestsFeatureJsonAdapter::class.java,
            32846
        )
        if (!patchProxyResult) {
            requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
            writer.beginObject()
            writer.name("int32_array")
            nullableArrayOfBigDecimalAdapter.toJson(writer, value.int32Array)
            writer.name("fp64_array")
            nullableArrayOfBigDecimalAdapter.toJson(writer, value.fp64Array)
            writer.endObject()
        }
    }

    override fun toString(): String {
        // Capacity 59 is the exact length of the result: a 21-character prefix, the 37-character
        // name and the closing parenthesis.
        return StringBuilder(59).append("GeneratedJsonAdapter(")
            .append("ApiSnsV1MediaAiPhoto3dRequestsFeature").append(')').toString()
    }
}
