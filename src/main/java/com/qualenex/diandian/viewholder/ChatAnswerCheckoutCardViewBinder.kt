/*
 * Renders a checkout card inside a MultiType chat list. The binder inflates one view holder per
 * item, and each bind forwards the card to the holder. The holder fills the title, the SKU rows,
 * address, payment, price summary, cancel or fail reason, confirm button and disclaimer, in that
 * fixed order. The holder never changes the card itself: every user action is reported through the
 * nullable constructor callbacks, keyed by card id, so any visible change has to arrive as a new
 * bind. Whether a section accepts taps depends on card.isOperable(), and for payment also on
 * isPaying(). Every method opens with a PatchProxy call, and when that call reports itself as
 * handled, the method returns early or returns the proxy's result instead of running its own body.
 */
package com.qualenex.diandian.viewholder

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.GlideImageView
import com.qualenex.common.view.load
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.CheckoutSellerInfo
import com.qualenex.diandian.bean.CheckoutSkuData
import com.qualenex.diandian.databinding.ItemChatAnswerCheckoutCardBinding
import com.qualenex.diandian.model.ChatAnswerCheckoutCard
import com.lorvodex.robust.PatchProxy
import com.lorvodex.xhs.log.XHSLog

/**
 * 购物结算卡片 ViewBinder
 *
 * 根据卡片 status 动态渲染不同 UI。
 */
class ChatAnswerCheckoutCardViewBinder(
    private val onConfirmClick: ((String) -> Unit)? = null,
    private val onAddressClick: ((String, String) -> Unit)? = null,
    private val onPaymentClick: ((String) -> Unit)? = null,
    private val onVariantClick: ((String, String) -> Unit)? = null,
    private val onPriceClick: ((String) -> Unit)? = null,
    private val onSkuCheckedChange: ((String, String, Boolean) -> Unit)? = null,
    private val onExpandClick: ((String) -> Unit)? = null
) : ItemViewBinder<ChatAnswerCheckoutCard, ChatAnswerCheckoutCardViewBinder.CheckoutCardViewHolder>() {

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): CheckoutCardViewHolder {
        // When the proxy reports support, its result is returned as the holder. Otherwise the card
        // layout is inflated with attachToRoot false, because RecyclerView attaches item views
        // itself.
        val patchProxyResult = PatchProxy.proxy2Para(
            inflater,
            parent,
            this,
            ChatAnswerCheckoutCardViewBinder::class.java,
            36906
        )
        if (patchProxyResult.isSupported) {
            return patchProxyResult.result as CheckoutCardViewHolder
        }
        val binding = ItemChatAnswerCheckoutCardBinding.inflate(inflater, parent, false)
        return CheckoutCardViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: CheckoutCardViewHolder,
        card: ChatAnswerCheckoutCard
    ) {
        // The binder only forwards the card, so per-view state such as the disclaimer's expanded
        // flag and all click wiring stay with the reused holder.
        if (PatchProxy.proxyVoid2Para(
                holder,
                card,
                this,
                ChatAnswerCheckoutCardViewBinder::class.java,
                36908
            )
        ) {
            return
        }
        holder.bind(card)
    }

    /**
     * The class is inner so its click handlers can reach the binder's callbacks through
     * this@ChatAnswerCheckoutCardViewBinder. The list reuses one holder for different cards, so
     * each bind step must set every view it touches (visibility, text, tint, listeners) and not
     * rely on what an earlier card left behind.
     */
    inner class CheckoutCardViewHolder(
        private val binding: ItemChatAnswerCheckoutCardBinding
    ) : ChatBaseViewHolder<ChatAnswerCheckoutCard>(binding.root) {

        /**
         * Holds whether the full disclaimer is shown. It starts true, but bindDisclaimer sets it
         * to false on every bind of a non-expired card, so an expansion does not survive a rebind.
         * For an expired card it is left unchanged.
         */
        private var expanded = true

        override fun bind(card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid1Para(
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38354
                )
            ) {
                return
            }
            super.bind(card)
            // The section binders below each read the card directly and do not depend on each
            // other's output. bindDisclaimer runs last, and it is the only one that changes
            // expanded.
            val content = card.content

            // 标题：根据 status 显示不同标题
            bindTitle(card)

            // 商品列表（动态添加 View，自适应多个 SKU）
            bindSkus(content.skus, card)

            // 地址区域（可操作时可点击，否则仅展示）
            bindAddress(card)

            // 支付方式区域（可操作或支付中时可点击，否则仅展示）
            bindPayment(card)

            // 价格明细
            bindPrice(card)

            // 取消原因/失败原因
            bindCancelState(card)

            // 底部按钮：所有 SKU 都不可购买时显示禁用按钮，否则根据 status 显示不同按钮文本
            bindButton(card)

            // 免责声明
            bindDisclaimer(card)
        }

        /**
         * 根据卡片 status 绑定标题
         */
        private fun bindTitle(card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid1Para(
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38356
                )
            ) {
                return
            }

            // 标题始终显示
            binding.titleText.visibility = View.VISIBLE

            // Status 3 and status 4 each get their own title string. Every other status value,
            // including unexpected ones, falls back to the generic checkout title.
            val titleText = when (card.getStatus()) {
                3 ->
                    itemView.context.getString(R.string.checkout_card_pending_payment_title)
                4 ->
                    itemView.context.getString(R.string.checkout_card_paid_title)
                else ->
                    itemView.context.getString(R.string.checkout_card_title)
            }

            binding.titleText.text = titleText
        }

        /**
         * 绑定商品列表
         * 根据 checkoutable 区分可结算/不可结算商品，不可结算时灰色显示失败原因
         * 多个 SKU 之间使用 marginTop 26dp 分隔
         */
        private fun bindSkus(skus: List<CheckoutSkuData>, card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid2Para(
                    skus,
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38358
                )
            ) {
                return
            }
            // SKU rows are rebuilt on every bind: the old row views are removed and new ones are
            // inflated. As a result, no per-row listener, alpha or paint flag carries over from a
            // previous card.
            binding.skuList.removeAllViews()

            // Converts 26dp to pixels, truncating toward zero. At density 3.0 this gives 78px; at
            // 2.625 it gives 68.25, which becomes 68.
            val marginPx = (26 * itemView.resources.displayMetrics.density).toInt()
            // 构建 sellerId → CheckoutSellerInfo 映射，用于 O(1) 查找
            val sellerMap = card.content.sellers.associateBy { it.id }

            // The seller map built above uses associateBy, so when two sellers share an id the
            // later one wins. A SKU whose seller is null or missing from the map gets no seller
            // row.
            skus.forEachIndexed { index, sku ->
                val skuView = LayoutInflater.from(itemView.context)
                    .inflate(R.layout.item_checkout_sku, binding.skuList, false)

                // 从第二个 SKU 开始添加 marginTop
                if (index > 0) {
                    // Inflating with skuList as the parent (not attached) gives the row layout
                    // params from the layout file. If those params are not MarginLayoutParams, the
                    // as? cast yields null and no margin is set.
                    val layoutParams = skuView.layoutParams
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = marginPx
                }

                // 查找该 SKU 对应的 seller 信息
                val sellerInfo = sku.seller?.let { sellerMap[it] }
                val sellerNameLayout = skuView.findViewById<LinearLayout>(R.id.llSellerName)
                val tvSellerName = skuView.findViewById<TextView>(R.id.tvSellerName)

                // The seller row appears only when the seller is found and has a non-empty name.
                // Tapping it opens the shop whether or not the card is operable.
                if (sellerInfo != null && sellerInfo.name.isNotEmpty()) {
                    // 显示卖家名
                    sellerNameLayout.visibility = View.VISIBLE
                    tvSellerName.text = sellerInfo.name

                    sellerNameLayout.setOnClickListener {
                        openSellerShop(sellerInfo, it)
                    }
                } else {
                    sellerNameLayout.visibility = View.GONE
                }

                // SKU 图片
                val ivSkuImage = skuView.findViewById<GlideImageView>(R.id.ivSkuImage)
                // An empty image string skips loading, so the newly inflated image view keeps
                // whatever its layout defines.
                if (sku.image.isNotEmpty()) {
                    ivSkuImage.setImageURI(sku.image)
                }

                // 商品名
                val tvSkuName = skuView.findViewById<TextView>(R.id.tvSkuName)
                tvSkuName.text = sku.name

                // 服务标签
                val tvServiceTags = skuView.findViewById<TextView>(R.id.tvServiceTags)
                val timeExplainTitles = sku.deliveryTimeExplains.mapNotNull { it.title.takeIf { title -> title.isNotEmpty() } }
                val sellGuaranteeTitles = sku.sellGuarantees.mapNotNull { it.title.takeIf { title -> title.isNotEmpty() } }
                // Delivery-time titles come before guarantee titles, and empty titles are dropped.
                // For example, ["A"] and ["", "B"] give "A | B"; if both lists are empty, the tag
                // view is hidden.
                val serviceTags = timeExplainTitles + sellGuaranteeTitles
                if (serviceTags.isNotEmpty()) {
                    tvServiceTags.text = serviceTags.joinToString(" | ")
                    tvServiceTags.visibility = View.VISIBLE
                } else {
                    tvServiceTags.visibility = View.GONE
                }

                // 价格、变体规格、勾选按钮
                val tvSkuPrice = skuView.findViewById<TextView>(R.id.tvSkuPrice)
                val tvSkuOriginalPrice = skuView.findViewById<TextView>(R.id.tvSkuOriginalPrice)
                val tvVariantClickable = skuView.findViewById<TextView>(R.id.tvVariantClickable)
                val ivCheckmark = skuView.findViewById<ImageView>(R.id.ivCheckmark)

                // A checkoutable row shows prices, variants and an interactive checkmark. A
                // non-checkoutable row shows a limit reason and a dimmed checkmark.
                if (sku.checkoutable) {
                    // 可结算商品：显示价格、变体（可点击）、勾选按钮
                    tvSkuPrice.visibility = View.VISIBLE

                    // 优先从 displayPriceList 中取 DEAL_PRICE 和 BEFORE_DISCOUNT_PRICE
                    val dealPriceFromList = sku.displayPriceList.firstOrNull { it.priceType == "DEAL_PRICE" }?.price
                    // firstOrNull takes only the first entry of each priceType, so later
                    // duplicates are ignored. A missing type yields null.
                    val beforeDiscountPriceFromList = sku.displayPriceList.firstOrNull { it.priceType == "BEFORE_DISCOUNT_PRICE" }?.price

                    // 当前价格：优先 DEAL_PRICE，其次 displaySalePrice，再次 dealPrice，最后 price
                    val displayPrice = when {
                        // A non-blank DEAL_PRICE entry wins. If it is blank or missing, the code
                        // falls through to displaySalePrice, then dealPrice, then price. For
                        // example, a DEAL_PRICE of "" with displaySalePrice 59 shows ¥59.
                        !dealPriceFromList.isNullOrBlank() -> "\u00A5$dealPriceFromList"
                        else -> {
                            val priceValue = sku.displaySalePrice ?: sku.dealPrice ?: sku.price
                            "\u00A5$priceValue"
                        }
                    }
                    tvSkuPrice.text = displayPrice

                    // 原价：BEFORE_DISCOUNT_PRICE 有效时显示删除线，否则隐藏
                    if (!beforeDiscountPriceFromList.isNullOrBlank()) {
                        tvSkuOriginalPrice.text = "\u00A5$beforeDiscountPriceFromList"
                        // The strike-through flag is OR'ed onto the existing paint flags, which
                        // keeps any other flags already set.
                        tvSkuOriginalPrice.paintFlags = tvSkuOriginalPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
                        tvSkuOriginalPrice.visibility = View.VISIBLE
                    } else {
                        tvSkuOriginalPrice.visibility = View.GONE
                    }

                    // 变体规格（可点击查看，灰色）
                    val variantText = sku.variants.joinToString(" ")
                    // Variants are joined with single spaces. An empty variants list gives an
                    // empty string, which hides the view.
                    if (variantText.isNotEmpty()) {
                        tvVariantClickable.text = variantText
                        tvVariantClickable.setTextColor(itemView.context.getColor(R.color.black_40))
                        tvVariantClickable.visibility = View.VISIBLE
                        // Variant taps are wired only while the card is operable. Otherwise the
                        // listener is cleared, but the variant text still shows.
                        if (card.isOperable()) {
                            tvVariantClickable.setOnClickListener { view ->
                                if (PatchProxy.proxyVoid4Para(
                                        this@ChatAnswerCheckoutCardViewBinder,
                                        card,
                                        sku,
                                        view,
                                        null,
                                        CheckoutCardViewHolder::class.java,
                                        38418
                                    )
                                ) {
                                    return@setOnClickListener
                                }
                                // Reports the card id and SKU id. Any variant picking happens in
                                // the callback's owner.
                                onVariantClick?.invoke(card.cardId, sku.id)
                            }
                        } else {
                            tvVariantClickable.setOnClickListener(null)
                        }
                    } else {
                        tvVariantClickable.visibility = View.GONE
                    }

                    // 勾选按钮
                    ivCheckmark.setImageResource(
                        if (sku.checked) R.drawable.ic_checkout_checkmark
                        else R.drawable.ic_checkout_checkmark_unchecked
                    )
                    // The icon mirrors sku.checked exactly as the card provides it. A tap does not
                    // flip it locally; the new state appears only after a later bind.
                    ivCheckmark.visibility = View.VISIBLE

                    // 点击勾选按钮：切换 SKU 选中状态
                    if (card.isOperable()) {
                        ivCheckmark.setOnClickListener {
                            // The holder and binder are passed in explicitly so
                            // handleSkuCheckClick can reach the context for its toast and the
                            // onSkuCheckedChange callback.
                            handleSkuCheckClick(sku, card, this, this@ChatAnswerCheckoutCardViewBinder, it)
                        }
                    } else {
                        ivCheckmark.setOnClickListener(null)
                    }
                } else {
                    // 不可结算商品：轻量显示
                    tvSkuPrice.visibility = View.GONE
                    tvSkuOriginalPrice.visibility = View.GONE
                    // Non-checkoutable rows reuse the variant text view to show the limit reason.
                    // When the reason is null or empty, a generic unavailable string is shown
                    // instead.
                    val failReason = sku.checkoutLimitReason?.takeIf { it.isNotEmpty() }
                        ?: itemView.context.getString(R.string.checkout_card_sku_unavailable)
                    tvVariantClickable.text = failReason
                    // The limit-reason colour replaces the grey used for variants, because this
                    // text view also serves as the variant label on checkoutable rows.
                    tvVariantClickable.setTextColor(itemView.context.getColor(R.color.checkout_sku_limit_reason))
                    tvVariantClickable.visibility = View.VISIBLE
                    // variant 可点击
                    if (card.isOperable()) {
                        // The limit reason is tappable and reports the same onVariantClick
                        // arguments as a checkoutable row's variant text.
                        tvVariantClickable.setOnClickListener { view ->
                            if (PatchProxy.proxyVoid4Para(
                                    this@ChatAnswerCheckoutCardViewBinder,
                                    card,
                                    sku,
                                    view,
                                    null,
                                    CheckoutCardViewHolder::class.java,
                                    38417
                                )
                            ) {
                                return@setOnClickListener
                            }
                            onVariantClick?.invoke(card.cardId, sku.id)
                        }
                    } else {
                        tvVariantClickable.setOnClickListener(null)
                    }
                    // 显示半透明的未勾选图标，不可点击
                    ivCheckmark.setImageResource(R.drawable.ic_checkout_checkmark_unchecked)
                    ivCheckmark.visibility = View.VISIBLE
                    // Alpha 0.4 dims the unchecked icon. Because each row is newly inflated,
                    // checkoutable rows never inherit this alpha.
                    ivCheckmark.alpha = 0.4f
                    ivCheckmark.setOnClickListener(null)
                }

                // Rows are appended in the order of skus, which matches the index used for the top
                // margin.
                binding.skuList.addView(skuView)
            }
        }

        /**
         * 绑定地址区域
         */
        private fun bindAddress(card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid1Para(
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38362
                )
            ) {
                return
            }
            val address = card.content.address
            // With an address, its text and the contact line are shown. Without one, a prompt
            // string replaces the text and the contact line is hidden.
            if (address != null) {
                binding.addressText.text = address.address

                // 收货人 + 手机号拼接
                val contactParts = StringBuilder()
                // Name and phone are separated by a space only when both are present. An empty
                // name with a phone shows just the phone, and when both are empty the contact line
                // is hidden.
                contactParts.append(address.name)
                if (address.phone.isNotEmpty()) {
                    if (contactParts.isNotEmpty()) contactParts.append(" ")
                    contactParts.append(address.phone)
                }

                binding.addressContact.text = contactParts.toString()
                binding.addressContact.visibility = if (contactParts.isNotEmpty()) View.VISIBLE else View.GONE
            } else {
                binding.addressText.text = itemView.context.getString(R.string.checkout_card_select_address)
                binding.addressContact.visibility = View.GONE
            }

            // 地址区域仅在可操作时可点击
            val canOperate = card.isOperable()
            // isClickable is set explicitly because clearing the listener with null does not reset
            // clickability on its own. The arrow follows the same flag.
            binding.addressSection.isClickable = canOperate
            binding.addressArrow.visibility = if (canOperate) View.VISIBLE else View.GONE

            if (canOperate) {
                binding.addressSection.setOnClickListener { view ->
                    if (PatchProxy.proxyVoid3Para(
                            this@ChatAnswerCheckoutCardViewBinder,
                            card,
                            view,
                            null,
                            CheckoutCardViewHolder::class.java,
                            38424
                        )
                    ) {
                        return@setOnClickListener
                    }
                    // Reads the address from the card at tap time and passes an empty id when the
                    // card has no address.
                    val selectedAddressId = card.content.address?.id ?: ""
                    onAddressClick?.invoke(card.cardId, selectedAddressId)
                }
            } else {
                binding.addressSection.setOnClickListener(null)
            }
        }

        /**
         * 绑定支付方式区域
         */
        private fun bindPayment(card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid1Para(
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38368
                )
            ) {
                return
            }
            val selectedPayWay = card.selectedPayWay
            if (selectedPayWay != null) {
                // payName is used as the icon URL: a non-blank value is loaded into paymentIcon,
                // and a blank one hides the icon.
                binding.paymentText.text = selectedPayWay.methodName()
                val iconUrl = selectedPayWay.payName
                if (iconUrl.isNotBlank()) {
                    binding.paymentIcon.visibility = View.VISIBLE
                    binding.paymentIcon.load(iconUrl)
                } else {
                    binding.paymentIcon.visibility = View.GONE
                }
            } else {
                binding.paymentText.text = itemView.context.getString(R.string.checkout_card_select_payment)
                binding.paymentIcon.visibility = View.GONE
            }

            // 支付方式区域可点击：可操作或支付中时可操作
            val isPaymentClickable = card.isOperable() || card.isPaying()
            binding.paymentSection.isClickable = isPaymentClickable
            binding.paymentArrow.visibility = if (isPaymentClickable) View.VISIBLE else View.GONE

            if (isPaymentClickable) {
                binding.paymentSection.setOnClickListener { view ->
                    if (PatchProxy.proxyVoid3Para(
                            this@ChatAnswerCheckoutCardViewBinder,
                            card,
                            view,
                            null,
                            CheckoutCardViewHolder::class.java,
                            38430
                        )
                    ) {
                        return@setOnClickListener
                    }
                    // Reports only the card id; choosing a payment method happens in the
                    // callback's owner.
                    onPaymentClick?.invoke(card.cardId)
                }
            } else {
                binding.paymentSection.setOnClickListener(null)
            }
        }

        /**
         * 绑定价格明细
         */
        private fun bindPrice(card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid1Para(
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38373
                )
            ) {
                return
            }
            // Without a summary, the total shows 0.00. The total text and its arrow both report
            // onPriceClick, and unlike the other sections they are wired in every card state.
            val summary = card.content.summary
            // total 区域显示 payAmount（展示价）
            binding.totalPrice.text = "\u00A5${summary?.payAmount ?: "0.00"}"

            // total 区域及箭头点击回调 onPriceClick
            binding.totalPrice.setOnClickListener { view ->
                if (PatchProxy.proxyVoid3Para(
                        this@ChatAnswerCheckoutCardViewBinder,
                        card,
                        view,
                        null,
                        CheckoutCardViewHolder::class.java,
                        38433
                    )
                ) {
                    return@setOnClickListener
                }
                onPriceClick?.invoke(card.cardId)
            }
            binding.priceArrow.setOnClickListener { view ->
                if (PatchProxy.proxyVoid3Para(
                        this@ChatAnswerCheckoutCardViewBinder,
                        card,
                        view,
                        null,
                        CheckoutCardViewHolder::class.java,
                        38434
                    )
                ) {
                    return@setOnClickListener
                }
                onPriceClick?.invoke(card.cardId)
            }

            // originalPrice 显示 displayTotalAmount，发生优惠时显示删除线
            val displayTotal = summary?.displayTotalAmount ?: 0f
            val payAmount = summary?.payAmount ?: 0f
            // The struck-out original total appears only when there is a discount and the pay
            // amount is positive. For example, displayTotal 100 with payAmount 80 shows ¥100
            // struck through, while a payAmount of 0, or a total not above it, hides it.
            if (displayTotal > payAmount && payAmount > 0f) {
                binding.originalPrice.visibility = View.VISIBLE
                binding.originalPrice.text = "\u00A5$displayTotal"
                // The flag is OR'ed on and never cleared, but the view is visible only in this
                // branch, so the strike-through shows only when it applies.
                binding.originalPrice.paintFlags = binding.originalPrice.paintFlags or android.graphics.Paint.STRIKE_THRU_TEXT_FLAG
            } else {
                binding.originalPrice.visibility = View.GONE
            }
        }

        /**
         * 绑定取消原因/失败原因
         * 显示 failReason 字段的完整内容
         */
        private fun bindCancelState(card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid1Para(
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38379
                )
            ) {
                return
            }
            when {
                // Cancelled takes precedence over failed. A failed order with a null or empty
                // failReason shows no reason line.
                card.isCancelled() -> {
                    binding.failReason.visibility = View.VISIBLE
                    binding.failReason.text = itemView.context.getString(R.string.checkout_card_order_cancelled)
                }
                card.isOrderFailed() && !card.content.failReason.isNullOrEmpty() -> {
                    binding.failReason.visibility = View.VISIBLE
                    binding.failReason.text = card.content.failReason
                }
                else -> {
                    binding.failReason.visibility = View.GONE
                }
            }
        }

        /**
         * 绑定底部按钮
         * - 正常场景：根据 status 显示不同按钮文本
         * - 有不可结算 SKU 但仍有可结算 SKU：正常显示确认按钮
         * - 可操作且全部商品不可结算：显示禁用样式的按钮，不可点击
         */
        private fun bindButton(card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid1Para(
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38383
                )
            ) {
                return
            }
            // When the card asks for no button, the button is hidden and none of the styling below
            // runs.
            if (!card.getShowButton()) {
                binding.confirmButton.visibility = View.GONE
                return
            }

            // 可操作且所有商品都不支持结算时，显示禁用样式的按钮
            val allUnavailable = card.isOperable() && card.content.skus.all { !it.checkoutable }

            // 显示按钮
            binding.confirmButton.visibility = View.VISIBLE
            val context = itemView.context

            // allUnavailable requires isOperable(). Because all {} returns true for an empty list,
            // an operable card with no SKUs also gets the disabled restricted button.
            if (allUnavailable) {
                binding.confirmButton.text = context.getString(R.string.checkout_card_all_restricted_button)
                binding.confirmButton.isEnabled = false
                binding.confirmButton.backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.checkout_confirm_btn_disabled_bg))
                binding.confirmButton.setTextColor(context.getColor(R.color.checkout_confirm_btn_disabled_text))
                binding.confirmButton.setOnClickListener(null)
                return
            }

            // In the normal path, the text comes from the status through getConfirmButtonText, and
            // then the enabled state is decided separately.
            binding.confirmButton.text = getConfirmButtonText(card)

            // 可操作状态下没有选中 SKU 时禁用
            // 不可操作状态下按钮始终可点击
            val checkedCount = card.content.skus.count { it.checked }
            // When the card is operable, at least one checked SKU is needed: 2 of 3 checked
            // enables the button, 0 checked disables it. In any other state the button is always
            // enabled.
            val isButtonEnabled = if (card.isOperable()) checkedCount > 0 else true
            binding.confirmButton.isEnabled = isButtonEnabled

            if (isButtonEnabled) {
                // A null tint restores the background from the layout, undoing a disabled tint
                // left by an earlier bind of this reused holder.
                binding.confirmButton.backgroundTintList = null
                binding.confirmButton.setTextColor(context.getColor(R.color.always_white_color))
                binding.confirmButton.setOnClickListener { view ->
                        if (PatchProxy.proxyVoid3Para(
                                card,
                                this@ChatAnswerCheckoutCardViewBinder,
                                view,
                                null,
                                CheckoutCardViewHolder::class.java,
                                38435
                            )
                        ) {
                            return@setOnClickListener
                        }
                        // Logs the card id and status before forwarding, so confirm taps can be
                        // traced in the app log.
                        XHSLog.infoAppLog(TAG, "onConfirmClick: cardId=${card.cardId}, status=${card.getStatus()}")
                        onConfirmClick?.invoke(card.cardId)
                }
            } else {
                binding.confirmButton.backgroundTintList = ColorStateList.valueOf(context.getColor(R.color.checkout_confirm_btn_disabled_bg))
                binding.confirmButton.setTextColor(context.getColor(R.color.checkout_confirm_btn_disabled_text))
                binding.confirmButton.setOnClickListener(null)
            }
        }

        /**
         * 根据卡片状态获取确认按钮文本
         */
        private fun getConfirmButtonText(card: ChatAnswerCheckoutCard): String {
            // When the proxy reports support, its string replaces the status-based text computed
            // below.
            val patchProxyResult = PatchProxy.proxy1Para(
                card,
                this,
                CheckoutCardViewHolder::class.java,
                38397
            )
            if (patchProxyResult.isSupported) {
                return patchProxyResult.result as String
            } else {
                val context = itemView.context
                return when (card.getStatus()) {
                    1 -> {
                        // Status 1 shows the count of checked SKUs, for example 2 when 2 of 5 are
                        // checked.
                        val count = card.content.skus.count { it.checked }
                        context.getString(R.string.checkout_card_confirm_button, count)
                    }
                    // Status 2 shows the retry text, with no count.
                    2 -> context.getString(R.string.checkout_card_retry_button)
                    3 -> {
                        val checkedCount = card.content.skus.count { it.checked }
                        // Status 3 falls back to the total SKU count when none are checked. With 3
                        // SKUs and none checked the count is 3; with 1 checked it is 1.
                        val count = if (checkedCount > 0) checkedCount else card.content.skus.size
                        context.getString(R.string.checkout_card_continue_order_button, count)
                    }
                    else -> context.getString(R.string.checkout_card_confirm_default)
                }

            }
        }


        /**
         * 更新折叠/展开状态
         */
        fun updateExpandState() {
            // Shows exactly one of the collapsed and expanded disclaimer views, driven only by
            // expanded. It can be called again after changing expanded without rebinding.
            if (PatchProxy.proxyVoid0Para(
                    this,
                    CheckoutCardViewHolder::class.java,
                    38391
                )
            ) {
                return
            }
            if (expanded) {
                binding.disclaimerCollapsed.visibility = View.GONE
                binding.disclaimerExpanded.visibility = View.VISIBLE
            } else {
                binding.disclaimerCollapsed.visibility = View.VISIBLE
                binding.disclaimerExpanded.visibility = View.GONE
            }
        }

        /**
         * 绑定免责声明
         */
        private fun bindDisclaimer(card: ChatAnswerCheckoutCard) {
            if (PatchProxy.proxyVoid1Para(
                    card,
                    this,
                    CheckoutCardViewHolder::class.java,
                    38386
                )
            ) {
                return
            }
            // An expired card hides the whole disclaimer and returns before expanded is reset or
            // any listener is set.
            if (card.isExpired()) {
                binding.disclaimerSection.visibility = View.GONE
                return
            }

            binding.disclaimerSection.visibility = View.VISIBLE

            // The same string goes into both the collapsed and expanded text views, so they differ
            // only in which container is visible.
            val disclaimerContent = itemView.context.getString(R.string.checkout_card_disclaimer)
            binding.disclaimerCollapsedText.text = disclaimerContent
            binding.disclaimerText.text = disclaimerContent

            // 默认收起
            expanded = false
            // Every bind starts collapsed, whatever the previous card had.
            updateExpandState()

            binding.disclaimerCollapsed.setOnClickListener { view ->
                if (PatchProxy.proxyVoid4Para(
                        this@CheckoutCardViewHolder,
                        this@ChatAnswerCheckoutCardViewBinder,
                        card,
                        view,
                        null,
                        CheckoutCardViewHolder::class.java,
                        38438
                    )
                ) {
                    return@setOnClickListener
                }
                // Only expanding notifies onExpandClick; collapsing through disclaimerToggle does
                // not call any callback.
                expanded = true
                updateExpandState()
                // 通知外部已展开
                onExpandClick?.invoke(card.cardId)
            }

            binding.disclaimerToggle.setOnClickListener { view ->
                if (PatchProxy.proxyVoid2Para(
                        this@CheckoutCardViewHolder,
                        view,
                        null,
                        CheckoutCardViewHolder::class.java,
                        38439
                    )
                ) {
                    return@setOnClickListener
                }
                // Collapses locally without notifying anything.
                expanded = false
                updateExpandState()
            }
        }

        /**
         * 点击卖家名：打开卖家店铺详情
         * @param sellerInfo SKU 对应的卖家信息
         */
        private fun openSellerShop(sellerInfo: CheckoutSellerInfo, view: View) {
            if (PatchProxy.proxyVoid3Para(
                    this,
                    sellerInfo,
                    view,
                    null,
                    CheckoutCardViewHolder::class.java,
                    38413
                )
            ) {
                return
            }
            // Puts the seller id into a shop-detail link and opens it through MainService, using
            // the item view's context.
            MainService.openLink(itemView.context, String.format("xhsdiscover://shop_detail?seller_id=%s", sellerInfo.id))
        }

        /**
         * 处理 SKU 选择/取消选择，至少保留一个选中的 SKU
         */
        private fun handleSkuCheckClick(sku: CheckoutSkuData, card: ChatAnswerCheckoutCard, checkoutCardViewHolder: CheckoutCardViewHolder, chatAnswerCheckoutCardViewBinder: ChatAnswerCheckoutCardViewBinder, view: View) {
            // canDeselect starts true and becomes false only when the tap would uncheck the last
            // checked SKU.
            var canDeselect = true
            if (PatchProxy.proxyVoid5Para(
                    sku,
                    card,
                    checkoutCardViewHolder,
                    chatAnswerCheckoutCardViewBinder,
                    view,
                    null,
                    CheckoutCardViewHolder::class.java,
                    38421
                )
            ) {
                return
            }
            // Checking an unchecked SKU is always allowed. Unchecking is refused when that SKU is
            // the only checked one: with 1 of 3 checked, the tap shows a toast and sends no
            // callback; with 2 checked, it proceeds.
            if (sku.checked) {
                val selectedCount = card.content.skus.count { it.checked }
                if (selectedCount <= 1) {
                    canDeselect = false
                }
            }
            if (!canDeselect) {
                Toast.makeText(
                    checkoutCardViewHolder.itemView.context,
                    R.string.checkout_card_sku_min_select,
                    Toast.LENGTH_SHORT
                ).show()
                return
            }
            // Reports the inverted state. The checkmark changes only after the caller rebinds with
            // the updated sku.checked.
            chatAnswerCheckoutCardViewBinder.onSkuCheckedChange?.invoke(card.cardId, sku.id, !sku.checked)
        }

        override fun getSelectableViews(): List<View> {
            // When the proxy reports support, its list is returned. Otherwise the whole item view
            // is the single selectable view.
            val patchProxyResult = PatchProxy.proxy0Para(
                this,
                CheckoutCardViewHolder::class.java,
                38352
            )
            if (patchProxyResult.isSupported) {
                @Suppress("UNCHECKED_CAST")
                return patchProxyResult.result as List<View>
            } else {
                return listOf(itemView)
            }
        }
    }

    companion object {
        /**
         * Tag for the confirm-tap log line written in bindButton.
         */
        private const val TAG = "dian-CheckoutCardVB"
    }
}
