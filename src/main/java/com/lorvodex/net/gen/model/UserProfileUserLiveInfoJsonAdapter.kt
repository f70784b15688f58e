/*
 * Converts between JSON objects and UserProfileUserLiveInfo values for Moshi, using the eight
 * snake_case keys declared on that class. init resolves the key options and four delegate adapters
 * once; the String and Boolean adapters each serve several properties. fromJson collects values
 * into locals, tracks the keys present in a bit mask, and builds the object through the reflected
 * default-argument constructor cached in constructorRef. toJson writes all eight keys in
 * declaration order. Both methods defer to PatchProxy first and return at once when it handles the
 * call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor
import java.math.BigDecimal
import java.util.Objects

class UserProfileUserLiveInfoJsonAdapter(moshi: Moshi) : JsonAdapter<UserProfileUserLiveInfo>() {
    /**
     * Indexes 0 to 7 follow the names in Options.of and the data class's parameter order, and the
     * when branches and mask bits depend on both.
     */
    private val options: JsonReader.Options
    private val nullableStringAdapter: JsonAdapter<String?>
    private val nullableIntAdapter: JsonAdapter<Int?>
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?>
    private val nullableBooleanAdapter: JsonAdapter<Boolean?>

    /**
     * Set on the first fromJson and then reused; volatile so that a reference stored by one thread
     * is visible to others.
     */
    @Volatile
    private var constructorRef: Constructor<UserProfileUserLiveInfo>? = null

    override fun toString(): String {
        return GeneratedMsg("UserProfileUserLiveInfo")
    }

    override fun fromJson(reader: JsonReader): UserProfileUserLiveInfo {
        // A supported PatchProxy result replaces the whole parse, and in that case this method
        // never reads from the reader.
        val proxy1Para = PatchProxy.proxy1Para(reader, this, UserProfileUserLiveInfoJsonAdapter::class.java, 54097)
        if (proxy1Para.isSupported) {
            return proxy1Para.result as UserProfileUserLiveInfo
        }
        // Each set bit marks a constructor parameter that keeps its default value
        var num = -1
        reader.beginObject()
        var strNullableStringAdapter: String? = null
        var strNullableStringAdapter2: String? = null
        var intNullableIntAdapter: Int? = null
        var strNullableStringAdapter3: String? = null
        var bigDecimalNullableBigDecimalAdapter: BigDecimal? = null
        var blNullableBooleanAdapter: Boolean? = null
        var blNullableBooleanAdapter2: Boolean? = null
        var blNullableBooleanAdapter3: Boolean? = null
        while (reader.hasNext()) {
            val selectName = reader.selectName(this.options)
            when (selectName) {
                -1 -> {
                    // An unknown key and its entire value are skipped, so extra server fields do
                    // not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    strNullableStringAdapter = this.nullableStringAdapter.fromJson(reader)
                    // Branch n clears bit n, and each constant is 2^32 - 1 - 2^n read as an Int;
                    // for example, 4294967279 clears bit 4 for start_time. A JSON null still
                    // clears the bit.
                    num = num and 4294967294.toInt()
                }
                1 -> {
                    strNullableStringAdapter2 = this.nullableStringAdapter.fromJson(reader)
                    num = num and 4294967293.toInt()
                }
                2 -> {
                    intNullableIntAdapter = this.nullableIntAdapter.fromJson(reader)
                    num = num and 4294967291.toInt()
                }
                3 -> {
                    strNullableStringAdapter3 = this.nullableStringAdapter.fromJson(reader)
                    num = num and 4294967287.toInt()
                }
                4 -> {
                    bigDecimalNullableBigDecimalAdapter = this.nullableBigDecimalAdapter.fromJson(reader)
                    num = num and 4294967279.toInt()
                }
                5 -> {
                    blNullableBooleanAdapter = this.nullableBooleanAdapter.fromJson(reader)
                    num = num and 4294967263.toInt()
                }
                6 -> {
                    blNullableBooleanAdapter2 = this.nullableBooleanAdapter.fromJson(reader)
                    num = num and 4294967231.toInt()
                }
                7 -> {
                    blNullableBooleanAdapter3 = this.nullableBooleanAdapter.fromJson(reader)
                    // Example: {"room_id":"r","live_status":1} clears bits 0 and 2, leaving num =
                    // -6. The other six properties then take their defaults, which are null, the
                    // same as passing null.
                    num = num and 4294967167.toInt()
                }
                else -> {
                }
            }
        }
        reader.endObject()
        var constructor = this.constructorRef
        if (constructor == null) {
            // Must match the synthetic constructor: the eight property types in declaration order,
            // with Int and Boolean boxed, then the Int mask and the marker. Adding or moving a
            // property means changing this list, the options, the branches and the newInstance
            // arguments together.
            constructor = UserProfileUserLiveInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java, java.lang.Integer::class.java, String::class.java, BigDecimal::class.java, java.lang.Boolean::class.java, java.lang.Boolean::class.java, java.lang.Boolean::class.java, Integer.TYPE, Util.DEFAULT_CONSTRUCTOR_MARKER)
            this.constructorRef = constructor
        }
        // Arguments follow the same order as the types above, and the final null fills the marker
        // slot.
        return constructor.newInstance(strNullableStringAdapter, strNullableStringAdapter2, intNullableIntAdapter, strNullableStringAdapter3, bigDecimalNullableBigDecimalAdapter, blNullableBooleanAdapter, blNullableBooleanAdapter2, blNullableBooleanAdapter3, Integer.valueOf(num), null)
    }

    override fun toJson(writer: JsonWriter, value: UserProfileUserLiveInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, UserProfileUserLiveInfoJsonAdapter::class.java, 54098)) {
            return
        }
        // A null value throws NullPointerException with this message before any output.
        Objects.requireNonNull(value, "value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        // Null properties are still passed to their adapters; whether null entries appear depends
        // on the writer's serializeNulls setting.
        writer.name("room_id")
        this.nullableStringAdapter.toJson(writer, value!!.roomId)
        writer.name("user_id")
        this.nullableStringAdapter.toJson(writer, value.userId)
        writer.name("live_status")
        this.nullableIntAdapter.toJson(writer, value.liveStatus)
        writer.name("live_link")
        this.nullableStringAdapter.toJson(writer, value.liveLink)
        writer.name("start_time")
        this.nullableBigDecimalAdapter.toJson(writer, value.startTime)
        writer.name("has_red_packet")
        this.nullableBooleanAdapter.toJson(writer, value.hasRedPacket)
        writer.name("has_goods")
        this.nullableBooleanAdapter.toJson(writer, value.hasGoods)
        writer.name("has_draw")
        this.nullableBooleanAdapter.toJson(writer, value.hasDraw)
        writer.endObject()
    }

    companion object {
        private fun GeneratedMsg(generatedAdapter: String): String {
            // 45 is exactly the result's length: 21 characters of prefix, 23 of the class name and
            // 1 for the parenthesis.
            val sb = StringBuilder(45)
            sb.append("GeneratedJsonAdapter(").append(generatedAdapter).append(')')
            val string = sb.toString()
            return string
        }
    }

    init {
        val aVar = JsonReader.Options.of("room_id", "user_id", "live_status", "live_link", "start_time", "has_red_packet", "has_goods", "has_draw")
        this.options = aVar
        val emptySet = emptySet<Annotation>()
        // One String adapter serves room_id, user_id and live_link; the name given is only the
        // first property that uses it.
        this.nullableStringAdapter = moshi.adapter(String::class.java, emptySet, "roomId")
        val emptySet2 = emptySet<Annotation>()
        // javaObjectType requests java.lang.Integer, matching the nullable live_status parameter
        // and the boxed type in the constructor lookup.
        this.nullableIntAdapter = moshi.adapter(Int::class.javaObjectType, emptySet2, "liveStatus")
        val emptySet3 = emptySet<Annotation>()
        // Moshi has no built-in BigDecimal adapter, so the Moshi passed in must provide one.
        // Because the lookup runs here, a missing adapter fails when this adapter is created
        // rather than during parsing.
        this.nullableBigDecimalAdapter = moshi.adapter(BigDecimal::class.java, emptySet3, "startTime")
        val emptySet4 = emptySet<Annotation>()
        // Shared by has_red_packet, has_goods and has_draw.
        this.nullableBooleanAdapter = moshi.adapter(Boolean::class.javaObjectType, emptySet4, "hasRedPacket")
    }
}
