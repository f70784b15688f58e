/*
 * Converts CommentCommentUserLive to and from a JSON object with eight snake_case keys, using one
 * shared adapter per value type. fromJson reads each known key into a local and records in a bit
 * mask which optional strings appeared. It then builds the object through a cached reflective
 * constructor that takes the mask, so absent strings get their declared defaults. toJson writes
 * all eight keys in a fixed order. Both methods first consult PatchProxy and return early when it
 * answers for them.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

class CommentCommentUserLiveJsonAdapter(moshi: Moshi) : JsonAdapter<CommentCommentUserLive>() {

    /**
     * The position of each name here is the index selectName returns, so this order must match the
     * when branches in fromJson; mask bits 4 to 7 follow the same positions for the four strings.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "live_status",
            "has_red_packet",
            "has_goods",
            "has_draw",
            "room_id",
            "user_id",
            "live_link",
            "start_time"
        )

    /**
     * Used only for live_status.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType!!,
        emptySet(),
        "liveStatus"
    )

    /**
     * One instance serves has_red_packet, has_goods and has_draw.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.javaPrimitiveType!!, emptySet(), "hasRedPacket")

    /**
     * Serves all four optional string keys; a null it yields is stored as is.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "roomId")

    /**
     * The constructor lookup is done on the first fromJson and then reused; concurrent first calls
     * may each look it up, and whichever result is stored last is kept.
     */
    @Volatile private var constructorRef: Constructor<CommentCommentUserLive>? = null

    override fun fromJson(reader: JsonReader): CommentCommentUserLive {
        // When the proxy reports isSupported, its result replaces parsing entirely and this method
        // does not touch the reader.
        val methodProxy = PatchProxy.proxy1Para(reader, this, CommentCommentUserLiveJsonAdapter::class.java, 34467);
        if (methodProxy.isSupported) {
            return methodProxy.result as CommentCommentUserLive;
        }
        // Required values stay null until read, so after the loop a null means the key never
        // appeared.
        var liveStatus: Int? = null
        var hasRedPacket: Boolean? = null
        var hasGoods: Boolean? = null
        var hasDraw: Boolean? = null
        var roomId: String? = null
        var userId: String? = null
        var liveLink: String? = null
        var startTime: String? = null
        // A cleared bit marks a parameter read from JSON; set bits leave the constructor default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Keys outside options are dropped together with their whole value, nested
                    // content included.
                    reader.skipName()
                    reader.skipValue()
                }
                // A JSON null for a required key fails at once, while an absent key fails only
                // after the loop; a repeated key keeps its last value.
                0 -> liveStatus = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "liveStatus", "live_status", reader
                )
                1 -> hasRedPacket = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasRedPacket", "has_red_packet", reader
                )
                2 -> hasGoods = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasGoods", "has_goods", reader
                )
                3 -> hasDraw = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "hasDraw", "has_draw", reader
                )
                4 -> {
                    roomId = nullableStringAdapter.fromJson(reader)
                    // The bit is cleared even when the value is null, so an explicit null replaces
                    // the default. Example: with only room_id and user_id present, mask0 is -1 and
                    // 0xFFFFFFEF and 0xFFFFFFDF, which is 0xFFFFFFCF; bits 6 and 7 stay set, so
                    // liveLink and startTime get defaults.
                    mask0 = mask0 and 0xFFFFFFEF.toInt()
                }
                5 -> {
                    userId = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFDF.toInt()
                }
                6 -> {
                    liveLink = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFFBF.toInt()
                }
                7 -> {
                    startTime = nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and 0xFFFFFF7F.toInt()
                }
            }
        }
        reader.endObject()
        // The parameter list is the eight property types, then the Int mask and the marker class;
        // the trailing null passed below fills the marker slot.
        val localConstructor: Constructor<CommentCommentUserLive> = this.constructorRef ?:
        CommentCommentUserLive::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, Boolean::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it
        }
        // Arguments are evaluated in order, so when several required keys are missing, the error
        // names the first missing one in declaration order.
        return localConstructor.newInstance(
            liveStatus ?: throw Util.missingProperty("liveStatus", "live_status", reader),
            hasRedPacket ?: throw Util.missingProperty("hasRedPacket", "has_red_packet", reader),
            hasGoods ?: throw Util.missingProperty("hasGoods", "has_goods", reader),
            hasDraw ?: throw Util.missingProperty("hasDraw", "has_draw", reader),
            roomId,
            userId,
            liveLink,
            startTime,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: CommentCommentUserLive?) {
        // A true answer means the proxy handled the call, and nothing is written here.
        if (PatchProxy.proxyVoid2Para(writer, value, this, CommentCommentUserLiveJsonAdapter::class.java, 34503)) {
            return
        }
        // Null is rejected rather than written; callers who need a JSON null wrap the adapter with
        // nullSafe().
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All eight keys are written in options order, null strings included, so the output keys
        // mirror what fromJson reads.
        writer.beginObject()
        writer.name("live_status")
        intAdapter.toJson(writer, value.liveStatus)
        writer.name("has_red_packet")
        booleanAdapter.toJson(writer, value.hasRedPacket)
        writer.name("has_goods")
        booleanAdapter.toJson(writer, value.hasGoods)
        writer.name("has_draw")
        booleanAdapter.toJson(writer, value.hasDraw)
        writer.name("room_id")
        nullableStringAdapter.toJson(writer, value.roomId)
        writer.name("user_id")
        nullableStringAdapter.toJson(writer, value.userId)
        writer.name("live_link")
        nullableStringAdapter.toJson(writer, value.liveLink)
        writer.name("start_time")
        nullableStringAdapter.toJson(writer, value.startTime)
        writer.endObject()
    }

    /**
     * The capacity of 44 is the exact length: 21 for the prefix, 22 for the class name and 1 for
     * the closing parenthesis.
     */
    override fun toString(): String = buildString(44) {
        append("GeneratedJsonAdapter(").append("CommentCommentUserLive").append(')')
    }

}
