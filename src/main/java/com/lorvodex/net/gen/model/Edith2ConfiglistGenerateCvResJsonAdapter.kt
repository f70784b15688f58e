/*
 * Reads and writes the JSON object whose only known key is result_images, mapping it to and from
 * Edith2ConfiglistGenerateCvRes. fromJson walks the object's names and fills a local array and a
 * bit mask of which fields were seen. It then builds the instance through a constructor that is
 * found by reflection once and cached in constructorRef. toJson writes the one key back. Both
 * methods first ask PatchProxy and return early when it answers.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

/** ADAPTER for [Edith2ConfiglistGenerateCvRes] */
internal class Edith2ConfiglistGenerateCvResJsonAdapter(
        moshi: Moshi
) : JsonAdapter<Edith2ConfiglistGenerateCvRes>() {
    /**
     * selectName returns the index of a matched name here, which is 0 for result_images, or -1 for
     * any other name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("result_images")
    private val nullableArrayOfEdith2ConfiglistResultImagesAdapter:
            JsonAdapter<Array<Edith2ConfiglistResultImages>?>

    @Volatile
    private var constructorRef: Constructor<Edith2ConfiglistGenerateCvRes>? = null

    init {
        // Types.arrayOf builds the array type, so Moshi supplies an array adapter whose elements
        // use the Edith2ConfiglistResultImages adapter.
        val resultImages: Type = Types.arrayOf(Edith2ConfiglistResultImages::class.java)
        nullableArrayOfEdith2ConfiglistResultImagesAdapter = moshi.adapter(resultImages,
                emptySet(), "resultImages")
    }

    override fun fromJson(reader: JsonReader): Edith2ConfiglistGenerateCvRes {
        var _patchProxyResult =
                com.lorvodex.robust.PatchProxy.proxy1Para(reader, this, com.lorvodex.net.gen.model.Edith2ConfiglistGenerateCvResJsonAdapter::class.java, 36757)
        if (_patchProxyResult.isSupported) {
            return _patchProxyResult.result as com.lorvodex.net.gen.model.Edith2ConfiglistGenerateCvRes
        }
        reader.beginObject()
        var resultImages: Array<Edith2ConfiglistResultImages>? = null
        // All bits set means every parameter takes its declared default. Each field read clears
        // its bit, e.g. -1 and 0xfffffffe gives -2, so result_images counts as given even when its
        // value is JSON null.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    resultImages = nullableArrayOfEdith2ConfiglistResultImagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
            }
        }

        reader.endObject()
        val localConstructor: Constructor<Edith2ConfiglistGenerateCvRes> = this.constructorRef ?:
                Edith2ConfiglistGenerateCvRes::class.java.getDeclaredConstructor(Array<Edith2ConfiglistResultImages>::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    this.constructorRef = it
                }
        return localConstructor.newInstance(resultImages, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: Edith2ConfiglistGenerateCvRes?) {
        if (com.lorvodex.robust.PatchProxy.proxyVoid2Para(writer, value, this, com.lorvodex.net.gen.model.Edith2ConfiglistGenerateCvResJsonAdapter::class.java, 36763)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("result_images")
        nullableArrayOfEdith2ConfiglistResultImagesAdapter.toJson(writer, value.resultImages)
        writer.endObject()
    }

    override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("Edith2ConfiglistGenerateCvRes").append(')')
    }
}
