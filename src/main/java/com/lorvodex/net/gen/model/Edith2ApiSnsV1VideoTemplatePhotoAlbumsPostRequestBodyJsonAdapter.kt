/*
 * Converts the request body between JSON and its model with Moshi, mapping nine snake_case JSON
 * names to constructor arguments. fromJson reads fields in any order into locals and records in a
 * bitmask which optional fields appeared. It then builds the object through the reflective
 * default-argument constructor, which is looked up once and cached. toJson writes every field back
 * in a fixed order. Both methods first consult PatchProxy and return its outcome when it reports
 * support.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal

class Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody>() {
    /**
     * The index of each name here selects the fromJson branch and matches its constructor
     * parameter position, which is also its mask bit, so reordering names shifts both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("weight", "version",
            "photo_album_id", "category_id", "page_size", "is_position", "source", "recommend_album_id",
            "recommend_fragment_infos")

    /**
     * Weight and version share this adapter; a JSON null read through it triggers the
     * unexpectedNull error in fromJson.
     */
    private val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
            emptySet(), "weight")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "photoAlbumId")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
            emptySet(), "pageSize")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isPosition")

    private val nullableArrayOfApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosAdapter:
            JsonAdapter<Array<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>?> =
            moshi.adapter(Types.arrayOf(ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos::class.java),
            emptySet(), "recommendFragmentInfos")

    /**
     * Filled on the first fromJson call and volatile so other threads see it; a racing lookup only
     * stores an equivalent constructor.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody"})"

    override fun fromJson(reader: JsonReader): Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody {
		// When the proxy reports a supported result, that object is returned and this method
		// consumes no JSON.
		val _patchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBodyJsonAdapter::class.java, 35450)
		if (_patchProxyResult.isSupported) {
		    return _patchProxyResult.result as Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody
		}
// Starts with all bits set; each optional field that appears clears its bit, and the constructor
// supplies defaults for parameters whose bits stay set.
var mask0 = -1
var _weight: BigDecimal? = null
var _version: BigDecimal? = null
var _photoAlbumId: BigDecimal? = null
var _categoryId: BigDecimal? = null
var _pageSize: String? = null
var _isPosition: Boolean? = null
var _source: BigDecimal? = null
var _recommendAlbumId: BigDecimal? = null
var _recommendFragmentInfos:
          Array<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A repeated name overwrites the earlier value; an explicit null for weight or version
        // throws at once instead of waiting for the missing check.
        0 -> _weight = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("weight",
            "weight", reader)
        1 -> _version = bigDecimalAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        2 -> {
          _photoAlbumId = nullableBigDecimalAdapter.fromJson(reader)
          // Clears bit 2 for the third parameter, so -1 becomes 0xfffffffb; an explicit JSON null
          // still clears it and passes null instead of the default.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          _categoryId = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          _pageSize = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          _isPosition = nullableBooleanAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          _source = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          _recommendAlbumId = nullableBigDecimalAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          _recommendFragmentInfos =
              nullableArrayOfApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosAdapter.fromJson(reader)
          // With only photo_album_id and page_size present, the mask ends as 0xffffffeb, leaving
          // bits 3 and 5 through 8 set so those parameters get defaults.
          mask0 = mask0 and 0xfffffeff.toInt()
        }
      }
    }
    reader.endObject()
    // Types must match the synthetic constructor: the nine fields, then the int mask, then the
    // marker type; Boolean uses the boxed class because the value may be null.
    val localConstructor = this.constructorRef ?:
        Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody::class.java.getDeclaredConstructor(BigDecimal::class.java,
        BigDecimal::class.java, BigDecimal::class.java, BigDecimal::class.java, String::class.java,
        Boolean::class.javaObjectType, BigDecimal::class.java, BigDecimal::class.java,
        Array<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>::class.java, Int::class.javaPrimitiveType,
         Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Required fields are checked only after the whole object is read, so a missing weight fails
    // here even when everything else parsed; the trailing null fills the marker slot.
    return localConstructor.newInstance(
         _weight ?: throw Util.missingProperty("weight", "weight", reader),
         _version ?: throw Util.missingProperty("version", "version", reader),
         _photoAlbumId,
         _categoryId,
         _pageSize,
         _isPosition,
         _source,
         _recommendAlbumId,
         _recommendFragmentInfos,
         mask0,
         null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBody?) {
	// Returns without writing anything when the proxy handles the call.
	if (PatchProxy.proxyVoid2Para(writer, value_, this, Edith2ApiSnsV1VideoTemplatePhotoAlbumsPostRequestBodyJsonAdapter::class.java, 35458)) {
	    return
	}

		// Nulls are rejected rather than written; wrapping with nullSafe() lets the caller emit a
		// JSON null instead.
		if (value_ == null) {
		    throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
    // Every name is written even when its value is null; whether those nulls reach the output
    // depends on the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("weight")
    bigDecimalAdapter.toJson(writer, value_.weight)
    writer.name("version")
    bigDecimalAdapter.toJson(writer, value_.version)
    writer.name("photo_album_id")
    nullableBigDecimalAdapter.toJson(writer, value_.photoAlbumId)
    writer.name("category_id")
    nullableBigDecimalAdapter.toJson(writer, value_.categoryId)
    writer.name("page_size")
    nullableStringAdapter.toJson(writer, value_.pageSize)
    writer.name("is_position")
    nullableBooleanAdapter.toJson(writer, value_.isPosition)
    writer.name("source")
    nullableBigDecimalAdapter.toJson(writer, value_.source)
    writer.name("recommend_album_id")
    nullableBigDecimalAdapter.toJson(writer, value_.recommendAlbumId)
    writer.name("recommend_fragment_infos")
    nullableArrayOfApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosAdapter.toJson(writer,
        value_.recommendFragmentInfos)
    writer.endObject()
  }
}
