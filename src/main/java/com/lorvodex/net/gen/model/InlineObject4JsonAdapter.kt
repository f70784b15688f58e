/*
 * Converts InlineObject4 to and from a JSON object with seventeen optional keys, using three
 * shared Moshi adapters for String, Int and Boolean values. fromJson matches each key by its index
 * in options, keeps the value in a local and clears the bit with the same number in a mask. It
 * then builds the object through a cached reflective constructor that receives the mask, so absent
 * keys get their declared defaults. toJson writes every key in the same order. Both methods first
 * ask PatchProxy and return early when it reports the call as handled.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.util.Objects

class InlineObject4JsonAdapter(moshi: Moshi) : JsonAdapter<InlineObject4>() {

    /**
     * A name's position here is the index selectName returns, the when branch that handles it and
     * the mask bit it clears, so adding or reordering a name means changing all three together;
     * ruleId is matched as written, not in snake case.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("user_id", "device_password", "idfa", "idfv", "android_id", "gaid", "oaid", "pasteboard", "category", "android_version", "mac", "attribution_id", "imei_encrypted", "ruleId", "after_register", "acct_group_id", "source")
    /**
     * One nullable adapter serves all fifteen String keys, so JSON null yields null rather than an
     * error.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java, emptySet(), "userId")
    /**
     * The boxed Integer type lets ruleId be read and written as null.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType, emptySet(), "ruleId")
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.javaObjectType, emptySet(), "afterRegister")

    /**
     * 35 is the exact length of the result "GeneratedJsonAdapter(InlineObject4)", which is 21 + 13
     * + 1 characters.
     */
    override fun toString(): String = buildString(35) { append("GeneratedJsonAdapter(").append("InlineObject4").append(')') }

    /**
     * Looked up on the first fromJson call and reused afterwards; volatile so other threads see
     * the stored reference, though two first calls running together may each look it up and store
     * it.
     */
    @Volatile
    private var constructorRef: Constructor<InlineObject4>? = null
    override fun fromJson(reader: JsonReader): InlineObject4 {
        // If PatchProxy reports the call as supported, its result is returned as the parsed object
        // and this method reads nothing from the reader.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, InlineObject4JsonAdapter::class.java, 43896)
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as InlineObject4
        }
        // All bits start set, and a set bit among the low 17 marks a parameter whose default the
        // constructor should use.
        var mask0 = -1
        reader.beginObject()
        var userId: String? = null
        var devicePassword: String? = null
        var idfa: String? = null
        var idfv: String? = null
        var androidId: String? = null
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
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // selectName gives -1 for a name not in options, so the name and its whole
                    // value, nested or not, are dropped and the key is ignored.
                    reader.skipName()
                    reader.skipValue()
                    continue
                }
                0 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the JSON value is null, so an explicit null is
                    // passed instead of the default: -1 and 0xfffffffe gives 0xfffffffe. A
                    // repeated key overwrites the earlier value, and its bit stays cleared.
                    mask0 = mask0 and 0xfffffffeL.toInt()
                }
                1 -> {
                    devicePassword = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffdL.toInt()
                }
                2 -> {
                    idfa = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffbL.toInt()
                }
                3 -> {
                    idfv = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7L.toInt()
                }
                4 -> {
                    androidId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffefL.toInt()
                }
                5 -> {
                    gaid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdfL.toInt()
                }
                6 -> {
                    oaid = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbfL.toInt()
                }
                7 -> {
                    pasteboard = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7fL.toInt()
                }
                8 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeffL.toInt()
                }
                9 -> {
                    androidVersion = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffdffL.toInt()
                }
                10 -> {
                    mac = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffbffL.toInt()
                }
                11 -> {
                    attributionId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffff7ffL.toInt()
                }
                12 -> {
                    imeiEncrypted = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffefffL.toInt()
                }
                13 -> {
                    ruleId = nullableIntAdapter.fromJson(reader)
                    // ruleId is option 13, so bit 13 (0x2000) is cleared, which leaves 0xffffdfff
                    // if it is the only key read.
                    mask0 = mask0 and 0xffffdfffL.toInt()
                }
                14 -> {
                    afterRegister = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffbfffL.toInt()
                }
                15 -> {
                    acctGroupId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffff7fffL.toInt()
                }
                16 -> {
                    source = nullableStringAdapter.fromJson(reader)
                    // source is the last option (16); after all seventeen keys the mask is
                    // 0xfffe0000, with no low bit set, so no defaults apply.
                    mask0 = mask0 and 0xfffeffffL.toInt()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<InlineObject4>? = this.constructorRef
        if (localConstructor == null) {
            // Finds the constructor Kotlin adds for default arguments: the seventeen property
            // types, boxed for Int and Boolean, then a primitive int mask and the marker type. If
            // InlineObject4's parameter list changes, this lookup throws NoSuchMethodException.
            val constructor = InlineObject4::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaObjectType, Boolean::class.javaObjectType, String::class.java, String::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
            // The trailing null fills the marker slot, and each parameter whose bit is still set
            // takes its declared default instead of the null local.
            return constructor.newInstance(userId, devicePassword, idfa, idfv, androidId, gaid, oaid, pasteboard, category, androidVersion, mac, attributionId, imeiEncrypted, ruleId, afterRegister, acctGroupId, source, mask0, null)
        } else {
            return localConstructor.newInstance(userId, devicePassword, idfa, idfv, androidId, gaid, oaid, pasteboard, category, androidVersion, mac, attributionId, imeiEncrypted, ruleId, afterRegister, acctGroupId, source, mask0, null)
        }
    }

    override fun toJson(writer: JsonWriter, `value`: InlineObject4?) {
        if (PatchProxy.proxyVoid2Para(writer, `value`, this, InlineObject4JsonAdapter::class.java, 43904)) {
            return
        }
        // A null value throws NullPointerException with this message; wrapping the adapter with
        // nullSafe() writes JSON null instead.
        val `value` = Objects.requireNonNull<InlineObject4>(`value`, "value was null! Wrap in .nullSafe() to write nullable values.")
        // Every key is written whatever its value; a null property goes through nullValue, which
        // Moshi's writer drops along with its name unless serializeNulls is on.
        writer.beginObject()
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, `value`.userId)
        writer.name("device_password")
        nullableStringAdapter.toJson(writer, `value`.devicePassword)
        writer.name("idfa")
        nullableStringAdapter.toJson(writer, `value`.idfa)
        writer.name("idfv")
        nullableStringAdapter.toJson(writer, `value`.idfv)
        writer.name("android_id")
        nullableStringAdapter.toJson(writer, `value`.androidId)
        writer.name("gaid")
        nullableStringAdapter.toJson(writer, `value`.gaid)
        writer.name("oaid")
        nullableStringAdapter.toJson(writer, `value`.oaid)
        writer.name("pasteboard")
        nullableStringAdapter.toJson(writer, `value`.pasteboard)
        writer.name("category")
        nullableStringAdapter.toJson(writer, `value`.category)
        writer.name("android_version")
        nullableStringAdapter.toJson(writer, `value`.androidVersion)
        writer.name("mac")
        nullableStringAdapter.toJson(writer, `value`.mac)
        writer.name("attribution_id")
        nullableStringAdapter.toJson(writer, `value`.attributionId)
        writer.name("imei_encrypted")
        nullableStringAdapter.toJson(writer, `value`.imeiEncrypted)
        writer.name("ruleId")
        nullableIntAdapter.toJson(writer, `value`.ruleId)
        writer.name("after_register")
        nullableBooleanAdapter.toJson(writer, `value`.afterRegister)
        writer.name("acct_group_id")
        nullableStringAdapter.toJson(writer, `value`.acctGroupId)
        writer.name("source")
        nullableStringAdapter.toJson(writer, `value`.source)
        writer.endObject()
    }
}
