package com.qualenex.diandian.bluelink.richtext.base

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * The properties are private, but Gson fills them by reflection and Parcelize writes them all, so
 * unexposed fields survive a parcel round trip.
 */
@Parcelize
class CommentHashTag(
    @SerializedName("id")
    private var id: String?= null,
    @SerializedName("name")
    private var name: String? = null,
    @SerializedName("link")
    private var link: String?= null,
    @SerializedName("type")
    private var type: String? = null,
    @SerializedName("goods_id")
    private var goodsId: String?= null,
    @SerializedName("goods_type")
    private var goodsType: String? = null,
    @SerializedName("note_id")
    private var noteId: String? = null,
    @SerializedName("comment_id")
    private var commentId: String? = null,
    @SerializedName("sign")
    private val sign: String? = null,
    @SerializedName("extra")
    private val extra: String?= null,
    @SerializedName("local_extra_no_use")
    private val local: String? = null,
    @SerializedName("indicator")
    private val indicator: String? = null,
    @SerializedName("name_trans")
    private var commentNameTrans: String? = null
) : Parcelable, IRichTagData  {

    override fun getRichType(): String? {
        return type
    }

    override fun getRichContent(): String? {
        return name
    }

    override fun getDeepLink(): String? {
        return link
    }
    /**
     * This is not an interface override and has no setter, so "name_trans" is read-only from
     * outside.
     */
    fun getCommentNameTrans(): String? {
        return commentNameTrans
    }
    /**
     * Only delegates to the interface default.
     */
    override fun getRichConfigTypeFix(): String? {
        return super.getRichConfigTypeFix()
    }
}
