package com.qualenex.diandian.bluelink

import android.content.Context
import android.text.SpannableStringBuilder
import com.qualenex.diandian.MarkdownConfig
import com.qualenex.diandian.bean.CommentHashTag
import com.qualenex.diandian.bean.richtag.IRichTagData
import com.qualenex.diandian.bluelink.richtext.parser.DynaRichParseManager
import com.qualenex.diandian.bluelink.richtext.parser.StandardRichParser
import com.qualenex.diandian.bluelink.richtext.parser.base.OnSpannableClickListener

/**
 * 自定义标签解析 Utils 类
 * 支持配置化的标签解析和点击处理
 */
object BlueLinkUtils {

    object Scene

    /**
     * 解析富文本
     *
     * @param context Context
     * @param text 纯文本内容
     * @param hashTagList 话题标签列表
     * @param isNeedCustomQuote 是否需要自定义引用块语法
     * @param onSpannableClickListener 点击监听器
     * @return 解析后的富文本 SpannableStringBuilder，如果解析失败返回 null
     */
    fun parseRichText(
        context: Context,
        text: String,
        hashTagList: List<CommentHashTag> = emptyList(),
        isNeedCustomQuote: Boolean = false,
        onSpannableClickListener: ((data: IRichTagData) -> Unit)? = null,
    ): SpannableStringBuilder? {
        // Empty text returns null before the config check or any parsing runs.
        if (text.isEmpty()) {
            return null
        }

        // When blue links are switched off in MarkdownConfig, callers get null, the same result as
        // for empty text.
        if (!MarkdownConfig.isAllowBlueLink()) {
            return null
        }

        // The null argument is the scene; this overload parses without one.
        val richSpannable = DynaRichParseManager.parserCommentRichContent(
            context, text, hashTagList, isNeedCustomQuote, null, onSpannableClickListener
        )

        // An empty parse result also becomes null, so callers only need a null check.
        return if (richSpannable.isNotEmpty()) {
            richSpannable
        } else {
            null
        }
    }


    /**
     * 根据场景解析富文本
     *
     * @param context Context
     * @param scene 场景类型
     * @param text 纯文本内容
     * @param atInfoList @信息列表
     * @param hashTagList 话题标签列表
     * @param needNotify 是否需要小蓝词跳转
     * @param onSpannableClickListener 点击监听器
     * @return 解析后的富文本 SpannableStringBuilder，如果解析失败返回 null
     */
    fun parseRichTextForScene(
        context: Context,
        scene: String,
        text: String,
        atInfoList: List<Any> = emptyList(),
        hashTagList: List<CommentHashTag> = emptyList(),
        lineNumberLimit: Int = 0,
        needNotify: Boolean = false,
        onSpannableClickListener: OnSpannableClickListener<StandardRichParser>? = null
    ): SpannableStringBuilder? {
        if (text.isEmpty()) {
            return null
        }

        // The same global switch gates the scene-based parser.
        if (!MarkdownConfig.isAllowBlueLink()) {

            return null
        }


        // The scene and needNotify go straight to the parser. No other parameter besides the text
        // and tags reaches it.
        val richSpannable = DynaRichParseManager.parseRichContent(
            context, text, hashTagList, needNotify, scene, onSpannableClickListener
        )

        return if (richSpannable.isNotEmpty()) {
            richSpannable
        } else {
            null
        }
    }
}
