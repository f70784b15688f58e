/*
 * Reads and writes JarvisGROWTHTrackFlag as a JSON object with the single key "flag". fromJson
 * lets PatchProxy answer first, then reads the object and passes a bit mask to the reflected
 * default-argument constructor, which is cached in constructorRef after the first lookup. toJson
 * writes the one key.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

public class JarvisGROWTHTrackFlagJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisGROWTHTrackFlag>() {
  /**
   * Index 0 from selectName means "flag"; any other name gives -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("flag")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
      emptySet(), "flag")

  @Volatile
  private var constructorRef: Constructor<JarvisGROWTHTrackFlag>? = null

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("JarvisGROWTHTrackFlag").append(')') }
  public override fun fromJson(reader: JsonReader): JarvisGROWTHTrackFlag {
    val localPatchResult = PatchProxy.proxy1Para(reader, this,
        JarvisGROWTHTrackFlagJsonAdapter::class.java, 49694)
    if (localPatchResult.isSupported) {
      return localPatchResult.result as JarvisGROWTHTrackFlag
    }
    var flag: String? = null
    // Bit 0 stays set when "flag" is absent, so the constructor uses the default of null. An
    // explicit JSON null clears the bit and gives the same null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well keeps the reader positioned at the next name.
          reader.skipValue()
        }
        0 -> {
          flag = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    var localConstructor: Constructor<JarvisGROWTHTrackFlag>? = this.constructorRef
    if (localConstructor == null) {
      // Parameters are the flag string, the Int mask and the marker type that Kotlin's
      // default-argument constructor takes.
      localConstructor = JarvisGROWTHTrackFlag::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.constructorRef = localConstructor
    }
    // Passing null for the marker is enough, because the mask alone selects which defaults apply.
    return localConstructor.newInstance(
      flag,
      mask0,
      null,
    )
  }

  public override fun toJson(writer: JsonWriter, value: JarvisGROWTHTrackFlag?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        JarvisGROWTHTrackFlagJsonAdapter::class.java, 49695)) {
      return
    }
    // A null value throws; nullSafe() is needed to write nulls.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("flag")
    nullableStringAdapter.toJson(writer, value.flag)
    writer.endObject()
  }
}
