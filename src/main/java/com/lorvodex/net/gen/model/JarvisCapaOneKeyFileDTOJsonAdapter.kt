/*
 * Reads and writes JarvisCapaOneKeyFileDTO, where all six keys are optional and may be null.
 * fromJson records in a bitmask which keys were present, then passes the values and the mask to
 * the data class's default-filling constructor, found by reflection once and kept in
 * constructorRef. toJson writes all six keys in a fixed order.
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

class JarvisCapaOneKeyFileDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisCapaOneKeyFileDTO>() {
  /**
   * The order fixes the selectName indexes 0 to 5, which must match both the when branches and the
   * bit each branch clears.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("file_id", "index", "start_time", "end_time", "type", "is_highlight")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "fileId")

  /**
   * javaObjectType asks for boxed Integer so null can be returned; index, startTime, endTime and
   * type all share this one adapter.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "index")

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
      moshi.adapter(Boolean::class.javaObjectType, emptySet(), "isHighlight")

  /**
   * Volatile so a constructor stored by one thread is seen by others; two threads racing may both
   * do the lookup, which only repeats the work.
   */
  @Volatile
  private var constructorRef: Constructor<JarvisCapaOneKeyFileDTO>? = null

  /**
   * Capacity 45: 21 prefix characters, 23 for the type name and one parenthesis.
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("JarvisCapaOneKeyFileDTO").append(')') }

  override fun fromJson(reader: JsonReader): JarvisCapaOneKeyFileDTO {
      // A supported PatchProxy result skips the parsing and is returned as is.
      val patchProxyResult: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
          JarvisCapaOneKeyFileDTOJsonAdapter::class.java, 47024)
      if (patchProxyResult.isSupported) {
          return patchProxyResult.result as JarvisCapaOneKeyFileDTO
      }

      var fileId: String? = null
      var index: Int? = null
      var startTime: Int? = null
      var endTime: Int? = null
      var type: Int? = null
      var isHighlight: Boolean? = null
      // Each bit still set marks a property absent from the JSON, filled by its default.
      var mask0 = -1
      reader.beginObject()
      while (reader.hasNext()) {
          when (reader.selectName(options)) {
              0 -> {
                  // A JSON null is kept here and the bit is still cleared, so an explicit null
                  // counts as present and is passed on rather than defaulted.
                  fileId = nullableStringAdapter.fromJson(reader)
                  mask0 = mask0 and 0x00000001.inv()
              }
              1 -> {
                  index = nullableIntAdapter.fromJson(reader)
                  mask0 = mask0 and 0x00000002.inv()
              }
              2 -> {
                  startTime = nullableIntAdapter.fromJson(reader)
                  mask0 = mask0 and 0x00000004.inv()
              }
              3 -> {
                  endTime = nullableIntAdapter.fromJson(reader)
                  mask0 = mask0 and 0x00000008.inv()
              }
              4 -> {
                  type = nullableIntAdapter.fromJson(reader)
                  mask0 = mask0 and 0x00000010.inv()
              }
              5 -> {
                  isHighlight = nullableBooleanAdapter.fromJson(reader)
                  mask0 = mask0 and 0x00000020.inv()
              }
              -1 -> {
                  // Unknown name, skip it.
                  reader.skipName()
                  reader.skipValue()
              }
          }
      }
      reader.endObject()
      // Example: an object holding only file_id and type clears bits 0 and 4, leaving mask0 = -1
      // and not 0x11, that is -18; the constructor then fills index, start_time, end_time and
      // is_highlight with their defaults.
      var constructor = constructorRef
      if (constructor == null) {
          // The parameter list is the six property types, then the Int mask, then the marker type;
          // it must stay in step with the data class's property order and types or
          // getDeclaredConstructor throws.
          constructor =
              JarvisCapaOneKeyFileDTO::class.java.getDeclaredConstructor(String::class.java,
                  Int::class.javaObjectType, Int::class.javaObjectType, Int::class.javaObjectType,
                  Int::class.javaObjectType, Boolean::class.javaObjectType, Int::class.java,
                  Util.DEFAULT_CONSTRUCTOR_MARKER)
          this.constructorRef = constructor
      }
      // The trailing null fills the marker parameter.
      return constructor!!.newInstance(
          fileId,
          index,
          startTime,
          endTime,
          type,
          isHighlight,
          mask0,
          null)
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaOneKeyFileDTO?) {
      if (PatchProxy.proxyVoid2Para(writer, value, this,
              JarvisCapaOneKeyFileDTOJsonAdapter::class.java, 47026)) {
          return
      }

      // Only the object itself is refused when null; its fields may still be null and go to the
      // nullable adapters.
      if (value == null) {
        throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
      }
      writer.beginObject()
      writer.name("file_id")
      nullableStringAdapter.toJson(writer, value.fileId)
      writer.name("index")
      nullableIntAdapter.toJson(writer, value.index)
      writer.name("start_time")
      nullableIntAdapter.toJson(writer, value.startTime)
      writer.name("end_time")
      nullableIntAdapter.toJson(writer, value.endTime)
      writer.name("type")
      nullableIntAdapter.toJson(writer, value.type)
      writer.name("is_highlight")
      nullableBooleanAdapter.toJson(writer, value.isHighlight)
      writer.endObject()
  }
}
