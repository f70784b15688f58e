/*
 * Converts JarvisCapaTaskLevelInfo to and from a JSON object with seven snake_case keys for Moshi.
 * While fromJson reads keys through the options table, it records which ones appeared in a bit
 * mask. It then builds the data class through its cached default-arguments constructor. Every
 * property there defaults to null, so an absent key and an explicit JSON null give the same
 * result. toJson writes all seven keys in declaration order. Each direction first consults
 * PatchProxy and returns early when the proxy handles the call.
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

class JarvisCapaTaskLevelInfoJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaTaskLevelInfo>() {

    @Volatile
    private var constructorRef: Constructor<JarvisCapaTaskLevelInfo>? = null

    /**
     * The position in this list is the index selectName returns, and it must line up with the when
     * branches: 0 is now_level and 6 is level_progression.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("now_level", "next_level",
            "task_num", "task_finished", "growth_progress_url", "task_progression",
            "level_progression")

    /**
     * Five keys share this adapter: now_level, next_level, growth_progress_url, task_progression
     * and level_progression. The two count keys share the BigDecimal adapter below.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "nowLevel")

    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "taskNum")

    override fun toString(): String {
        // The capacity 45 is the exact length: 21 characters of prefix, 23 of class name and 1
        // closing parenthesis.
        return buildString(45) {
            append("GeneratedJsonAdapter(").append("JarvisCapaTaskLevelInfo")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): JarvisCapaTaskLevelInfo {
        // When the proxy result reports isSupported, its result is returned unchanged and the
        // reader is not touched.
        val patch = PatchProxy.proxy1Para(reader, this, JarvisCapaTaskLevelInfoJsonAdapter::class.java, 48450)
        if (patch.isSupported) return patch.result as JarvisCapaTaskLevelInfo
        var nowLevel: String? = null
        var nextLevel: String? = null
        var taskNum: BigDecimal? = null
        var taskFinished: BigDecimal? = null
        var growthProgressUrl: String? = null
        var taskProgression: String? = null
        var levelProgression: String? = null
        // Bits still set tell the default constructor which parameters take their default values.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // If a key repeats, the last value wins.
                    nowLevel = nullableStringAdapter.fromJson(reader)
                    // Bit n belongs to options index n: 0xfffffffe clears bit 0 for now_level, and
                    // 0xffffffbf clears bit 6 for level_progression.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    nextLevel = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    taskNum = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    taskFinished = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    growthProgressUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    taskProgression = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    levelProgression = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the name and then the value moves the reader past the unknown pair,
                    // so the loop can continue with the next key.
                    reader.skipValue()
                }
            }
        }
        // This consumes the closing brace, so a caller reading an enclosing array or object
        // continues right after this value.
        reader.endObject()
        // The parameter list is the seven properties followed by the Int mask and
        // DefaultConstructorMarker. That is the signature Kotlin gives the constructor it
        // generates for default arguments.
        val localConstructor: Constructor<JarvisCapaTaskLevelInfo> = this.constructorRef
                ?: JarvisCapaTaskLevelInfo::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, BigDecimal::class.java, BigDecimal::class.java, String::class.java,
                        String::class.java, String::class.java, Int::class.javaPrimitiveType,
                        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
        // For input holding only now_level and level_progression, mask0 is 0xffffffbe. Bits 1 to 5
        // stay set, so those five properties take their default of null. The last argument fills
        // the marker slot.
        return localConstructor.newInstance(
                    nowLevel,
                    nextLevel,
                    taskNum,
                    taskFinished,
                    growthProgressUrl,
                    taskProgression,
                    levelProgression,
                    mask0,
                    null
                )
            
    }

    override fun toJson(writer: JsonWriter, value_: JarvisCapaTaskLevelInfo?) {
        // A true result means the proxy handled the write, and this method emits nothing.
        if (PatchProxy.proxyVoid2Para(writer, value_, this, JarvisCapaTaskLevelInfoJsonAdapter::class.java, 48454)) return
        if (value_ == null) {
            // Callers with possibly null values must use the nullSafe wrapper of this adapter.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // All seven names are written on every call. A null property is passed to the nullable
        // adapter, and the writer's serializeNulls setting decides whether it appears.
        writer.name("now_level")
        nullableStringAdapter.toJson(writer, value_.nowLevel)
        writer.name("next_level")
        nullableStringAdapter.toJson(writer, value_.nextLevel)
        writer.name("task_num")
        nullableBigDecimalAdapter.toJson(writer, value_.taskNum)
        writer.name("task_finished")
        nullableBigDecimalAdapter.toJson(writer, value_.taskFinished)
        writer.name("growth_progress_url")
        nullableStringAdapter.toJson(writer, value_.growthProgressUrl)
        writer.name("task_progression")
        nullableStringAdapter.toJson(writer, value_.taskProgression)
        writer.name("level_progression")
        nullableStringAdapter.toJson(writer, value_.levelProgression)
        writer.endObject()
    }
}
