/*
 * Converts the image-template request body to and from JSON with Moshi. fromJson requires
 * recommend_images, treats source as optional, and tracks whether source appeared in a bitmask
 * passed to the cached default-argument constructor. toJson writes both fields in order. Each
 * method first defers to PatchProxy and returns its outcome when supported.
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

class Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBodyJsonAdapter(moshi: Moshi) :
        JsonAdapter<Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody>() {
    /**
     * Indexes 0 and 1 of these names select the fromJson branches; the index of source also
     * matches its mask bit.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("recommend_images", "source")

    private val arrayOfApiSnsV1VideoTemplateRecommendImageTemplateRecommendImagesAdapter:
            JsonAdapter<Array<ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages>> =
            moshi.adapter(Types.arrayOf(ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages::class.java),
            emptySet(), "recommendImages")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
            emptySet(), "source")

    /**
     * Looked up once and reused; volatile so a constructor stored by one thread is visible to
     * others.
     */
    @Volatile
    private var constructorRef: Constructor<Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody>? = null

    override fun toString(): String = "GeneratedJsonAdapter(${"Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody"})"

    override fun fromJson(reader: JsonReader): Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody {
		val _patchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBodyJsonAdapter::class.java, 35513)
		if (_patchProxyResult.isSupported) {
		    return _patchProxyResult.result as Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody
		}
// Only bit 1 is ever cleared; if source is absent the bit stays set and the model's default null
// is used.
var mask0 = -1
var _recommendImages:
          Array<ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages>? = null
var _source: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // An explicit null array throws at once; an absent one is caught by missingProperty after
        // endObject.
        0 -> _recommendImages =
            arrayOfApiSnsV1VideoTemplateRecommendImageTemplateRecommendImagesAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("recommendImages", "recommend_images", reader)
        1 -> {
          _source = nullableIntAdapter.fromJson(reader)
          // Clears bit 1, turning -1 into 0xfffffffd; a JSON null for source still counts as
          // present and passes null directly.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // The constructor takes the array, the boxed Int, the int mask and the marker, in that order.
    val localConstructor = this.constructorRef ?:
        Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody::class.java.getDeclaredConstructor(Array<ApiSnsV1VideoTemplateRecommendImageTemplateRecommendImages>::class.java,
        Int::class.javaObjectType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // For {"recommend_images":[]} the mask stays -1, so source comes from its default.
    return localConstructor.newInstance(
         _recommendImages ?: throw Util.missingProperty("recommendImages", "recommend_images", reader),
         _source,
         mask0,
         null
    )
  }

  override fun toJson(writer: JsonWriter, value_: Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBody?) {
	if (PatchProxy.proxyVoid2Para(writer, value_, this, Edith2ApiSnsV1VideoTemplateRecommendImageTemplatePostRequestBodyJsonAdapter::class.java, 35519)) {
	    return
	}

		// Null input is rejected; nullSafe() is the way to write a JSON null for this type.
		if (value_ == null) {
		    throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
		}
    writer.beginObject()
    writer.name("recommend_images")
    arrayOfApiSnsV1VideoTemplateRecommendImageTemplateRecommendImagesAdapter.toJson(writer,
        value_.recommendImages)
    writer.name("source")
    nullableIntAdapter.toJson(writer, value_.source)
    writer.endObject()
  }
}
