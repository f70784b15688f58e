/*
 * Renders one bottom button of the goods variant popup as a horizontal LinearLayout whose children
 * are rebuilt from a FooterButton. The host sets useNewStyle and showDealPrice, then calls
 * bindFooterButton. That call resolves a BtnBgStyle (skin colors first, then the style enum),
 * picks one content branch in refreshContent, and repaints a reused GradientDrawable with per-side
 * rounding. A countdown branch copies the button into a CountDownHolder and ticks an RxJava
 * interval on the main thread. A shared CompositeDisposable stops the ticks on rebuild, on detach
 * and when time runs out.
 */
package com.qualenex.diandian.settlement.variants.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.widget.TextViewCompat

import com.qualenex.common.view.load
import com.qualenex.commercial.R
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.utils.isNotBlank
import com.qualenex.diandian.settlement.utils.commercialSubInMain
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.FooterButton
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.FooterButton.ActionType
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean.FooterButton.StyleType
import com.lorvodex.utils.annotation.TryCatchReviewed
import com.lorvodex.utils.async.LightExecutor
import com.lorvodex.xhs.log.XHSLog

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.TimeUnit

import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 商品规格弹层底部按钮，支持图标 / 定金 / 副标题 / 成交价 / 倒计时 / 普通文字多种展示形式。
 */
class GoodsVariantBottomBtn @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    /**
     * Last bound button; null until bindFooterButton, which makes refreshContent do nothing.
     */
    private var footerButton: FooterButton? = null
    /**
     * Set only by the icon branch; while it matches the next button's icon, refreshContent keeps
     * the existing children instead of rebuilding.
     */
    private var loadedIconUrl: String? = null
    /**
     * Read only inside bindFooterButton, so it must be set before binding to affect the style
     * choice.
     */
    var useNewStyle: Boolean = false
    /**
     * Read by refreshContent to allow the deal-price branch; set it before binding.
     */
    var showDealPrice: Boolean = false
    /**
     * A single drawable is mutated on every bind, which is why updateBackground resets the stroke
     * explicitly.
     */
    private val backgroundDrawable = GradientDrawable()

    /**
     * The CompositeDisposable is created on first use, so a button without a countdown still gets
     * one the first time clear() runs.
     */
    private val disposablesLazy = lazy { CompositeDisposable() }
    private val disposable: CompositeDisposable by disposablesLazy
    // 初始默认值，bindFooterButton 后会被 resolveButtonStyle 覆盖
    private var btnStyle = BtnBgStyle(
        bgColor = resolveColor(R.color.reds_Red),
        textColor = resolveColor(R.color.reds_AlwaysWhite),
        radiusPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
    )
    /**
     * Supplies the texts and remaining time to addCountDownView; its clock only restarts when a
     * different button is set.
     */
    private val countDown = CountDownHolder()

    /**
     * Children are centred and laid out side by side unless the deal-price branch switches to
     * vertical.
     */
    init {
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
    }

    /** 绑定 footerButton 并刷新内容（根据 buttonIcon / 定金 / 副标题 / 倒计时等自动选择展示形式）。 */
    fun bindFooterButton(
        footerBtn: FooterButton,
        borderLeftRounded: Boolean,
        borderRightRounded: Boolean
    ) {
        // Style is resolved before refreshContent because every branch reads btnStyle's colors and
        // sizes; the background is painted last from the same style.
        footerButton = footerBtn
        btnStyle = resolveButtonStyle(footerBtn, useNewStyle)
        refreshContent()
        updateBackground(borderLeftRounded, borderRightRounded)
    }

    /**
     * 根据当前 footerButton 刷新子 View 内容。
     *
     * 优先级：
     * 1. buttonIcon 有值        → ImageView，固定宽度
     * 2. 定金预售且定金价非空    → 按钮文案 + 定金价 + 定金后缀
     * 3. buttonSubText 非空      → 两段分行文字
     * 4. dealPrice 非空且允许展示 → 纵向展示按钮文字
     * 5. countDown.time > 0      → 动态倒计时（RxJava 每秒刷新）
     * 6. 其它                    → 文字居中，自适应字号
     */
    @TryCatchReviewed
    private fun refreshContent() {
        // onAttachedToWindow can call this before any bind; with no button there is nothing to
        // build.
        val footBtn = footerButton ?: return
        val textColor = btnStyle.textColor

        // 检测 iconUrl 是否变化
        val isIconChanged = loadedIconUrl == null || loadedIconUrl != footBtn.buttonIcon

        // Only reachable after the icon branch has run with this same URL; non-icon buttons leave
        // loadedIconUrl null and are rebuilt on every call.
        if (!isIconChanged)  {
            // 图标未变化：保持固定宽度后提前返回
            setFixedWidth()
            return
        }

        // Cleared first so a non-icon branch never matches on the next refresh.
        loadedIconUrl = null
        removeAllViews()
        // Stops any running countdown so its ticks no longer write into the removed TextView.
        disposable.clear()
        // The deal-price branch may have left the layout vertical.
        orientation = HORIZONTAL

        // iconUrl 优先 → 加载图标 + 固定宽度，不做倒计时等其他分支
        if (footBtn.buttonIcon.isNotBlank()) {
            val iconView = ImageView(context).apply {
                scaleType = ImageView.ScaleType.FIT_CENTER
                load(footBtn.buttonIcon!!)
            }
            loadedIconUrl = footBtn.buttonIcon
            // iconUrl 有值 → 固定宽度
            setFixedWidth()
            // 图标尺寸固定（22dp）
            val iconSizePx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics
            ).toInt()
            addView(iconView, LayoutParams(iconSizePx, iconSizePx))
            return
        }

        // isDepositSale is nullable, so only an explicit true with a non-blank price takes this
        // branch.
        if (footBtn.isDepositSale == true && !footBtn.depositPrice.isNullOrBlank()) {
            // 定金支付：文案、定金价、后缀依次居中排列
            val line1 = footBtn.buttonText + " "
            val line1Text = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(textColor)
                typeface = Typeface.DEFAULT_BOLD
                textSize = btnStyle.textSize
                text = line1
            }
            addView(line1Text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

            val price = footBtn.depositPrice?.takeIf { !it.isBlank() }
            if (price != null) {
                val line2Text = TextView(context).apply {
                    gravity = Gravity.CENTER
                    setTextColor(textColor)
                    typeface = Typeface.DEFAULT_BOLD
                    // The price uses a fixed 16sp whatever the style's textSize.
                    textSize = 16f
                    text = price
                }
                val line2Params = LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                ).apply {
                    // 0.5dp is truncated by toInt: 0px at density 1, 1px at density 3.
                    setMargins(
                        0,
                        TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 0.5f, Resources.getSystem().displayMetrics
                        ).toInt(),
                        0,
                        0
                    )
                }
                addView(line2Text, line2Params)
            }
            val line3Text = footBtn.depositPriceSuffix.takeIf { !it.isBlank() }
            if (line3Text != null) {
                val line2Text = TextView(context).apply {
                    gravity = Gravity.CENTER
                    setTextColor(textColor)
                    typeface = Typeface.DEFAULT_BOLD
                    textSize = 14f
                    text = line3Text
                }
                addView(line2Text, LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT
                ))
            }
            return
        }

        val sale = footBtn.buttonSubText

        // A non-blank subtitle wins over deal price and countdown.
        if (sale != null && !sale.isBlank()) {
            // 副标题：两段分行
            val discountText = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(textColor)
                textSize = 12f
                // 第一行 buttonText 加粗，第二行副标题小字号
                val firstPart = footBtn.buttonText ?: ""
                text = buildTwoLineText(firstPart, footBtn.buttonSubText)
            }
            addView(
                discountText,
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            )
        } else if (footBtn.dealPrice != null && showDealPrice) {
            // 成交价展示：纵向排列
            addDealPriceView()
        } else if (footBtn.countDown.time > 0) {
            // 倒计时：静态前缀 + 动态时间
            countDown.setButton(footBtn)
            // setButton must run first because addCountDownView reads its texts and remaining time
            // from countDown.
            addCountDownView()
        } else {
            // 其它：居中（支持长文字自适应缩小字号，不溢出卡片）
            val titleText = TextView(context).apply {
                gravity = Gravity.CENTER
                setTextColor(textColor)
                textSize = btnStyle.textSize
                typeface = Typeface.DEFAULT_BOLD
                // maxLines starts at 2 and is narrowed once the parent's child count is known.
                text = footBtn.buttonText
                maxLines = 2
                // 布局完成后再判断 childCount，确保 parent 已完全初始化
                this@GoodsVariantBottomBtn.post { limitLinesByChildCount(this, this@GoodsVariantBottomBtn) }
            }

            // 使用 AndroidX 的自适应文本，长文字会自动缩小字号
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                titleText,        // TextView
                8,                // 最小字号 8sp
                14,               // 最大字号 14sp
                2,                // 步长 2sp
                TypedValue.COMPLEX_UNIT_SP // 使用 SP 单位，自适应用户字体缩放
            )
            // 给左右各 4dp 的外边距，防止文字紧贴卡片边缘
            val sidePaddingPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4f,
                Resources.getSystem().displayMetrics
            ).toInt()

            // MATCH_PARENT width gives auto-sizing a bounded width to shrink into; the candidate
            // sizes are 8, 10, 12 and 14sp.
            val titleParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            ).apply {
                // setMargins(左, 上, 右, 下)
                setMargins(sidePaddingPx, 0, sidePaddingPx, 0)
            }

            addView(
                titleText,
                titleParams
            )
        }
    }

    /**
     * Re-attaching rebuilds the content and restarts a countdown that detaching stopped; an
     * unchanged CountDownHolder keeps its original start time.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        refreshContent()
    }

    /**
     * Stops the interval so no ticks update a detached view.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        disposable.clear()
    }

    /** 父布局只有一个按钮时允许两行，否则限制为一行 */
    private fun limitLinesByChildCount(titleText: TextView, goodsVariantButton: GoodsVariantBottomBtn) {
        runCatching {
            // When the parent is missing or not a ViewGroup, the cast throws, the error is logged
            // and maxLines stays 2. Example: a parent holding two buttons gives 1 line.
            titleText.maxLines = (goodsVariantButton.parent as ViewGroup).run {
                if (childCount <= 1) 2 else 1
            }
        }.onFailure {
            XHSLog.errorAppLogThrowable(TAG,it)
        }
    }

    private fun addCountDownView() {
        // Shows the static countdown prefix first; the ticks below append the formatted time.
        val countDownText = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(btnStyle.textColor)
            textSize = 12f
            text = buildTwoLineText(countDown.getButtonText(), countDown.getCountDownText())
        }
        addView(countDownText, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // 启动动态倒计时（若倒计时时间 > 0）
        disposable.clear()
        // Needs at least 1000 ms left; with time 500 the static two-line text stays and nothing
        // ticks.
        if (countDown.isCountingDown()) {
            // 立即触发一次，之后每秒触发一次
            Observable.interval(
                0L,
                1000L,  // 每秒
                TimeUnit.MILLISECONDS,
                LightExecutor.createShortIoSchedulerAlt()
            ).observeOn(AndroidSchedulers.mainThread())
                .map {
                    // Each tick recomputes from wall-clock time, so delayed ticks do not make the
                    // countdown drift.
                    countDown.getRemainingMillis().toDuration(DurationUnit.MILLISECONDS)
                }
                .commercialSubInMain(disposable) { totalDuration ->
                    if (totalDuration.inWholeMilliseconds < 0) {
                        // 倒计时结束
                        countDownText.text = countDown.getButtonText()
                        // When finished, the view shows the plain button text at 14sp and the
                        // interval is disposed.
                        countDownText.textSize = 14f
                        disposable.clear()
                    } else {
                        // 提取时分秒
                        totalDuration.toComponents { hours, minutes, seconds, _ ->
                            val formatted = String.format(" %02d:%02d:%02d", hours, minutes, seconds)
                            countDownText.text = buildTwoLineText(
                                countDown.getButtonText(),
                                countDown.getCountDownText() + formatted,
                            )
                        }
                    }
                }
        }
    }

    /** 两段分行文字：line1 加粗，line2 使用 10dp 字号 */
    private fun buildTwoLineText(line1: String, line2: String): SpannableStringBuilder {
        // The bold span covers the newline too, and the second line's size is 10dp converted to
        // pixels (30px at density 3).
        return SpannableStringBuilder().apply {
            val span1 = SpannableString("$line1\n")
            span1.setSpan(
                StyleSpan(Typeface.BOLD), 0, span1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(span1)
            val span2 = SpannableString(line2)
            span2.setSpan(
                AbsoluteSizeSpan(
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP, 10f, Resources.getSystem().displayMetrics
                    ).toInt()
                ), 0, span2.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            append(span2)
        }
    }

    /** 获取当前按钮对应的动作类型。 */
    fun getActionType(): ActionType? = footerButton?.action

    /** 获取当前按钮对应的新样式类型。 */
    fun getNewStyleType(): StyleType? = footerButton?.newStyle

    /** 动态重绘背景（圆角 / 描边 / 背景色） */
    private fun updateBackground(borderLeftRounded: Boolean, borderRightRounded: Boolean) {
        val bgColor = btnStyle.bgColor
        // A side that is not rounded gets a 0 radius, so adjacent buttons meet with square edges.
        val leftCorner = if (borderLeftRounded) btnStyle.radiusPx else 0f
        val rightCorner = if (borderRightRounded) btnStyle.radiusPx else 0f
        backgroundDrawable.apply {
            shape = GradientDrawable.RECTANGLE
            setColor(bgColor)
            // 描边
            if (btnStyle.strokeColor != 0) {
                val strokeWidthPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 1f, Resources.getSystem().displayMetrics
                ).toInt()
                setStroke(strokeWidthPx, btnStyle.strokeColor)
            } else {
                // 重置描边，避免复用时叠加
                val zeroWidthPx = TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 0f, Resources.getSystem().displayMetrics
                ).toInt()
                // A zero-width stroke clears a border left by an earlier bind of this same
                // drawable.
                setStroke(zeroWidthPx, 0)
            }
            // Pairs are x/y radii for top-left, top-right, bottom-right and bottom-left; with only
            // the left side rounded and 21dp, both left corners curve.
            cornerRadii = floatArrayOf(
                leftCorner, leftCorner,
                rightCorner, rightCorner,
                rightCorner, rightCorner,
                leftCorner, leftCorner
            )
        }
        // Reassigned each time so the view picks up the mutated drawable.
        background = backgroundDrawable
    }

    /** 设置 View 宽度为 62dp（不参与权重分配），并重新设置 layoutParams。 */
    private fun setFixedWidth() {
        // Requires the view to already sit in a LinearLayout with its layout params set; otherwise
        // the cast throws.
        val params = layoutParams as LayoutParams
        // Weight 0 makes the 62dp width the actual size instead of a share of the leftover space.
        params.weight = 0f
        params.width = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            62f,
            Resources.getSystem().displayMetrics
        ).toInt()
        layoutParams = params
    }

    /** 样式信息，确定按钮的背景和文字颜色 */
    fun getStyleConfig(): BtnBgStyle = btnStyle

    /** 成交价展示视图：纵向排列，展示按钮文字 */
    private fun addDealPriceView() {
        // This is the only branch that stacks children vertically; the next rebuild restores
        // horizontal.
        orientation = VERTICAL
        val line1Text = TextView(context).apply {
            gravity = Gravity.CENTER
            setTextColor(btnStyle.textColor)
            textSize = btnStyle.subTextSize
            text = footerButton?.buttonText ?: ""
        }
        addView(line1Text, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

    }

    private fun resolveButtonStyle(
        button: FooterButton,
        preferNewStyle: Boolean
    ): BtnBgStyle {
        // The new style is used only when the host prefers it and newStyleType is present;
        // otherwise the button's regular style applies.
        val styleType = if (button.newStyleType != null && preferNewStyle) {
            button.newStyle
        } else {
            button.style
        }
        // Valid skin colors override whichever enum style was chosen.
        resolveSkinStyle(button)?.let { return it }
        return when (styleType) {
            // Boutique, Gray200Square and WhiteSquare use a 6dp radius; every other style uses
            // 21dp.
            StyleType.Boutique -> BtnBgStyle(
                resolveColor(R.color.commercial_goods_little_oasis_C9A378),
                resolveColor(R.color.reds_AlwaysWhite),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
            )
            // The R6 and R4 variants also change the sub-text size, text size or layout weight
            // carried in BtnBgStyle.
            StyleType.BrownR6 -> BtnBgStyle(
                resolveColor(R.color.commercial_slay_mart_brown_bg),
                resolveColor(R.color.commercial_slay_mart_gold),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
                subTextSize = 10f,
                layoutWeight = 4f
            )
            StyleType.Brown -> BtnBgStyle(
                resolveColor(R.color.commercial_slay_mart_brown_bg),
                resolveColor(R.color.commercial_slay_mart_gold),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.GoldR4 -> BtnBgStyle(
                resolveColor(R.color.commercial_slay_mart_gold_bg),
                resolveColor(R.color.commercial_slay_mart_brown),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
                textSize = 12f,
                layoutWeight = 2f
            )
            StyleType.Brown40 -> BtnBgStyle(
                resolveColor(R.color.commercial_slay_mart_brown_bg_40),
                resolveColor(R.color.xhsTheme_colorWhite),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.Gold -> BtnBgStyle(
                resolveColor(R.color.commercial_slay_mart_gold_bg),
                resolveColor(R.color.commercial_slay_mart_brown),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.RedR6 -> BtnBgStyle(
                resolveColor(R.color.reds_Red),
                resolveColor(R.color.reds_AlwaysWhite),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
                subTextSize = 10f,
                layoutWeight = 4f
            )
            StyleType.Orange -> BtnBgStyle(
                resolveColor(R.color.reds_Orange),
                resolveColor(R.color.reds_AlwaysWhite),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.OrangeA40 -> BtnBgStyle(
                resolveColor(R.color.xhsTheme_colorOrange200),
                resolveColor(R.color.reds_AlwaysWhite),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.RedA6R4 -> BtnBgStyle(
                resolveColor(R.color.commercial_goods_detail_red_alpha_6),
                resolveColor(R.color.reds_Red),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
                textSize = 12f,
                layoutWeight = 2f
            )
            StyleType.RedA6 -> BtnBgStyle(
                resolveColor(R.color.commercial_goods_detail_red_alpha_6),
                resolveColor(R.color.reds_Red),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.RedA40 -> BtnBgStyle(
                resolveColor(R.color.xhsTheme_colorRed_alpha_40),
                resolveColor(R.color.reds_AlwaysWhite),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.WhiteA40 -> BtnBgStyle(
                resolveColor(R.color.xhsTheme_colorTransparent),
                resolveColor(R.color.xhsTheme_colorGray400),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
                strokeColor = resolveColor(R.color.reds_TertiaryLabel)
            )
            StyleType.White -> BtnBgStyle(
                resolveColor(R.color.xhsTheme_colorTransparent),
                resolveColor(R.color.reds_Label),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
                strokeColor = resolveColor(R.color.reds_TertiaryLabel)
            )
            StyleType.Gray200 -> BtnBgStyle(
                resolveColor(R.color.xhsTheme_colorGrayLevel1_alpha_40),
                resolveColor(R.color.reds_InvertedLabel),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.Gray -> BtnBgStyle(
                resolveColor(R.color.reds_Label),
                resolveColor(R.color.reds_InvertedLabel),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.Gray200Square -> BtnBgStyle(
                resolveColor(R.color.commercial_goods_little_oasis_alpha_20_333333),
                resolveColor(R.color.reds_AlwaysWhite),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
            )
            StyleType.Gray1000 -> BtnBgStyle(
                resolveColor(R.color.reds_Label),
                resolveColor(R.color.reds_InvertedLabel),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.Gray1000A40 -> BtnBgStyle(
                resolveColor(R.color.xhsTheme_colorGrayLevel1_alpha_40),
                resolveColor(R.color.reds_InvertedLabel),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
            StyleType.WhiteSquare -> BtnBgStyle(
                resolveColor(R.color.xhsTheme_colorTransparent),
                resolveColor(R.color.reds_Label),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6f, Resources.getSystem().displayMetrics),
                strokeColor = resolveColor(R.color.reds_TertiaryLabel)
            )
            // A missing style falls back to the same look as DEFAULT.
            StyleType.DEFAULT, null -> BtnBgStyle(
                resolveColor(R.color.reds_Red),
                resolveColor(R.color.commercial_goods_detail_common_background_color),
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics),
            )
        }
    }

    private fun resolveSkinStyle(button: FooterButton): BtnBgStyle? {
        // Both UI colors must be non-blank, or the enum style is used.
        if (!isBlankButtonStyle(button.buttonUiInfo)) return null
        val uiInfo = button.buttonUiInfo
        // If either color fails to parse, the whole skin is dropped rather than mixing a parsed
        // color with an enum color.
        val bgColor = GoodsDetailSkinUtils.parseLightColor(uiInfo?.bgColor) ?: return null
        val textColor = GoodsDetailSkinUtils.parseLightColor(uiInfo?.textColor) ?: return null
        return BtnBgStyle(
            bgColor = bgColor,
            textColor = textColor,
            radiusPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 21f, Resources.getSystem().displayMetrics
            )
        )
    }

    private fun resolveColor(colorRes: Int): Int {
        // All colors go through the skin utility instead of the Context directly.
        return GoodsDetailSkinUtils.resolveResColor(colorRes)
    }

    companion object {
        /**
         * Used when logging the failure in limitLinesByChildCount.
         */
        private const val TAG = "dotSettlement"
    }
}

// true only when both the background color and the text color are set
fun isBlankButtonStyle(info: GoodsVariantPopupBean.ButtonUiInfo?): Boolean {
    // Null info yields false, which makes resolveSkinStyle fall back to the enum style.
    val blank: Boolean = if (info == null) {
        false
    } else {
        !info.bgColor.isNullOrBlank() && !info.textColor.isNullOrBlank()
    }
    return blank
}
