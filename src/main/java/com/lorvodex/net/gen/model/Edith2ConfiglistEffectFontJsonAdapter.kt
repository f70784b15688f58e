/*
 * Converts between JSON objects and Edith2ConfiglistEffectFont, reading id, name,
 * source_package_url and source_package_md5 as required and the two play values as optional.
 * Unlike the mask-based adapter, it needs no bit mask, because the optional fields default to null
 * and are passed straight to the primary constructor. A required key that is present but null
 * fails at once with unexpectedNull, and a required key that is missing fails after the object
 * ends with missingProperty. Both directions first offer the call to PatchProxy and return early
 * when it handles it.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.math.BigDecimal

class Edith2ConfiglistEffectFontJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistEffectFont>() {
  /**
   * selectName returns the index in this list, which the when branches in fromJson map one for one
   * to fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "source_package_url",
      "source_package_md5", "play_start_time", "play_duration")

  /**
   * The non-null adapter is used for id and the nullable one for the play values, so a JSON null
   * passes only for the latter.
   */
  private val bigDecimalAdapter: JsonAdapter<BigDecimal> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "playStartTime")

  public override fun fromJson(reader: JsonReader): Edith2ConfiglistEffectFont {
    // When the proxy reports the call as supported, its result is returned without reading the
    // reader.
    val result = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistEffectFontJsonAdapter::class.java, 36585)
    if (result.isSupported) {
      return result.result as Edith2ConfiglistEffectFont
    }
    var id: BigDecimal? = null
    var name: String? = null
    var sourcePackageUrl: String? = null
    var sourcePackageMd5: String? = null
    var playStartTime: BigDecimal? = null
    var playDuration: BigDecimal? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, the later value replaces the earlier one, since each branch simply
        // assigns.
        0 -> id = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> sourcePackageUrl = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sourcePackageUrl", "source_package_url", reader)
        3 -> sourcePackageMd5 = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("sourcePackageMd5", "source_package_md5", reader)
        // An explicit null and a missing key give the same result, null, for the two play values.
        4 -> playStartTime = nullableBigDecimalAdapter.fromJson(reader)
        5 -> playDuration = nullableBigDecimalAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are skipped with their values, so extra server fields do not fail the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Required fields still null here were never seen, since an explicit null would already have
    // thrown inside the loop.
    return Edith2ConfiglistEffectFont(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        sourcePackageUrl = sourcePackageUrl ?: throw Util.missingProperty("sourcePackageUrl",
                "source_package_url", reader),
        sourcePackageMd5 = sourcePackageMd5 ?: throw Util.missingProperty("sourcePackageMd5",
                "source_package_md5", reader),
        playStartTime = playStartTime,
        playDuration = playDuration
    )
  }

  public override fun toJson(writer: JsonWriter, value: Edith2ConfiglistEffectFont?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistEffectFontJsonAdapter::class.java, 36628)) {
      return
    }
    // A null value is rejected here, so callers must wrap the adapter with nullSafe() to write
    // JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    bigDecimalAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("source_package_url")
    stringAdapter.toJson(writer, value.sourcePackageUrl)
    writer.name("source_package_md5")
    stringAdapter.toJson(writer, value.sourcePackageMd5)
    // The play keys are written even when their values are null, using the nullable adapter.
    writer.name("play_start_time")
    nullableBigDecimalAdapter.toJson(writer, value.playStartTime)
    writer.name("play_duration")
    nullableBigDecimalAdapter.toJson(writer, value.playDuration)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(Edith2ConfiglistEffectFont)"
}
