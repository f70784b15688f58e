/*
 * Converts the request entry to and from a JSON object for Moshi, reading the four known names by
 * index and skipping any others. While reading, a bit mask records which optional names appeared.
 * The value is then built through the Kotlin default-argument constructor, which is looked up by
 * reflection once and cached in a shared field. Writing emits all four names in a fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

@Suppress("DEPRECATION", "UNCHECKED_CAST", "REDUNDANT_PROJECTION",
    "RedundantExplicitType", "LocalVariableName", "RedundantVisibilityModifier")
public class ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequestsJsonAdapter(moshi: Moshi) :
    JsonAdapter<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests>() {
  /**
   * Name indexes 0 to 3 here are the cases matched in fromJson, and each field's bit in the mask
   * is its index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "media", "medias", "feature")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "id")

  private val nullableApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMediaAdapter:
      JsonAdapter<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia?> =
      moshi.adapter(ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia::class.java, emptySet(),
      "media")

  private val nullableArrayOfApiSnsV1MediaAiPhoto3dRequestsMediasAdapter:
      JsonAdapter<Array<ApiSnsV1MediaAiPhoto3dRequestsMedias>?> =
      moshi.adapter(Types.arrayOf(ApiSnsV1MediaAiPhoto3dRequestsMedias::class.java), emptySet(),
      "medias")

  private val nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter:
      JsonAdapter<ApiSnsV1MediaAiPhoto3dRequestsFeature?> =
      moshi.adapter(ApiSnsV1MediaAiPhoto3dRequestsFeature::class.java, emptySet(), "feature")

  /**
   * Cached on first read; concurrent first reads may each look the constructor up and store it,
   * and each stores an equivalent constructor.
   */
  @Volatile
  private var constructorRef: Constructor<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests>? =
      null

  /**
   * The capacity 81 is the 21-character prefix, the 59-character class name and the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(81) {
      append("GeneratedJsonAdapter(").append("ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests").append(')') }

  public override fun fromJson(reader: JsonReader):
      ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests {
    var id: String? = null
    var media: ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia? = null
    var medias: Array<ApiSnsV1MediaAiPhoto3dRequestsMedias>? = null
    var feature: ApiSnsV1MediaAiPhoto3dRequestsFeature? = null
    // Each bit left set tells the constructor to use that parameter's default value.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null for id fails here; an absent id fails only after the object is
        // closed.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> {
          media = nullableApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMediaAdapter.fromJson(reader)
          // Clearing bit 1 marks media as supplied, even if its JSON value was null. With only id
          // and medias present, mask0 ends as 0xfffffffb, leaving bits 1 and 3 set so media and
          // feature take their defaults.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          medias = nullableArrayOfApiSnsV1MediaAiPhoto3dRequestsMediasAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          feature = nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The signature is the four field types plus the Int mask and the marker type that Kotlin adds
    // to its synthetic default-argument constructor.
    val localConstructor: Constructor<ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests> =
        this.constructorRef ?: ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests::class.java.getDeclaredConstructor(
        String::class.java,
        ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMedia::class.java,
        Array<ApiSnsV1MediaAiPhoto3dRequestsMedias>::class.java,
        ApiSnsV1MediaAiPhoto3dRequestsFeature::class.java,
        Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also { this.constructorRef = it }
    // id never has its bit cleared because it has no default; the trailing null fills the marker
    // parameter.
    return localConstructor.newInstance(
        id ?: throw Util.missingProperty("id", "id", reader),
        media,
        medias,
        feature,
        mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter,
      value_: ApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsRequests?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("media")
    nullableApiMediaV1MediaAiMainobjectsegMainobjectsegRequestsMediaAdapter.toJson(writer,
        value_.media)
    writer.name("medias")
    nullableArrayOfApiSnsV1MediaAiPhoto3dRequestsMediasAdapter.toJson(writer, value_.medias)
    writer.name("feature")
    nullableApiSnsV1MediaAiPhoto3dRequestsFeatureAdapter.toJson(writer, value_.feature)
    writer.endObject()
  }
}
