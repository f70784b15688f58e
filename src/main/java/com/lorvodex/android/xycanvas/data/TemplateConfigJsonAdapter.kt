/*
 * Moshi JsonAdapter that reads and writes TemplateConfig as an object with package and js keys.
 * Each section goes through a nullable adapter taken from the supplied Moshi. Unlike the
 * companion's parsers, this adapter ignores root_node and runs no parse-type check.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

import java.util.Objects

class TemplateConfigJsonAdapter(moshi: Moshi) : JsonAdapter<TemplateConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("package", "js")

  private val nullableTemplatePackageAdapter: JsonAdapter<TemplatePackage?> =
      moshi.adapter(TemplatePackage::class.java, emptySet(), "packageInfo")

  private val nullableJsInfoAdapter: JsonAdapter<JsInfo?> = moshi.adapter(JsInfo::class.java,
      emptySet(), "jsInfo")

  override fun toString(): String {
      val s = StringBuilder(36)
          .append("GeneratedJsonAdapter(").append("TemplateConfig").append(')')
          .toString()

    return s
  }


  override fun fromJson(reader: JsonReader): TemplateConfig {
    var templatePackage: TemplatePackage? = null
    var jsInfo: JsInfo? = null

    reader.beginObject()
    while (reader.hasNext()) {
        // selectName returns the key's index in options, 0 for package and 1 for js, or -1 for any
        // other name; a key that is absent leaves its section null.
        when (reader.selectName(options)) {
        0 -> templatePackage = nullableTemplatePackageAdapter.fromJson(reader)
        1 -> jsInfo = nullableJsInfoAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    return TemplateConfig(
        packageInfo = templatePackage,
        jsInfo = jsInfo)
  }

  override fun toJson(writer: JsonWriter, value_: TemplateConfig?) {
    // A null config throws a NullPointerException. Otherwise both names are written in a fixed
    // order, package first and js second.
    Objects.requireNonNull(value_, "value_ was null! Wrap in .nullSafe() to write nullable values.")

    writer.beginObject()
    writer.name("package")
    nullableTemplatePackageAdapter.toJson(writer, value_!!.packageInfo)
    writer.name("js")
    nullableJsInfoAdapter.toJson(writer, value_.jsInfo)
    writer.endObject()
  }
}
