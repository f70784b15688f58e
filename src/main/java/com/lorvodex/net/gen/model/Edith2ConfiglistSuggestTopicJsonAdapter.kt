/*
 * Converts Edith2ConfiglistSuggestTopic to and from a JSON object with Moshi's streaming reader
 * and writer. Reading collects each known key into a local plus a bit mask of which keys appeared,
 * then builds the instance through the Kotlin defaults constructor, found by reflection and cached
 * on first use. Writing emits all ten keys in a fixed order. Both directions first defer to
 * PatchProxy and return early when it reports the call as handled.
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

class Edith2ConfiglistSuggestTopicJsonAdapter(moshi: Moshi) :
  JsonAdapter<Edith2ConfiglistSuggestTopic>() {
  /**
   * Option index i is both the when-branch number in fromJson and the bit cleared in mask0, so
   * this order must match the branches and the constructor arguments.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "link", "style",
      "track_id", "track_type", "smart", "discuss_num", "allow_create", "recommend_info")

  /**
   * One String adapter serves all eight text fields, and "id" is only the name Moshi uses in error
   * messages.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "id")

  /**
   * The boxed Boolean type lets smart and allowCreate stay null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "smart")

  /**
   * Cached across calls, and two threads racing on the first parse may each do the lookup, with
   * either stored result usable.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistSuggestTopic>? = null

  override fun fromJson(reader: JsonReader): Edith2ConfiglistSuggestTopic {
    // When PatchProxy reports isSupported, its result is returned and nothing is read from the
    // reader here.
    val proxy: PatchProxyResult = PatchProxy.proxy1Para(reader,this, Edith2ConfiglistSuggestTopicJsonAdapter::class.java, 37510);    if (proxy.isSupported) return proxy.result as Edith2ConfiglistSuggestTopic
    reader.beginObject()
    var id: String? = null
    var name: String? = null
    var link: String? = null
    var style: String? = null
    var trackId: String? = null
    var trackType: String? = null
    var smart: Boolean? = null
    var discussNum: String? = null
    var allowCreate: Boolean? = null
    var recommendInfo: String? = null
    // Each field read clears its bit, so the defaults constructor keeps the parsed value
    var mask0 = -1
    // Keys may arrive in any order, and a repeated key overwrites the earlier value.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // selectName gives -1 for a key outside options, so that name and its whole value are
          // skipped.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          style = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          trackId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          trackType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          smart = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          discussNum = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          allowCreate = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          recommendInfo = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // Looks up the constructor taking the ten fields, an int mask and the marker type only once
    // per adapter, and later calls reuse it.
    var localConstructorRef = constructorRef
    if (localConstructorRef == null) {
      localConstructorRef = Edith2ConfiglistSuggestTopic::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, Boolean::class.javaObjectType, String::class.java,
          Boolean::class.javaObjectType, String::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructorRef
    }
    // For input holding only id and smart, bits 0 and 6 are cleared, giving mask0 0xffffffbe. Set
    // bits make the constructor use the default, which is null for every field here, and the
    // trailing null fills the marker parameter.
    return localConstructorRef.newInstance(id, name, link, style, trackId, trackType, smart,
        discussNum, allowCreate, recommendInfo, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistSuggestTopic?) {
    if(PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistSuggestTopicJsonAdapter::class.java, 37528)) return
    // Writing a null object is refused unless the adapter is wrapped with nullSafe().
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    // Every key is written even when its value is null, and whether such a null pair appears in
    // the output depends on the writer's serializeNulls setting.
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value.link)
    writer.name("style")
    nullableStringAdapter.toJson(writer, value.style)
    writer.name("track_id")
    nullableStringAdapter.toJson(writer, value.trackId)
    writer.name("track_type")
    nullableStringAdapter.toJson(writer, value.trackType)
    writer.name("smart")
    nullableBooleanAdapter.toJson(writer, value.smart)
    writer.name("discuss_num")
    nullableStringAdapter.toJson(writer, value.discussNum)
    writer.name("allow_create")
    nullableBooleanAdapter.toJson(writer, value.allowCreate)
    writer.name("recommend_info")
    nullableStringAdapter.toJson(writer, value.recommendInfo)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"Edith2ConfiglistSuggestTopic"})"
}
