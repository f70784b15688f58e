/*
 * Parses and writes JarvisCapaPhotoAlbumUserInfo as a JSON object with the keys user_id,
 * user_image, nickname and use_button. The proxy check runs before any parsing or writing.
 * fromJson records each field found plus a bitmask of the present keys, then calls the data
 * class's defaults-aware constructor, which is resolved once by reflection and kept in
 * constructorRef. toJson writes the same four keys back in options order.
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

@Suppress("unused", "KotlinRedundantDiagnosticSuppress", "UnstableApiUsage")
public class JarvisCapaPhotoAlbumUserInfoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<JarvisCapaPhotoAlbumUserInfo>() {
    /**
     * selectName maps user_id to 0, user_image to 1, nickname to 2 and use_button to 3, which are
     * the cases handled in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "user_id",
        "user_image",
        "nickname",
        "use_button",
    )

    /**
     * All four properties share this one nullable string adapter, since every property is String?.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userId",
    )

    /**
     * Caches the reflected constructor so getDeclaredConstructor runs only until the first
     * successful store.
     */
    @Volatile
    private var constructorRef: Constructor<JarvisCapaPhotoAlbumUserInfo>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaPhotoAlbumUserInfo {
        // A supported proxy result replaces the whole parse and is returned as is.
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this,
                JarvisCapaPhotoAlbumUserInfoJsonAdapter::class.java, 47466)
        if (result.isSupported) {
            return result.result as JarvisCapaPhotoAlbumUserInfo
        }
        var userId: String? = null
        var userImage: String? = null
        var nickname: String? = null
        var useButton: String? = null
        // All 32 bits start set, meaning every parameter takes its default; a JSON with only
        // user_id and use_button clears bits 0 and 3, giving -1 and ~1 and ~8 = -10.
        var mask: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // An unrecognised key is dropped together with its value, and no bit changes.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    // A repeated user_id keeps the last value read.
                    userId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    userImage = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    useButton = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
            }
        }
        reader.endObject()
        // Every default in JarvisCapaPhotoAlbumUserInfo is null, so an absent key and an explicit
        // JSON null give the same property value.
        val localConstructor: Constructor<JarvisCapaPhotoAlbumUserInfo> =
            this.constructorRef ?:
                JarvisCapaPhotoAlbumUserInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, kotlin.Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                    .also { this.constructorRef = it }

        // Arguments follow the constructor order: the four strings, then the mask, then null for
        // the marker parameter.
        return localConstructor.newInstance(
            userId,
            userImage,
            nickname,
            useButton,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaPhotoAlbumUserInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, JarvisCapaPhotoAlbumUserInfoJsonAdapter::class.java, 47476)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // The keys are written in the same order as options. A null property still goes through
        // the adapter, and whether it appears in the output depends on the writer's serializeNulls
        // setting.
        writer.beginObject()
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value.userId)

        writer.name("user_image")
        nullableStringAdapter.toJson(writer, value.userImage)

        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value.nickname)

        writer.name("use_button")
        nullableStringAdapter.toJson(writer, value.useButton)

        writer.endObject()
    }

    /**
     * 50 is the exact result length: 21 for the prefix, 28 for the type name and 1 for the
     * parenthesis.
     */
    override fun toString(): String = buildString(50) {
        append("GeneratedJsonAdapter(").append("JarvisCapaPhotoAlbumUserInfo").append(')')
    }
}
