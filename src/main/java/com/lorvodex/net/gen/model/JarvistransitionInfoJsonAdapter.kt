/*
 * Reads and writes JarvistransitionInfo as a JSON object with ten snake_case keys. Three value
 * adapters from the given Moshi instance are shared among the keys: one for the five Int fields,
 * one for the four String fields and one for the Boolean. fromJson stores each recognized value in
 * a local and clears that field's bit in a mask, then passes all locals and the mask to a cached
 * reflective constructor. toJson writes every property back under the same keys. Both entry points
 * run their own logic only when PatchProxy declines the call.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.io.IOException
import java.lang.reflect.Constructor

internal class JarvistransitionInfoJsonAdapter(moshi: Moshi) :

        JsonAdapter<JarvistransitionInfo>() {

    /**
     * The position of each name here is the index selectName returns and also the bit cleared in
     * mask0, so this list, the when branches and the constructor argument order must stay aligned.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "resource_url",

            "resource_md5", "icon_url", "duration", "order_idx", "rmms_id", "cost_duration",

            "ability")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,

            emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,

            emptySet(), "name")

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =

            moshi.adapter(Boolean::class.javaObjectType, emptySet(), "costDuration")

    @Throws(IOException::class)

    override fun fromJson(reader: JsonReader): JarvistransitionInfo {

        // When PatchProxy reports the call as supported, its result is returned and the reader is
        // left untouched.
        val patchProxyResult = PatchProxy.proxy1Para(reader, this, JarvistransitionInfoJsonAdapter::class.java, 52338);

        if (patchProxyResult.isSupported) {

            return patchProxyResult.result as JarvistransitionInfo

        } else {

            var id: Int? = null

            var name: String? = null

            var resourceUrl: String? = null

            var resourceMd5: String? = null

            var iconUrl: String? = null

            var duration: Int? = null

            var orderIdx: Int? = null

            var rmmsId: Int? = null

            var costDuration: Boolean? = null

            var ability: Int? = null

            // Starts with all bits set. Each recognized key clears its own bit, and a key seen
            // twice only overwrites the local and clears the same bit again.
            var mask0 = -1

            reader.beginObject()

            while (reader.hasNext()) {

                when (reader.selectName(options)) {

                    0 -> {

                        id = nullableIntAdapter.fromJson(reader)

                        // Bit i belongs to option i, so 0xfffffffe clears bit 0 for id. If only
                        // name and ability arrive, bits 1 and 9 are cleared and mask0 ends as
                        // 0xfffffdfd.
                        mask0 = mask0 and 0xfffffffe.toInt()

                    }

                    1 -> {

                        name = nullableStringAdapter.fromJson(reader)

                        mask0 = mask0 and 0xfffffffd.toInt()

                    }

                    2 -> {

                        resourceUrl = nullableStringAdapter.fromJson(reader)

                        mask0 = mask0 and 0xfffffffb.toInt()

                    }

                    3 -> {

                        resourceMd5 = nullableStringAdapter.fromJson(reader)

                        mask0 = mask0 and 0xfffffff7.toInt()

                    }

                    4 -> {

                        iconUrl = nullableStringAdapter.fromJson(reader)

                        mask0 = mask0 and 0xffffffef.toInt()

                    }

                    5 -> {

                        duration = nullableIntAdapter.fromJson(reader)

                        mask0 = mask0 and 0xffffffdf.toInt()

                    }

                    6 -> {

                        orderIdx = nullableIntAdapter.fromJson(reader)

                        mask0 = mask0 and 0xffffffbf.toInt()

                    }

                    7 -> {

                        rmmsId = nullableIntAdapter.fromJson(reader)

                        mask0 = mask0 and 0xffffff7f.toInt()

                    }

                    8 -> {

                        costDuration = nullableBooleanAdapter.fromJson(reader)

                        mask0 = mask0 and 0xfffffeff.toInt()

                    }

                    9 -> {

                        ability = nullableIntAdapter.fromJson(reader)

                        mask0 = mask0 and 0xfffffdff.toInt()

                    }

                    -1 -> {

                        // Unknown name, skip it.

                        reader.skipName()

                        // An unknown key is skipped together with its whole value, nested content
                        // included, so extra keys do not fail the parse.
                        reader.skipValue()

                    }

                }

            }

            reader.endObject()

            // The parameter list is the ten property types, then the Int mask and the marker,
            // matching Kotlin's default-arguments constructor.
            val localConstructor: Constructor<JarvistransitionInfo> = this.constructorRef
                    ?: JarvistransitionInfo::class.java.getDeclaredConstructor(
                            Int::class.javaObjectType,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            String::class.java,
                            Int::class.javaObjectType,
                            Int::class.javaObjectType,
                            Int::class.javaObjectType,
                            Boolean::class.javaObjectType,
                            Int::class.javaObjectType,
                            Int::class.javaPrimitiveType,
                            Util.DEFAULT_CONSTRUCTOR_MARKER
                    ).also { this.constructorRef = it }

            // A property whose bit is still set gets its declared default. That default is null
            // for every property here, so a missing key and an explicit null give the same result.
            return localConstructor.newInstance(

                    id,

                    name,

                    resourceUrl,

                    resourceMd5,

                    iconUrl,

                    duration,

                    orderIdx,

                    rmmsId,

                    costDuration,

                    ability,

                    mask0,

                    null

            )

        }

    }

    @Throws(IOException::class)

    override fun toJson(writer: JsonWriter, value: JarvistransitionInfo?) {

        if (!PatchProxy.proxyVoid2Para(

                        writer,

                        value,

                        this,

                        JarvistransitionInfoJsonAdapter::class.java,

                        52354

                )) {

            // A null model is rejected rather than written as JSON null; callers that need null
            // output must use the nullSafe wrapper named in the message.
            if (value == null) {

                throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")

            }

            writer.beginObject()

            // Keys are written in the same order as the options list, each with the adapter that
            // reads it.
            writer.name("id")

            nullableIntAdapter.toJson(writer, value.id)

            writer.name("name")

            nullableStringAdapter.toJson(writer, value.name)

            writer.name("resource_url")

            nullableStringAdapter.toJson(writer, value.resourceUrl)

            writer.name("resource_md5")

            nullableStringAdapter.toJson(writer, value.resourceMd5)

            writer.name("icon_url")

            nullableStringAdapter.toJson(writer, value.iconUrl)

            writer.name("duration")

            nullableIntAdapter.toJson(writer, value.duration)

            writer.name("order_idx")

            nullableIntAdapter.toJson(writer, value.orderIdx)

            writer.name("rmms_id")

            nullableIntAdapter.toJson(writer, value.rmmsId)

            writer.name("cost_duration")

            nullableBooleanAdapter.toJson(writer, value.costDuration)

            writer.name("ability")

            nullableIntAdapter.toJson(writer, value.ability)

            writer.endObject()

        }

    }

    /**
     * Capacity 42 equals the built string's length: 21 characters for the prefix, 20 for the class
     * name and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(42) {

        append("GeneratedJsonAdapter(").append("JarvistransitionInfo").append(')')

    }

    /**
     * Volatile so that a constructor cached by one thread is seen by the others; a race on first
     * use only repeats the lookup.
     */
    @Volatile

    private var constructorRef: Constructor<JarvistransitionInfo>? = null

}
