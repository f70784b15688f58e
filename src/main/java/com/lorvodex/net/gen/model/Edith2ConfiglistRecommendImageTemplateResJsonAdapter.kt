/*
 * Converts Edith2ConfiglistRecommendImageTemplateRes to and from a JSON object with the single key
 * image_template_items. Reading stores the array and clears bit 0 of a mask when the key appears,
 * then builds the object through the class's synthetic defaults constructor, which is found by
 * reflection once and cached. Writing always emits the one key. Both directions first defer to
 * PatchProxy when it reports the call as supported.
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

@Suppress("unused", "LocalVariableName")
public class Edith2ConfiglistRecommendImageTemplateResJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistRecommendImageTemplateRes>() {
  public override fun fromJson(reader: JsonReader): Edith2ConfiglistRecommendImageTemplateRes {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistRecommendImageTemplateResJsonAdapter::class.java, 37369)
    if (result.isSupported) {
      return result.result as Edith2ConfiglistRecommendImageTemplateRes
    }
    reader.beginObject()
    var imageTemplateItems: Array<Edith2ImageTemplateInfo>? = null
    // If the key is absent, the mask stays -1, bit 0 remains set, and the constructor falls back
    // to the declared default of null. If the key is present, even as JSON null, the mask becomes
    // -2 and the value read is used.
    var _mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          imageTemplateItems =
              nullableArrayOfEdith2ImageTemplateInfoAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Other keys are consumed whole so that the reader stays aligned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor:
            Constructor<Edith2ConfiglistRecommendImageTemplateRes> =
            this.constructorRef ?:
            Edith2ConfiglistRecommendImageTemplateRes::class.java.getDeclaredConstructor(
          Array<Edith2ImageTemplateInfo>::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also {
      this.constructorRef = it
    }
    // The arguments follow the constructor's parameter list: the property, then the mask, then
    // null for the marker parameter.
    return localConstructor.newInstance(
        imageTemplateItems,
        _mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Edith2ConfiglistRecommendImageTemplateRes?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this,
        Edith2ConfiglistRecommendImageTemplateResJsonAdapter::class.java, 37379)) {
      return
    }
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("image_template_items")
    nullableArrayOfEdith2ImageTemplateInfoAdapter.toJson(writer, value_.imageTemplateItems)
    writer.endObject()
  }

  public override fun toString(): String =
      "GeneratedJsonAdapter(${"Edith2ConfiglistRecommendImageTemplateRes"})"

  private val options: JsonReader.Options = JsonReader.Options.of("image_template_items")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistRecommendImageTemplateRes>? = null

  private val nullableArrayOfEdith2ImageTemplateInfoAdapter: JsonAdapter<Array<Edith2ImageTemplateInfo>?>
      = moshi.adapter(Types.arrayOf(Edith2ImageTemplateInfo::class.java), emptySet(),
      "imageTemplateItems")
}
