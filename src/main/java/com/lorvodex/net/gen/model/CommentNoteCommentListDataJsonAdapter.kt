/*
 * Converts between JSON objects and CommentNoteCommentListData instances as a Moshi JsonAdapter.
 * The two counts, the comments array, user_id and the nested illegal_info object are all optional.
 * fromJson reads each known key through its own nested adapter and clears that key's bit in a
 * mask. It then hands the values and the mask to the default-arguments constructor, found by
 * reflection once and kept in constructorRef, so absent keys fall back to defaults. toJson writes
 * the five keys in the same order, and both directions return PatchProxy's answer first when it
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
 * JsonAdapter for [CommentNoteCommentListData].
 */
public class CommentNoteCommentListDataJsonAdapter(moshi: Moshi) : JsonAdapter<CommentNoteCommentListData>() {
    /**
     * The indices 0 to 4 that selectName returns follow this order, which the when branches depend
     * on.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("comment_count", "comment_count_l1",
            "comments", "user_id", "illegal_info")

    /**
     * Using javaObjectType gives a boxed Int adapter, so a JSON null is accepted and stored as
     * null. A number that does not fit an Int makes Moshi throw.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter<Int?>(Int::class.javaObjectType,
            emptySet(), "commentCount")

    /**
     * Shared by nothing else; the comments array is read through the adapter Moshi resolves for an
     * array of CommentCommentInfo.
     */
    private val nullableArrayOfCommentCommentInfoAdapter: JsonAdapter<Array<CommentCommentInfo>?> =
            moshi.adapter<Array<CommentCommentInfo>?>(Types.arrayOf(CommentCommentInfo::class.java),
            emptySet(), "comments")

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java,
            emptySet(), "userId")

    /**
     * illegal_info is parsed by the adapter the Moshi instance supplies for that class. Any
     * exception it raises, such as for a missing required key, propagates out of this fromJson.
     */
    private val nullableCommentNoteCommentListDataIllegalInfoAdapter:
            JsonAdapter<CommentNoteCommentListDataIllegalInfo?> =
            moshi.adapter<CommentNoteCommentListDataIllegalInfo?>(CommentNoteCommentListDataIllegalInfo::class.java,
            emptySet(), "illegalInfo")

    @Volatile
    private var constructorRef: Constructor<CommentNoteCommentListData>? = null

    override fun fromJson(reader: JsonReader): CommentNoteCommentListData {
        // When PatchProxy reports support, its result is returned and no JSON is read here.
        val proxy = PatchProxy.proxy1Para(reader, this, CommentNoteCommentListDataJsonAdapter::class.java, 34917)
        if (proxy.isSupported) {
            return proxy.result as CommentNoteCommentListData
        } else {
            var commentCount: Int? = null
            var commentCountL1: Int? = null
            var comments: Array<CommentCommentInfo>? = null
            var userId: String? = null
            var illegalInfo: CommentNoteCommentListDataIllegalInfo? = null
            // Bits 1, 2, 4, 8 and 16 stand for comment_count, comment_count_l1, comments, user_id
            // and illegal_info. Example: {"comment_count":3,"comments":[]} gives -1 and not 1 and
            // not 4 = -6, so the other three properties take their defaults.
            var mask0 = -1
            reader.beginObject()
            while (reader.hasNext()) {
                when (reader.selectName(this.options)) {
                    -1 -> {
                        // Unrecognised keys are skipped together with their values, whatever their
                        // structure.
                        reader.skipName()
                        reader.skipValue()
                    }
                    0 -> {
                        // An explicit null still clears the bit, so the count becomes null rather
                        // than its default.
                        commentCount = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 1.inv()
                    }
                    1 -> {
                        commentCountL1 = this.nullableIntAdapter.fromJson(reader)
                        mask0 = mask0 and 2.inv()
                    }
                    2 -> {
                        comments = this.nullableArrayOfCommentCommentInfoAdapter.fromJson(reader)
                        mask0 = mask0 and 4.inv()
                    }
                    3 -> {
                        userId = this.nullableStringAdapter.fromJson(reader)
                        mask0 = mask0 and 8.inv()
                    }
                    4 -> {
                        illegalInfo = this.nullableCommentNoteCommentListDataIllegalInfoAdapter.fromJson(reader)
                        mask0 = mask0 and 16.inv()
                    }
                }
            }
            reader.endObject()
            var localConstructor = this.constructorRef
            if (localConstructor == null) {
                // The counts use the boxed Int type to match their nullable parameters, while the
                // mask is the primitive Int that the default-arguments constructor expects.
                localConstructor = CommentNoteCommentListData::class.java.getDeclaredConstructor(Int::class.javaObjectType, Int::class.javaObjectType,
                        Array<CommentCommentInfo>::class.java, String::class.java, CommentNoteCommentListDataIllegalInfo::class.java,
                        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
                this.constructorRef = localConstructor
            }
            // There are seven slots: five property values, the mask, and a null for the marker
            // parameter.
            val args = arrayOfNulls<Any?>(7)
            args[0] = commentCount
            args[1] = commentCountL1
            args[2] = comments
            args[3] = userId
            args[4] = illegalInfo
            args[5] = mask0
            args[6] = null
            return localConstructor.newInstance(*args)
        }
    }

    override fun toJson(writer: JsonWriter, value: CommentNoteCommentListData?) {
        if (PatchProxy.proxyVoid2Para(writer, value, this, CommentNoteCommentListDataJsonAdapter::class.java, 34924)) {
            return
        } else if (value == null) {
            // A null value is refused; callers who want JSON null output must use nullSafe().
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        } else {
            // Keys are written in a fixed order. When a property is null, whether its key appears
            // depends on the writer's serializeNulls setting.
            writer.beginObject()
            writer.name("comment_count")
            this.nullableIntAdapter.toJson(writer, value!!.commentCount)
            writer.name("comment_count_l1")
            this.nullableIntAdapter.toJson(writer, value!!.commentCountL1)
            writer.name("comments")
            this.nullableArrayOfCommentCommentInfoAdapter.toJson(writer, value!!.comments)
            writer.name("user_id")
            this.nullableStringAdapter.toJson(writer, value!!.userId)
            writer.name("illegal_info")
            this.nullableCommentNoteCommentListDataIllegalInfoAdapter.toJson(writer, value!!.illegalInfo)
            writer.endObject()
        }
    }

    public override fun toString(): String {
        // The capacity 48 is the exact length: 21 characters of prefix, 26 of class name and 1
        // parenthesis.
        return StringBuilder(48).append("GeneratedJsonAdapter(").append("CommentNoteCommentListData").append(')').toString()
    }
}
