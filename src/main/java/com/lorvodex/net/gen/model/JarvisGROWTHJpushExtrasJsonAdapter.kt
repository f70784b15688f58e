/*
 * Converts between JSON objects and JarvisGROWTHJpushExtras with Moshi. fromJson walks the object
 * once and routes each recognised key, by its index in options, to a string, Boolean or BigDecimal
 * adapter, clearing that key's mask bit. The values and mask then go to the reflected
 * default-argument constructor, which is cached after first use. toJson writes all eight keys in
 * options order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.math.BigDecimal

class JarvisGROWTHJpushExtrasJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisGROWTHJpushExtras>() {
  /**
   * Position in this list is the index selectName returns, and bit i of the mask in fromJson
   * belongs to the key at index i.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("track_key", "image", "link",
      "need_folded", "badge", "label", "prop_id", "cid")

  /**
   * One string adapter serves all six string fields.
   */
  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "trackKey")

  /**
   * Uses the object type, not the primitive, so a JSON null decodes to null.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "needFolded")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "badge")

  /**
   * Shared by all fromJson calls; volatile so a constructor stored by one thread is seen by
   * others.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisGROWTHJpushExtras>? = null

  override fun fromJson(reader: JsonReader): JarvisGROWTHJpushExtras {
    // A bit stays set for each field that was absent, so the default constructor applies its default.
    var mask0 = -1
    var trackKey: String? = null
    var image: String? = null
    var link: String? = null
    var needFolded: Boolean? = null
    var badge: BigDecimal? = null
    var label: String? = null
    var propId: String? = null
    var cid: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        0 -> {
          trackKey = this.nullableStringAdapter.fromJson(reader)
          // Example: a body with only badge and cid clears bits 4 and 7, leaving mask0 as
          // 0xffffff6f, so the constructor applies defaults to the other six fields.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          image = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          link = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          needFolded = this.nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          badge = this.nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          label = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          propId = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          cid = this.nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Keys outside options return -1 and are discarded with their values, so extra fields do
          // not fail parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Parameter types must match the synthetic constructor exactly: the nullable Boolean maps to
    // the boxed class, the mask is a primitive int, and the marker type comes last.
    val localConstructor: Constructor<JarvisGROWTHJpushExtras> = this.constructorRef
        ?: JarvisGROWTHJpushExtras::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Boolean::class.javaObjectType,
            BigDecimal::class.java, String::class.java, String::class.java, String::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    // The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        trackKey,
        image,
        link,
        needFolded,
        badge,
        label,
        propId,
        cid,
        mask0,
        null
    )
  }

  /**
   * Every key is written even when its value is null; whether nulls appear in the output depends
   * on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: JarvisGROWTHJpushExtras?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("track_key")
    this.nullableStringAdapter.toJson(writer, value.trackKey)
    writer.name("image")
    this.nullableStringAdapter.toJson(writer, value.image)
    writer.name("link")
    this.nullableStringAdapter.toJson(writer, value.link)
    writer.name("need_folded")
    this.nullableBooleanAdapter.toJson(writer, value.needFolded)
    writer.name("badge")
    this.nullableBigDecimalAdapter.toJson(writer, value.badge)
    writer.name("label")
    this.nullableStringAdapter.toJson(writer, value.label)
    writer.name("prop_id")
    this.nullableStringAdapter.toJson(writer, value.propId)
    writer.name("cid")
    this.nullableStringAdapter.toJson(writer, value.cid)
    writer.endObject()
  }

  /**
   * Capacity 45 is the exact length: 21 for the prefix, 23 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(45) {
    append("GeneratedJsonAdapter(").append("JarvisGROWTHJpushExtras").append(')')
  }
}
