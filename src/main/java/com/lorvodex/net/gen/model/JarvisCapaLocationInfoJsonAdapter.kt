/*
 * Converts between JSON objects and JarvisCapaLocationInfo with Moshi, reading the snake_case keys
 * into eleven typed values and writing them back in a fixed order. fromJson matches each key
 * against the options table and hands the value to one of three shared child adapters. It also
 * records in a bit mask which optional values appeared. The object is then built through a
 * reflective constructor that is looked up once and kept in constructorRef. Both fromJson and
 * toJson first offer the call to a PatchProxy hook and run their own logic only when no patch
 * claims it.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor
import java.math.BigDecimal

public class JarvisCapaLocationInfoJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisCapaLocationInfo>() {
  @Volatile
  private var constructorRef: Constructor<JarvisCapaLocationInfo>? = null

  /**
   * The position of each name is the index selectName returns, so this order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "poi_type", "type", "location_id", "id", "link", "image", "name", "subtitle", "latitude",
      "longitude", "ui_type")
  /**
   * Used only for poi_type, the one value fromJson rejects when null.
   */
  private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter<BigDecimal>(BigDecimal::class.java,
      emptySet(), "poiType")
  /**
   * Shared by all eight string keys, each of which may be null.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "type")
  /**
   * Shared by latitude and longitude, both of which may be null.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter<BigDecimal?>(BigDecimal::class.java,
      emptySet(), "latitude")

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("JarvisCapaLocationInfo").append(')') }

  override fun fromJson(reader: JsonReader): JarvisCapaLocationInfo {
    // Hot-patch hook: a loaded patch may supply the result instead.
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        JarvisCapaLocationInfoJsonAdapter::class.java, 46637)
    if (result.isSupported) {
      return result.result as JarvisCapaLocationInfo
    }
    var poiType: BigDecimal? = null
    var type: String? = null
    var locationId: String? = null
    var id: String? = null
    var link: String? = null
    var image: String? = null
    var name: String? = null
    var subtitle: String? = null
    var latitude: BigDecimal? = null
    var longitude: BigDecimal? = null
    var uiType: String? = null
    // Every bit starts set, which means "use the constructor default". Each optional key that is
    // found clears its own bit, from bit 1 for type through bit 10 for ui_type. Bit 0 is never
    // cleared because poiType has no default. Example: an object with only poi_type and name
    // clears bit 6, which leaves 0xffffffbf.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit null for poi_type fails here at once, while a missing key is only reported
          // after the whole object has been read.
          poiType = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("poiType",
              "poi_type", reader)
        }
        1 -> {
          type = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is null, so a null that is present overrides
          // the default instead of falling back to it.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          locationId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          subtitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          latitude = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          longitude = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          uiType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic constructor takes the eleven values, then the mask, then a marker argument;
    // the mask tells it which parameters to fill from their defaults.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
        JarvisCapaLocationInfo::class.java.getDeclaredConstructor(BigDecimal::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, BigDecimal::class.java,
        BigDecimal::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // A missing poi_type throws here, before newInstance runs.
    return localConstructor.newInstance(poiType ?: throw Util.missingProperty("poiType", "poi_type",
        reader), type, locationId, id, link, image, name, subtitle, latitude, longitude, uiType,
        mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaLocationInfo?) {
    // If a patch claims this call, the method returns without writing anything.
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaLocationInfoJsonAdapter::class.java, 46641)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is written in the same order as options, including the optional ones whose value
    // is null.
    writer.beginObject()
    writer.name("poi_type")
    bigDecimalAdapter.toJson(writer, value.poiType)
    writer.name("type")
    nullableStringAdapter.toJson(writer, value.type)
    writer.name("location_id")
    nullableStringAdapter.toJson(writer, value.locationId)
    writer.name("id")
    nullableStringAdapter.toJson(writer, value.id)
    writer.name("link")
    nullableStringAdapter.toJson(writer, value.link)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("subtitle")
    nullableStringAdapter.toJson(writer, value.subtitle)
    writer.name("latitude")
    nullableBigDecimalAdapter.toJson(writer, value.latitude)
    writer.name("longitude")
    nullableBigDecimalAdapter.toJson(writer, value.longitude)
    writer.name("ui_type")
    nullableStringAdapter.toJson(writer, value.uiType)
    writer.endObject()
  }
}
