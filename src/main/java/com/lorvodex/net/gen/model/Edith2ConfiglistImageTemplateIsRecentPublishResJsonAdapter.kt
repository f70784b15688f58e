/*
 * Maps a JSON object with the recent_published flag to and from
 * Edith2ConfiglistImageTemplateIsRecentPublishRes. fromJson reads the nullable Boolean and a field
 * mask, then builds the instance through a reflectively found constructor kept in constructorRef.
 * toJson writes the single key. Each method returns early when PatchProxy reports that it handled
 * the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/** ADAPTER for [Edith2ConfiglistImageTemplateIsRecentPublishRes] */
internal class Edith2ConfiglistImageTemplateIsRecentPublishResJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Edith2ConfiglistImageTemplateIsRecentPublishRes>() {
  private val options: JsonReader.Options = JsonReader.Options.of("recent_published")
  /**
   * javaObjectType asks for the boxed Boolean adapter, which accepts JSON null; the primitive
   * boolean type would not.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "recentPublished")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistImageTemplateIsRecentPublishRes>? =
      null

  override fun fromJson(reader: JsonReader): Edith2ConfiglistImageTemplateIsRecentPublishRes {
    var _patchProxyResult =
            com.lorvodex.robust.PatchProxy.proxy1Para(reader, this, com.lorvodex.net.gen.model.Edith2ConfiglistImageTemplateIsRecentPublishResJsonAdapter::class.java, 36834)
    // When PatchProxy supports the call, its result is cast to the model type and returned without
    // reading any JSON.
    if (_patchProxyResult.isSupported) {
      return _patchProxyResult.result as com.lorvodex.net.gen.model.Edith2ConfiglistImageTemplateIsRecentPublishRes
    }
    reader.beginObject()
    var recentPublished: Boolean? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          recentPublished = nullableBooleanAdapter.fromJson(reader)
          // Clearing bit 0 (-1 becomes -2) tells the constructor that recentPublished was
          // supplied, so its null default is not applied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<Edith2ConfiglistImageTemplateIsRecentPublishRes> = this.constructorRef ?:
        Edith2ConfiglistImageTemplateIsRecentPublishRes::class.java.getDeclaredConstructor(
        Boolean::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    return localConstructor.newInstance(
        recentPublished,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistImageTemplateIsRecentPublishRes?) {
    if (com.lorvodex.robust.PatchProxy.proxyVoid2Para(writer, value, this, com.lorvodex.net.gen.model.Edith2ConfiglistImageTemplateIsRecentPublishResJsonAdapter::class.java, 36840)) {
      return
    }
    // Null values are rejected rather than written; callers that want JSON null must wrap this
    // adapter with nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("recent_published")
    nullableBooleanAdapter.toJson(writer, value.recentPublished)
    writer.endObject()
  }

  /**
   * Capacity 69 is the 21 prefix chars plus the 47-char class name plus one for the parenthesis.
   */
  override fun toString(): String = buildString(69) {
    append("GeneratedJsonAdapter(").append("Edith2ConfiglistImageTemplateIsRecentPublishRes").append(')')
  }
}
