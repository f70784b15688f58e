/*
 * Converts between JSON objects and CommentNoteCommentListDataIllegalInfo instances as a Moshi
 * JsonAdapter, with status as the one key that must be present and non-null. fromJson matches the
 * six keys through the options table and reads status with a non-null String adapter. It reads
 * desc, link, font_color and bg_color with a shared nullable String adapter, and alert_msg with
 * whatever adapter Moshi supplies for the nested class. The keys seen, apart from status, are
 * tracked in a bit mask that goes with the values into the reflectively found default-arguments
 * constructor, which is cached in constructorRef. toJson writes all six keys back, and both
 * directions first defer to PatchProxy when it reports a result.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [CommentNoteCommentListDataIllegalInfo].
 */
public class CommentNoteCommentListDataIllegalInfoJsonAdapter(moshi: Moshi) : JsonAdapter<CommentNoteCommentListDataIllegalInfo>() {
    /**
     * Indices 0 to 5 follow this order and must match the branches of the when in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("status", "desc", "link",
            "font_color", "bg_color", "alert_msg")

    /**
     * A non-null adapter, so fromJson can reject an explicit null for status instead of storing
     * it.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
            emptySet(), "status")

    /**
     * One instance is shared by desc, link, font_color and bg_color.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "desc")

    /**
     * The nested alert_msg object is parsed by the adapter the Moshi instance resolves for that
     * class. Any exception it throws propagates out of this fromJson.
     */
    private val nullableCommentNoteCommentListDataIllegalInfoAlertMsgAdapter:
            JsonAdapter<CommentNoteCommentListDataIllegalInfoAlertMsg?> =
            moshi.adapter<CommentNoteCommentListDataIllegalInfoAlertMsg?>(CommentNoteCommentListDataIllegalInfoAlertMsg::class.java,
            emptySet(), "alertMsg")

    @Volatile
    private var constructorRef: Constructor<CommentNoteCommentListDataIllegalInfo>? = null

    override fun fromJson(reader: JsonReader): CommentNoteCommentListDataIllegalInfo {
        // A supported PatchProxy result replaces the whole parse, and the reader is left unread.
        val proxy = PatchProxy.proxy1Para(reader, this, CommentNoteCommentListDataIllegalInfoJsonAdapter::class.java, 34873)
        if (proxy.isSupported) {
            return proxy.result as CommentNoteCommentListDataIllegalInfo
        } else {
            var status: String? = null
            var desc: String? = null
            var link: String? = null
            var fontColor: String? = null
            var bgColor: String? = null
            var alertMsg: CommentNoteCommentListDataIllegalInfoAlertMsg? = null
            // status clears no bit, and the other keys clear 2, 4, 8, 16 and 32. Example:
            // {"status":"a","link":"u"} gives -1 and not 4 = -5, so desc, font_color, bg_color and
            // alert_msg keep their set bits and take constructor defaults.
            var mask0 = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        // A JSON null here throws at once through Util.unexpectedNull, naming the
                        // property, the key and the reader's position.
                        status = this.stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                    }
                    1 -> {
                        desc = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 2.inv()
                    }
                    2 -> {
                        link = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 4.inv()
                    }
                    3 -> {
                        fontColor = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 8.inv()
                    }
                    4 -> {
                        bgColor = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 16.inv()
                    }
                    5 -> {
                        alertMsg = this.nullableCommentNoteCommentListDataIllegalInfoAlertMsgAdapter.fromJson(reader)
                        mask0 = mask0 and 32.inv()
                    }
                }
            }
            reader.endObject()
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The parameters are the six properties in declaration order, followed by the Int
                // mask and the marker type that select the default-arguments constructor.
                localConstructor = CommentNoteCommentListDataIllegalInfo::class.java.getDeclaredConstructor(String::class.java, String::class.java,
                        String::class.java, String::class.java, String::class.java, CommentNoteCommentListDataIllegalInfoAlertMsg::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            val args = arrayOfNulls<Any?>(8)
            // If no status key was read at all, Util.missingProperty throws, so no instance is
            // built without a status.
            args[0] = status ?: throw Util.missingProperty("status", "status", reader)
            args[1] = desc
            args[2] = link
            args[3] = fontColor
            args[4] = bgColor
            args[5] = alertMsg
            args[6] = mask0
            args[7] = null
            return localConstructor.newInstance(*args)
        }
    }

    override fun toJson(writer: JsonWriter, value: CommentNoteCommentListDataIllegalInfo?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, CommentNoteCommentListDataIllegalInfoJsonAdapter::class.java, 34878)) {
            return
        } else if (value == null) {
            // A null value is refused; callers who want it written as JSON null must use
            // nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            writer.beginObject()
            writer.name("status")
            // status goes through the non-null adapter, matching its non-null read in fromJson.
            this.stringAdapter.toJson(writer, value!!.status)
            writer.name("desc")
            this.nullableStringAdapter.toJson(writer, value!!.desc)
            writer.name("link")
            this.nullableStringAdapter.toJson(writer, value!!.link)
            writer.name("font_color")
            this.nullableStringAdapter.toJson(writer, value!!.fontColor)
            writer.name("bg_color")
            this.nullableStringAdapter.toJson(writer, value!!.bgColor)
            writer.name("alert_msg")
            this.nullableCommentNoteCommentListDataIllegalInfoAlertMsgAdapter.toJson(writer, value!!.alertMsg)
            writer.endObject()
        }
    }

    public override fun toString(): String {
        // The capacity 59 is the exact length: 21 characters of prefix, 37 of class name and 1
        // parenthesis.
        return StringBuilder(59).append("GeneratedJsonAdapter(").append("CommentNoteCommentListDataIllegalInfo").append(')').toString()
    }
}
