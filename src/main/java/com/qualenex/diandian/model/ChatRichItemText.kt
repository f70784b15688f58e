package com.qualenex.diandian.model

import android.content.res.Resources
import android.text.Spanned
import android.util.TypedValue
import com.qualenex.diandian.bluelink.model.BlueLink

/**
 * 文本
 * @property marginTop 顶部留白
 * @property originContent 文本内容
 * @property content 文本内容（Spanned）
 * @property isComplete 是否完成
 * @property isSupportCollect 是否支持收藏
 * @property isSupportSource 是否支持消息来源
 */
data class ChatRichItemText(
    override var msgId: String,
    override var generateId: String,
    var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        26f,
        Resources.getSystem().displayMetrics
    ).toInt(),
    var originContent: String? = null,
    var content: Spanned? = null,
    var isComplete: Boolean = false,
    val blues: List<BlueLink>? = null,
    override var isSupportCollect: Boolean = true,
    override var isSupportSource: Boolean = true,

    override var seqId: Int? = null
) : ChatAnswerRichItem
