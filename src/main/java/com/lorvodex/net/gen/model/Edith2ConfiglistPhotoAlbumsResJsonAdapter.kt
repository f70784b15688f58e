/*
 * Converts Edith2ConfiglistPhotoAlbumsRes to and from a JSON object with the keys has_next,
 * photo_albums, category_id and version. Reading collects each known key into a local and records
 * in a bit mask which keys appeared, then builds the object through a constructor found by
 * reflection that also takes the mask. Writing emits all four keys in a fixed order. Before doing
 * either, each direction asks PatchProxy, and when it reports the call as supported, its result is
 * used instead.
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
import java.math.BigDecimal

@Suppress("unused", "LocalVariableName")
public class Edith2ConfiglistPhotoAlbumsResJsonAdapter(moshi: Moshi) :
    JsonAdapter<Edith2ConfiglistPhotoAlbumsRes>() {
  public override fun fromJson(reader: JsonReader): Edith2ConfiglistPhotoAlbumsRes {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        Edith2ConfiglistPhotoAlbumsResJsonAdapter::class.java, 37330)
    if (result.isSupported) {
      return result.result as Edith2ConfiglistPhotoAlbumsRes
    }
    reader.beginObject()
    var hasNext: Boolean? = null
    var photoAlbums: Array<Edith2ConfiglistPhotoAlbums>? = null
    var categoryId: BigDecimal? = null
    var version: BigDecimal? = null
    // The mask starts with every bit set, and each key read clears its own bit: has_next is bit 0,
    // photo_albums bit 1, category_id bit 2 and version bit 3. The constructor applies the default
    // for each bit still set. Example: reading only has_next and version gives -1 & ~1 & ~8 = -10.
    var _mask0 = -1
    while (reader.hasNext()) {
      // The branch numbers are positions in options, so they must stay in the same order as the
      // names there. A repeated key overwrites the earlier value, and its bit is already clear.
      when (reader.selectName(options)) {
        0 -> {
          hasNext = nullableBooleanAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          photoAlbums = nullableArrayOfEdith2ConfiglistPhotoAlbumsAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          categoryId = nullableBigDecimalAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          version = nullableBigDecimalAdapter.fromJson(reader)
          _mask0 = _mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<Edith2ConfiglistPhotoAlbumsRes> =
            this.constructorRef ?: Edith2ConfiglistPhotoAlbumsRes::class.java.getDeclaredConstructor(
        Boolean::class.javaObjectType, Array<Edith2ConfiglistPhotoAlbums>::class.java, BigDecimal::class.java,
            BigDecimal::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also {
      // The constructor is looked up on the first call only and reused by later calls.
      this.constructorRef = it
    }
    // The mask is what makes absent keys fall back to their defaults. The trailing null fills the
    // marker parameter named in the lookup.
    return localConstructor.newInstance(
        hasNext,
        photoAlbums,
        categoryId,
        version,
        _mask0,
        null
    )
  }

  public override fun toJson(writer: JsonWriter, value_: Edith2ConfiglistPhotoAlbumsRes?) {
    if (PatchProxy.proxyVoid2Para(writer, value_, this, Edith2ConfiglistPhotoAlbumsResJsonAdapter::class.java,
        37332)) {
      return
    }
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("has_next")
    nullableBooleanAdapter.toJson(writer, value_.hasNext)
    writer.name("photo_albums")
    nullableArrayOfEdith2ConfiglistPhotoAlbumsAdapter.toJson(writer, value_.photoAlbums)
    writer.name("category_id")
    nullableBigDecimalAdapter.toJson(writer, value_.categoryId)
    writer.name("version")
    nullableBigDecimalAdapter.toJson(writer, value_.version)
    writer.endObject()
  }

  public override fun toString(): String = "GeneratedJsonAdapter(${"Edith2ConfiglistPhotoAlbumsRes"})"

  private val options: JsonReader.Options = JsonReader.Options.of("has_next", "photo_albums",
      "category_id", "version")

  /**
   * Volatile so that a constructor cached by one thread is seen by the others.
   */
  @Volatile
  private var constructorRef: Constructor<Edith2ConfiglistPhotoAlbumsRes>? = null

  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
      emptySet(), "hasNext")

  private val nullableArrayOfEdith2ConfiglistPhotoAlbumsAdapter: JsonAdapter<Array<Edith2ConfiglistPhotoAlbums>?> =
      moshi.adapter(
      Types.arrayOf(Edith2ConfiglistPhotoAlbums::class.java), emptySet(), "photoAlbums")

  /**
   * Serves both category_id and version, although it is requested under the categoryId name.
   */
  private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
          emptySet(), "categoryId")
}
