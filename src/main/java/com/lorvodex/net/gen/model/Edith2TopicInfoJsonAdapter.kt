/*
 * Converts Edith2TopicInfo to and from a JSON object with the string keys id, link, name and
 * pageId, sharing one nullable-string adapter for all four values. fromJson reads keys in any
 * order and records which ones were seen in a bit mask. It then passes the values and the mask to
 * the class's default-arguments constructor, which is looked up by reflection once and cached.
 * toJson writes all four keys back in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor

public class Edith2TopicInfoJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2TopicInfo>() {
  /**
   * selectName returns a matched name's index in this list (0 to 3), and the when branches and
   * mask bits below depend on that order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "name", "pageId")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "id")

  @Volatile
  private var constructorRef: Constructor<Edith2TopicInfo>? = null

  override fun fromJson(reader: JsonReader): Edith2TopicInfo {
    // If the proxy reports the call as supported, its result is returned and this method reads
    // nothing from the reader.
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2TopicInfoJsonAdapter::class.java, 41962)
    if (result.isSupported) {
        return result.result as Edith2TopicInfo
    }
    var id: String? = null
    var link: String? = null
    var name: String? = null
    var pageId: String? = null
    // With all bits set, every constructor parameter takes its default value; each key that is
    // read clears its own bit. For example, {"link":"x"} leaves 0xfffffffd, so only link comes
    // from the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          pageId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var localConstructor: Constructor<Edith2TopicInfo>? = constructorRef
    if (localConstructor == null) {
      localConstructor = Edith2TopicInfo::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // A key given as an explicit null still clears its bit, so null is passed rather than the
    // default. If a key repeats, the last value wins.
    return localConstructor.newInstance(id, link, name, pageId, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2TopicInfo?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2TopicInfoJsonAdapter::class.java, 41965)) {
        return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value.link)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("pageId")
    nullableStringAdapter.toJson(writer, value.pageId)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("Edith2TopicInfo").append(')')
  }
}
