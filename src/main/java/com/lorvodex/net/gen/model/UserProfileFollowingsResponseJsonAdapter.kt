/*
 * Converts between JSON objects and UserProfileFollowingsResponse values for Moshi, using the keys
 * cursor, has_more, topic_board_entry and users. The init block builds the key options and the
 * delegate adapters once, and every fromJson and toJson call reuses them. fromJson stores each
 * known key's value in a local, records which keys appeared in a bit mask, and builds the result
 * through the class's default-argument constructor. It finds that constructor by reflection and
 * caches it in constructorRef. Both methods first offer the call to PatchProxy and return early
 * when it handles the call.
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
import java.util.Objects

class UserProfileFollowingsResponseJsonAdapter(moshi: Moshi) : JsonAdapter<UserProfileFollowingsResponse>() {
    /**
     * Indexes 0 to 3 follow the order of the names given to Options.of in init, and fromJson's
     * branches and mask bits depend on that order.
     */
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>
    /**
     * The Boolean adapter serves both has_more and topic_board_entry.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?>
    private val nullableArrayOfUserProfileFollowUserInfoAdapter: JsonAdapter<Array<UserProfileFollowUserInfo>?>

    /**
     * Filled on the first fromJson and reused afterwards; volatile so that a reference stored by
     * one thread is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<UserProfileFollowingsResponse>? = null

    override fun toString(): String {
        return GeneratedMsg("UserProfileFollowingsResponse")
    }

    override fun fromJson(reader: JsonReader): UserProfileFollowingsResponse {
        // When PatchProxy reports the call as supported, its result replaces the whole parse and
        // this method never reads from the reader.
        val proxy1Para = PatchProxy.proxy1Para(reader, this, UserProfileFollowingsResponseJsonAdapter::class.java, 54072)
        if (proxy1Para.isSupported) {
            return proxy1Para.result as UserProfileFollowingsResponse
        }
        // Each set bit marks a constructor parameter that keeps its default value
        var num = -1
        reader.beginObject()
        var strNullableStringAdapter: String? = null
        var blNullableBooleanAdapter: Boolean? = null
        var blNullableBooleanAdapter2: Boolean? = null
        var arrayOfUserProfileFollowUserInfoAdapter: Array<UserProfileFollowUserInfo>? = null
        while (reader.hasNext()) {
            val selectName = reader.selectName(this.options)
            when (selectName) {
                -1 -> {
                    // Unknown keys are dropped: the name and its whole value, however deeply
                    // nested, are skipped so the loop resumes at the next key.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    strNullableStringAdapter = this.nullableStringAdapter.fromJson(reader)
                    // Clears bit 0, since 4294967294 is 2^32 - 2, which is ~1 as an Int. The bit
                    // is cleared even when the JSON value is null, so an explicit null is passed
                    // instead of the default. Example: with only cursor and users present, num
                    // ends as -1 and ~1 and ~8 = -10.
                    num = num and 4294967294.toInt()
                }
                1 -> {
                    blNullableBooleanAdapter = this.nullableBooleanAdapter.fromJson(reader)
                    num = num and 4294967293.toInt()
                }
                2 -> {
                    blNullableBooleanAdapter2 = this.nullableBooleanAdapter.fromJson(reader)
                    num = num and 4294967291.toInt()
                }
                3 -> {
                    arrayOfUserProfileFollowUserInfoAdapter = this.nullableArrayOfUserProfileFollowUserInfoAdapter.fromJson(reader)
                    num = num and 4294967287.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        var constructor = this.constructorRef
        if (constructor == null) {
            // The parameter list must match Kotlin's synthetic constructor: the four property
            // types, then the Int mask, then the marker type. Changing the class's properties
            // means updating this list, the options and the masks together.
            constructor = UserProfileFollowingsResponse::class.java.getDeclaredConstructor(String::class.java, java.lang.Boolean::class.java, java.lang.Boolean::class.java, Array<UserProfileFollowUserInfo>::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        }
        // Set mask bits make the constructor use the declared default for those properties; the
        // trailing null fills the marker slot.
        return constructor.newInstance(strNullableStringAdapter, blNullableBooleanAdapter, blNullableBooleanAdapter2, arrayOfUserProfileFollowUserInfoAdapter, Integer.valueOf(num), null)
    }

    override fun toJson(writer: JsonWriter, value: UserProfileFollowingsResponse?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, UserProfileFollowingsResponseJsonAdapter::class.java, 54073)) {
            return
        }
        // A null value throws NullPointerException with this message before anything is written.
        Objects.requireNonNull(value, "value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Keys are written in a fixed order even for null properties; whether null entries reach
        // the output depends on the writer's serializeNulls setting.
        writer.name("cursor")
        this.nullableStringAdapter.toJson(writer, value!!.cursor)
        writer.name("has_more")
        this.nullableBooleanAdapter.toJson(writer, value.hasMore)
        writer.name("topic_board_entry")
        this.nullableBooleanAdapter.toJson(writer, value.topicBoardEntry)
        writer.name("users")
        this.nullableArrayOfUserProfileFollowUserInfoAdapter.toJson(writer, value.users)
        writer.endObject()
    }

    companion object {
        private fun GeneratedMsg(generatedAdapter: String): String {
            // 51 is exactly the result's length: 21 characters of prefix, 29 of the class name and
            // the closing parenthesis.
            val sb = StringBuilder(51)
            sb.append("GeneratedJsonAdapter(").append(generatedAdapter).append(')')
            val string = sb.toString()
            return string
        }
    }

    init {
        val aVar = JsonReader.Options.of("cursor", "has_more", "topic_board_entry", "users")
        this.options = aVar
        val emptySet = emptySet<Annotation>()
        this.nullableStringAdapter = moshi.adapter(String::class.java, emptySet, "cursor")
        val emptySet2 = emptySet<Annotation>()
        // javaObjectType requests java.lang.Boolean, matching the nullable properties and the
        // boxed types in the constructor lookup.
        this.nullableBooleanAdapter = moshi.adapter(Boolean::class.javaObjectType, emptySet2, "hasMore")
        val emptySet3 = emptySet<Annotation>()
        // Elements of the array are decoded by whatever adapter Moshi provides for
        // UserProfileFollowUserInfo.
        val type = Types.arrayOf(UserProfileFollowUserInfo::class.java)
        this.nullableArrayOfUserProfileFollowUserInfoAdapter = moshi.adapter(type, emptySet3, "users")
    }
}
