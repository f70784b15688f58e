/*
 * Turns a JSON object into a JarvisLocationDescInfo and back using Moshi. fromJson first offers
 * the call to PatchProxy, then matches each key against a fixed option list, hands the value to
 * one of four shared nullable adapters and clears one bit in a mask for each key seen. The mask
 * and the collected values go to the class's default-argument constructor, found by reflection
 * once and then cached, so absent keys keep their declared defaults. toJson writes all fourteen
 * keys in the same order as the option list.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal
import java.util.Objects

internal class JarvisLocationDescInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisLocationDescInfo>() {
  /**
   * Position in this list is the index selectName returns, and index i is also the mask bit
   * cleared for that key, so reordering entries means changing the when branches and mask
   * constants together.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("location_id", "id", "type", "name",
      "subtitle", "image", "link", "followed", "latitude", "longitude", "poi_type", "can_score", "topic",
      "ui_type")

  /**
   * Shared by all eight string keys, not just locationId.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "locationId")

  /**
   * Boxed Boolean type, so a JSON null can be returned; used for both followed and can_score.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "followed")

  /**
   * Shared by latitude, longitude and poi_type, so all three are read as BigDecimal.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "latitude")

  private val nullableJarvisTopicInfoAdapter: JsonAdapter<JarvisTopicInfo?> =
      moshi.adapter(JarvisTopicInfo::class.java, emptySet(), "topic")

  @Volatile
  private var constructorRef: Constructor<JarvisLocationDescInfo>? = null

  override fun fromJson(reader: JsonReader): JarvisLocationDescInfo {
    // When PatchProxy reports the call as supported, its result is returned and none of the
    // parsing below runs.
    var patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvisLocationDescInfoJsonAdapter::class.java, PATCH_FROMJSON)
    if (patchProxyResult.isSupported) {
      return patchProxyResult.result as JarvisLocationDescInfo
    }
    var result: JarvisLocationDescInfo?
    var mask0 = -1
    reader.beginObject()
    var locationId: String? = null
    var id: String? = null
    var type: String? = null
    var name: String? = null
    var subtitle: String? = null
    var image: String? = null
    var link: String? = null
    var followed: Boolean? = null
    var latitude: BigDecimal? = null
    var longitude: BigDecimal? = null
    var poiType: BigDecimal? = null
    var canScore: Boolean? = null
    var topic: JarvisTopicInfo? = null
    var uiType: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Keys not in options are skipped together with their values, so unknown fields are
          // ignored rather than failing.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          locationId = nullableStringAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null replaces the
          // default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          id = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          type = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          subtitle = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          link = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          followed = nullableBooleanAdapter.fromJson(reader)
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
          poiType = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          canScore = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          topic = nullableJarvisTopicInfoAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          uiType = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        else -> {
        }
      }
    }
    reader.endObject()
    // The fourteen property types in option order, then the Int mask and the marker parameter that
    // Kotlin adds to constructors with default arguments.
    val localConstructor: Constructor<JarvisLocationDescInfo>? = this.constructorRef
        ?: JarvisLocationDescInfo::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, java.lang.Boolean::class.java,
            BigDecimal::class.java, BigDecimal::class.java, BigDecimal::class.java,
            java.lang.Boolean::class.java, JarvisTopicInfo::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    // The trailing null fills the marker slot. With only id and name in the JSON, mask0 is -1 and
    // 0xfffffffd and 0xfffffff7 = -11, so bits 1 and 3 are clear and the other twelve parameters
    // take their defaults.
    result = localConstructor!!.newInstance(
        locationId, 
        id, 
        type, 
        name, 
        subtitle, 
        image, 
        link, 
        followed, 
        latitude, 
        longitude, 
        poiType, 
        canScore, 
        topic, 
        uiType, 
        mask0, 
        null
        )
    return result
  }

  override fun toJson(writer: JsonWriter, value: JarvisLocationDescInfo?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisLocationDescInfoJsonAdapter::class.java, PATCH_TOJSON)) {
      return
    }
    // A null value fails here, before anything is written, so the writer is never left inside an
    // open object.
    Objects.requireNonNull(value, "value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("location_id")
    // Null properties still go through the nullable adapters, so whether the key appears depends
    // on the writer's serializeNulls setting.
    this.nullableStringAdapter.toJson(writer, value!!.locationId)
    writer.name("id")
    this.nullableStringAdapter.toJson(writer, value.id)
    writer.name("type")
    this.nullableStringAdapter.toJson(writer, value.type)
    writer.name("name")
    this.nullableStringAdapter.toJson(writer, value.name)
    writer.name("subtitle")
    this.nullableStringAdapter.toJson(writer, value.subtitle)
    writer.name("image")
    this.nullableStringAdapter.toJson(writer, value.image)
    writer.name("link")
    this.nullableStringAdapter.toJson(writer, value.link)
    writer.name("followed")
    this.nullableBooleanAdapter.toJson(writer, value.followed)
    writer.name("latitude")
    this.nullableBigDecimalAdapter.toJson(writer, value.latitude)
    writer.name("longitude")
    this.nullableBigDecimalAdapter.toJson(writer, value.longitude)
    writer.name("poi_type")
    this.nullableBigDecimalAdapter.toJson(writer, value.poiType)
    writer.name("can_score")
    this.nullableBooleanAdapter.toJson(writer, value.canScore)
    writer.name("topic")
    this.nullableJarvisTopicInfoAdapter.toJson(writer, value.topic)
    writer.name("ui_type")
    this.nullableStringAdapter.toJson(writer, value.uiType)
    writer.endObject()
  }

  /**
   * 44 is the exact length: 21 for "GeneratedJsonAdapter(", 22 for the class name and 1 for the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("JarvisLocationDescInfo").append(')')
    }

  companion object {
    /**
     * Ids passed to PatchProxy to say which method is being proxied.
     */
    private const val PATCH_FROMJSON = 50301
    private const val PATCH_TOJSON = 50306
  }
}
