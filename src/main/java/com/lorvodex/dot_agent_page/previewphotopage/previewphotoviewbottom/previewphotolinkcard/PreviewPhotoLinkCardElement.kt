/*
 * Renders the link card under the preview photo, switching between a product card and a note card
 * by the linkType in the ViewModel's state and hiding the root view for any other type. Each state
 * emission rebinds the visible card and reports an exposure when the photo URL differs from the
 * last one reported. Clicks on the card root are throttled and forwarded to the ViewModel. Width
 * limits for the product card and the note author are set in posted blocks from the width of
 * vp2_photos, so they apply only once that view has a positive width.
 */
package com.lorvodex.dot_agent_page.previewphotopage.previewphotoviewbottom.previewphotolinkcard

import android.annotation.SuppressLint
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.qualenex.diandian.R
import com.lorvodex.base.terpsi.element.IFindViewByIdElement
import com.lorvodex.utils.ext.subscribeWithCrash
import com.lorvodex.utils.ext.throttleClicks
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * 预览图片底部商品卡片 Element
 */
class PreviewPhotoLinkCardElement : IFindViewByIdElement<PreviewPhotoLinkCardModel, PreviewPhotoLinkCardEvent, PreviewPhotoLinkCardViewModel>() {

    /**
     * The card is attached inside the view with this ID.
     */
    override fun getParentViewId(): Int? = R.id.fl_link_card_root

    override fun viewModelClass(): KClass<PreviewPhotoLinkCardViewModel> = PreviewPhotoLinkCardViewModel::class

    override fun onCreate() {
        super.onCreate()
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View) {
        val llProductCard = view.findViewById<LinearLayout>(R.id.ll_product_card)
        val noteCardContainer = view.findViewById<LinearLayout>(R.id.ll_note_card)
        // 商品卡片相关视图
        val sdvProductImage = view.findViewById<SimpleDraweeView>(R.id.sdv_product_image)
        val tvProductName = view.findViewById<TextView>(R.id.tv_product_name)
        val tvProductPrice = view.findViewById<TextView>(R.id.tv_product_price)
        val tvProductSold = view.findViewById<TextView>(R.id.tv_product_sold)

        // 配置商品图片左上和左下圆角
        val cornerRadius = 12f * sdvProductImage.resources.displayMetrics.density
        val radii = floatArrayOf(
            cornerRadius, cornerRadius,  // top-left
            0f, 0f,                      // top-right
            0f, 0f,                      // bottom-right
            cornerRadius, cornerRadius   // bottom-left
        )
        sdvProductImage.hierarchy.roundingParams = RoundingParams.fromCornersRadii(radii)

        // 笔记卡片相关视图
        val tvNoteAuthor = view.findViewById<TextView>(R.id.tv_note_author)

        // 监听 ViewModel 内部维护的最新完整模型数据，根据 linkType 分别渲染卡片
        // 同时在卡片显示时首次上报曝光事件
        // 埋点去重：用 lastExposedProductId 标记当前停留内容是否已上报
        var lastExposedProductId: String? = null
        // Collection is tied to getCoroutineScope, and null states are skipped, so nothing is
        // shown until the first model arrives.
        viewModel.state
            .filterNotNull()
            .onEach { model ->
                when (model.linkType) {
                    "product" -> {
                        view.visibility = View.VISIBLE
                        llProductCard.visibility = View.VISIBLE
                        noteCardContainer.visibility = View.GONE
                        bindProductCard(model, llProductCard, sdvProductImage, tvProductName, tvProductPrice, tvProductSold)
                    }
                    "note" -> {
                        view.visibility = View.VISIBLE
                        llProductCard.visibility = View.GONE
                        noteCardContainer.visibility = View.VISIBLE
                        bindNoteAuthor(model, tvNoteAuthor)
                    }
                    else -> view.visibility = View.GONE
                }
                // 首次收到当前图片对应的数据时上报
                if (model.linkType == "product" || model.linkType == "note") {
                    // Only the last reported URL is remembered: photos A, A, B, A report on A, B
                    // and A again. The variable lives only in this call, so a recreated view
                    // reports again.
                    if (model.currentPhotoUrl != lastExposedProductId) {
                        lastExposedProductId = model.currentPhotoUrl
                        viewModel.trackExposure()
                    }
                }
            }
            .launchIn(getCoroutineScope())

        // Any tap on the root view counts as a card click, whichever card is showing.
        view.throttleClicks()
            .subscribeWithCrash(getAutoDispose()) {
                viewModel.emitLinkCardClick()
            }
    }

    /**
     * 设置笔记作者名，并在布局完成后动态调整最大宽度
     */
    @SuppressLint("SetTextI18n")
    private fun bindNoteAuthor(
        model: PreviewPhotoLinkCardModel,
        tvNoteAuthor: TextView
    ) {
        // An empty author name yields empty text rather than a lone "@".
        tvNoteAuthor.text = if (model.noteAuthor.isNotEmpty()) "@${model.noteAuthor}" else ""
        postNoteAuthorWidthAdjust(tvNoteAuthor)
    }

    /**
     * 将笔记作者宽度约束调度到视图绘制完成后执行
     * 笔记卡片：笔记卡片最大占预览图宽度的 2/3，作者名可用宽度为其余部分扣除图标与固定文案后的宽度
     * 仅当宽度变化时才更新
     */
    private fun postNoteAuthorWidthAdjust(
        tvNoteAuthor: TextView
    ) {
        // Posting defers the measurement until the view hierarchy has had a chance to lay out and
        // report widths.
        tvNoteAuthor.post {
            val root = tvNoteAuthor.rootView ?: return@post
            val preview = root.findViewById<View>(R.id.vp2_photos)
            // If the preview is missing or not yet measured, the block exits and the author keeps
            // its previous maxWidth.
            val previewWidth = preview?.width ?: return@post
            if (previewWidth <= 0) return@post
            val density = tvNoteAuthor.context.resources.displayMetrics.density
            // This is 24dp of padding on each side. For example, at width 1080 and density 3 it is
            // 144, so available is 936 and maxCardWidth is 624.
            val horizontalPadding = (24 * 2 * density).toInt()
            val available = previewWidth - horizontalPadding
            val maxCardWidth = (available * 2) / 3
            if (root.findViewById<View>(R.id.ll_note_card) == null) return@post
            val ivLinkIcon = root.findViewById<View>(R.id.iv_link_icon)
            val tvFrom = root.findViewById<TextView>(R.id.tv_from)
            val tvNoteSuffix = root.findViewById<TextView>(R.id.tv_note_suffix)
            // layout 可能尚未完成时手动测量，确保能拿到宽度
            listOf(ivLinkIcon, tvFrom, tvNoteSuffix).forEach { v ->
                if (v != null && v.measuredWidth == 0) {
                    v.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                }
            }
            // When a view is missing, a fixed dp width stands in for it.
            val ivLinkIconWidth = ivLinkIcon?.measuredWidth ?: 14f.toPixels(density)
            val tvFromWidth = tvFrom?.measuredWidth ?: 28f.toPixels(density)
            val tvNoteSuffixWidth = tvNoteSuffix?.measuredWidth ?: 50f.toPixels(density)
            val fixedWidth = 42f.toPixels(density)
            // With the fallback widths at density 3: 624 - 126 - 42 - 84 - 150 = 222px for the
            // author name.
            val noteAuthorMaxWidth = maxCardWidth - fixedWidth - ivLinkIconWidth - tvFromWidth - tvNoteSuffixWidth
            // A result of zero or less leaves maxWidth unchanged, and an equal value is not
            // reassigned, which avoids a layout request that setMaxWidth would trigger.
            if (noteAuthorMaxWidth > 0 && tvNoteAuthor.maxWidth != noteAuthorMaxWidth) {
                tvNoteAuthor.maxWidth = noteAuthorMaxWidth
            }
        }
    }

    /**
     * 将 dp 转换为像素
     *
     * @receiver dp 值
     * @param density 屏幕密度
     * @return 转换后的像素值
     */
    private fun Float.toPixels(density: Float): Int {
        // The result is truncated, not rounded: 14 at density 2.625 gives 36.75, which becomes 36.
        return (this * density).toInt()
    }

    /**
     * 设置商品卡片数据
     */
    private fun bindProductCard(
        model: PreviewPhotoLinkCardModel,
        cardContainer: LinearLayout,
        imgProduct: SimpleDraweeView,
        tvProductTitle: TextView,
        tvProductPrice: TextView,
        tvProductSold: TextView
    ) {
        // Without a product the method returns early, so the card stays visible with its earlier
        // contents and width.
        val product = model.currentProduct ?: return
        // An empty URL keeps whatever image was loaded before.
        if (product.goodsImageUrl.isNotEmpty()) {
            imgProduct.setImageURI(Uri.parse(product.goodsImageUrl))
        }
        tvProductTitle.text = product.goodsTitle
        tvProductPrice.text = if (product.price.isNotEmpty()) "￥${formatPrice(product.price)}" else ""
        tvProductSold.text = product.salesNum
        // 商品卡片宽度跟随 ViewPager2 宽度
        postProductCardWidthAdjust(cardContainer)
    }

    /**
     * 价格格式化：如果是整数不显示小数部分，如 "199.00" -> "199"
     */
    @SuppressLint("DefaultLocale")
    private fun formatPrice(price: String): String {
        // Non-numeric text is shown unchanged. "199.50" also stays as written, because it has a
        // fractional part.
        val value = price.toFloatOrNull() ?: return price
        return if (value % 1f == 0f) {
            // "199.00" parses to 199.0, which has no remainder, so it is shown as "199".
            value.toInt().toString()
        } else {
            price
        }
    }

    /**
     * 将商品卡片宽度约束调度到视图绘制完成后执行
     * 商品卡片最大占预览图宽度的 2/3，且不超过 239dp
     */
    private fun postProductCardWidthAdjust(llProductCard: LinearLayout) {
        llProductCard.post {
            val root = llProductCard.rootView ?: return@post
            val preview = root.findViewById<View>(R.id.vp2_photos) ?: return@post
            val previewWidth = preview.width
            if (previewWidth <= 0) return@post
            val density = llProductCard.context.resources.displayMetrics.density
            val horizontalPadding = (24 * 2 * density).toInt()
            val available = previewWidth - horizontalPadding
            // At width 1080 and density 3: (936 * 2) / 3 = 624, which is under the 717 cap. At
            // width 1600 and density 2: 1002 is capped to 478.
            val maxWidth = ((available * 2) / 3).coerceAtMost((density * 239f).toInt())
            val params = llProductCard.layoutParams ?: return@post
            // The layout params are reassigned only when the width changes, which avoids a
            // relayout on every rebind.
            if (params.width != maxWidth) {
                params.width = maxWidth
                llProductCard.layoutParams = params
            }
        }
    }
}
