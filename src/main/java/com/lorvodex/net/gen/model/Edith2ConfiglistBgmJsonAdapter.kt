/*
 * Converts between JSON objects and Edith2ConfiglistBgm with Moshi, mapping the snake_case keys in
 * options to the model's seven properties. fromJson scans the object once, matching each key by
 * its index in options and reading its value with the shared String or BigDecimal adapter. It
 * builds the model only after endObject, so every one of the seven keys must appear with a
 * non-null value. toJson writes the same seven keys in the fixed order of options. Both directions
 * first call PatchProxy and return early when it reports the call as supported.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.math.BigDecimal

class Edith2ConfiglistBgmJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ConfiglistBgm>() {

  /**
   * Key order matters: selectName returns a key's index in this list, and the when branches in
   * fromJson rely on those indexes, so music_duration must stay at index 2.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("music_id", "name",
      "music_duration", "md5sum", "url", "img", "singer")


  /**
   * One String adapter serves all six string fields; the name passed here is used only to label
   * lookup errors.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "musicId")


  private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "musicDuration")

  
  override fun fromJson(reader: JsonReader): Edith2ConfiglistBgm {
    val patchResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistBgmJsonAdapter::class.java, 36421)
    if (patchResult.isSupported) {
      return patchResult.result as Edith2ConfiglistBgm
    }
    // Each field starts null, so a value still null after the loop means its key never appeared,
    // and the constructor call below turns that into a missingProperty error.
    var musicId: String? = null
    var name: String? = null
    var musicDuration: BigDecimal? = null
    var md5sum: String? = null
    var url: String? = null
    var img: String? = null
    var singer: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null for any field throws at once rather than being treated as an
          // absent key.
          musicId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("musicId", "music_id",
              reader)
        }
        1 -> {
          name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        }
        2 -> {
          musicDuration = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("musicDuration",
              "music_duration", reader)
        }
        3 -> {
          md5sum = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("md5sum", "md5sum",
              reader)
        }
        4 -> {
          url = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("url", "url", reader)
        }
        5 -> {
          img = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("img", "img", reader)
        }
        6 -> {
          singer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("singer", "singer",
              reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key repeats, the last value read wins, so {"music_id":"a","music_id":"b",...} yields
    // musicId "b".
    return Edith2ConfiglistBgm(
        musicId = musicId ?: throw Util.missingProperty("musicId", "music_id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        musicDuration = musicDuration ?: throw Util.missingProperty("musicDuration", "music_duration", reader),
        md5sum = md5sum ?: throw Util.missingProperty("md5sum", "md5sum", reader),
        url = url ?: throw Util.missingProperty("url", "url", reader),
        img = img ?: throw Util.missingProperty("img", "img", reader),
        singer = singer ?: throw Util.missingProperty("singer", "singer", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistBgm?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistBgmJsonAdapter::class.java,
        36422)) {
      return
    }
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe()" +
        " to write nullable values.")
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

  override fun toString(): String {
    // The capacity of 41 is the exact length of the result: 21 + 19 + 1 characters.
    return buildString (41) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistBgm").append(')')
    }
  }
}
