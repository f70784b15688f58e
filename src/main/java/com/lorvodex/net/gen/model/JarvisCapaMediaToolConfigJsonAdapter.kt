/*
 * Maps JarvisCapaMediaToolConfig to and from a JSON object with the single key st_tool_config, and
 * hands the nested value to a Moshi adapter for JarvisCapaStToolConfig. Both directions first
 * defer to PatchProxy. fromJson records in mask0 whether the key appeared, then builds the
 * instance through the cached default-argument constructor, so an absent key leaves the class
 * default of null.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor

public class JarvisCapaMediaToolConfigJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaMediaToolConfig>() {
  private val options: JsonReader.Options = JsonReader.Options.of("st_tool_config")

  private val nullableJarvisCapaStToolConfigAdapter: JsonAdapter<JarvisCapaStToolConfig?> =
      moshi.adapter<JarvisCapaStToolConfig?>(JarvisCapaStToolConfig::class.java, emptySet(), "stToolConfig")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaMediaToolConfig>? = null

  @Throws(IOException::class)
  public override fun fromJson(reader: JsonReader): JarvisCapaMediaToolConfig {
    val proxyResult = PatchProxy.proxy1Para(reader, this, JarvisCapaMediaToolConfigJsonAdapter::class.java, 46792)
    if (proxyResult.isSupported) {
      return proxyResult.result as JarvisCapaMediaToolConfig
    }
    var stToolConfig: JarvisCapaStToolConfig? = null
    // Only bit 0 is used. It stays set (mask -1) when st_tool_config is absent and is cleared to
    // 0xfffffffe when the key is present, even if its value is JSON null.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          stToolConfig = nullableJarvisCapaStToolConfigAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructorRef = constructorRef
    val _constructor = if (localConstructorRef == null) {
      // The constructor is looked up once by its parameter types (the field, an Int mask and the
      // marker) and reused through constructorRef.
      @Suppress("UNCHECKED_CAST") val _constructorRef =
              JarvisCapaMediaToolConfig::class.java.getDeclaredConstructor(JarvisCapaStToolConfig::class.java,
              Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      constructorRef = _constructorRef
      _constructorRef
    } else {
      localConstructorRef
    }
    // The trailing null fills the marker parameter.
    @Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN") val _result =
            _constructor.newInstance(stToolConfig, mask0, null)
    return (_result as JarvisCapaMediaToolConfig)
  }

  @Throws(IOException::class)
  public override fun toJson(writer: JsonWriter, value: JarvisCapaMediaToolConfig?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaMediaToolConfigJsonAdapter::class.java, 46793)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("st_tool_config")
    nullableJarvisCapaStToolConfigAdapter.toJson(writer, value.stToolConfig)
    writer.endObject()
  }

  /**
   * A capacity of 47 is the exact length: 21 for the prefix, 25 for the class name and 1 for the
   * parenthesis.
   */
  public override fun toString(): String = buildString(47) {
      append("GeneratedJsonAdapter(")
      append("JarvisCapaMediaToolConfig")
      append(')')
    }
}
