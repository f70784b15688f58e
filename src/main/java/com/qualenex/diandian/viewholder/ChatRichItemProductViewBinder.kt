/*
 * Renders a chat message that holds a list of product cards as one RecyclerView row, through the
 * MultiType ItemViewBinder API. For each card it inflates a child layout with an image, title,
 * price and description line, a radio icon and a blurred backdrop behind the radio, and adds the
 * child to a container. The binder only creates holders and forwards bind and recycle calls. Each
 * holder keeps the selected positions, a map from position to child binding, and the current item.
 * Selection is kept as image URLs on the item, so each bind rebuilds the positions from those
 * URLs, and each toggle writes back to them.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.graphics.Outline
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ProductCard
import com.qualenex.diandian.databinding.ChatRichItemProductLayoutBinding
import com.qualenex.diandian.databinding.ItemRichProductBinding
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.utils.ChatCache
import com.qualenex.diandian.view.ShoppingSelectGuideView
import com.lorvodex.xhs.log.XHSLog

/** Callback for deeplink navigation. Parameters: (msgId, uri) */
typealias DeeplinkCallback = (msgId: String, uri: String?) -> Unit

/**
 * 选中状态过滤回调
 * 参数：(imageUrl, newSelectedState, msgId, cardId)
 * 返回值：true 表示允许操作，false 表示阻止
 */
typealias SelectionFilterCallback = (imageUrl: String, newSelectedState: Boolean, msgId: String, cardId: String) -> Boolean

/**
 * Every holder gets the same callbacks. When clickAction returns true, the click counts as handled
 * and the holder does nothing more. The long-click listener returns whatever longClickAction
 * returns. The id providers are called again on each tracking call, and a null provider falls back
 * to a default.
 */
class ChatRichItemProductViewBinder(
    private val clickAction: () -> Boolean,
    private val longClickAction: () -> Boolean,
    private val deeplinkCallback: DeeplinkCallback? = null,
    private val selectionFilter: SelectionFilterCallback? = null,
    private val pageIdProvider: (() -> String)? = null,
    private val noteIdProvider: (() -> String)? = null,
    private val sourceIdProvider: (() -> String)? = null
) :
    ItemViewBinder<ChatRichItemProduct, ChatRichItemProductViewBinder.ChatRichItemProductViewHolder>() {

    companion object {
        /**
         * Set as the background of each product image, so it shows behind a loading image and
         * stays alone when a card has no image URL.
         */
        private val DEFAULT_IMAGE_RES = R.drawable.small_good_card_default
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatRichItemProductViewHolder {
        // attachToParent is false because the RecyclerView attaches the item view itself.
        val binding = ChatRichItemProductLayoutBinding.inflate(inflater, parent, false)
        return ChatRichItemProductViewHolder(
            binding, 
            clickAction, 
            longClickAction, 
            deeplinkCallback,
            selectionFilter,
            pageIdProvider,
            noteIdProvider,
            sourceIdProvider
        )
    }

    override fun onBindViewHolder(holder: ChatRichItemProductViewHolder, item: ChatRichItemProduct) {
        XHSLog.infoAppLog("dian-RichItemProduct", "onBindViewHolder: msgId=${item.msgId}, productCount=${item.productList.size}")
        // bindData removes and re-inflates every child on each bind, so no child state carries
        // over between items.
        holder.bindData(item)
    }

    override fun onViewRecycled(holder: ChatRichItemProductViewHolder) {
        // Frees images and blur effects, drops the children and clears the selection, so a pooled
        // holder keeps nothing from its last item.
        holder.reset()
    }

    class ChatRichItemProductViewHolder(
        val binding: ChatRichItemProductLayoutBinding,
        private val clickAction: () -> Boolean,
        private val longClickAction: () -> Boolean,
        private val deeplinkCallback: DeeplinkCallback? = null,
        private val selectionFilter: SelectionFilterCallback? = null,
        private val pageIdProvider: (() -> String)? = null,
        private val noteIdProvider: (() -> String)? = null,
        private val sourceIdProvider: (() -> String)? = null
    ) :
        RecyclerView.ViewHolder(binding.root) {
        // 圆角半径
        private val cornerRadiusPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            16f,
            Resources.getSystem().displayMetrics
        ).toInt()

        // 记录当前选中的商品索引
        private val selectedIndices = mutableSetOf<Int>()
        /**
         * Keys are positions in productList and are filled during bindData. deselectImage uses
         * this map to find a card's radio, and clearBoundImages uses it to release the images.
         */
        private val boundBindings = mutableMapOf<Int, ItemRichProductBinding>()

        /**
         * The item currently bound, or null after reset. canSelect() reads it at call time,
         * including from async Glide callbacks.
         */
        private var product: ChatRichItemProduct? = null

        /**
         * clearBoundImages has to run before removeAllViews, because it walks boundBindings to
         * cancel Glide requests on the children that are about to be removed.
         */
        fun reset() {
            clearBoundImages()
            binding.productContainer.removeAllViews()
            binding.shoppingSelectGuide.hide()
            selectedIndices.clear()
            product = null
        }

        /**
         * 设置圆角蒙版 + 模糊效果
         */
        private fun setupRadioBlurEffect(binding: ItemRichProductBinding, imageUrl: String?, canSelect: Boolean) {
            val blurView = binding.radioBlur
            val radioView = binding.productRadio

            // Cancels any earlier request on this view and removes any blur, so the early-return
            // path below leaves a bare, empty view.
            Glide.with(blurView.context).clear(blurView)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                blurView.setRenderEffect(null)
            }

            // 不可选择状态：仅清空图片，隐藏模糊，不做圆角裁剪
            if (!canSelect || imageUrl.isNullOrEmpty() || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                blurView.visibility = View.INVISIBLE
                blurView.setImageDrawable(null)
                return
            }
            // The view stays invisible until onResourceReady makes it visible, so the unblurred
            // image never shows for a moment.
            blurView.visibility = View.INVISIBLE

            // 原生圆角裁剪
            val density = blurView.resources.displayMetrics.density
            // 11dp in pixels. For example, at density 3 this gives 33px of corner rounding.
            val cornerRadius = 11f * density
            // Clips the blurred image to a rounded rectangle at the radio's bounds. While the
            // radio has zero width or height (for example before its first layout), the outline is
            // empty.
            blurView.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    val left = radioView.left
                    val top = radioView.top
                    val right = radioView.right
                    val bottom = radioView.bottom

                    if (right > left && bottom > top) {
                        outline.setRoundRect(
                            left,
                            top,
                            right,
                            bottom,
                            cornerRadius
                        )
                    } else {
                        outline.setEmpty()
                    }
                }
            }
            // Without this flag the outline would only shape shadows, and the blurred image would
            // draw across the whole view.
            blurView.clipToOutline = true

            // 监听父容器布局变化
            binding.productImageContainer.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                invalidateBlurOutline(
                    blurView,
                    view,
                    left,
                    top,
                    right,
                    bottom,
                    oldLeft,
                    oldTop,
                    oldRight,
                    oldBottom
                )
            }

            // Glide 加载图片（需保持可选择状态）
            Glide.with(blurView.context)
                .load(imageUrl)
                .centerCrop()
                .listener(object : RequestListener<Drawable> {
                    // The load is async, so canSelect() is checked again here. If the bound item
                    // became non-selectable in the meantime, the backdrop stays hidden. The blur
                    // radius is 4dp on both axes, which is 12px at density 3.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && this@ChatRichItemProductViewHolder.canSelect()) {
                            blurView.visibility = View.VISIBLE
                            blurView.setRenderEffect(
                                RenderEffect.createBlurEffect(
                                    4f * density,
                                    4f * density,
                                    Shader.TileMode.CLAMP
                                )
                            )
                        }
                        // Returning false lets Glide put the drawable into blurView as usual.
                        return false
                    }

                    // On failure the view stays invisible with no blur, and the failure is only
                    // logged.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        XHSLog.debugAppLog("dian-RichItemProduct", "setupRadioBlurEffect: load failed, url=$imageUrl")
                        return false
                    }
                })
                .into(blurView)

          // If the view is already laid out, the outline is refreshed now. Otherwise a one-time
          // layout listener refreshes it once real bounds exist.
          if (blurView.isLaidOut && !blurView.isLayoutRequested) {
              if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    blurView.invalidateOutline()
                }
            } else {
                blurView.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener removes itself first, so the outline is invalidated only on
                        // the first layout pass.
                        v.removeOnLayoutChangeListener(this)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            blurView.invalidateOutline()
                        }
                    }
                })
            }
        }

        /**
         * 切换选中状态
         */
        private fun toggleSelection(index: Int, radioView: View, imageUrl: String?, msgId: String, cardId: String) {
            // The new state is the opposite of whether the position is in selectedIndices. The
            // filter is asked only when a filter exists and the URL is non-empty. A veto returns
            // before any tracking or state change. If a card has no URL, its toggle changes only
            // selectedIndices and is lost on the next bind.
            val isSelected = selectedIndices.contains(index)  // 当前是否已选中
            val newSelectedState = !isSelected       // 点击后的新状态

            // selectionFilter 禁止时直接返回，不改选中态；否则选中/取消都发送 UBA（1/0）
            if (!imageUrl.isNullOrEmpty() && selectionFilter != null) {
                // For example, tapping position 2 when it is not selected passes newSelectedState
                // = true, and a false return leaves the radio unchanged.
                val allow = selectionFilter.invoke(imageUrl, newSelectedState, msgId, cardId)
                if (!allow) {
                    return
                }
            }

            val pageId = getPageId()
            val noteId = getNoteId()
            val sourceId = getSourceId()
            val sessionType = UBATrackerUtils.getSessionType(itemView.context)
            // The tracking call is sent before the state changes, with "1" when the tap selects
            // and "0" when it deselects.
            UBATrackerUtils.goodsSmallCardCheckClick(pageId, noteId, sessionType, msgId, if (newSelectedState) "1" else "0", sourceId, cardId)

            // Both selectedIndices and the item's selectedImageUrls are updated, so a later
            // bindData on the same item restores this choice.
            if (newSelectedState) {
                selectedIndices.add(index)
                if (!imageUrl.isNullOrEmpty()) {
                    product?.selectedImageUrls?.add(imageUrl)
                }
            } else {
                selectedIndices.remove(index)
                if (!imageUrl.isNullOrEmpty()) {
                    product?.selectedImageUrls?.remove(imageUrl)
                }
            }

            // Redraws only this card's radio. The other cards keep their icons.
            updateRadioState(radioView, index)
            XHSLog.infoAppLog("dian-RichItemProduct", "toggleSelection: index=$index, selected=$newSelectedState, imageUrl=$imageUrl")
        }

        /**
         * Reached from image, row or radio taps when selection is off. An empty deeplink returns
         * before both the tracking call and the callback.
         */
        private fun onProductDetailClick(product: ChatRichItemProduct, card: ProductCard) {
            val deeplink = card.deeplink
            if (deeplink.isEmpty()) return
            XHSLog.infoAppLog("dian-RichItemProduct", "onProductDetailClick: msgId=${product.msgId}, deeplink=$deeplink")
            val pageId = getPageId()
            val noteId = getNoteId()
            val sourceId = getSourceId()
            val sessionType = UBATrackerUtils.getSessionType(itemView.context)
            UBATrackerUtils.goodsSmallCardClick(pageId, noteId, sourceId, sessionType, product.msgId, card.id)
            // The click is tracked even when no deeplink callback was given.
            deeplinkCallback?.invoke(product.msgId, deeplink)
        }

        /**
         * Receives the first card's radio, or null when the list is empty. The guide needs the
         * item to be selectable and the radio to be visible and enabled, and
         * ShoppingSelectGuideView.shouldShowGuide must also agree. markShown is called only after
         * the guide is actually shown.
         */
        private fun tryShowShoppingGuide(radioView: View?, product: ChatRichItemProduct) {
            if (radioView == null) {
                return
            }

            // Must run after updateRadioState, because the radio's visibility is part of this
            // check.
            val canSelectItem = product.canSelect && radioView.visibility == View.VISIBLE && radioView.isEnabled
            if (!ShoppingSelectGuideView.shouldShowGuide(canSelectItem)) {
                return
            }

            val context = binding.root.context
            binding.shoppingSelectGuide.setTitle(ShoppingSelectGuideView.getGuideTitle(context))
            binding.shoppingSelectGuide.setSubtitle(ShoppingSelectGuideView.getGuideContent(context))
            binding.shoppingSelectGuide.setOnCloseClickListener {
                binding.shoppingSelectGuide.hide()
            }
            binding.shoppingSelectGuide.show()
            ShoppingSelectGuideView.markShown()
        }

        /**
         * 更新 RadioButton 状态
         */
        private fun updateRadioState(radioView: View, index: Int) {
            // 不可选择：直接隐藏 RadioButton，不做任何 checked 设置
            if (!canSelect()) {
                // canSelect() applies to the whole item, so either all radios in the row are
                // hidden or all are shown.
                radioView.hide()
                return
            }

            // 可选择：切换图标
            val isSelected = selectedIndices.contains(index)
            // Only an ImageView radio gets the checked or unchecked icon. Any other view is just
            // shown.
            if (radioView is ImageView) {
                radioView.setImageResource(
                    if (isSelected) R.drawable.bg_product_radio_checked
                    else R.drawable.bg_product_radio_unchecked
                )
            }
            radioView.show() // 显式显示 RadioButton
        }

        /**
         * Rebuilds the whole row from itemData: it releases the old children, restores the
         * selection from stored URLs, inflates one child per card with its listeners, and then may
         * show the guide for the first card.
         */
        fun bindData(itemData: ChatRichItemProduct) {
            val rootBinding = binding
            val container = rootBinding.productContainer

            // 图片释放：解绑所有子项
            clearBoundImages()

            // 保存数据
            product = itemData

            // 清空容器
            container.removeAllViews()
            XHSLog.infoAppLog("dian-RichItemProduct", "bindData: msgId=${itemData.msgId}, productListSize=${itemData.productList.size}, containerParent=${container.parent}")
            // The guide is hidden first, and tryShowShoppingGuide at the end decides again for
            // this item.
            binding.shoppingSelectGuide.hide()

            // 从 product 层恢复选中状态
            selectedIndices.clear()
            // Matches on the card image URL, else the item image URL. If two cards share a URL, both come back selected.
            itemData.productList.forEachIndexed { index, product ->
                val imageUrl = product.image?.url ?: product.item?.image?.url
                // Runs before any child is inflated, so updateRadioState in the loop below already
                // sees the restored selection.
                if (!imageUrl.isNullOrEmpty() && itemData.selectedImageUrls.contains(imageUrl)) {
                    selectedIndices.add(index)
                }
            }

            // Keeps the first card's radio, which is the only one the guide can point at.
            var radio: ImageView? = null

            itemData.productList.forEachIndexed { index, card ->
                val productBinding = ItemRichProductBinding.inflate(
                    LayoutInflater.from(container.context),
                    container, 
                    false
                )

                // Uses the same URL choice as the restore step above, so the stored selection and
                // the toggle use the same key.
                val targetImageUrl: String? = card.image?.url ?: card.item?.image?.url

                // 设置图片
                val cornerSize = RoundedCorners(cornerRadiusPx)
                // CenterCrop runs before RoundedCorners, so the corners are rounded on the final
                // cropped size: 16dp, which is 48px at system density 3.
                val requestOptions = RequestOptions().transform(CenterCrop(), cornerSize)
                productBinding.productImage.background = productBinding.root.context.getDrawable(DEFAULT_IMAGE_RES)
                // The image view is new, so this clear matches the blur setup by starting each
                // image view with no request attached.
                Glide.with(container.context).clear(productBinding.productImage)
                // With no URL, only the default background shows.
                if (targetImageUrl.isNullOrEmpty()) {
                    productBinding.productImage.setImageDrawable(null)
                } else {
                    Glide.with(container.context)
                        .load(targetImageUrl)
                        .apply(requestOptions)
                        .into(productBinding.productImage)
                }

                // 设置标题
                val title = card.item?.title ?: ""
                // An empty title is used when the card has no item.
                productBinding.productTitle.text = title
                XHSLog.infoAppLog("dian-RichItemProduct", "bindData: msgId=${itemData.msgId}, productIndex=$index, product = $card")

                // 设置价格和描述
                val priceStr = card.item?.price ?: ""
                val descStr = card.item?.content ?: ""
                productBinding.productDescription.text = productBinding.root.context.let { context ->
                    when {
                        // For example, price "99" with description "soft" uses the combined
                        // string. A price alone uses the price-only string. Otherwise the
                        // description is shown as is, which may be empty.
                        priceStr.isNotEmpty() && descStr.isNotEmpty() -> {
                            context.getString(R.string.rich_product_price_with_desc, priceStr, descStr)
                        }
                        priceStr.isNotEmpty() -> {
                            context.getString(R.string.rich_product_price_only, priceStr)
                        }
                        else -> descStr
                    }
                }

                // 设置选择按钮状态
                updateRadioState(productBinding.productRadio, index)

                // 设置蒙版
                setupRadioBlurEffect(productBinding, targetImageUrl, itemData.canSelect)

                // 使用带防抖的点击事件
                productBinding.radioHotspot.setOnClickListener(object : View.OnClickListener {
                    // Each listener keeps its own throttle state, and only accepted clicks update
                    // lastClickTime. Clicks at 1000 ms and 1150 ms: the second is dropped. A click
                    // at 1250 ms is accepted.
                    private var lastClickTime = 0L
                    private val throttleInterval = 200L // 200ms 防抖

                    override fun onClick(v: View) {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastClickTime < throttleInterval) {
                            return // 防抖：忽略快速连续点击
                        }
                        lastClickTime = currentTime

                        // When the item is not selectable, tapping the radio area opens product
                        // details, the same as tapping the image.
                        if (!clickAction.invoke()) {
                            if(!canSelect()) {
                                this@ChatRichItemProductViewHolder.onProductDetailClick(itemData, card)

                            } else {
                                // The guide is dismissed once the user makes a selection tap.
                                binding.shoppingSelectGuide.hide()
                                this@ChatRichItemProductViewHolder.toggleSelection(index, productBinding.productRadio, targetImageUrl, itemData.msgId, card.id)
                            }
                        }
                    }
                })

                // Shared by the image and the row root, so both run the same gate before opening
                // the deeplink.
                val triggerDeeplinkAction: () -> Unit = {
                    if (!clickAction.invoke()) {
                        this@ChatRichItemProductViewHolder.onProductDetailClick(itemData, card)
                    }
                }
                // The image and the root each have their own throttle, so each view's clicks are
                // timed on their own.
                productBinding.productImage.setOnClickListener(object : View.OnClickListener {
                    private var lastClickTime = 0L
                    private val throttleInterval = 200L
                    override fun onClick(v: View) {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastClickTime < throttleInterval) return
                        lastClickTime = currentTime
                        triggerDeeplinkAction()
                    }
                })
                productBinding.root.setOnClickListener(object : View.OnClickListener {
                    private var lastClickTime = 0L
                    private val throttleInterval = 200L
                    override fun onClick(v: View) {
                        val currentTime = System.currentTimeMillis()
                        if (currentTime - lastClickTime < throttleInterval) return
                        lastClickTime = currentTime
                        triggerDeeplinkAction()
                    }
                })
                // Returns longClickAction's result as the "consumed" flag for the long press.
                productBinding.root.setOnLongClickListener { longClickAction() }

                // 添加到容器
                container.addView(productBinding.root)
                // Recorded after the child is added, so deselectImage can find this card's radio
                // by position.
                boundBindings[index] = productBinding
                // 引导只针对第一个商品的选择按钮
                if (index == 0) {
                    radio = productBinding.productRadio
                }
            }

            // Runs after the loop, so every radio already has its final visibility.
            tryShowShoppingGuide(radio, itemData)
        }

        /**
         * For each tracked child, cancels both Glide requests, clears the drawables, hides the
         * blur view and removes its render effect, then empties the map. The holder's root context
         * is used because the children may already be detached.
         */
        private fun clearBoundImages() {
            boundBindings.values.forEach { binding ->
                Glide.with(this@ChatRichItemProductViewHolder.binding.root.context).clear(binding.productImage)
                Glide.with(this@ChatRichItemProductViewHolder.binding.root.context).clear(binding.radioBlur)
                binding.productImage.setImageDrawable(null)
                binding.radioBlur.setImageDrawable(null)
                binding.radioBlur.visibility = View.INVISIBLE
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    binding.radioBlur.setRenderEffect(null)
                }
            }
            boundBindings.clear()
        }

        /**
         * Deselects from outside by card id. It returns false if the id is empty, nothing is
         * bound, no card has the id, or that card has no child binding. The first card matching
         * the id is used. It skips the selection filter and tracking, and returns true even if the
         * card was not selected.
         */
        fun deselectImage(productId: String, imageUrl: String): Boolean {
            if (productId.isEmpty()) return false
            val currentProduct = product ?: return false
            val index = currentProduct.productList.indexOfFirst { it.id == productId }
            if (index < 0) return false
            val binding = boundBindings[index] ?: return false
            selectedIndices.remove(index)
            if (imageUrl.isNotEmpty()) {
                currentProduct.selectedImageUrls.remove(imageUrl)
            }
            updateRadioState(binding.productRadio, index)
            XHSLog.infoAppLog(
                "dian-RichItemProduct",
                "deselectImage: msgId=${currentProduct.msgId}, index=$index, productId=$productId, imageUrl=$imageUrl"
            )
            return true
        }

        /**
         * The layout values are not used. Any layout change of the image container only triggers
         * an outline refresh for the blur view.
         */
        private fun invalidateBlurOutline(blurView: ImageView, view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                blurView.invalidateOutline()
            }
        }

        private fun getPageId(): String {
            // Without a provider, the active chat id from ChatCache is used as the page id.
            return pageIdProvider?.invoke() ?: ChatCache.activeChatId
        }

        private fun getNoteId(): String {
            // Without a provider, tracking gets an empty note id.
            return noteIdProvider?.invoke() ?: ""
        }

        private fun getSourceId(): String {
            return sourceIdProvider?.invoke() ?: ""
        }

        /** Real-time: default true when product not yet set. */
        private fun canSelect(): Boolean {
            // When no item is bound (after reset), this returns true, so radios default to
            // selectable.
            return product?.canSelect ?: true
        }
    }
}
