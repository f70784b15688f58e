/*
 * Converts between JSON objects and InlineObject5 using Moshi. fromJson reads each known key
 * through one of three shared nullable adapters and skips unknown keys. It records in a bit mask
 * which of the seventeen properties were present, then builds the object through Kotlin's defaults
 * constructor, which is found by reflection once and cached, so absent keys take the class's
 * default values. toJson writes all seventeen keys in a fixed order. The order of the options
 * list, the when branch indexes and the mask bit positions must stay aligned.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class InlineObject5JsonAdapter(moshi: Moshi) : JsonAdapter<InlineObject5>() {
    /**
     * Index i in this list is the value selectName returns for that key and the bit cleared in
     * mask0, so any added or reordered name must be matched in fromJson's branches, in its masks
     * and in the constructor's parameter order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("token", "idfa", "idfv",
        "android_id", "channel", "gaid", "oaid", "pasteboard", "category", "android_version", "mac",
        "attribution_id", "imei_encrypted", "ruleId", "after_register", "acct_group_id", "source")

    /**
     * Shared by all fifteen String properties, for both reading and writing.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
        emptySet(), "token")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "ruleId")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "afterRegister")

    @Volatile
    private var constructorRef: Constructor<InlineObject5>? = null

    override fun fromJson(reader: JsonReader): InlineObject5 {
        var token: String? = null
        var idfa: String? = null
        var idfv: String? = null
        var android_id: String? = null
        var channel: String? = null
        var gaid: String? = null
        var oaid: String? = null
        var pasteboard: String? = null
        var category: String? = null
        var android_version: String? = null
        var mac: String? = null
        var attribution_id: String? = null
        var imei_encrypted: String? = null
        var ruleId: Int? = null
        var after_register: Boolean? = null
        var acct_group_id: String? = null
        var source: String? = null
        // A cleared bit marks a parameter that was read; set bits keep the constructor's default.
        var `mask0`: Int = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the key's index in options, or -1 for a name not in the list.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown keys are consumed together with their values, so extra fields are
                    // ignored rather than causing a failure.
                    reader.skipName()
                    reader.skipValue()
                }
                // Example: a body with only token and ruleId clears bit 0 (mask 0xfffffffe) and
                // then bit 13 (0xffffdffe), and every other bit stays set. An explicit JSON null
                // still clears its bit, so null is passed instead of the default. A repeated key
                // overwrites the earlier value.
                0 -> {
                    token = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffffffe.toInt()
                }
                1 -> {
                    idfa = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffffffd.toInt()
                }
                2 -> {
                    idfv = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffffffb.toInt()
                }
                3 -> {
                    android_id = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffffff7.toInt()
                }
                4 -> {
                    channel = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xffffffef.toInt()
                }
                5 -> {
                    gaid = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xffffffdf.toInt()
                }
                6 -> {
                    oaid = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xffffffbf.toInt()
                }
                7 -> {
                    pasteboard = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xffffff7f.toInt()
                }
                8 -> {
                    category = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffffeff.toInt()
                }
                9 -> {
                    android_version = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffffdff.toInt()
                }
                10 -> {
                    mac = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffffbff.toInt()
                }
                11 -> {
                    attribution_id = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffff7ff.toInt()
                }
                12 -> {
                    imei_encrypted = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xffffefff.toInt()
                }
                13 -> {
                    ruleId = this.nullableIntAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xffffdfff.toInt()
                }
                14 -> {
                    after_register = this.nullableBooleanAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xffffbfff.toInt()
                }
                15 -> {
                    acct_group_id = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xffff7fff.toInt()
                }
                16 -> {
                    source = this.nullableStringAdapter.fromJson(reader)
                    `mask0` = `mask0` and 0xfffeffff.toInt()
                }
            }
        }
        reader.endObject()
        // Copies the cached constructor into a local so that the null check and the later use see
        // the same value.
        var localConstructor: Constructor<InlineObject5>? = this.constructorRef
        if (localConstructor == null) {
            // Looks up the synthetic constructor that Kotlin emits for default arguments: the
            // seventeen properties in declaration order, then an Int mask and the
            // DefaultConstructorMarker.
            localConstructor = InlineObject5::class.java.getDeclaredConstructor(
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
                Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = localConstructor
        }
        // Passing mask0 makes every parameter whose bit is still set receive its declared default.
        // The trailing null fills the marker slot. The !! cannot fail because the branch above
        // assigns the constructor.
        return localConstructor!!.newInstance(token, idfa, idfv, android_id, channel, gaid,
            oaid, pasteboard, category, android_version, mac, attribution_id,
            imei_encrypted, ruleId, after_register, acct_group_id, source, `mask0`, null)
    }

    override fun toJson(writer: JsonWriter, value: InlineObject5?) {
        // Null must be handled by a nullSafe() wrapper around this adapter, not here.
        if (value == null) throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Every key is written, including keys of null properties; whether a null pair appears in
        // the output depends on the writer's serializeNulls setting.
        writer.name("token")
        this.nullableStringAdapter.toJson(writer, value.token)
        writer.name("idfa")
        this.nullableStringAdapter.toJson(writer, value.idfa)
        writer.name("idfv")
        this.nullableStringAdapter.toJson(writer, value.idfv)
        writer.name("android_id")
        this.nullableStringAdapter.toJson(writer, value.androidId)
        writer.name("channel")
        this.nullableStringAdapter.toJson(writer, value.channel)
        writer.name("gaid")
        this.nullableStringAdapter.toJson(writer, value.gaid)
        writer.name("oaid")
        this.nullableStringAdapter.toJson(writer, value.oaid)
        writer.name("pasteboard")
        this.nullableStringAdapter.toJson(writer, value.pasteboard)
        writer.name("category")
        this.nullableStringAdapter.toJson(writer, value.category)
        writer.name("android_version")
        this.nullableStringAdapter.toJson(writer, value.androidVersion)
        writer.name("mac")
        this.nullableStringAdapter.toJson(writer, value.mac)
        writer.name("attribution_id")
        this.nullableStringAdapter.toJson(writer, value.attributionId)
        writer.name("imei_encrypted")
        this.nullableStringAdapter.toJson(writer, value.imeiEncrypted)
        // ruleId keeps its camel-case key, unlike the snake_case names around it, and matches the
        // options list.
        writer.name("ruleId")
        this.nullableIntAdapter.toJson(writer, value.ruleId)
        writer.name("after_register")
        this.nullableBooleanAdapter.toJson(writer, value.afterRegister)
        writer.name("acct_group_id")
        this.nullableStringAdapter.toJson(writer, value.acctGroupId)
        writer.name("source")
        this.nullableStringAdapter.toJson(writer, value.source)
        writer.endObject()
    }

    /**
     * Gives a fixed label for debugging; the capacity of 35 only presizes the builder.
     */
    override fun toString(): String {
        return buildString(35) {
            append("GeneratedJsonAdapter(")
            append("InlineObject5")
            append(')')
        }
    }
}
