/*
 * Converts Edith2ConfiglistResultImages to and from a JSON object with the keys origin_file_id,
 * cv_result_url, uni_key and cv_texts. Reading fills one local per key and tracks in a bit mask
 * which keys appeared, then passes both to the class's synthetic defaults constructor, which is
 * looked up once and cached. Writing emits the four keys in that same order. Each direction first
 * defers to PatchProxy when it reports the call as supported.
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
public class Edith2ConfiglistResultImagesJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistResultImages>() {
  public override fun fromJson(reader: JsonReader): Edith2ConfiglistResultImages {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistResultImagesJsonAdapter::class.java, 37431)
    if (result.isSupported) {
      return result.result as Edith2ConfiglistResultImages
    }
    reader.beginObject()
    var originFileId: String? = null
    var cvResultUrl: String? = null
    var uniKey: String? = null
    var cvTexts: Array<String>? = null
    // Bits 0 to 3 stand for the four keys in options order and are cleared as each key is read. A
    // bit still set makes the constructor use that property's default of null. Reading only
    // cv_texts gives -1 & 0xfffffff7 = -9.
    var _mask0 = -1
    while (reader.hasNext()) {
      // An unmatched name returns -1, and the branch numbers are positions in options.
      when (reader.selectName(options)) {
        0 -> {
          originFileId = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          cvResultUrl = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          uniKey = nullableStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          cvTexts = nullableArrayOfStringAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Edith2ConfiglistResultImages> =
            this.constructorRef ?: Edith2ConfiglistResultImages::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, Array<String>::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also {
      this.constructorRef = it
    }
    // The argument order must match the parameter types given to getDeclaredConstructor. The final
    // null fills the marker parameter.
    return localConstructor.newInstance(
        originFileId,
        cvResultUrl,
        uniKey,
        cvTexts,
        _mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Edith2ConfiglistResultImages?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this, Edith2ConfiglistResultImagesJsonAdapter::class.java,
        37433)) {
      return
    }
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("origin_file_id")
    nullableStringAdapter.toJson(writer, value_.originFileId)
    writer.name("cv_result_url")
    nullableStringAdapter.toJson(writer, value_.cvResultUrl)
    writer.name("uni_key")
    nullableStringAdapter.toJson(writer, value_.uniKey)
    writer.name("cv_texts")
    nullableArrayOfStringAdapter.toJson(writer, value_.cvTexts)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(${"Edith2ConfiglistResultImages"})"

  private val options: JsonReader.Options = JsonReader.Options.of("origin_file_id",
      "cv_result_url", "uni_key", "cv_texts")

  /**
   * Volatile so that a constructor cached on one thread is visible to the others.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistResultImages>? = null

  /**
   * One adapter serves all three string keys, although it is requested under the originFileId
   * name.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =  moshi.adapter(String::class.javaObjectType,
          emptySet(), "originFileId")

  private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> = moshi.adapter(
      Types.arrayOf(String::class.java), emptySet(), "cvTexts")
}
