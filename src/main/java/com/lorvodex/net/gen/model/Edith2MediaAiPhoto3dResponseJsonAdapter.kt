/*
 * Reads and writes Edith2MediaAiPhoto3dResponse as a JSON object with a required status and an
 * optional result array, using nested adapters from the given Moshi. fromJson defers to PatchProxy
 * first and then reads the keys into locals. It rejects a null or missing status and builds the
 * object through a cached defaults constructor, passing a mask that records whether result
 * appeared. toJson writes both keys in order.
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

public class Edith2MediaAiPhoto3dResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Edith2MediaAiPhoto3dResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("status", 
        "result")

    private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
            emptySet(), "status")

    private val nullableArrayOfEdith2MediaResponseMapAdapter: JsonAdapter<Array<Edith2MediaResponseMap>?> =
            moshi.adapter(Types.arrayOf(Edith2MediaResponseMap::class.java), emptySet(), 
            "result")

    /**
     * Looked up on first use and reused; concurrent first calls may each look it up, with the last
     * write kept.
     */
    @Volatile
    private var constructorRef:
            Constructor<Edith2MediaAiPhoto3dResponse>? = null

    override fun fromJson(reader: JsonReader): Edith2MediaAiPhoto3dResponse {
      // A supported proxy result is returned directly and the reader is left untouched.
      val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2MediaAiPhoto3dResponseJsonAdapter::class.java, 40225)
      if (patchProxyResult.isSupported) {
        return patchProxyResult.result as Edith2MediaAiPhoto3dResponse
      }
        var statusLocal: BigDecimal? = null
        var resultLocal: Array<Edith2MediaResponseMap>? = null
        // A cleared bit marks a property read from JSON; set bits fall back to the constructor defaults
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->  {
                    // status has no default, so a JSON null fails right here, and this case clears
                    // no mask bit; only bit 1, for result, is ever cleared.
                    statusLocal = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status",
                            "status", reader)
                }
                1 ->  {
                    resultLocal = nullableArrayOfEdith2MediaResponseMapAdapter.fromJson(reader)
                    // Example: {"status":1} leaves mask at -1, so result takes its constructor
                    // default, while {"status":1,"result":null} gives 0xfffffffd and passes null
                    // explicitly.
                    mask = mask and 0xfffffffd.toInt()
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
        val localConstructor = this.constructorRef ?:
                Edith2MediaAiPhoto3dResponse::class.java.getDeclaredConstructor(
                BigDecimal::class.java,
                Array<Edith2MediaResponseMap>::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        // A status key that never appeared is reported only here, after the closing brace has been
        // consumed, while the arguments are being built.
        return localConstructor.newInstance(
            statusLocal ?: throw Util.missingProperty("status", "status", reader),
            resultLocal,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: Edith2MediaAiPhoto3dResponse?) {
      val patchProxy = PatchProxy.proxyVoid2Para(writer, value, this, Edith2MediaAiPhoto3dResponseJsonAdapter::class.java, 40226)
      if (patchProxy) {
        return
      }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are always written, status first, whether or not result is null.
        writer.beginObject()
        writer.name("status")
        bigDecimalAdapter.toJson(writer, value.status)
        writer.name("result")
        nullableArrayOfEdith2MediaResponseMapAdapter.toJson(writer, value.result)
        writer.endObject()
    }

    /**
     * The capacity 50 matches the finished text: 21 characters of prefix, 28 of class name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("Edith2MediaAiPhoto3dResponse").append(')') }
}
