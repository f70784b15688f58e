/*
 * Converts the user image template request body to and from JSON with Moshi, after first giving
 * PatchProxy the chance to handle each direction. fromJson reads names by index against options
 * and skips unknown ones. It clears one mask bit per property found, then calls the cached
 * default-argument constructor so absent properties take their defaults. toJson always writes
 * user_id, image_template_id and page_size in that order, using the three nullable adapters built
 * once in init.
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

public class Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody>() {
   /**
    * The order here fixes the branch indexes 0, 1 and 2 used in fromJson.
    */
   private val options: JsonReader.Options

   private val nullableStringAdapter: JsonAdapter<String?>

   private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?>

   /**
    * Built from Int::class.javaObjectType, the boxed Integer, so a JSON null can come back as null
    * for the Int? property.
    */
   private val nullableIntAdapter: JsonAdapter<Int?>

   @Volatile
   private var constructorRef: Constructor<Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody>? = null

   init {
      this.options = JsonReader.Options.of("user_id", "image_template_id", "page_size")
      this.nullableStringAdapter = moshi.adapter(String::class.java, emptySet(), "userId")
      this.nullableBigDecimalAdapter = moshi.adapter(BigDecimal::class.java, emptySet(), "imageTemplateId")
      this.nullableIntAdapter = moshi.adapter(Int::class.javaObjectType, emptySet(), "pageSize")
   }

   public override fun fromJson(reader: JsonReader): Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody {
      // A supported proxy result is returned directly, with no reading done.
      val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBodyJsonAdapter::class.java, 35601)
      if (result.isSupported) {
         return result.result as Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody
      }
      reader.beginObject()
      // Each bit still set marks a property that was absent and takes its default value.
      var mask0 = -1
      var userId: String? = null
      var imageTemplateId: BigDecimal? = null
      var pageSize: Int? = null
      while (reader.hasNext()) {
         when (reader.selectName(options)) {
            -1 -> {
               // Unknown name, skip it and its value.
               reader.skipName()
               reader.skipValue()
            }
            0 -> {
               // Each branch clears only its own bit. A repeated name overwrites the earlier value
               // and clears the same bit again.
               userId = nullableStringAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffe.toInt()
            }
            1 -> {
               imageTemplateId = nullableBigDecimalAdapter.fromJson(reader)
               mask0 = mask0 and 0xfffffffd.toInt()
            }
            2 -> {
               pageSize = nullableIntAdapter.fromJson(reader)
               // Clears bit 2. With only page_size present, mask0 is -5 (0xfffffffb), leaving bits
               // 0 and 1 set so userId and imageTemplateId default to null.
               mask0 = mask0 and 0xfffffffb.toInt()
            }
         }
      }
      reader.endObject()
      // Int::class.javaObjectType matches the boxed pageSize parameter, while javaPrimitiveType is
      // the int mask; swapping them makes getDeclaredConstructor fail.
      val localConstructor: Constructor<Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody> = this.constructorRef
         ?: Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody::class.java.getDeclaredConstructor(
            String::class.java,
            BigDecimal::class.java,
            Int::class.javaObjectType,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
         ).also { this.constructorRef = it }
      // Passes the mask, then null for the marker parameter the synthetic constructor requires.
      return localConstructor.newInstance(userId, imageTemplateId, pageSize, mask0, null)
   }

   public override fun toJson(writer: JsonWriter, value: Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody?) {
      // A true result from the proxy means it handled the write, so nothing more is emitted.
      if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBodyJsonAdapter::class.java, 35611)) {
         return
      } else {
         if (value != null) {
            writer.beginObject()
            writer.name("user_id")
            this.nullableStringAdapter.toJson(writer, value.userId)
            writer.name("image_template_id")
            this.nullableBigDecimalAdapter.toJson(writer, value.imageTemplateId)
            writer.name("page_size")
            this.nullableIntAdapter.toJson(writer, value.pageSize)
            writer.endObject()
         } else {
            // Only a non-null root is written; nullSafe() is the way to accept null.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
         }
      }
   }

   public override fun toString(): String {
      // Capacity 81 is 21 characters of prefix, 59 of class name and one closing parenthesis.
      return buildString(81) {
         append("GeneratedJsonAdapter(").append("Edith2ApiSnsV1VideoTemplateUserImageTemplatePostRequestBody").append(')')
      }
   }
}
