/*
 * Turns a TextBlockDesc into up to four Android views. The prefix and suffix icons and the price
 * are kept only if they pass validation, and the text is normalized. Each surviving part becomes a
 * view whose size and margins are converted from dp to pixels with the system display metrics. The
 * views come back in a fixed slot list with a click subject made fresh for each call. Whether the
 * text wraps depends on which other parts survived, so validation runs before any view is built.
 * ensureLayoutParams gives wrap-content params only to views that have none.
 */
package com.qualenex.diandian.settlement.pay.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.qualenex.common.view.load
import com.qualenex.diandian.settlement.pay.entity.TextBlockDesc
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.utils.isNotBlank
import com.qualenex.diandian.settlement.utils.isPositiveInt
import com.qualenex.diandian.settlement.utils.normalizeText
import com.qualenex.diandian.settlement.utils.positiveFloatOrNull
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import io.reactivex.subjects.PublishSubject

/**
 * 创建前置图标、文本、后置图标、价格四类子视图。
 * - ellipsizeEnabled: 文本单行显示时是否在末尾省略
 * - allowExpand: 仅有文本（无图标、无价格）时允许多行显示
 */
fun TextBlockDesc.createTextBlockViews(
    context: Context,
    ellipsizeEnabled: Boolean = true,
    allowExpand: Boolean = false
): TextBlockViews {
    val desc = this
    // A PublishSubject is hot, so a subscriber sees only events emitted after it subscribes; each
    // call gets its own subject.
    val clicks = PublishSubject.create<TextBlockClickEvent>()

    // 图标有效性校验，确保尺寸可渲染
    val prefix = desc.prefix?.takeIf {
        it.url.isNotBlank() &&
                it.width.isPositiveInt() &&
                it.height.isPositiveInt()
    }

    val text = desc.text?.normalizeText()

    val suffix = desc.suffix?.takeIf {
        it.url.isNotBlank() &&
                it.width.isPositiveInt() &&
                it.height.isPositiveInt()
    }

    // A price config with a blank price string produces no price bar and also does not block
    // multiline text.
    val priceMode = desc.price?.takeIf { it.price.isNotBlank() }

    // 1) 图标
    val prefixView = prefix?.let {
        ImageView(context).apply {
            // Converts dp to pixels with the system density, not the context's; at density 2.0 a
            // 20 dp icon becomes 40 px, and toInt truncates any fraction.
            val width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it.width!!.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            val height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it.height!!.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            layoutParams = ViewGroup.MarginLayoutParams(width, height).apply {
                // A missing margin falls back to 0 px; a present one is turned into an Int before
                // scaling, so 8 at density 2.0 gives 16 px.
                marginStart = it.marginStart?.let { margin ->
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toInt().toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } ?: 0
                marginEnd = it.marginEnd?.let { margin ->
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toInt().toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } ?: 0
            }
            // Only the prefix icon sets CENTER_INSIDE; the suffix keeps ImageView's default scale
            // type.
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            load(it.url!!)
        }.also { view -> view.attachClickSubject(clicks, it.link) }
    }

    // 2) 文本
    val textView = text?.let {
        AppCompatTextView(context).apply {
            // 仅在允许扩展且只有文本时允许多行
            val allowMultiline = allowExpand && prefix == null && priceMode == null && suffix == null

            // Falls back to 12 when fontSize is null, does not parse as a float, or
            // positiveFloatOrNull returns null; the value is applied in dp units on the next line.
            val textSizeSp = desc.fontSize?.toFloatOrNull().positiveFloatOrNull() ?: 12f
            setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeSp)
            gravity = Gravity.CENTER
            includeFontPadding = false

            // Black is used whenever parseRgbaColor yields null.
            val color = GoodsDetailSkinUtils.parseRgbaColor(desc.color) ?: Color.BLACK
            setTextColor(color)

            // In single-line mode, ellipsizeEnabled decides whether overflowing text ends with an
            // ellipsis or is simply cut off; in multiline mode neither limit is set.
            if (!allowMultiline) {
                setMaxLines(1)
                setSingleLine(true)
                if (ellipsizeEnabled) {
                    ellipsize = TextUtils.TruncateAt.END
                }
            }

            // this.text is needed because inside apply the bare name text refers to the local
            // normalized string, not the view property.
            this.text = text
            setTypefaceByWeight(desc.fontFamily, desc.fontWeight)

            // Text margins come from the block-level desc, while icon margins come from each
            // icon's own config.
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = desc.marginStart?.let { margin ->
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toInt().toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } ?: 0
                marginEnd = desc.marginEnd?.let { margin ->
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toInt().toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } ?: 0
            }
        }.also { view -> view.attachClickSubject(clicks, desc.link) }
    }

    // 3) 后置图标
    val suffixView = suffix?.let {
        ImageView(context).apply {
            val width = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it.width!!.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            val height = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                it.height!!.toFloat(),
                Resources.getSystem().displayMetrics
            ).toInt()
            layoutParams = ViewGroup.MarginLayoutParams(width, height).apply {
                marginStart = it.marginStart?.let { margin ->
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toInt().toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } ?: 0
                marginEnd = it.marginEnd?.let { margin ->
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toInt().toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } ?: 0
            }
            load(it.url!!)
        }.also { view -> view.attachClickSubject(clicks, it.link) }
    }

    // 4) 价格
    val priceBar = priceMode?.let { cfg ->
        TradePriceBarView(context).apply {
            // The price config is passed whole to setMode; only its margins are read directly
            // here.
            setMode(cfg)
            layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                marginStart = cfg.marginStart?.let { margin ->
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toInt().toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } ?: 0
                marginEnd = cfg.marginEnd?.let { margin ->
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        margin.toInt().toFloat(),
                        Resources.getSystem().displayMetrics
                    ).toInt()
                } ?: 0
            }
        }
    }

    // Absent parts stay as null entries, so slot positions never shift: index 1 is the text view
    // or null, index 3 the price bar or null.
    return TextBlockViews(
        children = listOf(prefixView, textView, suffixView, priceBar),
        clicks = clicks
    )
}

/**
 * 确保子视图具备 LayoutParams
 */
fun View.ensureLayoutParams() {
    // Views built by createTextBlockViews already carry MarginLayoutParams, which this leaves
    // untouched since it only fills in when none are set.
    if (layoutParams == null) {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}

/**
 * 子视图的点击挂载点：当前不绑定点击，直接返回视图本身。
 */
fun View.attachClickSubject(
    targetFlow: PublishSubject<TextBlockClickEvent>,
    link: String?
): View = this
