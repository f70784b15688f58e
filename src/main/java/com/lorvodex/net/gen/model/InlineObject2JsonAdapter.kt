/*
 * Converts InlineObject2 values to and from a JSON object with seventeen keys, mostly nullable
 * strings plus one nullable Int and one nullable Boolean. Decoding reads keys in any order. It
 * records which of them were present in a bit mask, then builds the object through a reflected
 * constructor that takes that mask and falls back to the class's defaults for absent keys.
 * Encoding writes every key in a fixed order. Both directions first ask PatchProxy and stop early
 * when it handles the call.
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

@Suppress("DEPRECATION")
internal class InlineObject2JsonAdapter(
    moshi: Moshi
) : JsonAdapter<InlineObject2>() {

    /**
     * The position of each name here is the index that selectName returns and also the bit cleared
     * in fromJson's mask. Reordering or inserting a name means renumbering the when branches, the
     * mask constants and the constructor arguments together.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "idfa",
            "idfv",
            "android_id",
            "gw_auth",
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
     * One adapter serves all thirteen string keys; the last argument names a property and does not
     * change how values are parsed.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "token")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType, emptySet(), "ruleId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter(Boolean::class.javaObjectType, emptySet(),
            "afterRegister")

    /**
     * Holds the constructor after the first decode so later calls skip the reflective lookup. If
     * two first calls overlap, each may look it up, and the last write wins.
     */
    @Volatile
    private var constructorRef: Constructor<InlineObject2>? = null

    override fun fromJson(reader: JsonReader): InlineObject2 {
        // When PatchProxy reports the call as supported, its result is returned and the JSON in
        // the reader is left untouched.
        val result: PatchProxyResult = PatchProxy.proxy1Para(reader, this, InlineObject2JsonAdapter::class.java, 43678)
        if (result.isSupported) {
            return result.result as InlineObject2
        }

        var token: String? = null
        var idfa: String? = null
        var idfv: String? = null
        var androidId: String? = null
        var gwAuth: String? = null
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
        // Each bit stays set for an absent key. If only "token" and "ruleId" arrive, bits 0 and 13
        // are cleared, giving 0xffffdffe. A key present with a JSON null still clears its bit, so
        // null is passed instead of the property's default.
        var mask = 0xffffffff.toInt()
        reader.beginObject()
        // Keys are matched by selectName, so duplicates overwrite the earlier value and clear the
        // same bit again.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    token = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    idfa = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    idfv = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    androidId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    gwAuth = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    gaid = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffdf.toInt()
                }
                6 -> {
                    oaid = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffffbf.toInt()
                }
                7 -> {
                    pasteboard = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffff7f.toInt()
                }
                8 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffeff.toInt()
                }
                9 -> {
                    androidVersion = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffdff.toInt()
                }
                10 -> {
                    mac = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffffbff.toInt()
                }
                11 -> {
                    attributionId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffff7ff.toInt()
                }
                12 -> {
                    imeiEncrypted = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffffefff.toInt()
                }
                13 -> {
                    ruleId = nullableIntAdapter.fromJson(reader)
                    mask = mask and 0xffffdfff.toInt()
                }
                14 -> {
                    afterRegister = nullableBooleanAdapter.fromJson(reader)
                    mask = mask and 0xffffbfff.toInt()
                }
                15 -> {
                    acctGroupId = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xffff7fff.toInt()
                }
                16 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    mask = mask and 0xfffeffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue discards the whole value, including nested objects or arrays, so
                    // unknown keys of any shape are tolerated.
                    reader.skipValue()
                }
            }
        }
        // Throws if the object is malformed, before any instance is built.
        reader.endObject()
        // This is Kotlin's defaults constructor: the 17 property types, then an Int mask in which
        // a set bit makes that parameter take its default, then the marker type. The parameter
        // list must match InlineObject2's constructor exactly, or getDeclaredConstructor throws
        // NoSuchMethodException.
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<InlineObject2> = constructorRef ?:
                InlineObject2::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, String::class.java,
                        Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java,
                        String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // The final null fills the marker parameter. Reflection wraps any exception thrown by the
        // constructor in an InvocationTargetException.
        return localConstructor.newInstance(
                token,
                idfa,
                idfv,
                androidId,
                gwAuth,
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
                mask,
                null
        )
    }

    /**
     * The PatchProxy check comes before the null test, so a handled call returns even when value
     * is null.
     */
    override fun toJson(writer: JsonWriter, value: InlineObject2?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, InlineObject2JsonAdapter::class.java, 43685)) {
            return
        }

        // A null value needs this adapter wrapped with nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All keys are written whether or not they hold a value. Whether null-valued keys appear
        // in the output depends on the writer's serializeNulls setting.
        writer.beginObject()
        writer.name("token")
        nullableStringAdapter.toJson(writer, value.token)
        writer.name("idfa")
        nullableStringAdapter.toJson(writer, value.idfa)
        writer.name("idfv")
        nullableStringAdapter.toJson(writer, value.idfv)
        writer.name("android_id")
        nullableStringAdapter.toJson(writer, value.androidId)
        writer.name("gw_auth")
        nullableStringAdapter.toJson(writer, value.gwAuth)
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
     * 35 only presizes the builder; the resulting text is always
     * "GeneratedJsonAdapter(InlineObject2)".
     */
    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(").append("InlineObject2").append(')')
        }
    }
}
