/*
 * Converts InlineObject9 to and from a JSON object of nineteen optional keys: seventeen strings,
 * an Int ruleId and a Boolean after_register. fromJson finds each key's index in options, reads
 * the value with the shared adapter for its type, and clears that index's bit in mask0. It then
 * builds the object through a cached reflective constructor that takes the mask, so the
 * constructor can tell keys absent from the JSON from keys read as null. toJson writes every field
 * back in the same fixed key order. Both methods first offer the call to PatchProxy and return its
 * outcome when it reports the call as supported.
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

/**
 * JsonAdapter for JsonClass-annotated [InlineObject9].
 */
class InlineObject9JsonAdapter(moshi: Moshi) : JsonAdapter<InlineObject9>() {
    /**
     * selectName returns a key's position in this list, or -1 for an unknown key. The order here
     * therefore fixes both the when branch and the mask bit for each key, and reordering it alone
     * would silently swap fields.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
            "mobile_token",
            "zone",
            "phone",
            "idfa",
            "idfv",
            "android_id",
            "channel",
            "gaid",
            "oaid",
            "pasteboard",
            "category",
            "android_version",
            "mac",
            "attribution_id",
            "imei_encrypted",
            "ruleId",
            "after_register",
            "acct_group_id",
            "source")

    /**
     * One adapter serves all seventeen string fields. The last argument only names a property in
     * Moshi's lookup error messages, so mobileToken does not tie this adapter to that field.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "mobileToken")

    /**
     * javaObjectType requests the boxed Integer adapter, which reads JSON null as null where the
     * primitive int adapter would throw.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> =
        moshi.adapter(Int::class.javaObjectType, emptySet(), "ruleId")

    /**
     * The boxed Boolean type likewise lets a JSON null arrive as null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "afterRegister")

    /**
     * Holds the reflective constructor after the first fromJson, and Volatile makes a stored
     * reference visible to other threads. If two threads miss at once, each looks the constructor
     * up and the later write replaces an equal one.
     */
    @Volatile
    private var constructorRef: Constructor<InlineObject9>? = null

    override fun fromJson(reader: JsonReader): InlineObject9 {
        // PatchProxy is asked first, with the reader, this adapter, its class and a fixed number.
        // When the result reports isSupported, that result is returned and no JSON is read here.
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, InlineObject9JsonAdapter::class.java, 44534)
        if (result.isSupported) {
            return result.result as InlineObject9
        }
        // Every field starts null, so a missing key and a key holding JSON null both leave null
        // here; only mask0 tells them apart.
        var mobileToken: String? = null
        var zone: String? = null
        var phone: String? = null
        var idfa: String? = null
        var idfv: String? = null
        var androidId: String? = null
        var channel: String? = null
        var gaid: String? = null
        var oaid: String? = null
        var pasteboard: String? = null
        var category: String? = null
        var androidVersion: String? = null
        var mac: String? = null
        var attributionId: String? = null
        var imeiEncrypted: String? = null
        var ruleId: Int? = null
        var afterRegister: Boolean? = null
        var acctGroupId: String? = null
        var source: String? = null
        // mask0 starts with all 32 bits set, and reading the key at index i clears bit i. For
        // example, a body holding only zone (index 1) and ruleId (index 15) ends at -1 and ~0x2
        // and ~0x8000, which is 0xFFFF7FFD. Bits still set tell Kotlin's default-argument
        // constructor to use a parameter's declared default instead of the passed value.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A repeated key is read again, so the later value wins and its bit, already cleared,
            // stays cleared.
            when (reader.selectName(options)) {
                0 -> {
                    mobileToken = nullableStringAdapter.fromJson(reader)
                    // Each constant is the inverse of 1 shifted left by the branch index; index 0
                    // gives 0xfffffffe.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    zone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    phone = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    idfa = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    idfv = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    androidId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    channel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    gaid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    oaid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    pasteboard = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }
                11 -> {
                    androidVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    mac = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    attributionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    imeiEncrypted = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    // ruleId sits at index 15, so its bit is 0x8000.
                    ruleId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    afterRegister = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    acctGroupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, nested objects and arrays included, so
                    // the loop resumes at the next key.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The types must match InlineObject9's default-argument constructor exactly: nineteen
        // field types in key order, then the primitive Int mask and Moshi's
        // DEFAULT_CONSTRUCTOR_MARKER type. Any mismatch makes getDeclaredConstructor throw
        // NoSuchMethodException on the first fromJson.
        val localConstructor: Constructor<InlineObject9> = this.constructorRef ?:
                InlineObject9::class.java.getDeclaredConstructor(
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        String::class.java,
                        Int::class.javaObjectType,
                        Boolean::class.javaObjectType,
                        String::class.java,
                        String::class.java,
                        Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
        // Arguments follow the same order as the types above. mask0 decides which passed values
        // Kotlin replaces with defaults, and the marker slot receives null.
        return localConstructor.newInstance(
                mobileToken,
                zone,
                phone,
                idfa,
                idfv,
                androidId,
                channel,
                gaid,
                oaid,
                pasteboard,
                category,
                androidVersion,
                mac,
                attributionId,
                imeiEncrypted,
                ruleId,
                afterRegister,
                acctGroupId,
                source,
                mask0,
                null
        )
    }

    override fun toJson(writer: JsonWriter, value: InlineObject9?) {
        // As in fromJson, a supported PatchProxy call ends the method before anything is written.
        if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObject9JsonAdapter::class.java, 44535)) {
            return
        }
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        // Every key is written in options order, whatever its value. A null field goes through its
        // nullable adapter as JSON null, and Moshi's JsonWriter drops that name with its null
        // unless serializeNulls is enabled.
        writer.beginObject()
        writer.name("mobile_token")
        nullableStringAdapter.toJson(writer, value.mobileToken)
        writer.name("zone")
        nullableStringAdapter.toJson(writer, value.zone)
        writer.name("phone")
        nullableStringAdapter.toJson(writer, value.phone)
        writer.name("idfa")
        nullableStringAdapter.toJson(writer, value.idfa)
        writer.name("idfv")
        nullableStringAdapter.toJson(writer, value.idfv)
        writer.name("android_id")
        nullableStringAdapter.toJson(writer, value.androidId)
        writer.name("channel")
        nullableStringAdapter.toJson(writer, value.channel)
        writer.name("gaid")
        nullableStringAdapter.toJson(writer, value.gaid)
        writer.name("oaid")
        nullableStringAdapter.toJson(writer, value.oaid)
        writer.name("pasteboard")
        nullableStringAdapter.toJson(writer, value.pasteboard)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("android_version")
        nullableStringAdapter.toJson(writer, value.androidVersion)
        writer.name("mac")
        nullableStringAdapter.toJson(writer, value.mac)
        writer.name("attribution_id")
        nullableStringAdapter.toJson(writer, value.attributionId)
        writer.name("imei_encrypted")
        nullableStringAdapter.toJson(writer, value.imeiEncrypted)
        writer.name("ruleId")
        nullableIntAdapter.toJson(writer, value.ruleId)
        writer.name("after_register")
        nullableBooleanAdapter.toJson(writer, value.afterRegister)
        writer.name("acct_group_id")
        nullableStringAdapter.toJson(writer, value.acctGroupId)
        writer.name("source")
        nullableStringAdapter.toJson(writer, value.source)
        writer.endObject()
    }

    /**
     * The capacity 35 is the exact length of the text: 21 characters for GeneratedJsonAdapter(, 13
     * for InlineObject9 and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(35) {
        append("GeneratedJsonAdapter(").append("InlineObject9").append(')')
    }
}
