/*
 * Converts between ItemInfo and JSON objects whose "name" and "templates" keys hold its itemType
 * and itemInfo properties. fromJson records each key it reads by clearing a bit in a mask. When
 * both keys were read, it calls the constructor directly; otherwise it calls the reflective
 * default-argument constructor, which is looked up once and cached. toJson writes both keys back
 * through the same two delegate adapters.
 */
package com.lorvodex.android.xycanvas.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

/**
 * Moshi adapter for [ItemInfo].
 */
internal class ItemInfoJsonAdapter(moshi: Moshi) : JsonAdapter<ItemInfo>() {
    /**
     * Each name's position here is the selectName result that fromJson matches, so 0 means "name"
     * and 1 means "templates"; reordering them would swap the branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "templates")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "itemType"
    )
    private val mapOfAnyMapOfAnyNullableAnyAdapter: JsonAdapter<Map<Any, Map<Any, Any?>>> = moshi.adapter(
        Types.newParameterizedType(
            MutableMap::class.java,
            Any::class.java,
            Types.newParameterizedType(MutableMap::class.java, Any::class.java, Any::class.java)
        ),
        emptySet(),
        "itemInfo"
    )

    /**
     * Volatile so a constructor looked up on one thread is visible to others; concurrent first
     * calls may each repeat the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<ItemInfo>? = null

    override fun toString(): String = "GeneratedJsonAdapter(ItemInfo)"

    override fun fromJson(reader: JsonReader): ItemInfo {
        var itemType: String? = null
        var itemInfo: Map<Any, Map<Any, Any?>>? = null
        // Every bit starts set, and reading a property clears its bit (bit 0 for name, bit 1 for
        // templates), so any bit still set marks a parameter absent from the JSON.
        var mask0 = -1
        reader.beginObject()

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown keys are dropped together with their values instead of failing the
                    // parse.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    itemType = stringAdapter.fromJson(reader)
                    // An explicit JSON null is rejected here, so a null "name" fails while a
                    // missing "name" only leaves its mask bit set.
                    if (itemType == null) {
                        throw Util.unexpectedNull(
                            "itemType",
                            "name",
                            reader
                        )
                    }
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    itemInfo = mapOfAnyMapOfAnyNullableAnyAdapter.fromJson(reader)
                    if (itemInfo == null) {
                        throw Util.unexpectedNull(
                            "itemInfo",
                            "templates",
                            reader
                        )
                    }
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()

        // 0xfffffffc is -4, which means both low bits were cleared. Example: JSON with only "name"
        // leaves mask0 at -2, so this branch is skipped and the constructor gets bit 1 set, which
        // makes it use itemInfo's default.
        if (mask0 == 0xfffffffc.toInt()) {
            // All parameters present, the constructor can be called directly
            @Suppress("UNCHECKED_CAST")
            return ItemInfo(
                itemType = itemType as String,
                itemInfo = itemInfo as Map<Any, Map<Any, Any>>
            )
        } else {
            // Reflection with default parameter values
            val localConstructor = this.constructorRef ?: ItemInfo::class.java.getDeclaredConstructor(
                String::class.java,
                Map::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }

            // The trailing null fills the marker parameter that distinguishes the synthetic
            // constructor.
            @Suppress("UNCHECKED_CAST")
            return localConstructor.newInstance(
                itemType,
                itemInfo,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: JsonWriter, value_: ItemInfo?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written with their JSON names, not the Kotlin property names, so output
        // round-trips through fromJson.
        writer.name("name")
        stringAdapter.toJson(writer, value_.itemType)
        writer.name("templates")
        mapOfAnyMapOfAnyNullableAnyAdapter.toJson(writer, value_.itemInfo)
        writer.endObject()
    }
}
