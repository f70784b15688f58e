/*
 * Converts JarvisOnboardingRecommendSocialItemAllOf to and from JSON with Moshi. fromJson matches
 * keys against a fixed options table and reads each value through a shared nullable adapter. It
 * records in a bit mask which fields were present. It then calls Kotlin's default-arguments
 * constructor, looked up by reflection once and cached, so absent keys get their declared
 * defaults. toJson writes all five keys in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

public class JarvisOnboardingRecommendSocialItemAllOfJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<JarvisOnboardingRecommendSocialItemAllOf>() {
  /**
   * The index order here must match the when branches in fromJson: position 0 is fstatus and
   * position 4 is track_id. Reordering one without the other stores values in the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "fstatus",
      "recommend_info",
      "score",
      "recommend_type",
      "track_id"
  )

  /**
   * This one String adapter serves all four string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "fstatus")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "score")

  @Volatile
  private var constructorRef: Constructor<JarvisOnboardingRecommendSocialItemAllOf>? = null

  override fun toString(): String = buildString(62) {
      append("GeneratedJsonAdapter(").append("JarvisOnboardingRecommendSocialItemAllOf").append(')')
  }

  override fun fromJson(reader: JsonReader): JarvisOnboardingRecommendSocialItemAllOf {
    var fstatus: String? = null
    var recommendInfo: String? = null
    var score: BigDecimal? = null
    var recommendType: String? = null
    var trackId: String? = null
    // All bits start set, meaning every parameter takes its default, and each key that is read
    // clears its own bit. For example, reading only score leaves 0xfffffffb, with bit 2 cleared.
    var mask0 = -1

    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
          -1 -> {
              // An unknown key is dropped together with its whole value, so extra fields are
              // ignored.
              reader.skipName()
              reader.skipValue()
          }
          0 -> {
              fstatus = nullableStringAdapter.fromJson(reader)
              // The bit is cleared even when the value is JSON null. An explicit null and a
              // missing key both end as null only because every default is null.
              mask0 = mask0 and 0xfffffffe.toInt()
          }
          1 -> {
              recommendInfo = nullableStringAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffd.toInt()
          }
          2 -> {
              score = nullableBigDecimalAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffffb.toInt()
          }
          3 -> {
              recommendType = nullableStringAdapter.fromJson(reader)
              mask0 = mask0 and 0xfffffff7.toInt()
          }
          4 -> {
              trackId = nullableStringAdapter.fromJson(reader)
              mask0 = mask0 and 0xffffffef.toInt()
          }
      }
    }

    reader.endObject()

    // The lookup takes five value types, then the Int mask, then the marker type.
    val localConstructor = this.constructorRef ?:
        JarvisOnboardingRecommendSocialItemAllOf::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, BigDecimal::class.java, String::class.java,
        String::class.java, java.lang.Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The trailing null fills the marker parameter. Each set mask bit makes the constructor apply
    // the default for that parameter.
    return localConstructor.newInstance(
          fstatus,
          recommendInfo,
          score,
          recommendType,
          trackId,
          mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: JarvisOnboardingRecommendSocialItemAllOf?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    // Every key is written even when its value is null. Whether null entries appear in the output
    // depends on the writer's serializeNulls setting.
    writer.name("fstatus")
    nullableStringAdapter.toJson(writer, value.fstatus)
    writer.name("recommend_info")
    nullableStringAdapter.toJson(writer, value.recommendInfo)
    writer.name("score")
    nullableBigDecimalAdapter.toJson(writer, value.score)
    writer.name("recommend_type")
    nullableStringAdapter.toJson(writer, value.recommendType)
    writer.name("track_id")
    nullableStringAdapter.toJson(writer, value.trackId)
    writer.endObject()
  }
}
