/*
 * Converts JSON objects into JarvisCapaOneKeyStyleDTO and back. The card hash array and the music
 * object are delegated to adapters from the same Moshi instance, and plain fields go to shared
 * string and int adapters. fromJson reads keys in any order and skips unknown ones. Each key it
 * reads clears a bit in mask0, and the DTO's defaults-aware constructor, cached after its first
 * reflective lookup, fills in defaults for the rest. toJson always writes all six keys in fixed
 * order. PatchProxy is consulted first in both directions.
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

class JarvisCapaOneKeyStyleDTOJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisCapaOneKeyStyleDTO>() {
  /**
   * Index order here must stay in step with the when branches and bit values in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("card_hash_list", "music_info",
      "image", "name", "desc", "id")

  /**
   * Types.arrayOf builds a generic array type so Moshi can supply an adapter that reads a JSON
   * array of card hash objects.
   */
  private val nullableArrayOfJarvisCapaCardHashDTOAdapter:
      JsonAdapter<Array<JarvisCapaCardHashDTO>?> =
      moshi.adapter(Types.arrayOf(JarvisCapaCardHashDTO::class.java), emptySet(), "cardHashList")

  /**
   * Nested music objects are fully parsed by this delegate, so the DTO's music adapter is used on
   * this path as well.
   */
  private val nullableJarvisCapaOneKeyMusicDTOAdapter: JsonAdapter<JarvisCapaOneKeyMusicDTO?> =
      moshi.adapter(JarvisCapaOneKeyMusicDTO::class.java, emptySet(), "musicInfo")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "image")

  private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(),
      "id")

  @Volatile
  private var constructorRef: Constructor<JarvisCapaOneKeyStyleDTO>? = null

  @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
  override fun fromJson(reader: JsonReader): JarvisCapaOneKeyStyleDTO {
    // When PatchProxy reports the call as supported, its result is cast and returned and no JSON
    // is consumed here.
    val result = PatchProxy.proxy1Para(reader, this, JarvisCapaOneKeyStyleDTOJsonAdapter::class.java,
        47170)
    if (result.isSupported) return result.result as JarvisCapaOneKeyStyleDTO
    // Six low bits track the six properties. For example, input holding only "music_info" and "id"
    // gives -1 & ~2 & ~32 = -35, so the other four properties take defaults.
    var mask0 = -1
    reader.beginObject()
    var cardHashList: Array<JarvisCapaCardHashDTO>? = null
    var musicInfo: JarvisCapaOneKeyMusicDTO? = null
    var image: String? = null
    var name: String? = null
    var desc: String? = null
    var id: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // The whole array is consumed in one call, and an explicit null clears the bit just as a
          // present array does.
          cardHashList = nullableArrayOfJarvisCapaCardHashDTOAdapter.fromJson(reader)
          mask0 = mask0 and 1.inv()
        }
        1 -> {
          musicInfo = nullableJarvisCapaOneKeyMusicDTOAdapter.fromJson(reader)
          mask0 = mask0 and 2.inv()
        }
        2 -> {
          image = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 4.inv()
        }
        3 -> {
          name = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 8.inv()
        }
        4 -> {
          desc = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 16.inv()
        }
        5 -> {
          id = nullableIntAdapter.fromJson(reader)
          mask0 = mask0 and 32.inv()
        }
      }
    }
    reader.endObject()
    // The trailing primitive int and marker types select the synthetic defaults constructor and
    // must match its signature exactly.
    val localConstructor: Constructor<JarvisCapaOneKeyStyleDTO> = this.constructorRef
        ?:
        JarvisCapaOneKeyStyleDTO::class.java.getDeclaredConstructor(Array<JarvisCapaCardHashDTO>::class.java,
        JarvisCapaOneKeyMusicDTO::class.java, String::class.java, String::class.java,
        String::class.java, Int::class.javaObjectType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    val instance = localConstructor.newInstance(cardHashList, musicInfo, image, name, desc, id,
        mask0, null)
    return instance
  }

  override fun toJson(writer: JsonWriter, value: JarvisCapaOneKeyStyleDTO?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        JarvisCapaOneKeyStyleDTOJsonAdapter::class.java, 47172)) {
      return
    }
    // Null input throws; nullSafe() is needed to write null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written even when null, so output always carries all six names.
    writer.beginObject()
    writer.name("card_hash_list")
    nullableArrayOfJarvisCapaCardHashDTOAdapter.toJson(writer, value.cardHashList)
    writer.name("music_info")
    nullableJarvisCapaOneKeyMusicDTOAdapter.toJson(writer, value.musicInfo)
    writer.name("image")
    nullableStringAdapter.toJson(writer, value.image)
    writer.name("name")
    nullableStringAdapter.toJson(writer, value.name)
    writer.name("desc")
    nullableStringAdapter.toJson(writer, value.desc)
    writer.name("id")
    nullableIntAdapter.toJson(writer, value.id)
    writer.endObject()
  }

  override fun toString(): String {
    val sb = StringBuilder(46)
    sb.append("GeneratedJsonAdapter(").append("JarvisCapaOneKeyStyleDTO").append(')')
    return sb.toString()
  }
}
