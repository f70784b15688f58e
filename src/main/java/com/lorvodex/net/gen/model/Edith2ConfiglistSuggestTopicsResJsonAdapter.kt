/*
 * Converts Edith2ConfiglistSuggestTopicsRes to and from JSON by handing the topics array to an
 * adapter Moshi builds for an array of Edith2ConfiglistSuggestTopic. fromJson records in a one-bit
 * mask whether "topics" appeared, then builds the instance through the cached defaults
 * constructor, and toJson writes that single key. Both return early when PatchProxy reports the
 * call as handled.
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

class Edith2ConfiglistSuggestTopicsResJsonAdapter(moshi: Moshi) :
  JsonAdapter<Edith2ConfiglistSuggestTopicsRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("topics")

  /**
   * Types.arrayOf gives the array type, so Moshi pairs its array handling with the element adapter
   * for each topic.
   */
  private val nullableArrayOfEdith2ConfiglistSuggestTopicAdapter: JsonAdapter<Array<Edith2ConfiglistSuggestTopic>?> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistSuggestTopic::class.java),
      emptySet(), "topics")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistSuggestTopicsRes>? = null

  override fun fromJson(reader: JsonReader): Edith2ConfiglistSuggestTopicsRes {
    val proxy: PatchProxyResult = PatchProxy.proxy1Para(reader,this, Edith2ConfiglistSuggestTopicsResJsonAdapter::class.java, 37578);
    if (proxy.isSupported) return proxy.result as Edith2ConfiglistSuggestTopicsRes
    reader.beginObject()
    var topics: Array<Edith2ConfiglistSuggestTopic>? = null
    // Reading the field clears its bit, so the defaults constructor keeps the parsed value
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null leaves topics null but still clears bit 0.
          topics = nullableArrayOfEdith2ConfiglistSuggestTopicAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    var localConstructorRef = constructorRef
    if (localConstructorRef == null) {
      localConstructorRef = Edith2ConfiglistSuggestTopicsRes::class.java.getDeclaredConstructor(Array<Edith2ConfiglistSuggestTopic>::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructorRef
    }
    // mask0 is -2 when "topics" was read and -1 when it was absent, and since the default is null,
    // a missing key and a JSON null both yield null topics.
    return localConstructorRef.newInstance(topics, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistSuggestTopicsRes?) {
    if(PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistSuggestTopicsResJsonAdapter::class.java, 37584)) return
    // A null value throws unless the adapter is wrapped with nullSafe().
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("topics")
    nullableArrayOfEdith2ConfiglistSuggestTopicAdapter.toJson(writer, value.topics)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(${"Edith2ConfiglistSuggestTopicsRes"})"
}
