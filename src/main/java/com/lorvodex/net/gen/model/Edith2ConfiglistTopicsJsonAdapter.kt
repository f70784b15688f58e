/*
 * Converts Edith2ConfiglistTopics to and from a JSON object of four string keys that, unlike in
 * Edith2ConfiglistTopicJsonAdapter, may be null or absent. fromJson records which keys were
 * present in a bitmask and builds the object through a reflected default-argument constructor
 * cached in constructorRef. toJson writes id, link, name and page_id in that order. Both methods
 * first defer to PatchProxy and return early when it reports a result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException
import java.lang.reflect.Constructor

public class Edith2ConfiglistTopicsJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistTopics>() {
  /**
   * Set on the first fromJson call; concurrent first calls merely repeat the reflection lookup.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistTopics>? = null

  /**
   * Each name's position is both its selectName result and its bit in mask0, so the two must stay
   * in step.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "name", "page_id")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): Edith2ConfiglistTopics {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistTopicsJsonAdapter::class.java, 38344)
    if (result.isSupported) {
      return result.result as Edith2ConfiglistTopics
    }

    var id: String? = null
    var link: String? = null
    var name: String? = null
    var pageId: String? = null
    reader.beginObject()
    // Bit i cleared means the i-th property was present in the JSON.
    var mask0 = -1
    while (reader.hasNext()) {
      // An explicit JSON null still clears the bit, but because every default is null the outcome
      // matches an absent key.
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          pageId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Argument order mirrors the primary constructor, followed by the mask and the marker. For
    // example, an object holding only id clears bit 0, so mask0 is -2 and link, name and pageId
    // take their defaults.
    val localConstructor: Constructor<Edith2ConfiglistTopics> = this.constructorRef
        ?: Edith2ConfiglistTopics::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
        id,
        link,
        name,
        pageId,
        mask0,
        null
    )
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: Edith2ConfiglistTopics?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this,
        Edith2ConfiglistTopicsJsonAdapter::class.java, 38345)) {
        return
    }
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value_.link)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("page_id")
    nullableStringAdapter.toJson(writer, value_.pageId)
    writer.endObject()
  }

  /**
   * Capacity 44 covers the 21 prefix characters, the 22-character class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistTopics").append(')') }
}
