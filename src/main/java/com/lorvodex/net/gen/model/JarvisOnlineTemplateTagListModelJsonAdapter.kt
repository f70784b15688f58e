/*
 * Converts JarvisOnlineTemplateTagListModel to and from a JSON object whose one recognised key,
 * template_tag_list, holds an array that a Moshi-supplied JarvisTemplateTagInfoDTO array adapter
 * reads and writes. Reading collects that field plus a bitmask of which constructor parameters
 * were absent, then builds the model through its Kotlin default-argument constructor, found by
 * reflection and cached in constructorRef. Both directions first call PatchProxy and return its
 * outcome when it reports support.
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

public class JarvisOnlineTemplateTagListModelJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisOnlineTemplateTagListModel>() {
  /**
   * selectName returns 0 for template_tag_list and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("template_tag_list")

  private val nullableArrayOfJarvisTemplateTagInfoDTOAdapter:
      JsonAdapter<Array<JarvisTemplateTagInfoDTO>?> =
      moshi.adapter(Types.arrayOf(JarvisTemplateTagInfoDTO::class.java), emptySet(), "templateTagList")

  @Volatile
  private var constructorRef: Constructor<JarvisOnlineTemplateTagListModel>? = null

  /**
   * Capacity 54 is 21 characters of prefix, 32 of the model name and 1 for the closing
   * parenthesis.
   */
  public override fun toString(): String = buildString(54) {
      append("GeneratedJsonAdapter(").append("JarvisOnlineTemplateTagListModel").append(')') }

  public override fun fromJson(reader: JsonReader): JarvisOnlineTemplateTagListModel {
    val result1 = PatchProxy.proxy1Para(reader, this,
        JarvisOnlineTemplateTagListModelJsonAdapter::class.java, 51158)
    if (result1.isSupported) return result1.result as JarvisOnlineTemplateTagListModel
    var templateTagList: Array<JarvisTemplateTagInfoDTO>? = null
    // All bits set means every parameter takes its default; clearing bit 0 makes the constructor
    // use templateTagList as read, even when the JSON value was an explicit null.
    var mask0 = -1
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          templateTagList = nullableArrayOfJarvisTemplateTagInfoDTOAdapter.fromJson(reader)
          // Value present: clear its default bit.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()
    // The synthetic constructor takes the field, the mask and a marker argument passed as null; it
    // is looked up once and then reused.
    val localConstructor: Constructor<JarvisOnlineTemplateTagListModel> = this.constructorRef
        ?: JarvisOnlineTemplateTagListModel::class.java.getDeclaredConstructor(
            Array<JarvisTemplateTagInfoDTO>::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(
      templateTagList,
      mask0,
      null
    )
  }


  public override fun toJson(writer: JsonWriter, value: JarvisOnlineTemplateTagListModel?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        JarvisOnlineTemplateTagListModelJsonAdapter::class.java, 51166)) {return}
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()
    writer.name("template_tag_list")
    nullableArrayOfJarvisTemplateTagInfoDTOAdapter.toJson(writer, value.templateTagList)
    writer.endObject()
  }
}
