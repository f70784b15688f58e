/*
 * Reads and writes JarvisCapaMusicConfig as a JSON object with the keys cd_color, singer,
 * performer and cd_icon, all four strings and all four required. fromJson matches each key against
 * options by position, reads every value through the one shared stringAdapter, and builds the
 * object only after the whole JSON object is consumed; toJson writes the same four keys in the
 * same order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class JarvisCapaMusicConfigJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisCapaMusicConfig>() {
  /**
   * Positions here are the indexes selectName returns, so 0 means cd_color and 3 means cd_icon;
   * reordering this list means reordering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("cd_color", "singer", "performer",
      "cd_icon")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "cdColor")

  /**
   * Capacity 43 is the exact length of the result: 21 characters of prefix, 21 of the type name
   * and one closing parenthesis.
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("JarvisCapaMusicConfig").append(')') }

  override fun fromJson(reader: JsonReader): JarvisCapaMusicConfig {
      // When the PatchProxy call reports isSupported, its result is returned as the parsed value
      // and the reader is not read here.
      val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
          JarvisCapaMusicConfigJsonAdapter::class.java, 46954)
      if (patchProxyResult.isSupported) {
          return patchProxyResult.result as JarvisCapaMusicConfig
      }

                  // Each local stays null until its key is seen; a key that appears twice keeps
                  // its last value.
                  var cdColor: String? = null
                  var singer: String? = null
                  var performer: String? = null
                  var cdIcon: String? = null
                  reader.beginObject()
                  while (reader.hasNext()) {
                      when (reader.selectName(options)) {
                          // A JSON null for any of the four keys is rejected at once rather than
                          // treated as absent.
                          0 -> cdColor = stringAdapter.fromJson(reader) ?: throw
                                  Util.unexpectedNull("cdColor", "cd_color", reader)
                          1 -> singer = stringAdapter.fromJson(reader) ?: throw
                                  Util.unexpectedNull("singer", "singer", reader)
                          2 -> performer = stringAdapter.fromJson(reader) ?: throw
                                  Util.unexpectedNull("performer", "performer", reader)
                          3 -> cdIcon = stringAdapter.fromJson(reader) ?: throw
                                  Util.unexpectedNull("cdIcon", "cd_icon", reader)
                          -1 -> {
                              // Unknown name, skip it.
                              reader.skipName()
                              reader.skipValue()
                          }
                      }
                  }
                  reader.endObject()
                  // A key never seen leaves its local null, which fails here with missingProperty;
                  // for example, an object lacking singer throws only after the whole object has
                  // been read.
                  return JarvisCapaMusicConfig(
                      cdColor = cdColor ?: throw Util.missingProperty("cdColor", "cd_color", reader),
                      singer = singer ?: throw Util.missingProperty("singer", "singer", reader),
                      performer = performer ?: throw Util.missingProperty("performer", "performer",
                          reader),
                      cdIcon = cdIcon ?: throw Util.missingProperty("cdIcon", "cd_icon", reader)
                  )
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaMusicConfig?) {
          if (PatchProxy.proxyVoid2Para(writer, value, this,
                  JarvisCapaMusicConfigJsonAdapter::class.java, 46956)) {
              return
          }
      // Null is refused outright; a caller that must write null has to use the nullSafe wrapper
      // named in the message.
      if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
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
