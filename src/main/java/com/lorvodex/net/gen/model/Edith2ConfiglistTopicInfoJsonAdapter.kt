/*
 * Converts Edith2ConfiglistTopicInfo to and from a JSON object of six optional string keys, all
 * through one nullable string adapter. fromJson reads the keys into locals and records which ones
 * were present in a bitmask. It then builds the object through a default-argument constructor
 * found by reflection and cached in constructorRef. Both directions first defer to PatchProxy and
 * return early when it reports a result.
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

public class Edith2ConfiglistTopicInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistTopicInfo>() {
  /**
   * Filled on the first fromJson call; concurrent first calls only repeat the reflection lookup
   * and store an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistTopicInfo>? = null

  /**
   * The index of each name here is the selectName result matched in fromJson, so reordering this
   * list means renumbering those branches and their mask bits.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "page_id", "name", "image",
      "link", "discuss_num")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): Edith2ConfiglistTopicInfo {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistTopicInfoJsonAdapter::class.java, 38281)
    if (result.isSupported) {
      return result.result as Edith2ConfiglistTopicInfo
    }

    var id: String? = null
    var pageId: String? = null
    var name: String? = null
    var image: String? = null
    var link: String? = null
    var discussNum: String? = null
    // Bit i cleared means the i-th property was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          pageId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          discussNum = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and (1 shl 5).inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The extra Int is the mask: each set bit tells the Kotlin constructor to use that property's
    // default. For example, JSON holding only name and link clears bits 2 and 4, so mask0 is -21
    // and the other four properties take their null default. The trailing null fills the marker
    // parameter.
    val localConstructor: Constructor<Edith2ConfiglistTopicInfo> = this.constructorRef
        ?: Edith2ConfiglistTopicInfo::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
        .also { this.constructorRef = it }
    return localConstructor.newInstance(
        id,
        pageId,
        name,
        image,
        link,
        discussNum,
        mask0,
        null
    )
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: Edith2ConfiglistTopicInfo?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this,
        Edith2ConfiglistTopicInfoJsonAdapter::class.java, 38294)) {
        return
    }
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Null properties are still written as JSON null; whether the key then appears depends on the
    // writer's serializeNulls setting.
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value_.id)
    writer.name("page_id")
    nullableStringAdapter.toJson(writer, value_.pageId)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value_.name)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value_.image)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value_.link)
    writer.name("discuss_num")
    nullableStringAdapter.toJson(writer, value_.discussNum)
    writer.endObject()
  }

  /**
   * Capacity 47 is the exact length: 21 characters of prefix, 25 of class name and one closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistTopicInfo").append(')') }
}
