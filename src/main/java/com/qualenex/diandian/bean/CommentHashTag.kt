/*
 * Holds a tag embedded in comment text, parsed by Gson and passed as a Parcelable. It exposes its
 * fields through IRichTagData: type, id, name, link, indicator and the translated name back
 * richType, richId, richContent, deepLink, indicatorData and nameTrans. copyWithClearedLocal gives
 * an otherwise identical instance whose local field is an empty string.
 */
package com.qualenex.diandian.bean

import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.qualenex.diandian.bean.richtag.IRichTagData

import kotlinx.parcelize.Parcelize

@Parcelize
class CommentHashTag(
    @SerializedName("id")
    var id: String?= null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("link")
    var link: String?= null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("goods_id")
    var goodsId: String?= null,
    @SerializedName("goods_type")
    var goodsType: String? = null,
    @SerializedName("note_id")
    var noteId: String? = null,
    @SerializedName("comment_id")
    var commentId: String? = null,
    @SerializedName("sign")
    val sign: String? = null,
    @SerializedName("extra")
    val extra: String?= null,
    @SerializedName("local_extra_no_use")
    val local: String? = null,
    @SerializedName("indicator")
    val indicator: String? = null,
    @SerializedName("name_trans")
    var commentNameTrans: String? = null
) : Parcelable, IRichTagData  {

    override val richType: String?
        get() = type

    /**
     * A null id is mapped to "" so richId is never null.
     */
    override val richId: String
        get() = id ?: ""

    override val richContent: String?
        get() = name

    override val deepLink: String?
        get() = link

    override val indicatorData: String?
        get() = indicator

    override val nameTrans: String?
        get() = commentNameTrans

    /**
     * nameTrans reads commentNameTrans, so this write shows up in nameTrans straight away.
     */
    override fun setNameTrans(nameTrans: String) {
        commentNameTrans = nameTrans
    }

    override val richConfigTypeFix: String?
        get() = super.richConfigTypeFix

    override fun log(): String {
        return super.log()
    }
}

/**
 * Every field is copied by hand because local is a val. A constructor parameter added later and
 * left out here falls back to its default of null in the copy.
 */
fun CommentHashTag.copyWithClearedLocal(): CommentHashTag {
    return CommentHashTag(
        id = id,
        name = name,
        link = link,
        type = type,
        goodsId = goodsId,
        goodsType = goodsType,
        noteId = noteId,
        commentId = commentId,
        sign = sign,
        extra = extra,
        local = "",
        indicator = indicator,
        commentNameTrans = commentNameTrans
    )
}
