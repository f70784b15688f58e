/*
 * Converts JarvisCapaPageSuggestRes to and from a JSON object whose "users", "locations", "goods"
 * and "live_lessons" keys each hold an optional array. Each array is handled by an adapter
 * requested from Moshi through Types.arrayOf. fromJson reads the keys in any order and clears one
 * mask bit per key found. It passes that mask to the Kotlin default-argument constructor, so
 * absent keys fall back to their defaults, and it caches the constructor in constructorRef. toJson
 * writes all four keys in the same order, and both methods hand the call to PatchProxy when it
 * reports that it has taken it.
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

class JarvisCapaPageSuggestResJsonAdapter(moshi: Moshi) :
    JsonAdapter<JarvisCapaPageSuggestRes>() {
    @Volatile
    private var constructorRef: Constructor<JarvisCapaPageSuggestRes>? = null

    /**
     * Positions 0 to 3 here are both the branch numbers in fromJson and the bit positions cleared
     * in the mask.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of("users", "locations", "goods", "live_lessons")

    /**
     * Types.arrayOf builds the array type, so Moshi returns an adapter for
     * Array<JarvisCapaUserInfo> rather than for one element; the other three fields follow the
     * same pattern.
     */
    private val nullableArrayOfJarvisCapaUserInfoAdapter: JsonAdapter<Array<JarvisCapaUserInfo>?> =
        moshi.adapter(
            Types.arrayOf(JarvisCapaUserInfo::class.java),
            emptySet(),
            "users",
        )

    private val nullableArrayOfJarvisCapaLocationInfoAdapter: JsonAdapter<Array<JarvisCapaLocationInfo>?> =
        moshi.adapter(
            Types.arrayOf(JarvisCapaLocationInfo::class.java),
            emptySet(),
            "locations",
        )

    private val nullableArrayOfJarvisCapaGoodInfoAdapter: JsonAdapter<Array<JarvisCapaGoodInfo>?> =
        moshi.adapter(
            Types.arrayOf(JarvisCapaGoodInfo::class.java),
            emptySet(),
            "goods",
        )

    private val nullableArrayOfJarvisLiveProductInfoAdapter: JsonAdapter<Array<JarvisLiveProductInfo>?> =
        moshi.adapter(
            Types.arrayOf(JarvisLiveProductInfo::class.java),
            emptySet(),
            "liveLessons",
        )

    override fun fromJson(reader: JsonReader): JarvisCapaPageSuggestRes {
        val patchProxyResult = PatchProxy.proxy1Para(
            reader,
            this,
            JarvisCapaPageSuggestResJsonAdapter::class.java,
            47274
        )
        // A supported proxy result is returned as is, and this method then reads nothing from the
        // reader.
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as JarvisCapaPageSuggestRes
        }
        reader.beginObject()
        // A cleared bit marks a property read from the JSON; set bits take the constructor's default.
        var mask0 = -1
        var users: Array<JarvisCapaUserInfo>? = null
        var locations: Array<JarvisCapaLocationInfo>? = null
        var goods: Array<JarvisCapaGoodInfo>? = null
        var liveLessons: Array<JarvisLiveProductInfo>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    users = nullableArrayOfJarvisCapaUserInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    locations = nullableArrayOfJarvisCapaLocationInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    goods = nullableArrayOfJarvisCapaGoodInfoAdapter.fromJson(reader)
                    // Worked example: {"goods":[...],"users":null} gives -1 and 0xfffffffb = -5,
                    // then and 0xfffffffe = -6 (0xfffffffa); bits 1 and 3 stay set, so locations
                    // and liveLessons use their defaults while users holds the null read from
                    // JSON.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                
                3 -> {
                    liveLessons = nullableArrayOfJarvisLiveProductInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list must match the default-argument constructor: the four arrays, the Int
        // mask, then the marker type; a mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException.
        val localConstructor: Constructor<JarvisCapaPageSuggestRes> =
            this.constructorRef ?: JarvisCapaPageSuggestRes::class.java.getDeclaredConstructor(
                Array<JarvisCapaUserInfo>::class.java,
                Array<JarvisCapaLocationInfo>::class.java,
                Array<JarvisCapaGoodInfo>::class.java,
                Array<JarvisLiveProductInfo>::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // The trailing null fills the marker parameter.
        return localConstructor.newInstance(
            users,
            locations,
            goods,
            liveLessons,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaPageSuggestRes?) {
        if (PatchProxy.proxyVoid2Para(
                writer,
                value,
                this,
                JarvisCapaPageSuggestResJsonAdapter::class.java,
                47277
            )
        ) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys go out in the same order as options, one name before each field adapter call.
        writer.name("users")
        nullableArrayOfJarvisCapaUserInfoAdapter.toJson(writer, value.users)
        writer.name("locations")
        nullableArrayOfJarvisCapaLocationInfoAdapter.toJson(writer, value.locations)
        writer.name("goods")
        nullableArrayOfJarvisCapaGoodInfoAdapter.toJson(writer, value.goods)
        writer.name("live_lessons")
        nullableArrayOfJarvisLiveProductInfoAdapter.toJson(writer, value.liveLessons)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter(JarvisCapaPageSuggestRes)"
}
