/*
 * Converts JarvisCapaBgm to and from a JSON object with seven snake_case keys, using one String
 * adapter and one BigDecimal adapter taken from the Moshi instance. fromJson gathers values into
 * nullable locals while it scans the keys, and it builds the object only after the closing brace,
 * so key order in the input does not matter. toJson writes all seven keys in a fixed order. Both
 * methods first ask PatchProxy and return early when it reports a result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.math.BigDecimal

class JarvisCapaBgmJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaBgm>() {
  /**
   * The position of each key here is the index that selectName returns, which the when branches in
   * fromJson match as 0 to 6, so reordering this list without the branches would put values into
   * the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("music_id", "name", "music_duration", "md5sum", "url", "img", "singer")

  /**
   * One String adapter serves all six text fields, even though it is looked up under the musicId
   * name.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "musicId")

  private val bigDecimalAdapter: JsonAdapter<BigDecimal> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "musicDuration")

  override fun toString(): String = "GeneratedJsonAdapter(" + "JarvisCapaBgm" + ")"

  override fun fromJson(reader: JsonReader): JarvisCapaBgm {
    // When the proxy reports support, its result is cast and returned, and the reader is not
    // consumed here.
    val p = PatchProxy.proxy1Para(reader, this, JarvisCapaBgmJsonAdapter::class.java, 45451)
    if (p.isSupported) {
      return p.result as com.lorvodex.net.gen.model.JarvisCapaBgm
    }
    // Each local starts as null, so after the loop a null means the key never appeared.
    var musicId: String? = null
    var name: String? = null
    var musicDuration: BigDecimal? = null
    var md5sum: String? = null
    var url: String? = null
    var img: String? = null
    var singer: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives the index of a listed key, or -1 for any other key.
      when (reader.selectName(options)) {
        // An explicit JSON null fails here at once with unexpectedNull, while an absent key fails
        // later with missingProperty. If a key repeats, the last value overwrites the earlier one.
        0 -> musicId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("musicId",
            "music_id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> musicDuration = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "musicDuration", "music_duration", reader)
        3 -> md5sum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("md5sum",
            "md5sum", reader)
        4 -> url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        5 -> img = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("img", "img", reader)
        6 -> singer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("singer",
            "singer", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping both the name and the value lets unknown keys, even ones with nested objects,
          // pass without error.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The first absent field in argument order triggers the exception, so a message names only one
    // missing key even when several are gone.
    return JarvisCapaBgm(
        musicId = musicId ?: throw Util.missingProperty("musicId", "music_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        musicDuration = musicDuration ?: throw Util.missingProperty("musicDuration",
            "music_duration", reader),
        md5sum = md5sum ?: throw Util.missingProperty("md5sum", "md5sum", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        img = img ?: throw Util.missingProperty("img", "img", reader),
        singer = singer ?: throw Util.missingProperty("singer", "singer", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaBgm?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaBgmJsonAdapter::class.java,
            45454)) {
      return
    }
    // A null value is rejected instead of being written as a JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("music_id")
    stringAdapter.toJson(writer, value.musicId)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("music_duration")
    bigDecimalAdapter.toJson(writer, value.musicDuration)
    writer.name("md5sum")
    stringAdapter.toJson(writer, value.md5sum)
    writer.name("url")
    stringAdapter.toJson(writer, value.url)
    writer.name("img")
    stringAdapter.toJson(writer, value.img)
    writer.name("singer")
    stringAdapter.toJson(writer, value.singer)
    writer.endObject()
  }
}
