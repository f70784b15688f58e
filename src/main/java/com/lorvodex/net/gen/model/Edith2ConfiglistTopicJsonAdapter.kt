/*
 * Converts Edith2ConfiglistTopic to and from a JSON object whose keys id, link, name and page_id
 * are all required and non-null. fromJson rejects a JSON null as soon as it is read. A missing key
 * is reported only after the whole object is consumed, so unknown keys are skipped first. toJson
 * writes the four keys in a fixed order. Both methods first defer to PatchProxy and return early
 * when it reports a result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult
import java.io.IOException

public class Edith2ConfiglistTopicJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistTopic>() {
  /**
   * Positions here are the selectName results handled in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "link", "name", "page_id")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "id")

  public override fun fromJson(reader: JsonReader): Edith2ConfiglistTopic {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistTopicJsonAdapter::class.java, 38313)
    if (result.isSupported) {
      return result.result as Edith2ConfiglistTopic
    }

    var id: String? = null
    var link: String? = null
    var name: String? = null
    var pageId: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null fails here, and the error names both the Kotlin property and the JSON key,
        // for example pageId and page_id.
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> link = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("link", "link",
            reader)
        2 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
            reader)
        3 -> pageId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageId",
            "page_id", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A local that is still null means its key was absent. No constructor cache or mask is needed
    // because every argument is supplied.
    return Edith2ConfiglistTopic(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        link = link ?: throw Util.missingProperty("link", "link", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        pageId = pageId ?: throw Util.missingProperty("pageId", "page_id", reader)
    )
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value_: Edith2ConfiglistTopic?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this,
        Edith2ConfiglistTopicJsonAdapter::class.java, 38315)) {
        return
    }
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("link")
    stringAdapter.toJson(writer, value_.link)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("page_id")
    stringAdapter.toJson(writer, value_.pageId)
    writer.endObject()
  }

  /**
   * Capacity 43 matches the built string: 21 characters of prefix, 21 of class name and the
   * closing parenthesis.
   */
  public override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("Edith2ConfiglistTopic").append(')') }
}
