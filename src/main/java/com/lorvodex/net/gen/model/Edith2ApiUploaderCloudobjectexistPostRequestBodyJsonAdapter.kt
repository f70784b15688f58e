/*
 * Converts the cloud-object-exist upload request body to and from a JSON object whose single key,
 * cloudObjects, holds an array of Edith2cloudObject. Each direction first lets PatchProxy handle
 * the call and stops there if it does. Otherwise fromJson matches the object's names against
 * options and hands the array to arrayOfEdith2cloudObjectAdapter, and toJson writes the same key
 * through that adapter.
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

class Edith2ApiUploaderCloudobjectexistPostRequestBodyJsonAdapter(moshi: Moshi) : JsonAdapter<Edith2ApiUploaderCloudobjectexistPostRequestBody>() {

  /**
   * Index 0 is the only case fromJson handles; selectName returns -1 for any other name, and that
   * name and its value are skipped.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "cloudObjects")

  /**
   * Moshi resolves this adapter from the element type through Types.arrayOf, so each element is
   * read and written with the adapter Moshi holds for Edith2cloudObject.
   */
  private val arrayOfEdith2cloudObjectAdapter: JsonAdapter<Array<Edith2cloudObject>> =
      moshi.adapter(Types.arrayOf(Edith2cloudObject::class.java), emptySet(), "cloudObjects")

  override fun toString(): String {
    return buildString(70) {
          append("GeneratedJsonAdapter(").append("Edith2ApiUploaderCloudobjectexistPostRequestBody").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): Edith2ApiUploaderCloudobjectexistPostRequestBody {
    // Hotfix hook: a loaded patch may supply the result instead
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ApiUploaderCloudobjectexistPostRequestBodyJsonAdapter::class.java, 35817)
    if (result.isSupported) {
      return result.result as Edith2ApiUploaderCloudobjectexistPostRequestBody
    }

    var cloudObjects: Array<Edith2cloudObject>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here, while a missing key fails only after the loop; if the
        // key appears twice, the last value wins.
        0 -> cloudObjects = arrayOfEdith2cloudObjectAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "cloudObjects", "cloudObjects", reader)
      }
    }
    reader.endObject()
    return Edith2ApiUploaderCloudobjectexistPostRequestBody(cloudObjects ?: throw
        Util.missingProperty("cloudObjects","cloudObjects", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: Edith2ApiUploaderCloudobjectexistPostRequestBody?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
            Edith2ApiUploaderCloudobjectexistPostRequestBodyJsonAdapter::class.java, 35822)) return
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("cloudObjects")
    arrayOfEdith2cloudObjectAdapter.toJson(writer, value.cloudObjects)
    writer.endObject()
  }
}
