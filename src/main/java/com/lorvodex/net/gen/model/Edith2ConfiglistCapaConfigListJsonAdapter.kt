/*
 * Converts between JSON and Edith2ConfiglistCapaConfigList with Moshi. fromJson reads the three
 * keys into locals and records in mask0 which optional keys were present. It then calls the
 * model's synthetic defaults constructor by reflection, so absent optional keys get their declared
 * defaults, while plus_default_tab stays required and non-null. toJson writes all three keys in
 * options order. Both directions return early when PatchProxy reports the call as supported.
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

class Edith2ConfiglistCapaConfigListJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistCapaConfigList>() {

  private val options: JsonReader.Options = JsonReader.Options.of("plus_default_tab", "show_tabs",
     "tab_type")


  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "plusDefaultTab")


  private val nullableArrayOfEdith2CapaTabDtoAdapter: JsonAdapter<Array<Edith2CapaTabDto>?> =
      moshi.adapter(Types.arrayOf(Edith2CapaTabDto::class.java), emptySet(), "showTabs")


  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "tabType")

  /**
   * Defaults constructor cached after the first lookup; concurrent first calls may each look it up
   * before one of them stores it.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistCapaConfigList>? = null

  
  override fun fromJson(reader: JsonReader): Edith2ConfiglistCapaConfigList {
    val patchResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistCapaConfigListJsonAdapter::class.java, 36459)
    if (patchResult.isSupported) {
      return patchResult.result as Edith2ConfiglistCapaConfigList
    }
    var plusDefaultTab: String? = null
    var showTabs: Array<Edith2CapaTabDto>? = null
    var tabType: Int? = null
    // With all bits set, every parameter takes its default; each optional key found clears its own
    // bit, bit 1 for show_tabs and bit 2 for tab_type.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          plusDefaultTab = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("plusDefaultTab",
              "plus_default_tab", reader)
        }
        1 -> {
          showTabs = nullableArrayOfEdith2CapaTabDtoAdapter.fromJson(reader)
          // The bit is cleared even when the value is JSON null, so an explicit null is passed as
          // given rather than replaced by the default.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          tabType = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter types must match the synthetic constructor exactly: the three properties, then
    // the int mask, then the constructor marker.
    val localConstructor: Constructor<Edith2ConfiglistCapaConfigList> = this.constructorRef ?:
        Edith2ConfiglistCapaConfigList::class.java.getDeclaredConstructor(String::class.java,
        Array<Edith2CapaTabDto>::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Example: JSON with only plus_default_tab and tab_type gives mask0 0xfffffffb, so bit 1 stays
    // set and showTabs takes its default of null.
    return localConstructor.newInstance(
        plusDefaultTab ?: throw Util.missingProperty("plusDefaultTab", "plus_default_tab", reader),
        showTabs,
        tabType,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ConfiglistCapaConfigList?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        Edith2ConfiglistCapaConfigListJsonAdapter::class.java, 36466)) {
      return
    }
    if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe()" +
        " to write nullable values.")
    writer.beginObject()
    writer.name("plus_default_tab")
    stringAdapter.toJson(writer, value.plusDefaultTab)
    writer.name("show_tabs")
    nullableArrayOfEdith2CapaTabDtoAdapter.toJson(writer, value.showTabs)
    writer.name("tab_type")
    nullableIntAdapter.toJson(writer, value.tabType)
    writer.endObject()
  }

  override fun toString(): String {
    return buildString (52) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistCapaConfigList").append(')')
    }
  }
}
