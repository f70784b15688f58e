/*
 * Binds one image-spec option row in a variant picker list, with a thumbnail, the option text, an
 * optional price bar and a fold arrow. bind stores the item and derives a SpecUiState from its
 * status and selection, then refreshes background, content and fold bar in that order; each step
 * reads currentItem and uiState and returns early if either, or specState, is missing. The fold
 * arrow appears only when the measured widths of price, image, name and gap reach the available
 * width from the shared GvSpecUiConfig, which also holds each spec group's expanded flag. onInit
 * sets the image corners and wires two click streams, one for selection and one that toggles
 * expansion.
 */
package com.qualenex.diandian.settlement.variants.item.specimg

import android.content.res.Resources
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.facebook.drawee.view.SimpleDraweeView
import com.qualenex.commercial.R
import com.qualenex.diandian.extension.loadImage
import com.qualenex.diandian.settlement.pay.utils.DistinctChecker
import com.qualenex.diandian.settlement.utils.GoodsDetailSkinUtils
import com.qualenex.diandian.settlement.variants.GvSpecItemFoldBarClickEvent
import com.qualenex.diandian.settlement.variants.GvSpecItemViewClickEvent
import com.qualenex.diandian.settlement.variants.entities.GoodsVariantPopupBean
import com.qualenex.diandian.settlement.variants.item.GoodsVariantSpecQualifier
import com.qualenex.diandian.settlement.variants.item.GoodsVariantsImageSpecItem
import com.qualenex.diandian.settlement.variants.item.GvSpecUiConfig
import com.qualenex.diandian.settlement.variants.item.createSpecItemDrawable
import com.qualenex.diandian.settlement.variants.item.updateImageSpecLayoutParams
import com.qualenex.diandian.settlement.variants.track.IGvSpecTracker
import com.qualenex.diandian.settlement.variants.utils.GoodsVariantsSpecUtils
import com.qualenex.diandian.settlement.variants.utils.SpecUiState
import com.lorvodex.android.redutils.setBottomMargin
import com.lorvodex.android.redutils.setRoundCorner
import com.lorvodex.commercial.beehive.entities.PriceStyle
import com.lorvodex.commercial.beehive.view.TradePriceBarView
import com.lorvodex.foundation.core.v2.recyclerview.RvItemPresenter
import com.lorvodex.foundation.core.v2.shared
import com.lorvodex.smarttracking.autotrack.core.throttleViewClicks
import com.lorvodex.utils.ext.isVisible
import com.lorvodex.utils.ext.setMarginEnd2
import com.qualenex.common.view.showIf
import com.lorvodex.utils.ext.throttleClicks

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * 规格图标
 * 规格名称
 * 规格价格
 * 上下拉箭头
 */
internal class GoodsVariantsTextSpecImgItemPresenter : RvItemPresenter<GoodsVariantsImageSpecItem>() {

    /**
     * Resolved with the same qualifier as the tracker. This presenter reads the available width
     * and the expanded flag per spec group from it, and toggles that flag on fold clicks.
     */
    private val uiConfig by shared<GvSpecUiConfig>(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM)

    /**
     * Holds state across binds for the image URL, so the load block in updateSpecContent runs
     * through setIfDistinct rather than directly on every bind.
     */
    private val distinctChecker = DistinctChecker<String>()

    private val tracker by shared<IGvSpecTracker>(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM)

    /**
     * Looked up lazily on first access, so it resolves only once the item view exists, which is
     * the case in bind and onInit.
     */
    private val containerView: FrameLayout by lazy {
        view.findViewById(R.id.gvImgSpecContainer)
    }

    private val imageView: SimpleDraweeView by lazy {
        view.findViewById(R.id.gvImgSpecImage)
    }

    /**
     * Null until the first bind; while it is null, every update method and both click filters do
     * nothing.
     */
    private var currentItem: GoodsVariantsImageSpecItem? = null

    /**
     * Rebuilt on every bind from specStatus and isSelected; its specState supplies background
     * color, alpha, text color and the enable flag.
     */
    private var uiState: SpecUiState? = null

    /**
     * uiState must be assigned before the three updates because each returns early without it.
     * updateSpecContent must run before updateFoldBar, because the fold-bar width check reads the
     * image visibility set there.
     */
    override fun bind(position: Int, data: GoodsVariantsImageSpecItem, payload: Any?) {
        currentItem = data
        uiState = GoodsVariantsSpecUtils.buildUiState(data.specStatus, data.isSelected())
        updateBackground(data)
        updateSpecContent()
        updateFoldBar()
    }

    /**
     * The drawable depends on both selection and the state's background color; the state's alpha
     * dims the whole container, for example for a disabled option.
     */
    private fun updateBackground(item: GoodsVariantsImageSpecItem) {
        val uiState = uiState ?: return
        val state = uiState.specState ?: return
        containerView.apply {
            background = createSpecItemDrawable(item.isSelected(), state.bgColor)
            alpha = state.alpha
        }
    }

    private fun updateSpecContent() {
        val item = currentItem ?: return
        val uiState = uiState ?: return
        val state = uiState.specState ?: return
        // A blank URL hides the image, which also drops its 36dp from the width sum in
        // updateFoldBar. Otherwise the image is requested at 32dp square, which is 96px at density
        // 3.
        distinctChecker.setIfDistinct(item.specItemImageUrl) { url ->
            imageView.showIf(url.isNotBlank()) {
                loadImage(
                    url,
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics)
                        .toInt(),
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32f, Resources.getSystem().displayMetrics)
                        .toInt()
                )
            }
        }
        // The same getValueId string is measured with this TextView's paint in updateFoldBar, so
        // the displayed text and the measured text must stay identical.
        view.findViewById<TextView>(R.id.gvImgSpecName).apply {
            text = item.specOption.specOptionValue.getValueId()
            setTextColor(GoodsDetailSkinUtils.resolveColor(state.textColor))
        }
    }

    /**
     * A null price hides the bar. Otherwise the price color is chosen in order: expanded uses the
     * state text color; night mode uses the night unselected color; otherwise the parsed
     * priceColor is used, falling back to the day unselected color when parsing yields null.
     */
    private fun initPriceView(
        isExpanded: Boolean,
        price: GoodsVariantPopupBean.Price?,
        textColor: Int,
        isSelected: Boolean
    ) {
        view.findViewById<TradePriceBarView>(R.id.gvImgSpecPrice).showIf(price != null) {
            visibility = View.VISIBLE
            symbolPriceTextItem.update {
                text = price?.symbol ?: ""
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics)
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
            }
            intPartPriceTextItem.update {
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14f, Resources.getSystem().displayMetrics)
            }
            deciPartPriceTextItem.update {
                priceStyle = PriceStyle.RED_NUMBER_REGULAR
                textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12f, Resources.getSystem().displayMetrics)
            }
            setPrice(price?.price ?: "")
            val priceColor = when {
                isExpanded -> GoodsDetailSkinUtils.resolveColor(textColor)
                GoodsDetailSkinUtils.isNightMode() ->
                    GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected_night)
                else -> GoodsDetailSkinUtils.parseColor(price?.priceColor)
                    ?: GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected)
            }
            setPriceColor(priceColor)
            // Adds 8dp below the price only for the selected item (24px at density 3); otherwise
            // the margin is 0.
            setBottomMargin(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (isSelected) 8f else 0f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
        }
    }

    private fun updateFoldBar() {
        val item = currentItem ?: return
        val uiState = uiState ?: return
        val state = uiState.specState ?: return

        val textView = view.findViewById<TextView>(R.id.gvImgSpecName)
        val price = item.specOption.specOptionValue.getPrice()
        val priceBar = view.findViewById<TradePriceBarView>(R.id.gvImgSpecPrice)

        val specGroup = item.specOption

        // The bar is filled and shown or hidden before measuring, so the measured width and
        // isVisible reflect this bind's price.
        initPriceView(uiConfig.isSpecExpanded(specGroup), price, state.textColor, item.isSelected())
        // Zero specs are MeasureSpec.UNSPECIFIED in both directions, so measuredWidth is the bar's
        // natural content width, independent of the current layout.
        priceBar.measure(0, 0)

        // priceTextWidth + priceTextRightMarginPx
        val priceTextTotalWidth = run {
            if (priceBar.isVisible()) {
                priceBar.measuredWidth +
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics).toInt()
            } else 0
        }

        val imageWidth = run {
            if (imageView.isVisible()) {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 36f, Resources.getSystem().displayMetrics)
                    .toInt()
            } else 0
        }

        val specTextWidth = run {
            val text = item.specOption.specOptionValue.getValueId()
            textView.paint.measureText(text).toInt()
        }

        // The gap after the name is 9dp when a price follows and 16dp when it does not; at density
        // 3 that is 27px or 48px.
        val specTextForPriceGap = run {
            if (priceBar.isVisible()) {
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, Resources.getSystem().displayMetrics)
            } else TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
        }

        // The fold bar appears when price, image, name and gap together reach the max text width.
        // Example at density 3: price 60 + 12dp = 96, image 36dp = 108, name 200, gap 9dp = 27,
        // total 431. With a max of 400, the fold bar is shown.
        val isSingleNameSpec = run {
            priceTextTotalWidth + imageWidth + (specTextWidth + specTextForPriceGap.toInt()) >=
                    uiConfig.getAvailableWidth(context)
        }

        // Currently identical to the width test; the later branches distinguish the two names only
        // by which one they read.
        val isShowFoldBar = run {
            isSingleNameSpec
        }

        // The price's end margin is 24dp while the arrow is shown and 12dp otherwise, which is
        // 72px versus 36px at density 3.
        val priceGap = run {
            when {
                isShowFoldBar -> {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics)
                }

                else -> {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
                }
            }.toInt()
        }
        priceBar.setMarginEnd2(priceGap)

        // Branch order matters: a visible price always gives the name a 5dp end margin, so the
        // 24dp case applies only when there is no price but the arrow is shown.
        val textGap = run {
            when {
                priceBar.isVisible() -> {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics)
                }

                isSingleNameSpec -> {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, Resources.getSystem().displayMetrics)
                }

                else -> {
                    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, Resources.getSystem().displayMetrics)
                }
            }.toInt()
        }
        textView.setMarginEnd2(textGap)

        // The block configures the arrow when it is shown. It reports an impression on each
        // updateFoldBar call that shows it, which includes every bind and every fold click.
        view.findViewById<ImageView>(R.id.gvImgSpecFoldBar).showIf(isShowFoldBar) {
            tracker.trackFoldBarImpression(item.specOption)
            // fold holds isSpecExpanded for the group: true gives an up arrow, a two-line name and
            // an 8dp bottom margin.
            val fold = uiConfig.isSpecExpanded(item.specOption)
            // In both the expanded and collapsed branches, the arrow takes the price color when
            // the price bar is visible and the item is unselected (the night color, else the
            // parsed price color, else the default). Otherwise it uses the state text color.
            val color = when {
                fold -> {
                    when {
                        priceBar.isVisible() && !item.isSelected() -> {
                            when {
                                GoodsDetailSkinUtils.isNightMode() ->
                                    GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected_night)
                                else -> GoodsDetailSkinUtils.parseColor(price?.priceColor)
                                    ?: GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected)
                            }
                        }
                        else -> GoodsDetailSkinUtils.resolveColor(state.textColor)
                    }
                }

                else -> {
                    when {
                        priceBar.isVisible() && !item.isSelected() -> {
                            when {
                                GoodsDetailSkinUtils.isNightMode() ->
                                    GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected_night)
                                else -> GoodsDetailSkinUtils.parseColor(price?.priceColor)
                                    ?: GoodsDetailSkinUtils.resolveColor(R.color.commercial_spec_price_unselected)
                            }
                        }
                        else -> GoodsDetailSkinUtils.resolveColor(state.textColor)
                    }
                }
            }
            setImageDrawable(
                GoodsDetailSkinUtils.genSvgLight(
                    when {
                        fold -> R.drawable.arrow_up_m
                        else -> R.drawable.arrow_down_m
                    }, color
                )
            )
            // Expanding lets a long option name wrap to a second line instead of staying on one.
            textView.maxLines = when {
                fold -> 2
                else -> 1
            }
            setBottomMargin(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP,
                    if (fold) 8f else 0f,
                    Resources.getSystem().displayMetrics
                ).toInt()
            )
        }
        // The price bar accepts clicks only while the arrow is shown; those clicks feed the same
        // fold toggle stream as the arrow in bindClick.
        priceBar.isClickable = isShowFoldBar
    }

    private fun applyCornerRadius() {
        // Layout params are updated from uiConfig before the radii are set; the radii are passed
        // as 8, 4, 4 and 8 dp.
        view.updateImageSpecLayoutParams(uiConfig)
        imageView.setRoundCorner(
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, Resources.getSystem().displayMetrics),
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
        )
    }

    /**
     * Runs once per presenter, not per bind, so the click streams read currentItem and uiState at
     * click time rather than capturing them.
     */
    override fun onInit() {
        super.onInit()
        applyCornerRadius()
        bindClick()
    }

    private fun bindClick() {
        createNodeContainer(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM).apply {
            // Clicks are throttled to 300ms. The filter drops clicks before the first bind or
            // while the state is disabled, and the event carries the inverse of the current
            // selection as the requested new selection.
            view.findViewById<View>(R.id.imgSpecItemRoot).throttleClicks(300L)
                .filter {
                    currentItem ?: return@filter false
                    val uiState = uiState ?: return@filter false
                    val state = uiState.specState ?: return@filter false
                    state.enable
                }.map {
                    // currentItem is non-null here only because the filter above returns false
                    // when it is null.
                    val imgSpecItem = GvSpecItemViewClickEvent(currentItem!!.specOption, !currentItem!!.isSelected())
                    imgSpecItem
                }
                .sendEvent()
        }

        createNodeContainer(GoodsVariantSpecQualifier.GOODS_VARIANT_SPEC_ITEM).apply {
            // Arrow and price clicks are throttled to 100ms each and merged, so both targets
            // toggle the same group.
            Observable.merge(
                view.findViewById<View>(R.id.gvImgSpecFoldBar).throttleViewClicks(100L),
                view.findViewById<View>(R.id.gvImgSpecPrice).throttleViewClicks(100L)
            ).filter {
                // Unlike the selection stream, this one ignores the enable flag, so a disabled
                // option can still be expanded or collapsed.
                currentItem != null && uiState != null
            }.observeOn(AndroidSchedulers.mainThread())
                .map {
                    val imgSpecItem = GvSpecItemFoldBarClickEvent(currentItem!!.specOption, !currentItem!!.isSelected())
                    imgSpecItem
                }.doOnNext {
                    // The flag is toggled before updateFoldBar so the redraw reads the new
                    // expanded state. The event is then sent with the group and the inverted
                    // selection.
                    uiConfig.toggleSpecExpanded(currentItem!!.specOption)
                    updateFoldBar()
                }
                .sendEvent()
        }
    }

}
