/*
 * Reads and writes Edith2ConfiglistAside for Moshi, sharing one string adapter among the four text
 * properties and using an array adapter for topics. Each direction first asks PatchProxy and
 * returns its outcome when the call is reported as supported. Parsing gathers values into locals
 * plus a bitmask of keys seen, then builds the object through the Kotlin default-argument
 * constructor, found by reflection once and cached.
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

public class Edith2ConfiglistAsideJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistAside>() {
  /**
   * Key order fixes the indices selectName returns, from 0 for speaker to 4 for topics, matching
   * the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("speaker", "profile", "frontend",
      "backend", "topics")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "speaker")

  private val nullableArrayOfEdith2ConfiglistTopicInfoAdapter:
      JsonAdapter<Array<Edith2ConfiglistTopicInfo>?> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistTopicInfo::class.java), emptySet(), "topics")

  /**
   * Filled on the first parse and reused afterwards; if two threads race, each does the reflective
   * lookup and one result is kept.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistAside>? = null

  /**
   * Capacity 43 is the exact length: 21 prefix characters, 21 for the class name and 1 closing
   * parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistAside").append(')') }

  public override fun fromJson(reader: JsonReader): Edith2ConfiglistAside {
    val proxy: PatchProxyResult =
            PatchProxy.proxy1Para(reader, this, Edith2ConfiglistAsideJsonAdapter::class.java,
        36233)
          if (proxy.isSupported) {
        return proxy.result as Edith2ConfiglistAside
      }

    return reader.run {
      beginObject()
      var speaker: String? = null
      var profile: String? = null
      var frontend: String? = null
      var backend: String? = null
      var topics: Array<Edith2ConfiglistTopicInfo>? = null
      // All bits set means every parameter takes its default; reading a key clears its bit, bit 0
      // for speaker up to bit 4 for topics. If only speaker and topics arrive, mask0 ends as
      // 0xffffffee, so profile, frontend and backend fall back to null. A key given as JSON null
      // still clears its bit.
      var mask0 = -1
      while (hasNext()) {
        when (selectName(options)) {
          0 -> {
            speaker = nullableStringAdapter.fromJson(this)
            mask0 = mask0 and (0xfffffffe).toInt()
          }
          1 -> {
            profile = nullableStringAdapter.fromJson(this)
            mask0 = mask0 and (0xfffffffd).toInt()
          }
          2 -> {
            frontend = nullableStringAdapter.fromJson(this)
            mask0 = mask0 and (0xfffffffb).toInt()
          }
          3 -> {
            backend = nullableStringAdapter.fromJson(this)
            mask0 = mask0 and (0xfffffff7).toInt()
          }
          4 -> {
            topics = nullableArrayOfEdith2ConfiglistTopicInfoAdapter.fromJson(this)
            mask0 = mask0 and (0xffffffef).toInt()
          }
          -1 -> {
            // Unknown name, skip it.
            skipName()
            skipValue()
          }
        }
      }
      endObject()
      // The synthetic constructor takes the five values, the int mask and a marker argument,
      // passed below as null.
      val localConstructor: Constructor<Edith2ConfiglistAside> = this@Edith2ConfiglistAsideJsonAdapter.constructorRef ?:
          Edith2ConfiglistAside::class.java.getDeclaredConstructor(String::class.java,
              String::class.java, String::class.java, String::class.java,
              Array<Edith2ConfiglistTopicInfo>::class.java, Int::class.javaPrimitiveType,
              Util.DEFAULT_CONSTRUCTOR_MARKER).also { this@Edith2ConfiglistAsideJsonAdapter.constructorRef = it }
      localConstructor.newInstance(
        speaker,
        profile,
        frontend,
        backend,
        topics,
        mask0,
        /* DefaultConstructorMarker */ null
      )
    }
  }

  public override fun toJson(writer: JsonWriter, value: Edith2ConfiglistAside?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        Edith2ConfiglistAsideJsonAdapter::class.java, 36235)) {
      return
    }

    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every name is written even when its property is null, and JsonWriter then drops that pair
    // unless serializeNulls is on.
    writer.run {
      beginObject()
      writer.name("speaker")
      nullableStringAdapter.toJson(writer, value.speaker)
      writer.name("profile")
      nullableStringAdapter.toJson(writer, value.profile)
      writer.name("frontend")
      nullableStringAdapter.toJson(writer, value.frontend)
      writer.name("backend")
      nullableStringAdapter.toJson(writer, value.backend)
      writer.name("topics")
      nullableArrayOfEdith2ConfiglistTopicInfoAdapter.toJson(writer, value.topics)
      endObject()
    }
  }
}
