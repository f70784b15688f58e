package com.qualenex.diandian.bean

/**
 * Builds a new instance with every field copied except local, which is reset to an empty string.
 * The receiver is not changed.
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
        commentNameTrans = commentNameTrans
    )
}
