/*
 * Converts a JSON object with the keys cd_color, singer, performer and cd_icon to and from
 * Edith2ConfiglistMusicConfig through Moshi's streaming reader and writer. Both directions first
 * hand the call to PatchProxy and return early when it reports handling it. Parsing collects each
 * key into a local and builds the object only after the whole object is read, so all four strings
 * must be present and non-null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

class Edith2ConfiglistMusicConfigJsonAdapter(moshi: Moshi) :
  JsonAdapter<Edith2ConfiglistMusicConfig>() {
  /**
   * The indices match the when branches in fromJson: selectName gives 0 for cd_color through 3 for
   * cd_icon, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cd_color", "singer", "performer",
      "cd_icon")

  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet<Annotation>(), "cdColor")

  override fun fromJson(reader: JsonReader): Edith2ConfiglistMusicConfig {
    // When the proxy result reports isSupported, that result is returned as the parsed object and
    // the reader is never advanced.
    PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistMusicConfigJsonAdapter::class.java, 36891).run {
      if (isSupported) {
        return result as Edith2ConfiglistMusicConfig
      }
    }
    reader.beginObject()
    var cdColor: String? = null
    var singer: String? = null
    var performer: String? = null
    var cdIcon: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cdColor = stringAdapter.fromJson(reader)
          // An explicit JSON null fails here, while a key that never appears fails later with
          // missingProperty; a repeated key keeps its last value.
          if (cdColor == null) {
            throw Util.unexpectedNull("cdColor", "cd_color", reader)
          }
        }
        1 -> {
          singer = stringAdapter.fromJson(reader)
          if (singer == null) {
            throw Util.unexpectedNull("singer", "singer", reader)
          }
        }
        2 -> {
          performer = stringAdapter.fromJson(reader)
          if (performer == null) {
            throw Util.unexpectedNull("performer", "performer", reader)
          }
        }
        3 -> {
          cdIcon = stringAdapter.fromJson(reader)
          if (cdIcon == null) {
            throw Util.unexpectedNull("cdIcon", "cd_icon", reader)
          }
        }
        -1 -> {
          // Unknown keys are skipped name and value together so the reader stays aligned on the
          // next key.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Edith2ConfiglistMusicConfig(
        cdColor = cdColor ?: throw Util.missingProperty("cdColor", "cd_color", reader),
        singer = singer ?: throw Util.missingProperty("singer", "singer", reader),
        performer = performer ?: throw Util.missingProperty("performer", "performer", reader),
        cdIcon = cdIcon ?: throw Util.missingProperty("cdIcon", "cd_icon", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistMusicConfig?) {
    // The body runs only when proxyVoid2Para returns false, and keys are written in this fixed
    // order whatever order they were read in.
    if (!PatchProxy.proxyVoid2Para(writer, value,
            this, Edith2ConfiglistMusicConfigJsonAdapter::class.java, 36896)) {
      if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      } else {
        writer.beginObject()
        writer.name("cd_color")
        stringAdapter.toJson(writer, value.cdColor)
        writer.name("singer")
        stringAdapter.toJson(writer, value.singer)
        writer.name("performer")
        stringAdapter.toJson(writer, value.performer)
        writer.name("cd_icon")
        stringAdapter.toJson(writer, value.cdIcon)
        writer.endObject()
      }
    }
  }

  override fun toString(): String {
    // Capacity 49 is the exact length: 21 for the prefix, 27 for the class name, 1 for the closing
    // parenthesis.
    return StringBuilder(49).apply {
      append("GeneratedJsonAdapter(")
      append("Edith2ConfiglistMusicConfig")
      append(')')
    }.toString()
  }
}
