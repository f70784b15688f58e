/*
 * Converts JarvisCapaAlertResourceConfig to and from JSON with Moshi, matching the keys image,
 * gif, video and video_info to its properties. fromJson reads the values into locals and records
 * in a bitmask which keys appeared. It then builds the instance through Kotlin's default-argument
 * constructor, which it looks up by reflection on the first call and caches. toJson writes the
 * four keys back in a fixed order, and nested values go through adapters taken from the Moshi
 * instance when this adapter is built.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JarvisCapaAlertResourceConfigJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaAlertResourceConfig>() {
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("JarvisCapaAlertResourceConfig").append(')')
  }

  /**
   * Order matters: selectName returns the index of the matched name in this list, and that index
   * picks the branch in fromJson; an unlisted key gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image", "gif", "video",
      "video_info")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "image")

  private val nullableJarvisCapaVideoInfoConfigAdapter: JsonAdapter<JarvisCapaVideoInfoConfig?> =
      moshi.adapter(JarvisCapaVideoInfoConfig::class.java, emptySet(), "videoInfo")

  /**
   * Filled on the first fromJson call and reused after that; volatile so other threads see the
   * stored value, and a race only repeats the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisCapaAlertResourceConfig>? = null

  public override fun fromJson(reader: JsonReader): JarvisCapaAlertResourceConfig {
    var image: String? = null
    var gif: String? = null
    var video: String? = null
    var videoInfo: JarvisCapaVideoInfoConfig? = null
    // Each cleared bit marks a property that was present in the JSON.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          image = nullableStringAdapter.fromJson(reader)
          // Clears bit 0. For example, if only gif and video_info are present, the mask ends as
          // 0xfffffff5, so bits 0 and 2 stay set and image and video fall back to their defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          gif = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          video = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          videoInfo = nullableJarvisCapaVideoInfoConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, nested objects included, so the loop resumes at
          // the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The trailing Int and marker parameters belong to Kotlin's synthetic default-argument
    // constructor, where each set mask bit selects the declared default (null for every property
    // here).
    val localConstructor: Constructor<JarvisCapaAlertResourceConfig> = this.constructorRef ?:
        JarvisCapaAlertResourceConfig::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, JarvisCapaVideoInfoConfig::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef =
        it }
    return localConstructor.newInstance(
        image,
        gif,
        video,
        videoInfo,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value: JarvisCapaAlertResourceConfig?) {
    // Nulls are rejected; wrapping the adapter with nullSafe() handles them before this method is
    // reached.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("gif")
    nullableStringAdapter.toJson(writer, value.gif)
    writer.name("video")
    nullableStringAdapter.toJson(writer, value.video)
    writer.name("video_info")
    nullableJarvisCapaVideoInfoConfigAdapter.toJson(writer, value.videoInfo)
    writer.endObject()
  }
}
