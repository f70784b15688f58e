/*
 * Converts the request body to and from a JSON object with six keys through Moshi. Reading matches
 * each key against the precomputed options, decodes it with one of three shared nullable adapters,
 * and records in a bit mask which keys appeared. That mask goes to the class's default-argument
 * constructor, which is looked up by reflection once and then cached. Writing emits all six keys
 * in a fixed order. Both directions first consult PatchProxy and return early when it reports that
 * it handled the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

import java.io.IOException
import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBodyJsonAdapter(moshi: Moshi) :
  JsonAdapter<Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody>() {
  /**
   * The index order here must match the when branches in fromJson: position 0 is image_template_id
   * and position 5 is source.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("image_template_id", "category_id",
      "page_size", "is_position", "version", "source")

  /**
   * One adapter instance serves image_template_id, category_id and version, and the last argument
   * only names the property in error messages.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "imageTemplateId")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "pageSize")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "isPosition")

  /**
   * Stays null until the first fromJson call stores it, and volatile lets other threads see the
   * stored constructor.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody>? = null

  override fun toString(): String {
    return buildString(78) {
      append("GeneratedJsonAdapter(")
      append("Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody")
      append(')')
    }
  }

  @Throws(IOException::class)
  override fun fromJson(reader: JsonReader):
      Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody {
    // When the proxy reports the call as supported, its result replaces the whole parse.
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBodyJsonAdapter::class.java, 35370)
    if (result.isSupported) {
      return result.result as Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody
    }
    reader.beginObject()
    var imageTemplateId: BigDecimal? = null
    var categoryId: BigDecimal? = null
    var pageSize: Int? = null
    var isPosition: Boolean? = null
    var version: BigDecimal? = null
    var source: Int? = null
    // All bits set means every parameter is left to the constructor's defaults, and each key that
    // is read clears its own bit; for example, if only page_size and source arrive, mask0 becomes
    // -1 and 0x24.inv(), so the other four parameters take their defaults.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields do not fail the
          // parse.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null still clears the bit, so null is passed to the constructor
          // instead of the default.
          imageTemplateId = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0x1.inv()
        }
        1 -> {
          categoryId = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0x2.inv()
        }
        2 -> {
          pageSize = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x4.inv()
        }
        3 -> {
          isPosition = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0x8.inv()
        }
        4 -> {
          version = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0x10.inv()
        }
        5 -> {
          source = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0x20.inv()
        }
      }
    }
    reader.endObject()
    // The parameter list must match the synthetic default constructor: the six fields, then the
    // int mask, then the marker type, with null passed in the marker's position.
    val localConstructor: Constructor<Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody> =
        this.constructorRef
            ?: Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody::class.java.getDeclaredConstructor(BigDecimal::class.java, BigDecimal::class.java,
                Int::class.javaObjectType, Boolean::class.javaObjectType, BigDecimal::class.java,
                Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                this.constructorRef = it
              }
    return localConstructor.newInstance(imageTemplateId, categoryId, pageSize, isPosition, version,
        source, mask0, null)
  }

  @Throws(IOException::class)
  override fun toJson(writer: JsonWriter,
      value: Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBody?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        Edith2ApiSnsV1VideoTemplateImageTemplatesPostRequestBodyJsonAdapter::class.java, 35373)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Every key is handed to the writer, including those whose value is null, and the writer's own
    // settings decide whether those null pairs appear.
    writer.beginObject()
    writer.name("image_template_id")
    nullableBigDecimalAdapter.toJson(writer, value.imageTemplateId)
    writer.name("category_id")
    nullableBigDecimalAdapter.toJson(writer, value.categoryId)
    writer.name("page_size")
    nullableIntAdapter.toJson(writer, value.pageSize)
    writer.name("is_position")
    nullableBooleanAdapter.toJson(writer, value.isPosition)
    writer.name("version")
    nullableBigDecimalAdapter.toJson(writer, value.version)
    writer.name("source")
    nullableIntAdapter.toJson(writer, value.source)
    writer.endObject()
  }
}
