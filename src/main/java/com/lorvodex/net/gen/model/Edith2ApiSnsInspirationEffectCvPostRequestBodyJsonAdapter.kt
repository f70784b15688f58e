/*
 * Reads and writes a two-field request body, pairing "cv_origin_medias" with a nested array
 * adapter and "effect_id" with a BigDecimal adapter. fromJson records which keys appeared in a
 * two-bit mask. It passes that mask to Kotlin's defaults constructor, which is fetched once by
 * reflection and cached. toJson writes both keys in a fixed order. Either method returns early
 * when PatchProxy reports that it handled the call.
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
import java.math.BigDecimal

class Edith2ApiSnsInspirationEffectCvPostRequestBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2ApiSnsInspirationEffectCvPostRequestBody>() {
    /**
     * selectName returns 0 for "cv_origin_medias" and 1 for "effect_id"; the when branches below
     * depend on this order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("cv_origin_medias", "effect_id")

    /**
     * Types.arrayOf gives the array type Moshi needs to resolve an adapter for an array of the
     * element class. The adapter is looked up once, here.
     */
    private val nullableArrayOfApiSnsInspirationEffectCvCvOriginMediasAdapter:
            JsonAdapter<Array<ApiSnsInspirationEffectCvCvOriginMedias>?> =
            moshi.adapter(Types.arrayOf(ApiSnsInspirationEffectCvCvOriginMedias::class.java), emptySet(),
                    "cvOriginMedias")

    /**
     * Resolved from the Moshi instance at construction; "effectId" only names the property for
     * Moshi.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java, emptySet(), "effectId")

    /**
     * Set on the first parse and reused after that; concurrent first calls may each look it up,
     * and each gets the same constructor.
     */
    @Volatile
    private var constructorRef:
            Constructor<Edith2ApiSnsInspirationEffectCvPostRequestBody>? = null

    override fun toString(): String = buildString(68) {
        append("GeneratedJsonAdapter(").append("Edith2ApiSnsInspirationEffectCvPostRequestBody").append(')')
    }

    override fun fromJson(reader: JsonReader):
            Edith2ApiSnsInspirationEffectCvPostRequestBody {
        // Proxy first: a supported result ends the call before any token is read.
        val proxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ApiSnsInspirationEffectCvPostRequestBodyJsonAdapter::class.java, 35191)
        if (proxyResult.isSupported) {
            return proxyResult.result as Edith2ApiSnsInspirationEffectCvPostRequestBody
        }
        var cvOriginMedias: Array<ApiSnsInspirationEffectCvCvOriginMedias>? = null
        var effectId: BigDecimal? = null
        // Bit 0 tracks cv_origin_medias and bit 1 tracks effect_id; a set bit means that key was
        // absent.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Extra keys are skipped along with their values, whatever their shape.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    cvOriginMedias =
                            nullableArrayOfApiSnsInspirationEffectCvCvOriginMediasAdapter.fromJson(reader)
                    // Example: if only cv_origin_medias is present, -1 and 0xfffffffe gives -2.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    effectId = nullableBigDecimalAdapter.fromJson(reader)
                    // Clears bit 1: -1 becomes -3 on its own, or -4 if cv_origin_medias was also
                    // seen. An explicit null counts as seen.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter types must match the constructor exactly (array, BigDecimal, int mask and
        // marker), otherwise getDeclaredConstructor throws NoSuchMethodException.
        val localConstructor: Constructor<Edith2ApiSnsInspirationEffectCvPostRequestBody> =
                this.constructorRef ?:
                Edith2ApiSnsInspirationEffectCvPostRequestBody::class.java.getDeclaredConstructor(Array<ApiSnsInspirationEffectCvCvOriginMedias>::class.java, BigDecimal::class.java, Int::class.javaPrimitiveType!!, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // Fields whose bit is still set get their defaults, both null here, so an absent key and a
        // null-valued key end up the same in this class.
        val result = localConstructor.newInstance(
                cvOriginMedias,
                effectId,
                mask0,
                null
        )
        return result
    }

    override fun toJson(writer: JsonWriter, value_:
    Edith2ApiSnsInspirationEffectCvPostRequestBody?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, Edith2ApiSnsInspirationEffectCvPostRequestBodyJsonAdapter::class.java, 35200)) {
            return
        }
        if (value_ == null) {
            // Null bodies are refused here; they can only be written through a nullSafe() wrapper.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Both keys are always written, in this order; a null field goes to its nested adapter
        // like any other value.
        writer.name("cv_origin_medias")
        nullableArrayOfApiSnsInspirationEffectCvCvOriginMediasAdapter.toJson(writer,
                value_.cvOriginMedias)
        writer.name("effect_id")
        nullableBigDecimalAdapter.toJson(writer, value_.effectId)
        writer.endObject()
    }
}
