/*
 * Reads and writes Edith2MainObjectSegValue as a JSON object with the keys status, media, medias
 * and feature. Each value goes to a nested adapter taken from the Moshi instance passed in.
 * fromJson first lets PatchProxy supply a result. Otherwise it reads the fields into locals and
 * tracks which keys appeared in a bit mask. It then builds the object through a cached
 * constructor, which fills in defaults for absent keys, while toJson writes all four keys in a
 * fixed order.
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

class Edith2MainObjectSegValueJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Edith2MainObjectSegValue>() {
    /**
     * The order of these names fixes the indices that selectName returns, so cases 0 to 3 in
     * fromJson and the mask bit each case clears must stay in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "media", 
        "medias", "feature")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
        moshi.adapter(BigDecimal::class.java, emptySet(), "status")

    private val nullableEdith2MainObjectSegMediaAdapter: JsonAdapter<Edith2MainObjectSegMedia?>
        = moshi.adapter(Edith2MainObjectSegMedia::class.java, emptySet(), "media")

    private val nullableArrayOfEdith2MainObjectSegMediasAdapter: JsonAdapter<Array<Edith2MainObjectSegMedias>?>
    = moshi.adapter(Types.arrayOf(Edith2MainObjectSegMedias::class.java), emptySet(), "medias")

    private val nullableEdith2MainObjectSegFeatureAdapter: JsonAdapter<Edith2MainObjectSegFeature?>
        = moshi.adapter(Edith2MainObjectSegFeature::class.java, emptySet(), "feature")

    /**
     * Set by the first fromJson call that reaches construction and reused after that; two threads
     * arriving at once may each look the constructor up, and the last write wins.
     */
    @Volatile
    private var constructorRef:
            Constructor<Edith2MainObjectSegValue>? = null

    override fun fromJson(reader: JsonReader): Edith2MainObjectSegValue {
      // When the proxy reports the call as supported, its result is returned as is and no JSON is
      // read from the reader.
      val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2MainObjectSegValueJsonAdapter::class.java, 40163)
      if (patchProxyResult.isSupported) {
        return patchProxyResult.result as Edith2MainObjectSegValue
      }
        var statusLocal: BigDecimal? = null
        var mediaLocal: Edith2MainObjectSegMedia? = null
        var mediasLocal: Array<Edith2MainObjectSegMedias>? = null
        var featureLocal: Edith2MainObjectSegFeature? = null
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor defaults
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->  {
                    statusLocal = nullableBigDecimalAdapter.fromJson(reader)
                    // Bits 0 to 3 belong to status, media, medias and feature in that order.
                    // Example: an object holding only media clears bit 1, leaving 0xfffffffd, so
                    // the other three take their constructor defaults. A key that appears twice
                    // overwrites its local and leaves its bit cleared.
                    mask = mask and 0xfffffffe.toInt()
                }
                1 ->  {
                    mediaLocal = nullableEdith2MainObjectSegMediaAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 ->  {
                    mediasLocal = nullableArrayOfEdith2MainObjectSegMediasAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 ->  {
                    featureLocal = nullableEdith2MainObjectSegFeatureAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                -1 ->  {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Reflectively invoke the synthetic defaults constructor
        @Suppress("UNCHECKED_CAST")
        val localConstructor = this.constructorRef ?: Edith2MainObjectSegValue::class.java.getDeclaredConstructor(
            BigDecimal::class.java,
            Edith2MainObjectSegMedia::class.java,
            Array<Edith2MainObjectSegMedias>::class.java,
            Edith2MainObjectSegFeature::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
        // Arguments follow the lookup above: the four fields, then the mask as the primitive int,
        // then null for the trailing marker parameter.
        return localConstructor.newInstance(
            statusLocal,
            mediaLocal,
            mediasLocal,
            featureLocal,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2MainObjectSegValue?) {
      val patchProxy = PatchProxy.proxyVoid2Para(writer, value, this, Edith2MainObjectSegValueJsonAdapter::class.java, 40168)
      if (patchProxy) {
        return
      }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in this fixed order even when its property is null, and the nested
        // adapter decides how a null value appears.
        writer.beginObject()
        writer.name("status")
        nullableBigDecimalAdapter.toJson(writer, value.status)
        writer.name("media")
        nullableEdith2MainObjectSegMediaAdapter.toJson(writer, value.media)
        writer.name("medias")
        nullableArrayOfEdith2MainObjectSegMediasAdapter.toJson(writer, value.medias)
        writer.name("feature")
        nullableEdith2MainObjectSegFeatureAdapter.toJson(writer, value.feature)
        writer.endObject()
    }

    /**
     * The capacity 46 is exactly the finished length: 21 characters of prefix, 24 of class name
     * and the closing parenthesis.
     */
    override fun toString(): String = buildString(46) { append("GeneratedJsonAdapter(").append("Edith2MainObjectSegValue").append(')') }
}
