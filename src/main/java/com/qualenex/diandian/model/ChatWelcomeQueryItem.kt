package com.qualenex.diandian.model

import android.content.res.Resources
import android.util.TypedValue

import com.qualenex.diandian.bean.RecommendQueryConfig

/**
 * Chat Welcome Query Item
 * 首页欢迎语的引导问
 */
data class ChatWelcomeQueryItem(
    // 引导问
    val query: List<String>,
    val queryConfigMap: Map<String, RecommendQueryConfig> = emptyMap(),
    override var isSelectedMode: Boolean = false,
    override var isSelected: Boolean = false,
    override var isSupportLongPress: Boolean = true,
    override var isSupportCollect: Boolean = true,
    override var msgId: String = "", // 默认""
    override var generateId: String = "", // 默认""
    override var marginTop: Int = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        28f,//到上面文字的距离
        Resources.getSystem().displayMetrics
    ).toInt(),
    override var seqId: Int? = null, // 默认null
) : ChatAnswer, ChatMultipleSelect, ChatMessageMargin
