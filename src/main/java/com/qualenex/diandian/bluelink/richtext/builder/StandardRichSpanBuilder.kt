/*
 * Turns one rich tag into styled text. Style and scene config are looked up once at construction,
 * while color, icon scale and drawable are resolved lazily on first use. build() runs the action
 * from createBuildAction on a new empty builder. That action appends the content, adds a right
 * icon at the end and a left icon at index 0, then applies a foreground color. Search-highlight
 * tags get only the text, with no icons or color.
 */
package com.qualenex.diandian.bluelink.richtext.builder

import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import com.qualenex.diandian.bean.richtag.IRichTagData
import com.qualenex.diandian.bluelink.richtext.config.ColorTheme
import com.qualenex.diandian.bluelink.richtext.config.ConnectSymbol
import com.qualenex.diandian.bluelink.richtext.config.HashTagConfig
import com.qualenex.diandian.bluelink.richtext.config.IconConfig
import com.qualenex.diandian.bluelink.richtext.config.IconGravity
import com.qualenex.diandian.bluelink.richtext.config.RichConfigManager
import com.qualenex.diandian.bluelink.richtext.config.StyleHelper
import com.qualenex.diandian.bluelink.richtext.span.AlignToTextImageSpan
import com.qualenex.diandian.bluelink.richtext.span.applySpan

class StandardRichSpanBuilder(
    val keyword: String?,
    val richTagData: IRichTagData?,
    val hashTagConfig: HashTagConfig?,
    val colorThemes: Map<String, ColorTheme>?,
    val useNaturalColor: Boolean
) {

    companion object {
        /**
         * Getters recompute from the system density on every read, e.g. density 2.75 gives 16 *
         * 2.75 + 0.5 = 44.5, truncated to 44 px.
         */
        val defaultHeight get() = dpToPx(16)
        val defaultWidth get() = dpToPx(16)

        private fun dpToPx(dp: Int): Int {
            val density = Resources.getSystem().displayMetrics.density
            return (dp * density + 0.5f).toInt()
        }
    }

    /**
     * A null tag or null content becomes an empty string, so build then appends nothing for the
     * content.
     */
    protected val richContent = richTagData?.richContent ?: ""

    // 样式选取逻辑：先搜场景映射，找不到就用全局默认，再找不到就用兜底
    protected val styleKey = hashTagConfig?.sceneStyleMap?.get(keyword) ?: hashTagConfig?.defaultStyleId ?: RichConfigManager.getDefaultStyle().styleId
    protected val styleConfig = RichConfigManager.getStyleConfig(styleKey)
    /**
     * With no keyword there is no scene config, so scale falls back to 1 and color resolution gets
     * a null scene.
     */
    protected val sceneConfig = keyword?.let(RichConfigManager::getSceneConfig)

    protected val isNaturalColor = lazy {
        val naturalId = ColorTheme.natural.themeId
        // 优先场景，再看样式兜底
        sceneConfig?.color == naturalId || (sceneConfig?.color == null && styleConfig.color == naturalId)
    }

    /**
     * Resolved only when color is first read, during build or while loading the drawable; the
     * value is then cached for this builder.
     */
    protected val lazyColor = lazy {
        StyleHelper.resolveColor(
            style = styleConfig,
            scene = sceneConfig,
            themeMap = colorThemes,
            isActive = useNaturalColor
        )
    }

    protected val color get() = lazyColor.value

    /**
     * A missing icon config is replaced by one with empty strings and a null third field, which is
     * still passed to loadIcon.
     */
    protected val iconConfig = hashTagConfig?.iconConfig ?: IconConfig("", "", null)

    protected val lazyScale = lazy {
        sceneConfig?.imageScale ?: 1f
    }
    protected val scale get() = lazyScale.value

    protected val lazyDrawable = lazy {
        // Size is the style's dp size in px, or the 16 dp default, times scale and truncated, e.g.
        // iconWidth 20 at density 2 and scale 1.5 gives 40 then 60 px.
        val dw = styleConfig.iconWidth?.let(this::dipToPx) ?: defaultWidth
        val dh = styleConfig.iconHeight?.let(this::dipToPx) ?: defaultHeight
        RichConfigManager.loadIcon(
            iconConfig,
            color,
            (dw * scale).toInt(),
            (dh * scale).toInt()
        )
    }
    /**
     * The drawable may be null; the icon steps then add neither placeholder text nor span.
     */
    protected val drawable get() = lazyDrawable.value

    protected val iconGravity = styleConfig.iconHorizontalGravity ?: IconGravity.getFallbackValue()
    protected val styleExtra = styleConfig.iconVerticalGravity

    /**
     * Re-evaluated on each read; any one of the three sources naming the search highlight type
     * turns off icons and color.
     */
    val isSearchHighlight get() = hashTagConfig?.type == "搜索高亮" || richTagData?.richType == "搜索高亮" || richTagData?.richConfigTypeFix == "搜索高亮"

    protected val prefixText = ""
    protected val suffixText = ""

    private val prefixSymbol = ConnectSymbol.fromValue(hashTagConfig?.prefixSign, ConnectSymbol.DOT)
    private val suffixSymbol = ConnectSymbol.fromValue(hashTagConfig?.postfixSign, ConnectSymbol.None)

    private fun dipToPx(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }

    /**
     * DOT appends its own text, BLANK appends one space, and every other symbol appends nothing.
     */
    private fun appendConnectSymbol(builder: SpannableStringBuilder, symbol: ConnectSymbol) {
        when (symbol) {
            ConnectSymbol.DOT -> builder.append(symbol.text)
            ConnectSymbol.BLANK -> builder.append(" ")
            else -> {}
        }
    }

    private fun appendIcon(builder: SpannableStringBuilder, gravity: IconGravity) {

        // Returns without appending anything when there is no drawable or the configured gravity
        // differs from the requested one.
        val drawable = drawable?.takeIf { iconGravity == gravity.value } ?: return

        val imageSpan = AlignToTextImageSpan(
            drawable = drawable,
            DynamicDrawableSpan.ALIGN_CENTER,
        )

        val holderText = when (gravity) {
            IconGravity.LEFT -> hashTagConfig?.getLeftIconHolder() ?: "#"
            else -> hashTagConfig?.getRightIconHolder() ?: " "
        }

        // The image span covers exactly the placeholder just appended, from the old length to the
        // new one, so the placeholder is drawn as the icon.
        val start = builder.length
        builder.append(holderText)

        builder.setSpan(
            imageSpan,
            start,
            builder.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }

    /**
     * Order matters: the right icon is appended after the content, then the left placeholder is
     * inserted at 0, and color is applied only once all text is in place.
     */
    protected open fun createBuildAction(): (SpannableStringBuilder) -> Unit = { builder ->

        // 前缀
        if (prefixText.isNotEmpty() && styleConfig.isShowPrefix()) {
            builder.append(prefixText)
            appendConnectSymbol(builder, prefixSymbol)
        }

        // 核心文本
        builder.append(richContent)

        // 后缀
        if (suffixText.isNotEmpty() && styleConfig.isShowPostfix()) {
            appendConnectSymbol(builder, suffixSymbol)
            builder.append(suffixText)
        }

        if (!isSearchHighlight) {
            // 插入右icon
            appendIcon(builder, IconGravity.RIGHT)

            // 插入左icon
            drawable?.takeIf { iconGravity == IconGravity.LEFT.value } ?.let { drawable ->
                val holderText = hashTagConfig?.getLeftIconHolder() ?: "#"
                val imageSpan = AlignToTextImageSpan(
                    drawable = drawable,
                    DynamicDrawableSpan.ALIGN_CENTER
                )
                // Inserting at 0 shifts the content and the right icon span right; the span covers
                // only index 0 to 1, so any further characters of a longer holder stay as text.
                builder.insert(0, holderText)
                builder.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }

        if (!isSearchHighlight) {
            // A null color adds no color span, leaving the text in its default color.
            color?.let {
                builder.applySpan(ForegroundColorSpan(it))
            }
        }
    }

    /**
     * Each call builds a new builder, but the lazily resolved color, scale and drawable are shared
     * across calls.
     */
    fun build(): SpannableStringBuilder {
        return SpannableStringBuilder("").also {
            createBuildAction().invoke(it)
        }
    }
}
