/*
 * Reads and writes LoginUserBoundInfoResponse as a JSON object with the keys user_now, user_bound
 * and success. Both user keys are handled by one adapter, whichever adapter Moshi supplies for
 * LoginUserBoundInfo. fromJson and toJson each consult PatchProxy first and stop if it handles the
 * call. Otherwise fromJson records the keys it saw in a bit mask and builds the object through the
 * cached default-argument constructor.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy

import java.lang.reflect.Constructor

class LoginUserBoundInfoResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<LoginUserBoundInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("user_now", "user_bound",
        "success")

    /**
     * A single adapter instance decodes and encodes both user_now and user_bound.
     */
    private val nullableLoginUserBoundInfoAdapter: JsonAdapter<LoginUserBoundInfo?> =
            moshi.adapter(LoginUserBoundInfo::class.java, emptySet(), "userNow")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType,
        emptySet(), "success")

    @Volatile
    private var constructorRef: Constructor<LoginUserBoundInfoResponse>? = null

    override fun fromJson(reader: JsonReader): LoginUserBoundInfoResponse {
        var result = reader to this@LoginUserBoundInfoResponseJsonAdapter
        var patch = PatchProxy.proxy1Para(result.first, result.second, LoginUserBoundInfoResponseJsonAdapter::class.java,53153)
        if (patch.isSupported) {
            return patch.result as LoginUserBoundInfoResponse
        }
        reader.beginObject()
        // Bits 0, 1 and 2 track user_now, user_bound and success. Since all three defaults are
        // null, a missing key and an explicit JSON null give the same result.
        var mask0 = -1
        var userNow: LoginUserBoundInfo? = null
        var userBound: LoginUserBoundInfo? = null
        var success: Boolean? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    userNow = nullableLoginUserBoundInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    userBound = nullableLoginUserBoundInfoAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    success = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                -1 -> {
                    // Unlisted keys and their values, nested or not, are discarded so the loop can
                    // continue.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Looks up the synthetic constructor that takes the three properties, the int mask and the
        // default-constructor marker. It is cached after the first successful lookup.
        val localConstructor: Constructor<LoginUserBoundInfoResponse> = this.constructorRef ?:
                LoginUserBoundInfoResponse::class.java.getDeclaredConstructor(LoginUserBoundInfo::class.java,LoginUserBoundInfo::class.java,Boolean::class.javaObjectType,Int::class.javaPrimitiveType,Util.DEFAULT_CONSTRUCTOR_MARKER)
                .also { this.constructorRef = it }
        // For {"success":true} alone, the mask is -1 and 0xfffffffb = 0xfffffffb, so userNow and
        // userBound take their null defaults.
        return localConstructor.newInstance(userNow, userBound, success, mask0, null)
    }

    override fun toJson(writer: JsonWriter, value: LoginUserBoundInfoResponse?) {
        var result = writer to value
        var patch = PatchProxy.proxyVoid2Para(result.first, result.second, this, LoginUserBoundInfoResponseJsonAdapter::class.java,53154)
        if (patch) {
            return
        }
        // Reached only after PatchProxy returns false for this call.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        writer.name("user_now")
        nullableLoginUserBoundInfoAdapter.toJson(writer, value.userNow)

        writer.name("user_bound")
        nullableLoginUserBoundInfoAdapter.toJson(writer, value.userBound)

        writer.name("success")
        nullableBooleanAdapter.toJson(writer, value.success)

        writer.endObject()
    }

    /**
     * 48 is the exact result length: 21 prefix characters, 26 for the class name and 1 closing
     * parenthesis.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("LoginUserBoundInfoResponse").append(')')
    }
}
