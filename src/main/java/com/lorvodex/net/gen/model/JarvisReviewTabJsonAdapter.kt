/*
 * Converts between JSON objects and JarvisReviewTab for Moshi. fromJson reads each known key
 * through a delegate adapter for its type and clears one bit of a mask for every key it meets. It
 * then builds the object through the Kotlin default-argument constructor, found by reflection, so
 * any property absent from the JSON keeps its declared default. toJson writes all eleven keys in a
 * fixed order. The delegates, the key options and the cached constructor are built once per
 * adapter instance and shared by every call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.math.BigDecimal
import java.lang.reflect.Constructor

/**
 * @see JarvisReviewTab
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "RedundantNullableReturnType")
class JarvisReviewTabJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisReviewTab>() {
    private val options: JsonReader.Options = JsonReader.Options.of("photo_album", "image_template_info",
            "review_id", "tempalte_type", "photo_album_id", "image_album_id", "review_status", "message",
            "icon_url", "title", "is_ack")

    /**
     * Delegates are resolved from the Moshi instance when the adapter is constructed. The last
     * argument only labels the property in lookup error messages.
     */
    private val nullableJarvisCapaPhotoAlbumsAdapter: JsonAdapter<JarvisCapaPhotoAlbums?> =
            moshi.adapter(JarvisCapaPhotoAlbums::class.java, emptySet(), "photoAlbum")

    private val nullableJarvisImageTemplateInfoAdapter: JsonAdapter<JarvisImageTemplateInfo?> =
            moshi.adapter(JarvisImageTemplateInfo::class.java, emptySet(), "imageTemplateInfo")

    /**
     * One BigDecimal delegate serves reviewId, photoAlbumId and imageAlbumId, although its label
     * names only the first.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> = moshi.adapter(BigDecimal::class.java,
            emptySet(),
            "reviewId")

    /**
     * Asking for the boxed Integer type gives a delegate whose result may be null. It serves both
     * tempalteType and reviewStatus.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Integer::class.java, emptySet(),
            "tempalteType")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "message")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(java.lang.Boolean::class.java,
            emptySet(), "isAck")

    @Volatile
    private var constructorRef: Constructor<JarvisReviewTab>? = null

    /**
     * A capacity of 37 is the exact length of the resulting text: 21 for the prefix, 15 for the
     * class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(37) {
        append("GeneratedJsonAdapter(").append("JarvisReviewTab").append(')')
    }

    override fun fromJson(reader: JsonReader): JarvisReviewTab {
        // All bits start set, which means "use the default". The bit at options index n is cleared
        // once that key is read, whether its JSON value is null or not.
        var mask0 = -1
        var photoAlbum: JarvisCapaPhotoAlbums? = null
        var imageTemplateInfo: JarvisImageTemplateInfo? = null
        var reviewId: BigDecimal? = null
        var tempalteType: Int? = null
        var photoAlbumId: BigDecimal? = null
        var imageAlbumId: BigDecimal? = null
        var reviewStatus: Int? = null
        var message: String? = null
        var iconUrl: String? = null
        var title: String? = null
        var isAck: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // If a key appears twice, the later value overwrites the earlier one; its bit is
            // already clear.
            when (reader.selectName(options)) {
                0 -> {
                    photoAlbum = nullableJarvisCapaPhotoAlbumsAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    imageTemplateInfo = nullableJarvisImageTemplateInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    reviewId = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    tempalteType = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    photoAlbumId = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    imageAlbumId = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    reviewStatus = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    message = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    isAck = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                -1 -> {
                    // An unknown name (-1) is dropped together with its value, so extra keys do
                    // not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The signature is the eleven property types followed by the int mask and the marker that
        // Kotlin adds to a constructor with default arguments. This list and the newInstance
        // arguments must follow the property order of JarvisReviewTab.
        val localConstructor: Constructor<JarvisReviewTab> = this.constructorRef ?: JarvisReviewTab::class.java.getDeclaredConstructor(JarvisCapaPhotoAlbums::class.java, JarvisImageTemplateInfo::class.java, BigDecimal::class.java, Integer::class.java, BigDecimal::class.java, BigDecimal::class.java, Integer::class.java, String::class.java, String::class.java, String::class.java, java.lang.Boolean::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // Example: with only review_id and title present, mask0 = -1 and ~0x4 and ~0x200 =
        // 0xfffffdfb, so the other nine properties take their declared defaults.
        return localConstructor.newInstance(photoAlbum, imageTemplateInfo, reviewId, tempalteType, photoAlbumId, imageAlbumId, reviewStatus, message, iconUrl, title, isAck, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: JarvisReviewTab?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Each of the eleven names is written on every call in options order, and the delegate
        // then writes the value, null included.
        writer.beginObject()
        writer.name("photo_album")
        this.nullableJarvisCapaPhotoAlbumsAdapter.toJson(writer, value.photoAlbum)
        writer.name("image_template_info")
        this.nullableJarvisImageTemplateInfoAdapter.toJson(writer, value.imageTemplateInfo)
        writer.name("review_id")
        this.nullableBigDecimalAdapter.toJson(writer, value.reviewId)
        writer.name("tempalte_type")
        this.nullableIntAdapter.toJson(writer, value.tempalteType)
        writer.name("photo_album_id")
        this.nullableBigDecimalAdapter.toJson(writer, value.photoAlbumId)
        writer.name("image_album_id")
        this.nullableBigDecimalAdapter.toJson(writer, value.imageAlbumId)
        writer.name("review_status")
        this.nullableIntAdapter.toJson(writer, value.reviewStatus)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value.message)
        writer.name("icon_url")
        this.nullableStringAdapter.toJson(writer, value.iconUrl)
        writer.name("title")
        this.nullableStringAdapter.toJson(writer, value.title)
        writer.name("is_ack")
        this.nullableBooleanAdapter.toJson(writer, value.isAck)
        writer.endObject()
    }
}
