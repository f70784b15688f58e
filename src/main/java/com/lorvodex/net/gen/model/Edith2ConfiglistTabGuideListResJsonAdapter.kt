/*
 * Converts Edith2ConfiglistTabGuideListRes to and from JSON with Moshi. fromJson reads the
 * tab_guides key through a nested array adapter and skips every other key. It then builds the
 * object through the class's default-argument constructor, found by reflection and cached, and
 * passes a bit mask that records whether the key was seen. toJson writes that one key back. Both
 * methods first call PatchProxy and return at once if it reports the call as handled.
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

public class Edith2ConfiglistTabGuideListResJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistTabGuideListRes>() {
  /**
   * With this prebuilt list, selectName returns 0 for tab_guides and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tab_guides")

  private val nullableArrayOfEdith2ConfiglistTabGuideDTOAdapter:
      JsonAdapter<Array<Edith2ConfiglistTabGuideDTO?>?> =
      moshi.adapter(Types.arrayOf(Edith2ConfiglistTabGuideDTO::class.java), emptySet(), "tabGuides")

  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistTabGuideListRes>? = null

  override fun fromJson(reader: JsonReader): Edith2ConfiglistTabGuideListRes {
    val patchProxy = PatchProxy.proxy1Para(reader, this, Edith2ConfiglistTabGuideListResJsonAdapter::class.java, 37726)
    if (patchProxy.isSupported) return patchProxy.result as Edith2ConfiglistTabGuideListRes

    reader.beginObject()
    // All bits set means every parameter takes its default; bit 0 stands for tabGuides.
    var mask0 = -1
    var tabGuides: Array<Edith2ConfiglistTabGuideDTO?>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // If tab_guides appears twice, the later value overwrites the earlier one.
          tabGuides = nullableArrayOfEdith2ConfiglistTabGuideDTOAdapter.fromJson(reader)
          // Clear the default bit so the read value is used.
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
    // Kotlin generates a constructor with an extra Int mask and a marker parameter to apply
    // default arguments. Two threads may both look it up, which only repeats the work.
    val localConstructor: Constructor<Edith2ConfiglistTabGuideListRes> = this.constructorRef
        ?: Edith2ConfiglistTabGuideListRes::class.java.getDeclaredConstructor(
            Array<Edith2ConfiglistTabGuideDTO>::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Absent key: the mask stays -1, and tabGuides gets its default of null. Present key, even as
    // JSON null: the mask is -2, and the read value is passed.
    return localConstructor.newInstance(
        tabGuides,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistTabGuideListRes?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, Edith2ConfiglistTabGuideListResJsonAdapter::class.java, 37730)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // The key is written on every call, whatever tabGuides holds.
    writer.name("tab_guides")
    nullableArrayOfEdith2ConfiglistTabGuideDTOAdapter.toJson(writer, value.tabGuides)
    writer.endObject()
  }

  /**
   * The builder's initial capacity of 53 matches the length of the finished string.
   */
  override fun toString(): String = buildString(53) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistTabGuideListRes").append(')')
    }
}
