/*
 * Converts Edith2cloudObject to and from a JSON object with the keys bucket, region, fileId and
 * type. fromJson accepts the keys in any order and requires all three strings to be present and
 * non-null. It treats type as optional and uses mask0 only to record whether type was seen. The
 * values then go to the default-argument constructor, which is looked up once and cached in
 * constructorRef.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class Edith2cloudObjectJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2cloudObject>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("bucket", "region", "fileId", "type")

  /**
   * One adapter serves bucket, region and fileId alike.
   */
  private val stringAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "bucket")

  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "type")

  override fun fromJson(reader: JsonReader): Edith2cloudObject {
    var mask0 = -1
    var bucket: String? = null
    var region: String? = null
    var fileId: String? = null
    var type: Int? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null fails here at once, while a missing key is caught only after the
          // object has been read to its end. If a key repeats, the last value read wins.
          bucket = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bucket", "bucket", reader)
        }

        1 -> {
          region = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("region", "region", reader)
        }

        2 -> {
          fileId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fileId", "fileId", reader)
        }

        3 -> {
          type = nullableIntAdapter.fromJson(reader)
          // Clears bit 3, the fourth constructor parameter, so a type that is present overrides
          // the default even when it is null. The required strings need no bit because they have
          // no default.
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The synthetic default-argument constructor fills in every field whose bit is still set in mask0.
    val localConstructor: Constructor<Edith2cloudObject> =
        this.constructorRef ?:
        Edith2cloudObject::class.java.getDeclaredConstructor(String::class.java, 
        String::class.java, String::class.java, Int::class.javaObjectType, 
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Each missing required key throws here, after the whole object has been consumed.
    return localConstructor.newInstance(
      bucket ?: throw Util.missingProperty("bucket", "bucket", reader),
      region ?: throw Util.missingProperty("region", "region", reader),
      fileId ?: throw Util.missingProperty("fileId", "fileId", reader),
        type,
        mask0,
        null)
  }

  /**
   * Rejects a null value instead of writing JSON null. Writes all four keys in a fixed order; a
   * null type is dropped together with its key unless the writer serializes nulls.
   */
  override fun toJson(writer: JsonWriter, value: Edith2cloudObject?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bucket")
    this.stringAdapter.toJson(writer, value.bucket)
    writer.name("region")
    this.stringAdapter.toJson(writer, value.region)
    writer.name("fileId")
    this.stringAdapter.toJson(writer, value.fileId)
    writer.name("type")
    this.nullableIntAdapter.toJson(writer, value.type)
    writer.endObject()
  }

  override fun toString(): String =
      buildString(39) {
      append("GeneratedJsonAdapter(").append("Edith2cloudObject").append(')') }

  @Volatile
  private var constructorRef: Constructor<Edith2cloudObject>? = null
}
