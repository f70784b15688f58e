/*
 * Draws a price as one row of styled text segments (prefix, currency symbol, integer part, decimal
 * part, secondary price, suffix), with an optional foreign-price item. All measuring and drawing
 * go through a single shared Paint that is reconfigured per segment. onMeasure restores any
 * earlier suffix change, makes every segment visible again and measures. It then either computes a
 * uniform scale factor or degrades the content by swapping the suffix text and hiding whole
 * segment types until the width fits. onDraw lays the visible segments out left to right from
 * offsets derived from gravity, and records the integer part's drawn geometry for an animation
 * consumer. Most methods first ask PatchProxy and, when it reports the call as supported, return
 * its result instead of running their own body.
 */
package com.lorvodex.commercial.beehive.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import android.widget.TextView
import com.lorvodex.android.redutils.TextFontUtil
import com.lorvodex.commercial.beehive.entities.Alignment
import com.lorvodex.commercial.beehive.entities.AnimationPriceItem
import com.lorvodex.commercial.beehive.entities.Decoration
import com.lorvodex.commercial.beehive.entities.Gravity
import com.lorvodex.commercial.beehive.entities.PriceStyle
import com.lorvodex.commercial.beehive.entities.PriceTextItem
import com.lorvodex.commercial.beehive.entities.PriceTextItemType
import com.lorvodex.commercial.beehive.entities.SuffixMap
import com.lorvodex.commercial.beehive.widget.price.largeConfig
import com.lorvodex.commercial.beehive.widget.price.mediumConfig
import com.lorvodex.commercial.beehive.widget.price.miniConfig
import com.lorvodex.commercial.beehive.widget.price.smallConfig
import com.lorvodex.commercial.beehive.widget.price.xLargeConfig
import com.lorvodex.commercial.beehive.widget.price.xxLargeConfig
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhstheme.utils.TypefaceUtils
import com.lorvodex.xhstheme.view.texttoken.util.ApplicationFontSize
import com.lorvodex.xhstheme.view.texttoken.util.DeviceJudgeUtil
import com.lorvodex.xhstheme.view.texttoken.util.TextMapUtil
import com.lorvodex.xhstheme.view.texttoken.util.TextStyle
import com.lorvodex.xhstheme.view.texttoken.util.TextTokenDefaultEnum
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * 电商价格自定义BarView
 */

open class TradePriceBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {
    //内容宽度
    private var contentWidth = 0F

    //内容高度
    private var contentHeight = 0F
    // 定义所需的变量
    private var maxTextHeight: Float = 0F
    private var foreignExtraSpace: Float = 0F
    /**
     * Top and bottom font metrics of the tallest visible non-foreign item. measureContentHeight
     * writes them and onMeasure resets them to 0; getBaseline and onDraw derive the shared
     * baseline from them.
     */
    private var maxFontTop: Float = 0f
    private var maxFontBottom: Float = 0f
    /**
     * Drawing multiplier applied to text size, margins, padding and offsets in onDraw. onMeasure
     * sets it only in its scalable or degradable branches; with both flags off it keeps its
     * previous value.
     */
    private var scale: Float = 1f
    /**
     * Read by getHorizontalOffset and getVerticalOffset, so a change moves the content without
     * changing the measured content size.
     */
    var gravity: Gravity = Gravity.CENTER
        set(value) {
            // The same pattern recurs below: when PatchProxy reports the call as handled, the
            // setter returns without storing the value or requesting layout.
            if (PatchProxy.proxyVoid1Para(value, this, TradePriceBarView::class.java, 1941)) {
                return
            } else {
                field = value
                requestLayout()
            }
        }
    /**
     * Order in which shrinkToFit hides whole segment types when the row is too wide. Entries are
     * compared with each item's type.type string, and a string matching no item's type hides
     * nothing.
     */
    var tradePriceDowngradePartList: List<String> = listOf(
        PriceTextItemType.SUFFIX.type,
        PriceTextItemType.SECONDARY.type,
        PriceTextItemType.PREFIX.type,
        PriceTextItemType.INT_PART.type
    )
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, TradePriceBarView::class.java, 1939)) {
                return
            } else {
                field = value
                requestLayout()
            }
        }
    /**
     * Only when this is true does animPlaying recolour the integer part. Otherwise the animPlaying
     * flag is stored with no visible effect.
     */
    var enableAnimWithAlpha = false
    var animPlaying = false
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, TradePriceBarView::class.java, 1942)) {
                return
            } else {
                // The previous value lets the setter tell a real start (false to true) from a
                // repeated true, so the saved colour is not overwritten with the already-cleared
                // 0.
                val wasPlaying = field
                field = value
                if (enableAnimWithAlpha) {
                    if (animPlaying && !wasPlaying) {
                        savedTextColor = intPartPriceTextItem.textColor
                    }
                    // Colour 0 is fully transparent, which hides the integer digits while an
                    // animation draws them elsewhere; stopping restores savedTextColor.
                    intPartPriceTextItem.textColor = if (animPlaying) 0 else savedTextColor
                    invalidate()
                }
            }
        }
    /**
     * Lets onMeasure run shrinkToFit when content is too wide. It is consulted only when scalable
     * is false.
     */
    var degradable: Boolean = true
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Takes precedence over degradable: onMeasure then shrinks by scale instead of hiding or
     * rewording segments.
     */
    var scalable: Boolean = false
        set(value) {
            field = value
            requestLayout()
        }

    /**
     * Set through setEnable. When true, items with a tokenName get their font, size and line
     * height from applyFontStyle instead of their own fields.
     */
    private var enabled = false

    /**
     * Called from onDraw for every drawn item, but only acts for the integer part. It copies the
     * integer part's paint and position into animationIntPriceItem, so it must run right after
     * applyItemPaint for that item.
     */
    private fun updateAnimationItem(item: PriceTextItem, xPosition: Float, yPosition: Float) {
        if (PatchProxy.proxyVoid3Para(item, xPosition, yPosition, this, TradePriceBarView::class.java, 1956)) {
            return
        } else {
            if (item != intPartPriceTextItem) return
            animationIntPriceItem.priceTypeface = textPaint.typeface
            animationIntPriceItem.priceTextSize = textPaint.textSize
            animationIntPriceItem.priceTextColor = textPaint.color
            // Positions are split into an integer and the lost fraction, e.g. x = 52.7 gives
            // priceX 52 and accuracyLossX 0.7.
            animationIntPriceItem.priceX = xPosition.toInt()
            animationIntPriceItem.accuracyLossX = xPosition - xPosition.toInt()
            val text = getItemText(item)
            animationIntPriceItem.priceText = text
            Rect().let {
                textPaint.getTextBounds(text, 0, text.length, it)
                // Rect.top is negative, measured from the baseline, so priceY is the top of the
                // digits' ink rather than the baseline.
                animationIntPriceItem.priceY = yPosition.toInt() + it.top
                animationIntPriceItem.accuracyLossY =
                    yPosition - yPosition.toInt()
                animationIntPriceItem.priceWidth = textPaint.measureText(text).toInt()
                animationIntPriceItem.priceHeight = it.height()
            }
            // The draw listener fires once, on the first integer-part draw after it is set, and is
            // then cleared.
            intPriceDrawListener?.run()
            intPriceDrawListener = null
            XHSLog.debugAppLog("TradePriceView", animationIntPriceItem.toString())
        }
    }


    /**
     * Returns the tallest visible item's top-to-bottom font height plus vertical padding, and as a
     * side effect records maxTextHeight, maxFontTop, maxFontBottom and foreignExtraSpace. For a
     * foreign price the foreign item does not compete for the maximum; its own height plus 2 dp is
     * added on top instead.
     */
    private fun measureContentHeight(items: List<PriceTextItem>): Float {
        val result = PatchProxy.proxy1Para(items, this, TradePriceBarView::class.java, 1978)
        if (result.isSupported) {
            return result.result as Float
        } else {
            var maxHeight = 0f
            // 找出所有可见项中的最大高度
            var maxFontSpacing = 0f

            if (isForeignPrice()) {
                items.forEach { item ->
                    if (isItemVisible(item)) {
                        // 每次循环都设置正确的 paint
                        applyItemPaint(textPaint, item)
                        // Only the foreign item feeds maxFontSpacing; each later foreign item
                        // would overwrite rather than add to it.
                        if (item.type == PriceTextItemType.FOREIGN) {
                            // 海淘情况，采用 top 到 bottom 的高度，加上 2dp 额外间距
                            val fontMetrics = textPaint.fontMetrics
                            val foreignFontHeight = fontMetrics.bottom - fontMetrics.top
                            if (foreignFontHeight > 0) {
                                // Example: a foreign font height of 18 px with 2 dp equal to 6 px
                                // on a 3x display gives 24 px of extra height.
                                maxFontSpacing = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    2f,
                                    Resources.getSystem().displayMetrics
                                ) + foreignFontHeight
                            }
                        } else {
                            // 对其余项使用 top 到 bottom 的高度
                            val fontMetrics = textPaint.fontMetrics
                            // Font top is negative and bottom positive, so bottom - top is the
                            // full box, e.g. top -30 and bottom 8 give 38.
                            val currentFontHeight = (fontMetrics.bottom - fontMetrics.top)
                            if (currentFontHeight > maxHeight) {
                                maxHeight = currentFontHeight
                                maxFontTop = fontMetrics.top
                                maxFontBottom = fontMetrics.bottom
                            }
                        }
                    }
                }
            } else {
                items.forEach { item ->
                    if (isItemVisible(item)) {
                        // 每次循环都设置正确的 paint
                        applyItemPaint(textPaint, item)
                        // 非海淘情况使用 fontMetrics 的高度
                        val fontMetrics = textPaint.fontMetrics
                        val currentFontHeight = (fontMetrics.bottom - fontMetrics.top)
                        if (currentFontHeight > maxHeight) {
                            maxHeight = currentFontHeight
                            maxFontTop = fontMetrics.top
                            maxFontBottom = fontMetrics.bottom
                        }
                    }
                }
            }
            // 将最大高度加上间距和内边距
            maxTextHeight = maxHeight
            foreignExtraSpace = maxFontSpacing
            // Example: max height 38, foreign spacing 24 and 4 px padding top and bottom give a
            // content height of 70.
            return maxHeight + maxFontSpacing + paddingTop + paddingBottom
        }
    }

    //内容宽度为 字符之和 + margin之和
    private fun measureContentWidth(items: List<PriceTextItem>): Float {
        // Sums each visible non-foreign item's text width plus both margins, then adds horizontal
        // padding. After every visible item the running total is raised to the foreign item's
        // width. Example: segments summing to 80 and a foreign text 100 wide give 100 plus
        // padding.
        val result = PatchProxy.proxy1Para(items, this, TradePriceBarView::class.java, 1971)
        if (result.isSupported) {
            return result.result as Float
        } else {
            var totalWidth = 0f
            var isFirstVisibleItem = true
            var maxForeignWidth = 0f
            items.forEachIndexed { index, item ->
                if (isItemVisible(item)) {
                    // Zeroes the marginStart of the first visible item when it is not the first in
                    // the list, e.g. when the prefix is hidden. The zero is written onto the item
                    // itself and remains after this measure.
                    if (index != 0 && isFirstVisibleItem) {
                        // 第一个可见项的 marginStart 应该为 0
                        item.marginStart = 0f
                    }
                    // 暂体应该只可能有一个海淘。。
                    applyItemPaint(textPaint, item)
                    if (item.type == PriceTextItemType.FOREIGN) {
                        maxForeignWidth =
                            textPaint.measureText(
                                getItemText(item)
                            )
                    } else {
                        totalWidth += (textPaint.measureText(getItemText(item)) + item.marginStart + item.marginEnd)
                    }
                    totalWidth = max(maxForeignWidth, totalWidth)
                    isFirstVisibleItem = false
                }
            }
            return totalWidth + paddingStart + paddingEnd
        }
    }

    /**
     * Returns the x coordinate around which onDraw centres the unscaled contentWidth. CENTER and
     * CENTER_HORIZONTAL use the view's middle, END places the content's centre contentWidth/2 plus
     * paddingEnd from the right edge, and every other gravity centres it at contentWidth/2, which
     * starts it at the left edge.
     */
    private fun getHorizontalOffset(): Float {
        val result = PatchProxy.proxy0Para(this, TradePriceBarView::class.java, 1958)
        if (result.isSupported) {
            return result.result as Float
        } else {
            return when (gravity) {
                Gravity.CENTER -> measuredWidth.toFloat() / 2
                Gravity.CENTER_HORIZONTAL -> measuredWidth / 2f
                Gravity.END -> measuredWidth - contentWidth / 2f - paddingEnd
                else -> contentWidth / 2f
            }
        }

    }

    /**
     * Returns the y coordinate onDraw uses as the vertical centre for baseline calculations. For a
     * non-foreign price CENTER and CENTER_VERTICAL use the middle, BOTTOM sits contentHeight/2
     * plus paddingBottom above the bottom, and other gravities use contentHeight/2.
     */
    private fun getVerticalOffset(): Float {
        val result = PatchProxy.proxy0Para(this, TradePriceBarView::class.java, 1960)
        if (result.isSupported) {
            return result.result as Float
        } else {
            return when {
                isForeignPrice() -> {
                    //如果是海淘，需要减去额外空余字体高度，简单说就是居中
                    when (gravity) {
                        // For a foreign price, CENTER and CENTER_VERTICAL use a quarter of the
                        // height, e.g. 80 px gives 20, and BOTTOM and the default work from
                        // maxTextHeight, which leaves out the foreign line.
                        Gravity.CENTER -> measuredHeight.toFloat() / 4
                        Gravity.CENTER_VERTICAL -> measuredHeight / 4f
                        Gravity.BOTTOM -> measuredHeight - maxTextHeight / 2f - paddingBottom
                        else -> maxTextHeight / 2f
                    }
                }

                else -> {
                    // 居中 不再计算多余居中空间
                    when (gravity) {
                        Gravity.CENTER -> measuredHeight / 2f
                        Gravity.CENTER_VERTICAL -> measuredHeight / 2f
                        Gravity.BOTTOM -> measuredHeight - contentHeight / 2f - paddingBottom
                        else -> contentHeight / 2f
                    }
                }
            }
        }
    }

    /**
     * 获取文本内容
     */
    private fun getItemText(item: PriceTextItem): String {
        // Produces the exact string measured, drawn and announced for an item, so width
        // measurement and drawing always agree.
        val result = PatchProxy.proxy1Para(item, this, TradePriceBarView::class.java, 1938)
        if (result.isSupported) {
            return result.result as String
        } else {
            return when (item.type) {
                // The decimal part carries its own dot, e.g. text "50" is measured and drawn as
                // ".50".
                PriceTextItemType.DECI_PART -> "." + item.realText()
                PriceTextItemType.SECONDARY -> {
                    val priceStr = item.realText()
                    // A secondary price starting with a digit gets the secondary symbol prepended,
                    // e.g. "99" becomes secondary symbol text + "99". Text starting with any other
                    // character, or empty text, is used unchanged.
                    if (priceStr.isNotEmpty() && Character.isDigit(priceStr[0])) {
                        // 如果价格的第一个元素是数字，拼接 item 的值
                        secondarySymbolPriceTextItem.text + priceStr
                    } else {
                        // 如果价格的第一个元素不是数字，直接返回价格字符串
                        priceStr
                    }
                }

                PriceTextItemType.FOREIGN -> item.priceString
                else -> item.text
            }
        }
    }

    // priceItems 的最后一项为 priceString 非空的 FOREIGN 项时，按海淘价格处理
    private fun isForeignPrice(): Boolean {
        // priceItems always ends with foreignPriceTextItem, so in practice this is true exactly
        // when that item's priceString is non-empty.
        val result = PatchProxy.proxy0Para(this, TradePriceBarView::class.java, 1944)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            val foreignItem = priceItems.lastOrNull()
            return if (foreignItem?.type === PriceTextItemType.FOREIGN) {
                return foreignItem.priceString != ""
            } else {
                false
            }
        }
    }

    /**
     * A segment is drawn and measured only if it is valid. Items counted as primary price are also
     * hidden while the integer part is invalid, so a symbol or decimal never shows without digits.
     */
    fun isItemVisible(item: PriceTextItem): Boolean {
        val result = PatchProxy.proxy1Para(item, this, TradePriceBarView::class.java, 1997)
        if (result.isSupported) {
            return result.result as Boolean
        } else {
            return if (!item.isValid()) {
                // item不可用，返回不可用
                false
            } else if (item.isPrimaryPrice() && !intPartPriceTextItem.isValid()) {
                // item是 primaryPrice, 但整数部分不可用，返回不可用
                false
            } else {
                // 返回可用
                true
            }
        }
    }


    // 降级处理方法
    private var suffixOriginalText: String? = null
    /**
     * Bookkeeping for restoreSuffix: the suffix text and size before shrinkToFit changed them, and
     * the last values shrinkToFit applied. A null suffixOriginalText means nothing is pending
     * restore.
     */
    private var suffixOriginalTextSize = 0f
    private var suffixAppliedText = ""
    private var suffixAppliedTextSize = 0f

    /**
     * Called at the start of each onMeasure to undo the previous pass's suffix substitution. Each
     * field is restored only if it still equals what shrinkToFit applied, so a text or size set by
     * a caller in between is kept.
     */
    private fun restoreSuffix() {
        val text = suffixOriginalText ?: return
        if (suffixPriceTextItem.text == suffixAppliedText) suffixPriceTextItem.text = text
        if (suffixPriceTextItem.textSize == suffixAppliedTextSize) suffixPriceTextItem.textSize = suffixOriginalTextSize
        suffixOriginalText = null
    }

    /**
     * Degrades the row in two stages until measureContentWidth fits the width spec's size. First,
     * each non-empty suffixTextMap entry is tried in order as the suffix text, with its own
     * minimum size. If none fits, whole segment types are hidden in tradePriceDowngradePartList
     * order. Stage two starts with the last suffix alternative still applied.
     */
    private fun shrinkToFit(widthMeasureSpec: Int) {
        if (PatchProxy.proxyVoid1Para(widthMeasureSpec, this, TradePriceBarView::class.java, 1962)) {
            return
        } else {
            val maxWidth: Int = MeasureSpec.getSize(widthMeasureSpec)
            // Nothing is changed when the content already fits; onMeasure also calls this only
            // when content exceeds the resolved width.
            if (contentWidth > maxWidth) {
                // 应用降级规则

                if (suffixPriceTextItem.suffixTextMap.isNotEmpty()) {
                    // Both the original and the applied values are recorded before the loop, so
                    // restoreSuffix works even if the map has no usable entries.
                    val originalTextSize = suffixPriceTextItem.textSize
                    suffixOriginalText = suffixPriceTextItem.text
                    suffixOriginalTextSize = originalTextSize
                    suffixAppliedText = suffixPriceTextItem.text
                    suffixAppliedTextSize = originalTextSize
                    // 只改动SUFFIX的文案和字体大小
                    //遍历suffixTextMap，逐个替换文案并测量，直到满足maxWidth约束
                    val suffixTextMap = suffixPriceTextItem.suffixTextMap
                    // Entries with empty text are skipped, so an empty map entry never blanks the
                    // suffix.
                    val list = mutableListOf<SuffixMap>().apply {
                        suffixTextMap.forEach {
                            if (it.textContent.isNotEmpty()) {
                                add(it)
                            }
                        }
                    }
                    for (suffixMap in list) {
                        suffixPriceTextItem.text = suffixMap.textContent
                        val textSize =
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_SP,
                                suffixMap.miniTextSize,
                                Resources.getSystem().displayMetrics
                            ).takeIf { it != 0f }
                        // miniTextSize is in sp. A value of 0 converts to 0, and the original size
                        // is then kept, e.g. 10 sp on a 3x display gives 30 px, but 0 keeps the
                        // size unchanged.
                        suffixPriceTextItem.textSize = textSize ?: originalTextSize
                        suffixAppliedText = suffixPriceTextItem.text
                        suffixAppliedTextSize = suffixPriceTextItem.textSize
                        // Each candidate is checked against the full row, and the first fitting
                        // one wins; later entries are not tried.
                        val textWith = measureContentWidth(priceItems)
                        if (textWith <= maxWidth) {
                            return
                        }
                    }
                }
                // 按 tradePriceDowngradePartList 的顺序降级，默认依次为SUFFIX、SECONDARY、PREFIX、INT_PART
                for (tradePriceDowngradePart in tradePriceDowngradePartList) {
                    //先按tradePriceDowngradePart取对应Item
                    val targetItems = mutableListOf<PriceTextItem>()
                    // Every item whose type string matches is hidden together. With the default
                    // list, SUFFIX goes first, and INT_PART last, which also hides primary-price
                    // items through isItemVisible.
                    priceItems.forEach { item ->
                        if (item.type.type == tradePriceDowngradePart) {
                            targetItems.add(item)
                        }
                    }
                    //直接隐藏对应Item
                    targetItems.forEach { item ->
                        item.visibility = false
                    }
                    //大小不满足则隐藏下一个
                    val textWith = measureContentWidth(priceItems)
                    // If even the last listed type leaves the row too wide, the method ends with
                    // all listed types hidden and the content still overflowing.
                    if (textWith <= maxWidth) {
                        return
                    }
                }
            }
        }
    }


    // 覆写FontMetrics使其按行高居中
    fun adjustFontMetrics(fmi: Paint.FontMetricsInt, lineHeight: Float) {
        if (PatchProxy.proxyVoid2Para(fmi, lineHeight, this, TradePriceBarView::class.java, 2012)) {
            return
        } else {
            // Example: ascent -20 and descent 5 give fontHeight 25. A lineHeight of 30 gives
            // heightExtra 2.5 and a remainder of 5 % 2 = 1, so top and ascent move up by 2 while
            // bottom and descent move down by 3.
            val fontHeight = (fmi.descent - fmi.ascent).toFloat()
            val heightExtra = (lineHeight - fontHeight) / 2
            fmi.top -= heightExtra.toInt()
            fmi.bottom += (heightExtra + (lineHeight - fontHeight) % 2).toInt()
            fmi.ascent -= heightExtra.toInt()
            fmi.descent += (heightExtra + (lineHeight - fontHeight) % 2).toInt()

        }
    }

    /**
     * 根据 PriceStyle 获取字体
     */

    private fun getTypefaceForStyle(style: PriceStyle): Typeface {
        val result = PatchProxy.proxy1Para(style, this, TradePriceBarView::class.java, 2013)
        if (result.isSupported) {
            return result.result as Typeface
        } else {
            // Maps each PriceStyle to a concrete Typeface. Any style not listed, including NONE,
            // falls back to the normal token typeface.
            return when (style) {
                PriceStyle.NORMAL -> TypefaceUtils.getTokenTypefaceSafe(context, 0)
                PriceStyle.MEDIUM -> TypefaceUtils.getTokenTypefaceSafe(context, 1)
                PriceStyle.BOLD -> TypefaceUtils.getTokenTypefaceSafe(context, 2)
                PriceStyle.RED_NUMBER_REGULAR -> TextFontUtil.getRedNumberRegularFont()
                PriceStyle.RED_NUMBER_MEDIUM -> TextFontUtil.getRedNumberMediumFont()
                PriceStyle.RED_NUMBER_BOLD -> TextFontUtil.getRedNumberBoldFont()
                else ->
                    TypefaceUtils.getTokenTypefaceSafe(context, 0)
            }
        }
    }

    /**
     * Copies only presentation fields from a size preset. The text, priceString, visibility and
     * suffixTextMap of the destination are left as they are.
     */
    private fun copyStyle(des: PriceTextItem, src: PriceTextItem) {
        if (PatchProxy.proxyVoid2Para(des, src, this, TradePriceBarView::class.java, 2030)) {
            return
        } else {
            des.textColor = src.textColor
            des.textSize = src.textSize
            des.lineHeight = src.lineHeight
            des.priceStyle = src.priceStyle
            des.tokenName = src.tokenName
            des.alignment = src.alignment
            des.marginStart = src.marginStart
            des.marginEnd = src.marginEnd
            des.offsetY = src.offsetY
            des.decoration = src.decoration
            des.safeMargin = src.safeMargin
            des.isOnRightSide = src.isOnRightSide
        }
    }

    // 按 token 样式设置字体、字号和行高，跟随应用字号设置选用对应的样式
    private fun applyFontStyle(paint: Paint, fontStyleId: Int, scale: Float) {
        if (PatchProxy.proxyVoid3Para(paint, fontStyleId, scale, this, TradePriceBarView::class.java, 2005)) {
            return
        } else {
            // The saved application font size picks which block of TextMapUtil.styles to use. With
            // N = TextTokenDefaultEnum entries and fontStyleId 3, type 1 reads index 3 + N, type 2
            // reads 3 + 2N, and any other type reads 3.
            val type = ApplicationFontSize.getSavedFontSize()
            val extraRealFontId = if (type == 1) {
                fontStyleId + TextTokenDefaultEnum.entries.size
            } else if (type == 2) {
                fontStyleId + 2 * TextTokenDefaultEnum.entries.size
            } else {
                fontStyleId
            }
            // A missing style entry throws a NullPointerException here, so each token ordinal must
            // have a style for every font-size block in use.
            val style: TextStyle = TextMapUtil.styles[extraRealFontId]!!
            // The weight is chosen per device brand index, computed once at construction.
            val weight = style.weight[deviceFontIndex]
            val fontStyle = style.font.id
            val weightToken = style.weightToken
            val baseTypeface = TypefaceUtils.getDefaultTypeface(context)
            // Red-number fonts (font id 1) are always used. Token typefaces are used only when
            // custom fonts are enabled; otherwise the platform default typeface is derived at the
            // style's weight.
            if (TypefaceUtils.isCustomFontEnabled() || fontStyle == 1) {
                paint.typeface = when (fontStyle) {
                    1 -> when (weightToken) {
                        1 -> TextFontUtil.getRedNumberMediumFont()
                        2 -> TextFontUtil.getRedNumberBoldFont()
                        else -> TextFontUtil.getRedNumberRegularFont()
                    }

                    else -> when (weightToken) {
                        1 -> TypefaceUtils.getTokenTypefaceSafe(context, 1)
                        2 -> TypefaceUtils.getTokenTypefaceSafe(context, 2)
                        else -> TypefaceUtils.getTokenTypefaceSafe(context, 0)
                    }
                }
            } else {
                // Android P and later accept a numeric weight; older versions only get BOLD for
                // weights above 500 and NORMAL otherwise.
                val font: Typeface = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    Typeface.create(baseTypeface, weight, false)
                } else {
                    if (weight > 500) {
                        Typeface.create(baseTypeface, Typeface.BOLD)
                    } else Typeface.create(baseTypeface, Typeface.NORMAL)
                }
                paint.typeface = font
            }

            // Type -1 sizes in sp, so the system font scale applies; every other type sizes in dp
            // and ignores it. The scale factor multiplies the text size either way.
            if (type == -1) {
                paint.textSize =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_SP,
                        style.size.toFloat(),
                        Resources.getSystem().displayMetrics
                    ) * scale
            } else {
                paint.textSize =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        style.size.toFloat(),
                        Resources.getSystem().displayMetrics
                    ) * scale
            }
            // 使用 fontMetrics 设置行高
            val lineHeight: Float = if (type == -1) {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP,
                    style.lineHeight.toFloat(),
                    Resources.getSystem().displayMetrics
                )
            } else {
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    style.lineHeight.toFloat(),
                    Resources.getSystem().displayMetrics
                )
            }
            // The adjustment is made on the FontMetricsInt that fontMetricsInt returns.
            val fmi = paint.fontMetricsInt
            adjustFontMetrics(fmi, lineHeight)
        }
    }

    /**
     * Index into TextStyle.weight used by applyFontStyle; evaluated once when the view is
     * constructed.
     */
    private val deviceFontIndex = DeviceJudgeUtil.getBrandIndex()

    /**
     * 尺寸切换
     */
    enum class PriceSizeType(val value: Int, val rawValue: String) {
        // value orders sizes from largest (-1) to smallest (4); rawValue is the string matched by
        // fromRawValue.
        XX_LARGE(-1, "xxLarge"),
        XLARGE(0, "xLarge"),
        LARGE(1, "Large"),
        MEDIUM(2, "Medium"),
        SMALL(3, "Small"),
        MINI(4, "Mini");

        companion object {
            fun fromRawValue(rawValue: String?): PriceSizeType {
                val result = PatchProxy.proxy1Para(rawValue, this, Companion::class.java, 1644)
                if (result.isSupported) {
                    return result.result as PriceSizeType
                } else {
                    // Case-insensitive, so "large" and "LARGE" both give LARGE. A null or unknown
                    // string falls back to MEDIUM.
                    return entries.find { it.rawValue.equals(rawValue, ignoreCase = true) }
                        ?: MEDIUM // 默认值

                }

            }
        }
    }


    /**
     * Single paint shared by measuring and drawing. Every use first calls applyItemPaint for the
     * item, since the previous item's size, typeface and decoration remain on it.
     */
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    //Prefix区域  默认文案、权重、颜色
    val prefixPriceTextItem = PriceTextItem(type = PriceTextItemType.PREFIX, text = "").apply {
        // Installed as this item's updateCallback; when invoked it asks the view for a new layout.
        // Each of the seven items gets an equivalent callback.
        updateCallback = object : () -> Unit {
            override fun invoke() {
                if (PatchProxy.proxyVoid0Para(this, javaClass, 1860)) {
                    return
                }
                this@TradePriceBarView.requestLayout()
            }
        }
    }

    // Symbol区域
    val symbolPriceTextItem =
        PriceTextItem(type = PriceTextItemType.SYMBOL, text = "\u00a5")
            .apply {
                updateCallback = object : () -> Unit {
                    override fun invoke() {
                        if (PatchProxy.proxyVoid0Para(this, javaClass, 1916)) {
                            return
                        }
                        this@TradePriceBarView.requestLayout()
                    }
                }
            }

    // Integer part区域
    val intPartPriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.INT_PART,
            text = "",
        ).apply {
            updateCallback = object : () -> Unit {
                override fun invoke() {
                    if (PatchProxy.proxyVoid0Para(this, javaClass, 1790)) {
                        return
                    }
                    this@TradePriceBarView.requestLayout()
                }
            }
        }

    //Deci区域
    val deciPartPriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.DECI_PART,
            text = "",
        ).apply {
            updateCallback = object : () -> Unit {
                override fun invoke() {
                    if (PatchProxy.proxyVoid0Para(this, javaClass, 1716)) {
                        return
                    }
                    this@TradePriceBarView.requestLayout()
                }
            }
        }

    //secondary情形下的Symbol区域 默认设为和Symbol一致
    val secondarySymbolPriceTextItem =
        PriceTextItem(type = PriceTextItemType.SEC_SYMBOL, text = symbolPriceTextItem.text)
            .apply {
                updateCallback = object : () -> Unit {
                    override fun invoke() {
                        if (PatchProxy.proxyVoid0Para(this, javaClass, 1891)) {
                            return
                        }
                        this@TradePriceBarView.requestLayout()
                    }
                }
            }
    val secondaryPriceTextItem =
        PriceTextItem(type = PriceTextItemType.SECONDARY, text = "").apply {
            updateCallback = object : () -> Unit {
                override fun invoke() {
                    if (PatchProxy.proxyVoid0Para(this, javaClass, 1877)) {
                        return
                    }
                    this@TradePriceBarView.requestLayout()
                }
            }
        }
    val suffixPriceTextItem =
        PriceTextItem(type = PriceTextItemType.SUFFIX, text = "").apply {
            updateCallback = object : () -> Unit {
                override fun invoke() {
                    if (PatchProxy.proxyVoid0Para(this, javaClass, 1910)) {
                        return
                    }
                    this@TradePriceBarView.requestLayout()
                }
            }
        }
    val foreignPriceTextItem =
        PriceTextItem(
            type = PriceTextItemType.FOREIGN,
            text = "",
        ).apply {
            updateCallback = object : () -> Unit {
                override fun invoke() {
                    if (PatchProxy.proxyVoid0Para(this, javaClass, 1745)) {
                        return
                    }
                    this@TradePriceBarView.requestLayout()
                }
            }
        }
    /**
     * 价格展示文本元素集合
     */
    private val priceItems = listOf(
        prefixPriceTextItem,
        symbolPriceTextItem,
        intPartPriceTextItem,
        deciPartPriceTextItem,
        secondaryPriceTextItem,
        suffixPriceTextItem,
        foreignPriceTextItem
    )


    /**
     * Changing the size immediately copies the matching preset's styles onto all seven items; it
     * does not itself call requestLayout.
     */
    var tradePriceSize: PriceSizeType = PriceSizeType.MEDIUM
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, TradePriceBarView::class.java, 2031)) {
                return
            } else {
                field = value
                applySizeConfig()
            }
        }

    //default

    var defaultColor = Color.BLACK
        set(value) {
            field = value
            invalidate()
        }
    /**
     * Captured once from defaultColor at construction, then overwritten when an alpha animation
     * starts. Later changes to defaultColor do not update it.
     */
    private var savedTextColor = defaultColor
    /**
     * Used for any item whose textSize is 0 or negative. Example: 12 dp is 36 px on a 3x display.
     */
    var defaultSize = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        12f,
        Resources.getSystem().displayMetrics
    )
        set(value) {
            field = value
            requestLayout()
        }
    /**
     * Typeface style for price items whose own priceStyle is NONE; non-price items in that case
     * use normalPriceStyle.
     */
    var defaultPriceStyle: PriceStyle = PriceStyle.RED_NUMBER_MEDIUM
        set(value) {
            if (PatchProxy.proxyVoid1Para(value, this, TradePriceBarView::class.java, 1940)) {
                return
            } else {
                field = value
                requestLayout()
            }
        }

    private val normalPriceStyle = PriceStyle.NORMAL

    /**
     * One-shot callback run by updateAnimationItem after the integer part is next drawn.
     */
    private var intPriceDrawListener: Runnable? = null
    /**
     * Snapshot of the integer part's last drawn typeface, size, colour, text and bounds, rewritten
     * on every draw; readable outside, replaceable only here.
     */
    var animationIntPriceItem = AnimationPriceItem()
        private set
    /**
     * Baseline shared by BASELINE-aligned items, recomputed at the start of each onDraw.
     */
    private var baselineY = 0F
    fun setOnIntPriceViewDrawListener(listener: Runnable) {
        if (PatchProxy.proxyVoid1Para(listener, this, TradePriceBarView::class.java, 1943)) {
            return
        } else {
            intPriceDrawListener = listener
        }
    }

    /**
     * Toggles token-based styling in applyItemPaint. A new layout is needed because token sizes
     * can change the measured size.
     */
    fun setEnable(enabled: Boolean) {
        if (PatchProxy.proxyVoid1Para(enabled, this, TradePriceBarView::class.java, 2003)) {
            return
        } else {
            this.enabled = enabled
            requestLayout()
        }
    }

    /**
     * Exposes the row to accessibility as one TextView-like node whose text is all segment strings
     * joined without separators. The join covers every item regardless of visibility.
     */
    override fun onInitializeAccessibilityNodeInfo(info: AccessibilityNodeInfo) {
        if (PatchProxy.proxyVoid1Para(info, this, TradePriceBarView::class.java, 2015)) {
            return
        } else {
            super.onInitializeAccessibilityNodeInfo(info)
            val text =
                priceItems.joinToString("", transform = object : (PriceTextItem) -> CharSequence {
                    override fun invoke(item: PriceTextItem): CharSequence {
                        val result = PatchProxy.proxy1Para(item, this, javaClass, 1818)
                        if (result.isSupported) {
                            return result.result as CharSequence
                        }
                        return getItemText(item)
                    }
                })
            info.text = text
            info.contentDescription = text
            info.className = TextView::class.java.name
        }
    }

    /**
     * Reported as TextView so accessibility services treat the view as plain text.
     */
    override fun getAccessibilityClassName(): CharSequence {
        val result = PatchProxy.proxy0Para(this, TradePriceBarView::class.java, 2017)
        if (result.isSupported){
            return result.result as CharSequence

        } else{
            return TextView::class.java.name
            }
        }
    /**
     * Places the baseline so the tallest item's font box is centred vertically. Example: measured
     * height 40, top -30, bottom 8 and scale 1 give 20 + (19 - 8) = 31.
     */
    override fun getBaseline(): Int {
        val result = PatchProxy.proxy0Para(this, TradePriceBarView::class.java, 2014)
        if (result.isSupported) {
            return result.result as Int
        } else {
            // 返回适当的基线位置
            val pivotCentreY: Float = measuredHeight / 2f
            val adjustmentAmount = (maxFontBottom - maxFontTop) / 2 - maxFontBottom
            return (pivotCentreY + adjustmentAmount * scale).toInt()
        }
    }

    /**
     * Each pass starts from a clean state: fields reset, suffix restored and all items visible, so
     * a previous pass's degradation does not persist. Content is then measured, shrunk by scale or
     * degradation, measured again and resolved against the specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (PatchProxy.proxyVoid2Para(widthMeasureSpec, heightMeasureSpec, this, TradePriceBarView::class.java, 1945)) {
            return
        } else {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec)

            // 初始化需要计算的字段，并重置各项的可见性
            contentWidth = 0F
            contentHeight = 0F
            maxFontTop = 0f
            maxFontBottom = 0f


            // Must run before measuring so contentWidth is based on the caller's suffix, not the
            // previous pass's substitute.
            restoreSuffix()
            priceItems.forEach { p->
                p.visibility = true
            }

            // 计算文本宽度和高度
            contentWidth = measureContentWidth(priceItems)
            contentHeight = measureContentHeight(priceItems)

            // resolveSize gives the content size, capped by an AT_MOST limit or replaced by an
            // EXACTLY size.
            var width =
                resolveSize(ceil(contentWidth).toInt() , widthMeasureSpec)
            var height =
                resolveSize(ceil(contentHeight).toInt(), heightMeasureSpec)
            // 降级处理
            if (scalable) {
                // coerceAtLeast(1f) avoids dividing by zero for empty content. Example: content
                // 300 x 40 with room for 240 x 40 gives min(0.8, 1.0) = 0.8.
                val maxFinalRatio =
                    min(
                        width / contentWidth.coerceAtLeast(1f),
                        height / contentHeight.coerceAtLeast(1f)
                    )
                // Scale never exceeds 1, so spare room never enlarges the text; contentWidth stays
                // unscaled and onDraw applies the factor.
                scale = min(1f, maxFinalRatio)
            } else if (degradable) {
                // Degradation always starts from full size, so a scale left from an earlier
                // scalable pass does not carry over.
                scale = 1f // 确保从原始缩放开始
                if (contentWidth > width) {
                    shrinkToFit(widthMeasureSpec)
                }
                // Remeasured even when nothing was shrunk, since shrinkToFit may have changed
                // suffix text, size or visibility.
                contentWidth = measureContentWidth(priceItems)
                contentHeight = measureContentHeight(priceItems)
            }

            // 重新处理
            width =
                resolveSize(ceil(contentWidth).toInt() , widthMeasureSpec)
            // The second resolve uses the degraded sizes, so a view with an AT_MOST spec can come
            // out narrower than the first pass.
            height = resolveSize(ceil(contentHeight).toInt(), heightMeasureSpec)
            setMeasuredDimension(
                MeasureSpec.makeMeasureSpec(
                    width,
                    MeasureSpec.getMode(widthMeasureSpec)
                ),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.getMode(heightMeasureSpec))
            )
        }
    }


    /**
     * Draws each visible item once, in priceItems order, on the paint configured for that item at
     * the current scale. The foreign item is positioned from the row's start instead of following
     * the previous segment.
     */
    override fun onDraw(canvas: Canvas) {
        if (PatchProxy.proxyVoid1Para(canvas, this, TradePriceBarView::class.java, 1947)) {
            return
        } else {
            super.onDraw(canvas)
            // Get the horizontal and vertical offsets based on gravity
            val horizontalOffset = getHorizontalOffset()
            val verticalOffset = getVerticalOffset()

            // Calculate the starting position for drawing the item
            val startX = horizontalOffset - (contentWidth * scale / 2f) + paddingStart * scale
            // Example: measured width 200 with CENTER gives 100. With contentWidth 120, scale 1
            // and paddingStart 10, drawing starts at 100 - 60 + 10 = 50.
            var currentX = startX

            // Baseline shared by BASELINE-aligned items
            baselineY =
                verticalOffset + scale * ((maxFontBottom - maxFontTop) / 2 - maxFontBottom)

            // Special handling for "foreign" type item
            if (isForeignPrice()) {
                priceItems.forEach { item ->
                    if (isItemVisible(item)) {
                        // Apply scale for consistent size and position
                        applyItemPaint(textPaint, item, scale)
                        // BASELINE items share the tallest item's baseline, so digits of different
                        // sizes sit on one line. CENTER items centre their own font box on
                        // verticalOffset instead.
                        val baseline = when (item.alignment) {
                            Alignment.BASELINE -> {
                                baselineY
                            }

                            Alignment.CENTER -> {
                                val fontMetrics = textPaint.fontMetrics
                                // 考虑scale后的基线偏移
                                val baseline =
                                    verticalOffset + scale * ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
                                baseline
                            }
                        }
                        // The item's offsetY is scaled with everything else so nudges keep their
                        // proportion.
                        val offsetY = baseline + item.offsetY * scale
                        // Draw the item at the calculated position
                        if (item.type === PriceTextItemType.FOREIGN) {
                            // Calculate the starting position for drawing the item
                            currentX = horizontalOffset - (contentWidth * scale / 2f) + paddingStart * scale
                            canvas.drawText(getItemText(item), currentX, offsetY + baselineY, textPaint)
                        } else {
                            // A suffix with isOnRightSide is pinned to the right edge,
                            // measuredWidth minus its text width and end margin, rather than
                            // following the previous item.
                            var itemX = if (item.type === PriceTextItemType.SUFFIX && item.isOnRightSide) {
                                measuredWidth - textPaint.measureText(getItemText(item)) - item.marginEnd * scale
                            } else {
                                currentX + item.marginStart * scale
                            }
                            canvas.drawText(getItemText(item), itemX, offsetY, textPaint)
                            // Runs after drawText with the same position, so the animation
                            // snapshot matches what was drawn.
                            updateAnimationItem(item, itemX, offsetY)
                            // Update current position based on the text's width and end margin for the next item
                         currentX =
                                itemX + textPaint.measureText(getItemText(item)) + item.marginEnd * scale
                        }
                    }

                }
            } else {
                // Same layout as the foreign branch, with every visible item advancing currentX by
                // its text width plus end margin.
                priceItems.forEach { item ->
                    if (isItemVisible(item)) {
                        // Apply scale for consistent size and position
                        applyItemPaint(textPaint, item, scale)
                        val baseline = when (item.alignment) {
                            Alignment.BASELINE -> {
                                baselineY
                            }

                            Alignment.CENTER -> {
                                val fontMetrics = textPaint.fontMetrics
                                // 考虑scale后的基线偏移
                                val baseline =
                                    verticalOffset + scale * ((fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom)
                                baseline
                            }
                        }
                        val offsetY = baseline + item.offsetY * scale
                        // Example: currentX 50, marginStart 4 and scale 0.8 put the item at 53.2.
                        var itemX = if (item.type === PriceTextItemType.SUFFIX && item.isOnRightSide) {
                            measuredWidth - textPaint.measureText(getItemText(item)) - item.marginEnd * scale
                        } else {
                            currentX + item.marginStart * scale
                        }
                        canvas.drawText(getItemText(item), itemX, offsetY, textPaint)
                        updateAnimationItem(item, itemX, offsetY)
                        // Update current position based on the text's width and end margin for the next item
                        currentX =
                                itemX + textPaint.measureText(getItemText(item)) + item.marginEnd * scale
                    }

                }

            }
        }
    }

    /**
     * 根据 item 设置画笔；开启 token 样式且 item 有 tokenName 时按 token 设置字体
     */

    fun applyItemPaint(paint: Paint, item: PriceTextItem, scaleFactor: Float = 1f) {
        if (PatchProxy.proxyVoid3Para(paint, item, scaleFactor, this, TradePriceBarView::class.java, 1986)) {
            return
        } else {
            // Int.MIN_VALUE marks an item with no colour of its own, which then uses defaultColor.
            paint.color = if (item.textColor == Int.MIN_VALUE) defaultColor else item.textColor
            // The strike flag is set or cleared explicitly because the shared paint keeps flags
            // from the previously drawn item.
            paint.flags = if (item.decoration === Decoration.STRIKE_THROUGH) {
                paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                paint.flags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
            }

            // Any decoration other than the three listed leaves the underline and strike settings
            // as the previous item left them, apart from the flag handling above.
            when (item.decoration) {
                Decoration.STRIKE_THROUGH -> {
                    paint.isStrikeThruText = true
                    paint.isUnderlineText = false
                }

                Decoration.UNDERLINE -> {
                    paint.isUnderlineText = true
                    paint.isStrikeThruText = false
                }

                Decoration.NONE -> {
                    paint.isStrikeThruText = false
                    paint.isUnderlineText = false
                }

                else -> {}
            }

            // Token styling needs both the view-level switch and a tokenName on the item; the
            // token's ordinal indexes the style tables.
            if (enabled && item.tokenName != null) {
                applyFontStyle(paint, item.tokenName!!.ordinal, scaleFactor)
            } else {
                // Determine text size
                val textSize: Float =
                    (if (item.textSize <= 0) defaultSize else item.textSize) * scaleFactor
                // Example: textSize 0 with defaultSize 36 and scale 0.8 gives 28.8.
                paint.textSize = textSize
                // Set typeface
                paint.typeface = if (item.priceStyle == PriceStyle.NONE) {
                    // NONE means no explicit style: price items take defaultPriceStyle and others
                    // plain NORMAL.
                    getTypefaceForStyle(if (item.isPrice()) defaultPriceStyle else normalPriceStyle)
                } else {
                    getTypefaceForStyle(item.priceStyle)
                }
                // Line height is applied only when positive.
                if (item.lineHeight > 0) {
                    val fmi = paint.fontMetricsInt
                    adjustFontMetrics(fmi, item.lineHeight)
                }

            }
        }
    }

    /**
     * SIZE切换
     */
    private fun applySizeConfig() {
        if (PatchProxy.proxyVoid0Para(this, TradePriceBarView::class.java, 2029)) {
            return
        } else {
            // Each size type maps to one preset. Copying touches only style fields, so the current
            // price texts survive a size change.
            val config = when (tradePriceSize) {
                PriceSizeType.XX_LARGE -> xxLargeConfig
                PriceSizeType.XLARGE -> xLargeConfig
                PriceSizeType.LARGE -> largeConfig
                PriceSizeType.MEDIUM -> mediumConfig
                PriceSizeType.SMALL -> smallConfig
                PriceSizeType.MINI -> miniConfig
            }
            copyStyle(prefixPriceTextItem, config.prefixTextItem)
            copyStyle(symbolPriceTextItem, config.priceSymbolTextItem)
            copyStyle(intPartPriceTextItem, config.priceIntegerTextItem)
            copyStyle(deciPartPriceTextItem, config.priceDecimalTextItem)
            copyStyle(secondaryPriceTextItem, config.secondaryPriceTextItem)
            copyStyle(suffixPriceTextItem, config.suffixTextItem)
            copyStyle(foreignPriceTextItem, config.foreignTextItem)
        }
    }

    /**
     * ---------------- public methods ------------------
     */
    init {
        // Focusable and important for accessibility so the price can be reached and read as a
        // single element.
        isFocusable = true
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_YES
    }

    /**
     * 直接设置[priceInt]和[priceDeci]部分，避免经过formatter转换引入非必要的精度丢失
     */
    fun setPriceParts(priceInt: String, priceDeci: String) {
        // Stores the strings exactly as given, e.g. ("12", "50") draws as 12 followed by ".50"; an
        // empty decimal string is still drawn as "." if that item counts as valid.
        if (PatchProxy.proxyVoid2Para(priceInt, priceDeci, this, TradePriceBarView::class.java, 2027)) {
            return
        } else {
            intPartPriceTextItem.text = priceInt
            deciPartPriceTextItem.text = priceDeci
            requestLayout()
        }
    }

    fun setPrice(price: Double) {
        if (PatchProxy.proxyVoid1Para(price, this, TradePriceBarView::class.java, 2019)) {
            return
        } else {
            // Always two decimals with a dot separator regardless of device locale, e.g. 12.5
            // becomes "12.50" and then "12" and "50".
            val formatter = DecimalFormat("#0.00", DecimalFormatSymbols(Locale.ROOT))
            val priceString = formatter.format(price)
            setPrice(priceString)
        }
    }

    fun setPriceUnStrictNumber(price: String) {
        if (PatchProxy.proxyVoid1Para(price, this, TradePriceBarView::class.java, 2024)) {
            return
        } else {
            // No numeric check: "abc" becomes the integer part unchanged, and anything after a
            // second dot is dropped, e.g. "1.2.3" gives "1" and "2".
            val p = price.split(".")
            val priceInt = p.getOrNull(0) ?: ""
            val priceDeci = p.getOrNull(1) ?: ""
            setPriceParts(priceInt, priceDeci)
        }
    }

    fun setSecretPrice(secretPrice: String) {
        if (PatchProxy.proxyVoid1Para(secretPrice, this, TradePriceBarView::class.java, 2025)) {
            return
        } else {
            // The masked text replaces the integer part and the decimal part is cleared.
            intPartPriceTextItem.text = secretPrice
            deciPartPriceTextItem.text = ""
            requestLayout()
        }
    }

    fun setPrice(price: String) {
        if (PatchProxy.proxyVoid1Para(price, this, TradePriceBarView::class.java, 2021)) {
            return
        } else {
            // 检查是否可以被转换为双精度浮点数
            if (price.toDoubleOrNull() == null) {
                // A non-numeric string is logged and ignored, leaving the previous price on
                // screen.
                XHSLog.errorAppLog(
                    this::class.simpleName,
                    "setPrice: price is not a number"
                )
                return
            }

            // Accepted strings are split on the first dot only. A string Kotlin parses as a double
            // but that has no dot, e.g. "1e3", lands whole in the integer part.
            val p = price.split(".")
            val priceInt = p.getOrNull(0) ?: ""
            val priceDeci = p.getOrNull(1) ?: ""
            setPriceParts(priceInt, priceDeci)
        }
    }

    fun setPriceColor(
        color: Int
    ) {
        if (PatchProxy.proxyVoid1Para(color, this, TradePriceBarView::class.java, 2028)) {
            return
        } else {
            // Only the symbol, integer and decimal parts are recoloured; prefix, secondary, suffix
            // and foreign items keep their own colours.
            symbolPriceTextItem.textColor = color
            intPartPriceTextItem.textColor = color
            deciPartPriceTextItem.textColor = color
            invalidate()
        }
    }

}
