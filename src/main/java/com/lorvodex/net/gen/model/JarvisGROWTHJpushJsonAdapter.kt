/*
 * Reads and writes JarvisGROWTHJpush as a JSON object with the keys title, message and extras.
 * fromJson first lets PatchProxy supply the result; otherwise it reads the keys it knows, clears
 * one mask bit per key seen, and hands the mask to the Kotlin default-argument constructor so that
 * absent keys fall back to the class defaults. That constructor is looked up by reflection once
 * and cached in constructorRef. toJson names all three keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class JarvisGROWTHJpushJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisGROWTHJpush>() {
  /**
   * The position of each name here is the index selectName returns, so the order must match the
   * when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title", "message", "extras")

  /**
   * One String adapter serves both title and message.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "title")

  private val nullableJarvisGROWTHJpushExtrasAdapter:
      JsonAdapter<JarvisGROWTHJpushExtras?> = moshi.adapter<JarvisGROWTHJpushExtras?>(JarvisGROWTHJpushExtras::class.java,
      emptySet(), "extras")

  /**
   * Volatile makes a stored reference visible to every thread; two threads may both do the lookup,
   * and the later write simply replaces the earlier one.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisGROWTHJpush>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("JarvisGROWTHJpush").append(')') }
  public override fun fromJson(reader: JsonReader): JarvisGROWTHJpush {
    val localPatchResult = PatchProxy.proxy1Para(reader, this, JarvisGROWTHJpushJsonAdapter::class.java,
        49627)
    if (localPatchResult.isSupported) {
      return localPatchResult.result as JarvisGROWTHJpush
    }
    var title: String? = null
    var message: String? = null
    var extras: JarvisGROWTHJpushExtras? = null
    // All bits start set, meaning "use the default"; each key read clears its bit. Example: a body
    // with only "message" leaves 0xfffffffd, so title and extras take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A result of -1 means the name is not in options; both the name and its value are skipped,
      // so unknown keys never fail the parse.
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          title = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          message = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          extras = nullableJarvisGROWTHJpushExtrasAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
      }
    }
    reader.endObject()
    // Besides the three fields, the signature takes the Int mask and the default-constructor
    // marker that Kotlin adds to constructors with default arguments.
    @Suppress("UNCHECKED_CAST")
    var localConstructor: Constructor<JarvisGROWTHJpush>? = this.constructorRef
    if (localConstructor == null) {
      localConstructor = JarvisGROWTHJpush::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, JarvisGROWTHJpushExtras::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // The final null fills the marker slot.
    return localConstructor.newInstance(
      title,
      message,
      extras,
      mask0,
      null,
    )
  }

  public override fun toJson(writer: JsonWriter, value: JarvisGROWTHJpush?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisGROWTHJpushJsonAdapter::class.java, 49632)) {
      return
    }
    // A null value is rejected here; callers that need to write nulls wrap the adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    nullableStringAdapter.toJson(writer, value.title)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.name("extras")
    nullableJarvisGROWTHJpushExtrasAdapter.toJson(writer, value.extras)
    writer.endObject()
  }
}
