/*
 * Renders a token tag: a text component whose view is a TextTokenCustomView and whose token_type
 * attribute picks a TextTokenDefaultEnum entry. The full bind, full update and diff update paths
 * first let TextComponent apply the ordinary text attributes, then apply token_type. Single
 * updates handle token_type directly. A token_type value is turned from snake_case into an
 * UpperCamel enum name before lookup. Blank values never reach the view, and an unknown name is
 * either rejected by isValidToken or caught and printed, so it never throws.
 */
package com.lorvodex.android.xycanvas.render

import android.text.TextUtils
import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.data.CanvasNode
import com.lorvodex.android.xycanvas.data.NodeAttributes
import com.lorvodex.android.xycanvas.data.NodeProps
import com.lorvodex.android.xycanvas.data.TextAttributes
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView

/**
 * token tag 渲染组件
 * attrs 和普通 text 组件保持一致
 */
class TokenTextComponent(context: CanvasContext, node: CanvasNode?) : TextComponent(context, node) {

    override fun type() = "token_text"

    override fun onBindViewData(layoutMap: Map<String, Any>, attributeMap: Map<String, Any>) {
        super.onBindViewData(layoutMap, attributeMap)
        // Wraps the raw map in NodeAttributes so token_type is applied after the parent has bound
        // the text.
        updateAttributeSelf(NodeAttributes(attributeMap))
    }

    override fun updateAttribute(attributes: NodeAttributes) {
        super.updateAttribute(attributes)
        updateAttributeSelf(attributes)
    }

    override fun updateDiffAttribute(diffList: List<String>, nodeAttributes: NodeAttributes) {
        super.updateDiffAttribute(diffList, nodeAttributes)
        // Diff updates rely on the attrs cached by the parent, because the old token is compared
        // against them, so a missing cache fails at once.
        val textAttrs = baseTextAttrs
            ?: throw IllegalStateException("XYBaseText calls updateDiffAttribute() with null TextAttributes!")
        for (attr in diffList) {
            if (attr == "token_type") {
                val oldTokenType = textAttrs.tokenType
                // An absent token_type falls back to XYBaseText's default, so removing the
                // attribute reverts the token.
                val newTokenType = nodeAttributes.stringOf(attr) ?: XYBaseText.defaultTextAttrs.tokenType
                if (oldTokenType != newTokenType) {
                    textAttrs.tokenType = newTokenType
                    // 131072 (1 shl 17) 标记 token_type 已变更
                    bitmap = NodeProps.setBitmap(bitmap, 131072)
                }
            }
        }
        // Only i = 17 can match, since (1 shl i) and bitmap equals 131072 only when that flag is
        // set, so the view is updated at most once.
        for (i in 0 until 32) {
            if ((1 shl i and bitmap) == 131072) {
                // Blank token types are skipped, and unknown names reach setTokenNameString, which
                // catches the lookup failure.
                textAttrs.tokenType?.takeUnless { TextUtils.isEmpty(it.trim()) }?.let {
                    tokenView()?.setTokenNameString(it)
                }
            }
        }
    }

    override fun createViewInstance(): TextTokenCustomView {
        val textView = TextTokenCustomView(context.context)
        textView.includeFontPadding = false
        return textView
    }

    private fun tokenView() = androidView as? TextTokenCustomView

    /**
     * token_type does not go through the parent here; a non-String or blank value leaves the view
     * unchanged.
     */
    override fun updateSingleAttribute(attr: String, value: Any) {
        when (attr) {
            "token_type" -> {
                (value as? String)?.let { tokenString ->
                    if (tokenString.trim().isNotEmpty()) {
                        tokenString
                    } else {
                        null
                    }
                }?.let {
                    tokenView()?.setTokenNameString(it)
                }
            }
            else -> super.updateSingleAttribute(attr, value)
        }
    }

    @TryCatchReviewed
    private fun updateAttributeSelf(attributes: NodeAttributes) {
        // Returns early when the attributes cannot be typed as TextAttributes, and an empty or
        // invalid token leaves the view's previous token in place.
        val textAttrs = attributes.typed<TextAttributes>() ?: return
        val tokenType = textAttrs.tokenType ?: ""
        if (isValidToken(tokenType)) {
            tokenView()?.setTokenNameString(tokenType)
        }
    }

    companion object {

        /**
         * 转换成下划线转大驼峰枚举
         */
        private fun String.covert(): String {
            if (isEmpty()) {
                return this
            }
            val builder = StringBuilder()
            // Splits on underscores and upper-cases the first letter of each part with
            // Locale.ROOT, e.g. "hot_tag" gives "HotTag"; empty parts are dropped, so "a__b" gives
            // "AB".
            val list = this.split("_")
            list.forEach { str ->
                if (str.isNotEmpty()) {
                    builder.append(str.substring(0, 1).uppercase(java.util.Locale.ROOT) + str.substring(1))
                }
            }
            return builder.toString()
        }

        /**
         * 检测是否是枚举列表中的有效类型
         */
        @TryCatchReviewed
        fun isValidToken(tokenType: String?): Boolean = kotlin.runCatching {
            // valueOf throws for names with no enum entry, and runCatching turns that, or any
            // other exception, into false.
            tokenType != null && tokenType.trim().isNotEmpty() &&
                    TextTokenDefaultEnum.valueOf(tokenType.covert()) != null
        }.getOrDefault(false)

        @TryCatchReviewed
        fun TextTokenCustomView.setTokenNameString(tokenString: String) {
            // Failures are printed and swallowed, so an unknown name keeps the view's current
            // token.
            kotlin.runCatching {
                this.setTokenName(TextTokenDefaultEnum.valueOf(tokenString.covert()))
            }.onFailure {
                it.printStackTrace()
            }
        }


    }

}
