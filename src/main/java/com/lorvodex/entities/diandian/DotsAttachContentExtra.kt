/*
 * Carries a self flag and seven string fields that give extra context for a dots attachment, read
 * from JSON by Gson names and passed between components as a Parcelable. DotsAttachContent keeps
 * one of these in its nullable extra field and includes it in its own equals and hashCode. These
 * overrides therefore also decide whether two attachments with different extras count as equal.
 * Every field has a default, so a missing key leaves false or an empty string rather than null.
 */
package com.lorvodex.entities.diandian

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class DotsAttachContentExtra(@SerializedName("self") val self: Boolean = false,
                                  @SerializedName("note_id") val noteId: String = "",
                                  @SerializedName("comment_id") val commentId: String = "",
                                  @SerializedName("target_comment_id") val targetCommentId: String = "",
                                  @SerializedName("query") val query: String = "",
                                  @SerializedName("answer_id") val answerId: String = "",
                                  @SerializedName("result_version") val resultVersion: String = "",
                                  @SerializedName("source") val source:String = ""):Parcelable{

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DotsAttachContentExtra) return false

        // The fields are compared by value, and Strings use content equality. Two separate
        // instances parsed from identical JSON are therefore equal.
        if (self != other.self) return false
        if (noteId != other.noteId) return false
        if (commentId != other.commentId) return false
        if (targetCommentId != other.targetCommentId) return false
        if (query != other.query) return false
        if (answerId != other.answerId) return false
        if (resultVersion != other.resultVersion) return false
        if (source != other.source) return false

        return true
    }

    override fun hashCode(): Int {
        // On the JVM, self contributes 1231 for true or 1237 for false. Each string is then folded
        // in with the 31 multiplier, and Int overflow wraps. Adding a field means updating both
        // this method and equals.
        var result = self.hashCode()
        result = 31 * result + noteId.hashCode()
        result = 31 * result + commentId.hashCode()
        result = 31 * result + targetCommentId.hashCode()
        result = 31 * result + query.hashCode()
        result = 31 * result + answerId.hashCode()
        result = 31 * result + resultVersion.hashCode()
        result = 31 * result + source.hashCode()
        return result
    }
}
