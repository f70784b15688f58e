/*
 * Reads and writes Edith2ConfiglistAsidesRes for Moshi, delegating the asides array to an adapter
 * Moshi builds for Edith2ConfiglistAside arrays. Each direction first asks PatchProxy and returns
 * early when it reports the call as supported. Parsing records in a one-bit mask whether asides
 * was seen and constructs the result through the cached default-argument constructor.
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

public class Edith2ConfiglistAsidesResJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistAsidesRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("asides")

  private val nullableArrayOfEdith2ConfiglistAsideAdapter:
      JsonAdapter<Array<Edith2ConfiglistAside>?> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistAside::class.java), emptySet(), "asides")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistAsidesRes>? = null

  /**
   * Capacity 47 is the exact length: 21 prefix characters, 25 for the class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistAsidesRes").append(')') }

  public override fun fromJson(reader: JsonReader): Edith2ConfiglistAsidesRes {
    val proxy: PatchProxyResult =
            PatchProxy.proxy1Para(reader, this, Edith2ConfiglistAsidesResJsonAdapter::class.java,
        36269)
          if (proxy.isSupported) {
        return proxy.result as Edith2ConfiglistAsidesRes
      }

    return reader.run {
      beginObject()
      var asides: Array<Edith2ConfiglistAside>? = null
      // Only bit 0 matters: once asides is read, mask0 becomes 0xfffffffe (-2) and the read value
      // is used; otherwise the constructor applies the null default.
      var mask0 = -1
      while (hasNext()) {
        when (selectName(options)) {
          0 -> {
            asides = nullableArrayOfEdith2ConfiglistAsideAdapter.fromJson(this)
            mask0 = mask0 and (0xfffffffe).toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            skipName()
            skipValue()
          }
        }
      }
      endObject()
      // Looked up once by reflection with the array, mask and marker parameter types, then kept in
      // constructorRef for later parses.
      val localConstructor: Constructor<Edith2ConfiglistAsidesRes> = this@Edith2ConfiglistAsidesResJsonAdapter.constructorRef ?:
          Edith2ConfiglistAsidesRes::class.java.getDeclaredConstructor(Array<Edith2ConfiglistAside>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@Edith2ConfiglistAsidesResJsonAdapter.constructorRef = it }
      localConstructor.newInstance(
        asides,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: Edith2ConfiglistAsidesRes?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        Edith2ConfiglistAsidesResJsonAdapter::class.java, 36270)) {
      return
    }

    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.run {
      beginObject()
      writer.name("asides")
      // A null asides becomes JSON null, which JsonWriter drops together with its name unless
      // serializeNulls is on.
      nullableArrayOfEdith2ConfiglistAsideAdapter.toJson(writer, value.asides)
      endObject()
    }
  }
}
