/*
 * Converts the recommendation request body to and from JSON with Moshi. Both directions first call
 * PatchProxy and return at once when it takes the call. Reading matches each name by index against
 * options, skips unknown names, and records in a bit mask which of the three properties appeared.
 * It then builds the object through the data class's default-argument constructor, which is found
 * by reflection once and cached. Writing always emits all three names in a fixed order, using the
 * per-type adapters made in init.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.lang.reflect.Constructor
import java.math.BigDecimal

public class Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody>() {
   /**
    * Names must stay in this order, because fromJson's branches 0, 1 and 2 depend on it;
    * reordering them would send values to the wrong property.
    */
   private val options: JsonReader.Options

   /**
    * Shared by fragment_count and material_type, since both are BigDecimal?.
    */
   private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?>

   private val nullableArrayOfApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosAdapter: JsonAdapter<Array<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>?>

   @Volatile
   private var constructorRef: Constructor<Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody>? = null

   init {
      this.options = JsonReader.Options.of("fragment_count", "material_type", "recommend_fragment_infos")
      this.nullableBigDecimalAdapter = moshi.adapter(BigDecimal::class.java, emptySet(), "fragmentCount")
      // Types.arrayOf builds the array type so Moshi can pick an adapter from the element class.
      this.nullableArrayOfApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosAdapter =
         moshi.adapter(Types.arrayOf(ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos::class.java), emptySet(), "recommendFragmentInfos")
   }

   public override fun fromJson(reader: JsonReader): Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody {
      // When the proxy reports the call as supported, its result is returned and the reader is
      // never touched.
      val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBodyJsonAdapter::class.java, 35557)
      if (result.isSupported) {
         return result.result as Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody
      }
      reader.beginObject()
      // Each bit still set marks a property that was absent and takes its default value.
      var mask0 = -1
      var fragmentCount: BigDecimal? = null
      var materialType: BigDecimal? = null
      var recommendFragmentInfos: Array<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>? = null
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            -1 -> {
               // Unknown name, skip it and its value.
               reader.skipName()
               reader.skipValue()
            }
            0 -> {
               // A JSON null here still clears the bit, so the property is set to null explicitly
               // rather than by default.
               fragmentCount = nullableBigDecimalAdapter.fromJson(reader)
               // Clears bit 0. If only fragment_count arrives, mask0 ends as -2 (0xfffffffe), so
               // bits 1 and 2 stay set and the other two properties take their defaults.
               mask0 = mask0 and 0xfffffffe.toInt()
            }
            1 -> {
               materialType = nullableBigDecimalAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffd.toInt()
            }
            2 -> {
               recommendFragmentInfos = nullableArrayOfApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffb.toInt()
            }
         }
      }
      reader.endObject()
      // Looks up the Kotlin default-argument constructor, whose extra int is the mask and whose
      // last parameter is the marker type. The lookup happens at most once per adapter unless two
      // threads race.
      val localConstructor: Constructor<Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody> = this.constructorRef
         ?: Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody::class.java.getDeclaredConstructor(
            BigDecimal::class.java,
            BigDecimal::class.java,
            Array<ApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfos>::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
         ).also { this.constructorRef = it }
      // The trailing null fills the marker parameter, and each bit left set makes the constructor
      // use that property's default, which is null here.
      return localConstructor.newInstance(fragmentCount, materialType, recommendFragmentInfos, mask0, null)
   }

   public override fun toJson(writer: JsonWriter, value: Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody?) {
      // When the proxy returns true, the call ends with nothing written.
      if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBodyJsonAdapter::class.java, 35570)) {
         return
      } else {
         if (value != null) {
            writer.beginObject()
            writer.name("fragment_count")
            this.nullableBigDecimalAdapter.toJson(writer, value.fragmentCount)
            writer.name("material_type")
            this.nullableBigDecimalAdapter.toJson(writer, value.materialType)
            writer.name("recommend_fragment_infos")
            this.nullableArrayOfApiSnsV1VideoTemplateRecommendTemplateV2RecommendFragmentInfosAdapter
               .toJson(writer, value.recommendFragmentInfos)
            writer.endObject()
         } else {
            // A null root value is rejected; wrapping the adapter with nullSafe() writes JSON null
            // instead.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
         }
      }
   }

   public override fun toString(): String {
      // Capacity 83 is exactly 21 characters of prefix, plus 61 of class name, plus the closing
      // parenthesis.
      return buildString(83) {
         append("GeneratedJsonAdapter(").append("Edith2ApiSnsV1VideoTemplateRecommendTemplateV2PostRequestBody").append(')')
      }
   }
}
