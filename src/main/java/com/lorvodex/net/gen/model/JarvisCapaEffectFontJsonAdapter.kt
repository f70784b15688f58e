/*
 * Converts JarvisCapaEffectFont to and from a JSON object with Moshi. fromJson reads names into
 * locals. It rejects JSON null on the four required fields at once, and fails after the object
 * ends if any of them was never seen. It builds the instance through the default-arguments
 * constructor, which is looked up once and cached, and passes a bitmask marking which timings were
 * read. toJson writes all six names in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

public class JarvisCapaEffectFontJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<JarvisCapaEffectFont>() {
  /**
   * selectName returns a name's position in this list, so this order must match the branches 0 to
   * 5 in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name",
      "source_package_url", "source_package_md5", "play_start_time", "play_duration")

  private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "name")

  /**
   * This is the same BigDecimal type as bigDecimalAdapter but typed nullable, so the timings
   * accept JSON null without an error.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "playStartTime")

  /**
   * Concurrent first calls may each resolve the constructor, and whichever write lands last leaves
   * the same constructor here.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisCapaEffectFont>? = null

  /**
   * The capacity 42 equals the result length: 21 for the prefix, 20 for the class name and 1 for
   * the closing bracket.
   */
  public override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("JarvisCapaEffectFont").append(')') }

  public override fun fromJson(reader: JsonReader): JarvisCapaEffectFont {
    var id: BigDecimal? = null
    var name: String? = null
    var sourcePackageUrl: String? = null
    var sourcePackageMd5: String? = null
    var playStartTime: BigDecimal? = null
    var playDuration: BigDecimal? = null
    // Bits still set mark parameters that take their default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // If a name appears twice, the later value overwrites the earlier one.
      when (reader.selectName(options)) {
        0 -> id = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        2 -> sourcePackageUrl = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sourcePackageUrl", "source_package_url", reader)
        3 -> sourcePackageMd5 = stringAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("sourcePackageMd5", "source_package_md5", reader)
        4 -> {
          playStartTime = nullableBigDecimalAdapter.fromJson(reader)
          // Clears bit 4, matching parameter index 4, so mask0 becomes -17. This tells the
          // constructor to use the value read, even a JSON null, instead of the default.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          playDuration = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<JarvisCapaEffectFont> = this.constructorRef ?:
        JarvisCapaEffectFont::class.java.getDeclaredConstructor(BigDecimal::class.java,
        String::class.java, String::class.java, String::class.java, BigDecimal::class.java,
        BigDecimal::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the DefaultConstructorMarker slot.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        name ?: throw Util.missingProperty("name", "name", reader),
        sourcePackageUrl ?: throw Util.missingProperty("sourcePackageUrl",
            "source_package_url", reader),
        sourcePackageMd5 ?: throw Util.missingProperty("sourcePackageMd5",
            "source_package_md5", reader),
        playStartTime,
        playDuration,
        mask0,
        null
    )
  }

  /**
   * Whether null timings appear in the output depends on the writer's serializeNulls setting.
   */
  public override fun toJson(writer: JsonWriter, value: JarvisCapaEffectFont?) {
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
    writer.name("play_start_time")
    nullableBigDecimalAdapter.toJson(writer, value.playStartTime)
    writer.name("play_duration")
    nullableBigDecimalAdapter.toJson(writer, value.playDuration)
    writer.endObject()
  }
}
