/*
 * Converts Edith2ApiSnsInspirationGenerateCvPostRequestBody to and from JSON using Moshi's
 * streaming reader and writer. The two nested adapters are fetched from the Moshi instance once,
 * at construction, and reused on every call. Reading matches keys against a prebuilt option table,
 * so key order in the input does not matter, and neither field is required.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.math.BigDecimal

class Edith2ApiSnsInspirationGenerateCvPostRequestBodyJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ApiSnsInspirationGenerateCvPostRequestBody>() {
  /**
   * The order here fixes the indices selectName returns: 0 is origin_images and 1 is cv_type, as
   * the when branches in fromJson expect.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "origin_images",
      "cv_type",
  )

  /**
   * Types.arrayOf gives the array type, so Moshi decodes each element with whatever adapter it
   * resolves for the image class.
   */
  private val nullableArrayOfApiSnsInspirationGenerateCvOriginImagesAdapter:
      JsonAdapter<Array<com.lorvodex.net.gen.model.ApiSnsInspirationGenerateCvOriginImages>?> =
      moshi.adapter(
          Types.arrayOf(com.lorvodex.net.gen.model.ApiSnsInspirationGenerateCvOriginImages::class.java),
          emptySet(), "originImages")

  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
      moshi.adapter(BigDecimal::class.java, emptySet(), "cvType")

  override fun toString(): kotlin.String = buildString(70) {
        append("GeneratedJsonAdapter(").append("Edith2ApiSnsInspirationGenerateCvPostRequestBody").append(')')
  }

  override fun fromJson(reader: JsonReader): Edith2ApiSnsInspirationGenerateCvPostRequestBody =
      reader.run {
    var
        originImages: Array<com.lorvodex.net.gen.model.ApiSnsInspirationGenerateCvOriginImages>? =
      null
    var cvType: BigDecimal? = null
    beginObject()
    while (hasNext()) {
      // A key not in options yields -1 and falls to else, which drops the name and its whole
      // value, so unknown fields are ignored.
      when (selectName(options)) {
        0 -> originImages =
            nullableArrayOfApiSnsInspirationGenerateCvOriginImagesAdapter.fromJson(reader)
        1 -> cvType = nullableBigDecimalAdapter.fromJson(reader)
        else -> {
                          skipName()
                          skipValue()
                        }
      }
    }
    endObject()
    // Keys absent from the input leave their locals null, e.g. {"cv_type": 2} gives originImages =
    // null and cvType = 2.
    Edith2ApiSnsInspirationGenerateCvPostRequestBody(
        originImages = originImages,
        cvType = cvType
		    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ApiSnsInspirationGenerateCvPostRequestBody?) {
    // A null body is rejected here; callers that need null handling wrap the adapter with
    // nullSafe().
    value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.run {
      beginObject()
      name("origin_images")
      nullableArrayOfApiSnsInspirationGenerateCvOriginImagesAdapter.toJson(writer,
          value.originImages)
      name("cv_type")
      nullableBigDecimalAdapter.toJson(writer, value.cvType)
      endObject()
    }
  }
}
