/*
 * Converts between JSON objects and LoginLastLoginUser, whose three string fields are all
 * optional. fromJson skips unknown keys and clears a mask bit for each known key it reads. It then
 * calls the cached reflective constructor, so any field that was never read falls back to its
 * declared null default.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

public class LoginLastLoginUserJsonAdapter(moshi: Moshi) : JsonAdapter<LoginLastLoginUser>() {
    /**
     * selectName returns these positions (0 to 2), and the when branches match on them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userId", "nickname", "avatar")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
            "userId")

    @Volatile
    private var constructorRef: Constructor<LoginLastLoginUser>? = null

    override fun fromJson(reader: JsonReader): LoginLastLoginUser {
        reader.beginObject()
        var userId: String? = null
        var nickname: String? = null
        var avatar: String? = null
        // Cleared bits mark optional parameters that were read, so the synthetic constructor keeps them
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    // Bit 0 (value 1) belongs to userId. A payload with only userId leaves mask0
                    // at -2.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }

                1 -> {
                    nickname = nullableStringAdapter.fromJson(reader)
                    // Bit 1 (value 2) belongs to nickname. Reading userId and nickname gives -1 &
                    // ~1 & ~2 = -4.
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }

                2 -> {
                    avatar = nullableStringAdapter.fromJson(reader)
                    // Bit 2 (value 4) belongs to avatar. Reading all three gives -8, so no default
                    // is applied.
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor = constructorRef
        if (localConstructor == null) {
            constructorRef = LoginLastLoginUser::class.java.getDeclaredConstructor(String::class.java,
                    String::class.java,
                    String::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER)
        }
        // A key present with a JSON null still clears its bit and passes null explicitly. That
        // matches the default, so the result is the same.
        return constructorRef!!.newInstance(userId,
                nickname, avatar, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: LoginLastLoginUser?) {
        Objects.requireNonNull<LoginLastLoginUser>(value,
                "value was null! Wrap in .nullSafe() to write nullable values.")

        writer.beginObject()
        writer.name("userId")
        nullableStringAdapter.toJson(writer, value!!.userId)
        writer.name("nickname")
        nullableStringAdapter.toJson(writer, value.nickname)
        writer.name("avatar")
        nullableStringAdapter.toJson(writer, value.avatar)
        writer.endObject()
    }

    /**
     * 40 is the exact length: 21 for the prefix, 18 for the class name and 1 for the parenthesis.
     */
    override fun toString(): String = buildString(40) { append("GeneratedJsonAdapter(").append("LoginLastLoginUser")
            .append(')') }
}
