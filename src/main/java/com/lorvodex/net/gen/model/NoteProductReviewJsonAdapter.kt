/*
 * Converts NoteProductReview to and from a JSON object whose ten snake_case keys map onto the
 * class properties. Reading walks the object key by key and sends each value through one of three
 * delegate adapters. It records which keys appeared in a bitmask, then builds the instance through
 * a reflectively found constructor that takes that mask. Writing emits all ten keys in a fixed
 * order. Both directions first give PatchProxy a chance to answer the call.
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

/**
 * @see JsonAdapter for more information on implementing this interface.
 */
@Suppress("ClassName")
public class NoteProductReviewJsonAdapter(moshi: Moshi) : JsonAdapter<NoteProductReview>() {
    /**
     * Key order matters here. selectName returns the index of the matching name in this list, and
     * the when branches 0 to 9 in fromJson rely on that order, so reordering or inserting a name
     * shifts every branch.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "item_id",
        "main_item_id", "package_id", "image", "rating", "rating_desc", "rating_icons",
        "selected_desc", "link")

    /**
     * This one adapter is reused for all nine String-valued keys, not just title.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "title")

    /**
     * Uses the boxed Int type, so a JSON null for rating reads as null instead of failing.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "rating")

    private val nullableArrayOfStringAdapter: JsonAdapter<Array<String>?> =
        moshi.adapter(Types.arrayOf(String::class.java), emptySet(), "ratingIcons")

    @Volatile
    private var constructorRef: Constructor<NoteProductReview>? = null

    /**
     * The capacity 39 is the exact length of the result: 21 characters for the prefix, 17 for the
     * class name and 1 for the closing bracket.
     */
    override fun toString(): String = buildString(39) {
        append("GeneratedJsonAdapter(").append("NoteProductReview").append(')')
    }

    override fun fromJson(reader: JsonReader): NoteProductReview {
        val patchProxyResult =
            PatchProxy.proxy1Para(reader, this, NoteProductReviewJsonAdapter::class.java, 53492
            )
        // When PatchProxy reports the call as supported, its result replaces the whole parse
        // below.
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as NoteProductReview
        }
        var title: String? = null
        var itemId: String? = null
        var mainItemId: String? = null
        var packageId: String? = null
        var image: String? = null
        var rating: Int? = null
        var ratingDesc: String? = null
        var ratingIcons: Array<String>? = null
        var selectedDesc: String? = null
        var link: String? = null
        // Bit i stands for options index i, and -1 starts with every bit set, meaning nothing has
        // been read yet. Each branch clears its own bit, so a key that is present with an explicit
        // null still clears it and passes null rather than the default. Example: reading only
        // title and rating gives -1 and ~1 and ~32 = -34.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName returns -1 without consuming an unknown name, so both the name
                    // and its value must be skipped to keep the reader aligned with the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    title = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    itemId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    mainItemId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    packageId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    image = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    rating = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    ratingDesc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    ratingIcons = nullableArrayOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    selectedDesc = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    link = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        // The parameter list matches Kotlin's synthetic default-argument constructor: the ten
        // properties, then the Int mask, then the marker. Each bit still set in the mask makes
        // that constructor use the property's default value.
        val constructor: Constructor<NoteProductReview> =
            localConstructor ?: NoteProductReview::class.java.getDeclaredConstructor(
                String::class.java, String::class.java, String::class.java, String::class.java,
                String::class.java, Int::class.javaObjectType, String::class.java,
                Array<String>::class.java, String::class.java, String::class.java,
                Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
        // The marker argument is passed as null, since it only serves to select the synthetic
        // constructor's signature.
        return constructor.newInstance(
            title,
            itemId,
            mainItemId,
            packageId,
            image,
            rating,
            ratingDesc,
            ratingIcons,
            selectedDesc,
            link,
            mask0,
            /* DefaultConstructorMarker */ null
        )
    }

    override fun toJson(writer: JsonWriter, value: NoteProductReview?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, NoteProductReviewJsonAdapter::class.java, 53503)) {
            return
        }
        // Only a null value is rejected here, because this adapter expects a nullSafe wrapper to
        // deal with null before this point.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every key is written in the same order as options, and values that are null also go
        // through the nullable adapters.
        writer.beginObject()
        writer.name("title")
        nullableStringAdapter.toJson(writer, value.title)
        writer.name("item_id")
        nullableStringAdapter.toJson(writer, value.itemId)
        writer.name("main_item_id")
        nullableStringAdapter.toJson(writer, value.mainItemId)
        writer.name("package_id")
        nullableStringAdapter.toJson(writer, value.packageId)
        writer.name("image")
        nullableStringAdapter.toJson(writer, value.image)
        writer.name("rating")
        nullableIntAdapter.toJson(writer, value.rating)
        writer.name("rating_desc")
        nullableStringAdapter.toJson(writer, value.ratingDesc)
        writer.name("rating_icons")
        nullableArrayOfStringAdapter.toJson(writer, value.ratingIcons)
        writer.name("selected_desc")
        nullableStringAdapter.toJson(writer, value.selectedDesc)
        writer.name("link")
        nullableStringAdapter.toJson(writer, value.link)
        writer.endObject()
    }
}
