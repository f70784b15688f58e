/*
 * Converts between JSON objects keyed title, content and buttons and
 * CommentNoteCommentListDataIllegalInfoAlertMsg instances, as a Moshi JsonAdapter. fromJson
 * matches keys in any order against the options table and hands each value to a nested adapter
 * built once from the Moshi instance. It records in a bit mask which keys appeared, then passes
 * the values and the mask to the class's default-arguments constructor, which is looked up by
 * reflection on first use and cached in constructorRef. toJson writes the three properties back
 * under the same keys. Both directions first consult PatchProxy and return its answer when it
 * reports one.
 */
package com.lorvodex.net.gen.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import com.lorvodex.robust.PatchProxy
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [CommentNoteCommentListDataIllegalInfoAlertMsg].
 */
public class CommentNoteCommentListDataIllegalInfoAlertMsgJsonAdapter(moshi: Moshi) : JsonAdapter<CommentNoteCommentListDataIllegalInfoAlertMsg>() {
    /**
     * The key order fixes the indices selectName returns, so the 0, 1 and 2 branches in fromJson
     * must stay in step with it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("title", "content", "buttons")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "title")

    /**
     * The element type is nullable, so a null inside the buttons array is read as a null entry,
     * while a null for the whole array gives a null property.
     */
    private val nullableArrayOfCommentNoteCommentListDataIllegalInfoAlertMsgButtonsAdapter:
            JsonAdapter<Array<CommentNoteCommentListDataIllegalInfoAlertMsgButtons?>?> =
            moshi.adapter<Array<CommentNoteCommentListDataIllegalInfoAlertMsgButtons?>?>(Types.arrayOf(CommentNoteCommentListDataIllegalInfoAlertMsgButtons::class.java),
            emptySet(), "buttons")

    @Volatile
    private var constructorRef: Constructor<CommentNoteCommentListDataIllegalInfoAlertMsg>? = null

    override fun fromJson(reader: JsonReader): CommentNoteCommentListDataIllegalInfoAlertMsg {
        // When PatchProxy reports the call as supported, its result is returned as is and the
        // reader is not touched here.
        val proxy = PatchProxy.proxy1Para(reader, this, CommentNoteCommentListDataIllegalInfoAlertMsgJsonAdapter::class.java, 34842)
        if (proxy.isSupported) {
            return proxy.result as CommentNoteCommentListDataIllegalInfoAlertMsg
        } else {
            var title: String? = null
            var content: String? = null
            var buttons: Array<CommentNoteCommentListDataIllegalInfoAlertMsgButtons?>? = null
            // All bits start set, and each key seen clears its own bit: title 1, content 2,
            // buttons 4. A bit still set tells the constructor to use that parameter's default.
            // Example: {"title":"x"} gives -1 and not 1 = -2, so title is "x" while content and
            // buttons take their defaults.
            var mask0 = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        // Unknown keys and their values, of whatever shape, are consumed so the
                        // reader stays positioned at the next name.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        // An explicit JSON null still clears the bit, so the property ends up null
                        // rather than at its default.
                        title = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 1.inv()
                    }
                    1 -> {
                        content = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 2.inv()
                    }
                    2 -> {
                        buttons = this.nullableArrayOfCommentNoteCommentListDataIllegalInfoAlertMsgButtonsAdapter.fromJson(reader)
                        mask0 = mask0 and 4.inv()
                    }
                }
            }
            reader.endObject()
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // Kotlin's default-arguments constructor takes the three properties in declaration
                // order, then the Int mask, then the marker type.
                localConstructor = CommentNoteCommentListDataIllegalInfoAlertMsg::class.java.getDeclaredConstructor(String::class.java,
                        String::class.java, Array<CommentNoteCommentListDataIllegalInfoAlertMsgButtons>::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // There are five slots: three property values, the mask, and a null for the marker
            // parameter.
            val args = arrayOfNulls<Any?>(5)
            args[0] = title
            args[1] = content
            args[2] = buttons
            args[3] = mask0
            args[4] = null
            return localConstructor.newInstance(*args)
        }
    }

    override fun toJson(writer: JsonWriter, value: CommentNoteCommentListDataIllegalInfoAlertMsg?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, CommentNoteCommentListDataIllegalInfoAlertMsgJsonAdapter::class.java, 34847)) {
            return
        } else if (value == null) {
            // A null value is refused rather than written as JSON null; callers who want null
            // written must wrap the adapter with nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Every key is named here. When a property is null, whether its key appears in the
            // output depends on the writer's serializeNulls setting.
            writer.beginObject()
            writer.name("title")
            this.nullableStringAdapter.toJson(writer, value!!.title)
            writer.name("content")
            this.nullableStringAdapter.toJson(writer, value!!.content)
            writer.name("buttons")
            this.nullableArrayOfCommentNoteCommentListDataIllegalInfoAlertMsgButtonsAdapter.toJson(writer, value!!.buttons)
            writer.endObject()
        }
    }

    public override fun toString(): String {
        // The capacity 67 is the exact result length: 21 characters of prefix, 45 of class name
        // and 1 closing parenthesis.
        return StringBuilder(67).append("GeneratedJsonAdapter(").append("CommentNoteCommentListDataIllegalInfoAlertMsg").append(')').toString()
    }
}
