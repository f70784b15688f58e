/*
 * Converts JarvisCapaTransitionsDTO to and from JSON. fromJson matches each key through the
 * options table, reads its value with a per-type delegate adapter, and records present keys in a
 * bit mask. It then builds the object through the data class's defaults constructor, which it
 * finds by reflection once and caches. toJson writes all nine keys from the same delegates in a
 * fixed order.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class JarvisCapaTransitionsDTOJsonAdapter(moshi: com.squareup.moshi.Moshi) : com.squareup.moshi.JsonAdapter<com.lorvodex.net.gen.model.JarvisCapaTransitionsDTO>() {

    /**
     * selectName returns the index of the matched name in this list, so the order here must match
     * the when branches 0 to 8 in fromJson; a name that is not listed gives -1.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
        "id",
        "name",
        "icon_url",
        "resource_url",
        "resource_md5",
        "duration",
        "rmms_id",
        "cost_duration",
        "ability")

    /**
     * One Int? adapter is shared by id, duration, rmms_id and ability; the last argument only
     * names the property in error messages.
     */
    private val nullableIntAdapter: JsonAdapter<kotlin.Int?> = moshi.adapter(kotlin.Int::class.javaObjectType, emptySet(), "id")

    private val nullableStringAdapter: JsonAdapter<kotlin.String?> = moshi.adapter(kotlin.String::class.java, emptySet(), "name")

    private val nullableBooleanAdapter: JsonAdapter<kotlin.Boolean?> = moshi.adapter(kotlin.Boolean::class.javaObjectType, emptySet(), "costDuration")

    @Volatile
    private var constructorRef: Constructor<JarvisCapaTransitionsDTO>? = null

    override fun fromJson(reader: JsonReader): JarvisCapaTransitionsDTO {
        var id: kotlin.Int? = null
        var name: kotlin.String? = null
        var iconUrl: kotlin.String? = null
        var resourceUrl: kotlin.String? = null
        var resourceMd5: kotlin.String? = null
        var duration: kotlin.Int? = null
        var rmmsId: kotlin.Int? = null
        var costDuration: kotlin.Boolean? = null
        var ability: kotlin.Int? = null
        // Each bit still set marks a property that was absent and takes its default value.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    id = nullableIntAdapter.fromJson(reader)
                    // Clearing a bit marks the key as present. Here -1 and 0xfffffffe leaves bit 0
                    // clear, so id is passed as read, even when the JSON value was null; key 8
                    // clears bit 8 with 0xfffffeff.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    name = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    iconUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    resourceUrl = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    resourceMd5 = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    duration = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    rmmsId = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    costDuration = nullableBooleanAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    ability = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The synthetic constructor takes the nine properties, then an Int bit mask, then a
        // DefaultConstructorMarker; getDeclaredConstructor must list exactly these parameter types
        // in this order or it throws NoSuchMethodException.
        val localConstructor: Constructor<JarvisCapaTransitionsDTO> = this.constructorRef
            ?: JarvisCapaTransitionsDTO::class.java.getDeclaredConstructor(
                kotlin.Int::class.javaObjectType,
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.String::class.java,
                kotlin.Int::class.javaObjectType,
                kotlin.Int::class.javaObjectType,
                kotlin.Boolean::class.javaObjectType,
                kotlin.Int::class.javaObjectType,
                kotlin.Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // For each bit still set, the constructor uses the property's default, which is null for
        // all nine. A missing key and an explicit null therefore give the same result, and the
        // trailing null fills the marker slot.
        return localConstructor.newInstance(
            id,
            name,
            iconUrl,
            resourceUrl,
            resourceMd5,
            duration,
            rmmsId,
            costDuration,
            ability,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: JarvisCapaTransitionsDTO?) {
        // This adapter rejects null; a caller that needs null output wraps it with nullSafe(), as
        // the message says.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }

        writer.beginObject()
        // Every key goes to the writer in the same order as options. For a null value the delegate
        // writes a JSON null, which the writer drops together with its name unless it serializes
        // nulls.
        writer.name("id")
        nullableIntAdapter.toJson(writer, value.id)

        writer.name("name")
        nullableStringAdapter.toJson(writer, value.name)

        writer.name("icon_url")
        nullableStringAdapter.toJson(writer, value.iconUrl)

        writer.name("resource_url")
        nullableStringAdapter.toJson(writer, value.resourceUrl)

        writer.name("resource_md5")
        nullableStringAdapter.toJson(writer, value.resourceMd5)

        writer.name("duration")
        nullableIntAdapter.toJson(writer, value.duration)

        writer.name("rmms_id")
        nullableIntAdapter.toJson(writer, value.rmmsId)

        writer.name("cost_duration")
        nullableBooleanAdapter.toJson(writer, value.costDuration)

        writer.name("ability")
        nullableIntAdapter.toJson(writer, value.ability)

        writer.endObject()
    }

    override fun toString(): String =
        StringBuilder(46)
            .append("GeneratedJsonAdapter(")
            .append("JarvisCapaTransitionsDTO")
            .append(')')
            .toString()
}
