/*
 * Converts JarvisCapaTemplateRes to and from a JSON object with the keys "photo_albums" and
 * "total_num". It hands the album array and the number to adapters obtained from the supplied
 * Moshi. Reading matches each key by its index in options and keeps the last value seen when a key
 * repeats. Both keys must be present and non-null before the result is built. Writing emits both
 * keys in a fixed order and rejects a null value, and both directions first ask PatchProxy, whose
 * supported result replaces the rest of the method.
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
import java.math.BigDecimal

public class JarvisCapaTemplateResJsonAdapter(
  moshi: Moshi
) : JsonAdapter<JarvisCapaTemplateRes>() {
  /**
   * The index order here must match the branches in fromJson: 0 selects photo_albums and 1 selects
   * total_num, so reordering these names without changing the branches would swap the fields.
   */
  private final val options: JsonReader.Options = JsonReader.Options.of("photo_albums", "total_num")

  private final val arrayOfJarvisCapaPhotoAlbumsAdapter: JsonAdapter<Array<JarvisCapaPhotoAlbums?>> =
      moshi.adapter(Types.arrayOf(JarvisCapaPhotoAlbums::class.java), emptySet(), "photoAlbums")

  private final val bigDecimalAdapter: JsonAdapter<BigDecimal> = moshi.adapter(BigDecimal::class.java,
      emptySet(), "totalNum")

  public override fun toString(): String {
    val builder = StringBuilder(43)
    builder.append("GeneratedJsonAdapter(")
    builder.append("JarvisCapaTemplateRes")
    builder.append(')')
    return builder.toString()
  }

  public override fun fromJson(reader: JsonReader): JarvisCapaTemplateRes {
    val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
        JarvisCapaTemplateResJsonAdapter::class.java, 48556)
    if (result.isSupported) {
      return (result.result as JarvisCapaTemplateRes)
    }
    reader.beginObject()
    var photoAlbums: Array<JarvisCapaPhotoAlbums?>? = null
    var totalNum: BigDecimal? = null
    while (reader.hasNext()) {
      // selectName returns -1 for any key not listed in options. Such keys are skipped together
      // with their values, so extra fields in the payload do not make parsing fail.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        // An explicit JSON null fails here with unexpectedNull, whereas an absent key only fails
        // later with missingProperty. For example, {"photo_albums":null} throws at this branch,
        // while {"total_num":3} throws at the check after endObject.
        0 -> photoAlbums = arrayOfJarvisCapaPhotoAlbumsAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull("photoAlbums", "photo_albums", reader)

        1 -> totalNum = bigDecimalAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("totalNum", "total_num", reader)

      }
    }

    reader.endObject()
    // These checks run only after endObject, so the whole object has been consumed before a
    // missing key is reported.
    if (photoAlbums == null) {
      throw Util.missingProperty("photoAlbums", "photo_albums", reader)
    }
    if (totalNum == null) {
      throw Util.missingProperty("totalNum", "total_num", reader)
    }
    return JarvisCapaTemplateRes(photoAlbums, totalNum)
  }

  public override fun toJson(writer: JsonWriter, value: JarvisCapaTemplateRes?) {
    if (PatchProxy.proxyVoid2Para(writer, value, this,
        JarvisCapaTemplateResJsonAdapter::class.java, 48560)) {
      return
    }
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("photo_albums")
    arrayOfJarvisCapaPhotoAlbumsAdapter.toJson(writer, value.photoAlbums)
    writer.name("total_num")
    bigDecimalAdapter.toJson(writer, value.totalNum)
    writer.endObject()
  }
}
