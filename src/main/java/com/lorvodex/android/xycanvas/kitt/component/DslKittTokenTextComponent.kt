/*
 * Shows text styled by a named token in a TextTokenCustomView with font padding turned off. On
 * each attribute update, the font family, text size, font weight and line height keys are removed
 * before the parent applies the rest; token_type is then applied here. Before a diff update
 * reaches the parent, token_type is dropped from the list when its value is unchanged. It is added
 * to the list when absent, unless DslExpUtils.disableFetchTokenType() returns true.
 */
package com.lorvodex.android.xycanvas.kitt.component

import androidx.appcompat.widget.AppCompatTextView

import com.lorvodex.android.xycanvas.CanvasContext
import com.lorvodex.android.xycanvas.dslswitch.DslExpUtils
import com.lorvodex.android.xycanvas.render.TokenTextComponent
import com.lorvodex.android.xycanvas.utils.safeToString
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView
import com.midenor.android.dsl.jsengine.log.LogFilterMode
import com.midenor.android.dsl.jsengine.log.Logger

/**
 * @Description: canvas token文本控件
 */
open class DslKittTokenTextComponent(context: CanvasContext) : DslTextComponent(context) {

    companion object {
        const val TAG = "DslKittTokenTextComponent"
    }

    /**
     * The token methods below reach this view only through safe casts, so a view of another type
     * would skip them without error.
     */
    override fun createViewInstance(): TextTokenCustomView {
        return TextTokenCustomView(context.context)
    }

    override fun onViewCreated(viewInstance: AppCompatTextView) {
        super.onViewCreated(viewInstance)
        (viewInstance as? TextTokenCustomView)?.includeFontPadding = false
    }

    override fun updateTextViewAttrs(
        textView: AppCompatTextView,
        attributeMap: Map<String, Any?>,
        needUpdateKeys: Set<String>
    ) {
        // Works on a copy, so the caller's key set is left unchanged.
        val mutableSet = needUpdateKeys
            .toMutableSet()
            .apply {
                remove("font_family")
                remove("text_size")
                remove("font_weight")
                remove("line_height")
            }
        super.updateTextViewAttrs(textView, attributeMap, mutableSet)
        if (mutableSet.contains("token_type")) {
            val newToken = attributeMap["token_type"]
            val newTokenStr = newToken.safeToString()
            // A leading "@" names a font token: "@title" sets font token "title". A lone "@" fails
            // the length check and falls through to the validity test.
            if (newTokenStr.startsWith("@") && newTokenStr.length > 1) {
                (view as? TextTokenCustomView)?.apply {
                    setFontToken(newTokenStr.substring(1))
                }
            } else if (TokenTextComponent.isValidToken(newTokenStr)) {
                (view as? TextTokenCustomView)?.let {
                    // Brings TokenTextComponent's scope in so its setTokenNameString extension can
                    // be called on the view.
                    with(TokenTextComponent) { it.setTokenNameString(newTokenStr) }
                }
            }
        }
    }

    override fun onDiffUpdateAttributes(
        newAttrsMap: Map<String, Any?>,
        oldAttrsMap: Map<String, Any?>,
        dyAttrsList: List<String>
    ) {
        // token_type 属性值完全没有变化时，忽略掉该属性的更新
        val targetDyAttrsList = if (dyAttrsList.contains("token_type") && newAttrsMap["token_type"] == oldAttrsMap["token_type"]) {
            // A token_type listed with an equal old and new value is removed, so that case does
            // not set the token again.
            dyAttrsList.toMutableList().apply {
                remove("token_type")
            }
        } else {
            dyAttrsList
        }

        val disableForceUpdateTokenType = DslExpUtils.disableFetchTokenType()
        // If the list never had token_type, it is added. If it had token_type with a changed
        // value, it is kept as is. If it had token_type with an unchanged value, it stays removed.
        // Nothing is added when the switch returns true.
        val finalDyAttrsList = if (!disableForceUpdateTokenType && !targetDyAttrsList.contains("token_type") && (!dyAttrsList.contains("token_type") || newAttrsMap["token_type"] != oldAttrsMap["token_type"])) {
            targetDyAttrsList.toMutableList().apply {
                Logger.logWarn(TAG, filterMode = LogFilterMode.TEST_ONLY) {
                    "force update token_type，new_token_type=${newAttrsMap["token_type"]}"
                }
                add("token_type")
            }
        } else {
            targetDyAttrsList
        }

        super.onDiffUpdateAttributes(newAttrsMap, oldAttrsMap, finalDyAttrsList)
    }

    override fun type(): String {
        return "TokenTextView"
    }
}
