/*
 * Converts SyscoreDNSResponse to and from a JSON object with required string arrays china and out
 * and optional, nullable strings chost and ohost. fromJson first hands the call to PatchProxy. It
 * then reads keys by their index in options, rejects null for the arrays, and records in a bit
 * mask which optional keys appeared. It builds the object through the cached synthetic
 * default-arguments constructor and throws if either array was absent. toJson writes all four
 * properties in declaration order.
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

// Use by Moshi generated adapter, ignore Lint.
@Suppress("DEPRECATION")
public class SyscoreDNSResponseJsonAdapter(moshi: Moshi) : JsonAdapter<SyscoreDNSResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("china", "out", "chost", "ohost")

  /**
   * One adapter serves both china and out, since both are Array<String>.
   */
  private val arrayOfStringAdapter: JsonAdapter<Array<String>> =
      moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "china")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "chost")

  @Volatile
  private var constructorRef: Constructor<SyscoreDNSResponse>? = null

  public override fun fromJson(reader: JsonReader): SyscoreDNSResponse {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, SyscoreDNSResponseJsonAdapter::class.java, 53818)
    if (result.isSupported) {
      return result.result as SyscoreDNSResponse
    }
    reader.beginObject()
    // Bits 2 and 3 match the third and fourth constructor parameters, chost and ohost. A set bit
    // lets the constructor use that parameter's default.
    var mask = -1
    var china: Array<String>? = null
    var out: Array<String>? = null
    var chost: String? = null
    var ohost: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for either array throws here. A missing key is caught only at construction.
        0 -> china = arrayOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("china", "china", reader)
        1 -> out = arrayOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("out", "out", reader)
        2 -> {
          chost = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          ohost = nullableStringAdapter.fromJson(reader)
          // $mask is inverted
          mask = mask and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must list the four properties in declaration order, followed by the mask
    // int and the marker, or getDeclaredConstructor throws NoSuchMethodException.
    val localConstructor: Constructor<SyscoreDNSResponse> = this.constructorRef ?:
        SyscoreDNSResponse::class.java.getDeclaredConstructor(Array<String>::class.java,
        Array<String>::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: with both chost and ohost present, mask is -1 & -5 & -9 = -13, so both read values
    // are passed instead of defaults.
    return localConstructor.newInstance(
        china ?: throw Util.missingProperty("china", "china", reader),
        out ?: throw Util.missingProperty("out", "out", reader),
        chost,
        ohost,
        mask,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: SyscoreDNSResponse?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, SyscoreDNSResponseJsonAdapter::class.java, 53819)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("china")
    arrayOfStringAdapter.toJson(writer, value.china)
    writer.name("out")
    arrayOfStringAdapter.toJson(writer, value.out)
    writer.name("chost")
    nullableStringAdapter.toJson(writer, value.chost)
    writer.name("ohost")
    nullableStringAdapter.toJson(writer, value.ohost)
    writer.endObject()
  }

  /**
   * The capacity of 40 is the exact length of the built text: 21 + 18 + 1.
   */
  public override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("SyscoreDNSResponse").append(')')
    }
}
