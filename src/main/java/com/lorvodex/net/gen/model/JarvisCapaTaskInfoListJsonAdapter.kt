/*
 * Converts JarvisCapaTaskInfoList to and from a JSON object with six snake_case keys for Moshi.
 * fromJson matches each key through the options table and reads its value with one of two shared
 * nullable adapters. For each key it finds, it also clears a bit in a mask. The values and the
 * mask then go to the class's Kotlin default-arguments constructor, which is found by reflection
 * once and cached. toJson writes all six keys in a fixed order. Both directions first ask
 * PatchProxy and return early when it takes the call.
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

class JarvisCapaTaskInfoListJsonAdapter(moshi: Moshi) : JsonAdapter<JarvisCapaTaskInfoList>() {

    @Volatile
    private var constructorRef: Constructor<JarvisCapaTaskInfoList>? = null

    /**
     * selectName returns a key's index in this list, so this order must match the when branches in
     * fromJson: index 0 is task_id and 5 is task_type_name. A key not listed here yields -1.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("task_id", "task_name",
            "task_type", "task_link", "weight", "task_type_name")

    /**
     * One adapter is shared by task_id, task_type and weight, and nullableStringAdapter is shared
     * by the three string keys.
     */
    private val nullableBigDecimalAdapter: JsonAdapter<BigDecimal?> =
            moshi.adapter(BigDecimal::class.java, emptySet(), "taskId")

    private val nullableStringAdapter: JsonAdapter<String?> =
            moshi.adapter(String::class.java, emptySet(), "taskName")

    override fun toString(): String {
        // The capacity 44 is the exact length: 21 characters of prefix, 22 of class name and 1
        // closing parenthesis.
        return buildString(44) {
            append("GeneratedJsonAdapter(").append("JarvisCapaTaskInfoList")
            append(')')
        }
    }

    override fun fromJson(reader: JsonReader): JarvisCapaTaskInfoList {
        // If the proxy result reports isSupported, its result is returned as is and this method
        // reads nothing from the reader.
        val patch = PatchProxy.proxy1Para(reader, this, JarvisCapaTaskInfoListJsonAdapter::class.java, 48358)
        if (patch.isSupported) return patch.result as JarvisCapaTaskInfoList
        var taskId: BigDecimal? = null
        var taskName: String? = null
        var taskType: BigDecimal? = null
        var taskLink: String? = null
        var weight: BigDecimal? = null
        var taskTypeName: String? = null
        // Bits still set tell the default constructor which parameters take their default values.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, and clearing its bit again has
                    // no further effect.
                    taskId = nullableBigDecimalAdapter.fromJson(reader)
                    // Each key clears its own bit: 0xfffffffe clears bit 0 for task_id, and so on
                    // up to bit 5 for task_type_name. An explicit JSON null still clears the bit,
                    // so the constructor receives null rather than the declared default.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    taskName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    taskType = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    taskLink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    weight = nullableBigDecimalAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    taskTypeName = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Both calls are needed to move the reader past the whole unknown name/value
                    // pair.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The lookup uses the constructor signature Kotlin generates for default arguments: the
        // six properties, then an Int mask and a DefaultConstructorMarker. It runs only while
        // constructorRef is still null.
        val localConstructor: Constructor<JarvisCapaTaskInfoList> = this.constructorRef
                ?: JarvisCapaTaskInfoList::class.java.getDeclaredConstructor(BigDecimal::class.java,
                        String::class.java, BigDecimal::class.java, String::class.java, BigDecimal::class.java,
                        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                        .also { this.constructorRef = it }
        // The trailing null fills the marker slot. If only task_id and weight arrived, mask0 is
        // 0xffffffee, so bits 1, 2, 3 and 5 stay set and those four parameters take their
        // defaults.
        return localConstructor.newInstance(
                    taskId,
                    taskName,
                    taskType,
                    taskLink,
                    weight,
                    taskTypeName,
                    mask0,
                    null
                )
            
    }

    override fun toJson(writer: JsonWriter, value_: JarvisCapaTaskInfoList?) {
        if (PatchProxy.proxyVoid2Para(writer, value_, this, JarvisCapaTaskInfoListJsonAdapter::class.java, 48360)) return
        if (value_ == null) {
            // Nullable values must go through a nullSafe wrapper of this adapter.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every key is written on every call, in options order. Whether a null property appears in
        // the output depends on the writer's serializeNulls setting.
        writer.name("task_id")
        nullableBigDecimalAdapter.toJson(writer, value_.taskId)
        writer.name("task_name")
        nullableStringAdapter.toJson(writer, value_.taskName)
        writer.name("task_type")
        nullableBigDecimalAdapter.toJson(writer, value_.taskType)
        writer.name("task_link")
        nullableStringAdapter.toJson(writer, value_.taskLink)
        writer.name("weight")
        nullableBigDecimalAdapter.toJson(writer, value_.weight)
        writer.name("task_type_name")
        nullableStringAdapter.toJson(writer, value_.taskTypeName)
        writer.endObject()
    }
}
