package com.qualenex.diandian.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Outline
import android.graphics.RenderEffect
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewOutlineProvider
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.ShoppingCardItemViewData
import com.qualenex.diandian.databinding.ViewShoppingMultiColumnCardItemBinding
import com.qualenex.diandian.model.ChatImageMessage
import com.lorvodex.xhs.log.XHSLog

/**
 * 商品卡片视图类，用于显示带商品信息和封面图的卡片。
 */
class ShoppingMultiColumnCardItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewShoppingMultiColumnCardItemBinding.inflate(
        LayoutInflater.from(context),
        this
    )

    /** 笔记图片点击回调 */
    var onNoteImageClickListener: (() -> Unit)? = null

    /** 商品卡片是否可见（控制radio和block） */
    private var productVisible = false

    init {
        setBackgroundResource(R.drawable.bg_shopping_card_item)
        // Padding is 2dp converted with the system display metrics and truncated to whole pixels,
        // so at density 2.75 it becomes 5px on every side.
        val paddingPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            2f,
            Resources.getSystem().displayMetrics
        ).toInt()
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx)
        // Clips the children to this view's outline, which by default comes from the background
        // drawable set above.
        setClipToOutline(true)
        setupBlurOutlineProviders()
        // Both blur outlines are computed from sibling positions, so they must be recomputed after
        // every layout pass; below Android S no blur is applied, so the refresh is skipped there.
        addOnLayoutChangeListener { view, _, _, _, _, _, _, _, _ ->
            // 布局变化后刷新模糊层的轮廓
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                binding.radioBlur.invalidateOutline()
                // block 使用cardLayout的实际边界
                binding.productBlur.invalidateOutline()
            }
        }
        // 初始状态下设置商品卡片相关控件可见
        productVisible = true
    }

    /**
     * Loads url into both blur layers with Glide and keeps them invisible until an image arrives.
     * It then reveals them with a blur render effect and switches the overlay to the product
     * overlay color. RenderEffect needs Android S, so below that, or with an empty url, it falls
     * back to clearBlurEffect.
     */
    private fun setupBlurEffect(url: String) {
        // 如果Android版本低于S或者 url 为空，直接清除模糊效果并返回
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S || url.isEmpty()) {
            clearBlurEffect()
            return
        }
        
        // 隐藏所有模糊背景层，避免原样显示商品图
        binding.radioBlur.visibility = View.INVISIBLE
        // Both layers stay hidden until onResourceReady, so neither the sharp image nor an image
        // from an earlier bind shows while loading.
        binding.productBlur.visibility = View.INVISIBLE
        
        // 设置默认的蒙层颜色，确保在重新bind时有一个良好的起点
        binding.productOverlay.setBackgroundColor(context.getColor(R.color.shopping_card_overlay))

        // 定义渲染效果参数
        val context = context
        val density = context.resources.displayMetrics.density
        // One listener serves both requests, so onResourceReady runs once per layer and reapplies
        // the same effects each time; that does no harm because the calls only set visibility,
        // effects and a color.
        val requestListener = object : RequestListener<Drawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<Drawable>,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false leaves the failure to Glide's own handling; the layers are never
                // revealed on this path.
                return false
            }

            override fun onResourceReady(
                resource: Drawable,
                model: Any,
                target: Target<Drawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                // At density 3 the radio blur radius is 12px and the product blur radius is
                // 73.5px. radioBlur follows productVisible as it stands when the image arrives, so
                // bindData must store the new value before calling this method; productBlur is
                // shown whatever that flag holds.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // 显示模糊背景（可见性由productVisible控制）
                    binding.radioBlur.isVisible = productVisible
                    // 应用4dp模糊效果到radio
                    binding.radioBlur.setRenderEffect(
                        RenderEffect.createBlurEffect(
                            density * 4f,
                            density * 4f,
                            Shader.TileMode.CLAMP
                        )
                    )
                    
                    // 显示产品区域模糊背景
                    binding.productBlur.isVisible = true
                    // 应用产品区域模糊效果
                    binding.productBlur.setRenderEffect(
                        RenderEffect.createBlurEffect(
                            density * 24.5f,
                            density * 24.5f,
                            Shader.TileMode.CLAMP
                        )
                    )
                    
                    // 当图片加载完成后，更改蒙层颜色
                    binding.productOverlay.setBackgroundColor(context.getColor(R.color.shopping_product_overlay))
                }
                // Returning false lets Glide put the drawable into the target view.
                return false
            }
        }

        // 加载并应用模糊效果与监听器
        Glide.with(context)
            .load(url)
            .centerCrop()
            .listener(requestListener)
            .into(binding.radioBlur)

        Glide.with(context)
            .load(url)
            .centerCrop()
            .listener(requestListener)
            .into(binding.productBlur)

        // 确保视图已完成测量/布局后再刷新轮廓
        if (isLaidOut && !isLayoutRequested) {
            // Once the view has been laid out and no new layout is pending, the sibling positions
            // are current, so the outlines are refreshed at once.
            binding.radioBlur.invalidateOutline()
            binding.productBlur.invalidateOutline()
        } else {
            // Otherwise the refresh waits for the next layout, and the listener removes itself so
            // it fires only once per call.
            addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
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
                    v.removeOnLayoutChangeListener(this)
                    binding.radioBlur.invalidateOutline()
                    binding.productBlur.invalidateOutline()
                }
            })
        }
    }

    /**
     * Wires the cover tap to onNoteImageClickListener, or removes the click listener when there is
     * no image or its url is empty.
     */
    private fun setupCoverImageClick(image: ChatImageMessage?) {
        // 防抖时间间隔（按钮频繁触发时使用）
        val debounceIntervalMs = 200L
        // 记录上次点击时间
        var lastClickTimeMs = 0L
        if (image == null || image.url.isEmpty()) {
            binding.cover.setOnClickListener(null)
            return
        }
        // lastClickTimeMs is captured by this lambda and restarts at 0 on every bind. A tap closer
        // than 200ms to the last accepted tap is dropped: after a tap accepted at 1000, a tap at
        // 1150 is ignored and one at 1200 passes.
        binding.cover.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastClickTimeMs < debounceIntervalMs) return@setOnClickListener
            lastClickTimeMs = now
            onNoteImageClickListener?.invoke()
        }
    }

    /**
     * 绑定商品数据到视图。
     * @param data 商品卡片数据
     * @param productVisible 商品卡片是否可见（控制radio和block）
     */
    fun bindData(data: ShoppingCardItemViewData, productVisible: Boolean) {
        // A missing image yields an empty string, which later selects the clear path.
        val imageUrl = data.image?.url.orEmpty()
        setupCoverImageClick(data.image)
        
        // 更新商品可见性
        this.productVisible = productVisible
        
        // 根据productVisible控制radio的可见性
        binding.radioHitArea.isVisible = productVisible
        
        // 如果商品卡片不可见，确保radioBlur也被隐藏
        if (!productVisible) {
            // When the product is visible, radioBlur is left as it is here and is only revealed by
            // the blur load's callback.
            binding.radioBlur.isVisible = false
        }
        
        // 如果商品卡片可见，根据isLiked状态设置radio
        if (productVisible) {
            // The radio shows the liked state only while the product is visible.
            setRadioChecked(data.isLiked)
        }
        
        // 添加调试日志
        XHSLog.infoAppLog("dian-ShoppingCardItemView", "bindData: name=${data.name}, desc=${data.description}, price=${data.price}")
        
        // An empty name hides the whole card, and the product blur outline then becomes empty, so
        // the blurred layer draws nothing.
        if (data.name.isNotEmpty()) {
            // 显示商品卡片
            binding.cardLayout.isVisible = true
            binding.productName.text = data.name
            // A null price and an empty price both end up as an empty string.
            binding.productPrice.text = if (data.price.isNullOrEmpty()) "" else data.price
            binding.productDesc.text = data.description ?: ""
        } else {
            // 隐藏商品卡片
            binding.cardLayout.isVisible = false
        }
        
        // cover loads the url through its own setImageURI, while the two blur layers load the same
        // url separately through Glide.
        if (imageUrl.isNotEmpty()) {
            // 使用自定义图片加载方式
            binding.cover.setImageURI(imageUrl)
            // 设置模糊效果
            setupBlurEffect(imageUrl)
        } else {
            // 清除图片和模糊效果
            binding.cover.setImageDrawable(null)
            // 隐藏所有模糊背景
            clearBlurEffect()
        }
    }
    
    /**
     * 清除模糊效果
     */
    fun clearBlurEffect() {
        // Public, and also the fallback of setupBlurEffect and bindData. It returns both layers to
        // hidden, empty and unblurred, and restores the default overlay color.
        binding.radioBlur.visibility = View.INVISIBLE
        binding.productBlur.visibility = View.INVISIBLE
        // 取消仍在加载的模糊图片请求
        Glide.with(context).clear(binding.radioBlur)
        // Clearing both targets cancels pending loads, so a late onResourceReady from an earlier
        // url cannot reveal the layers again.
        Glide.with(context).clear(binding.productBlur)
        binding.radioBlur.setImageDrawable(null)
        binding.productBlur.setImageDrawable(null)
        // 清除渲染效果
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            binding.radioBlur.setRenderEffect(null)
            binding.productBlur.setRenderEffect(null)
        }
        // 恢复默认蒙层颜色
        binding.productOverlay.setBackgroundColor(context.getColor(R.color.shopping_card_overlay))
    }

    /**
     * Gives each blur layer an outline that covers one sibling and clips the layer to it, so the
     * blurred image shows only behind the radio and behind cardLayout. It runs once from init, and
     * the outlines are recomputed whenever invalidateOutline is called.
     */
    fun setupBlurOutlineProviders() {
        // Corner radii are 11dp for the radio and 14dp for the card, which is 33px and 42px at
        // density 3.
        val density = context.resources.displayMetrics.density
        //radio's radius of rounded corners
        val radioRadiusPx = 11f * density
        //product's radius of rounded corners
        val cardRadiusPx = 14f * density

        //处理一下radio
        binding.radioBlur.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                //radio 在父坐标系内的左上坐标
                val targetLeft = binding.radioHitArea.left + binding.radio.left
                val targetTop = binding.radioHitArea.top + binding.radio.top
                    // Moves the radio rectangle into radioBlur's own coordinates; this assumes
                    // radioHitArea and radioBlur share one parent. Example: radioHitArea left 20,
                    // radio left 6 and radioBlur left 10 give left 16, and a 40px radio gives
                    // right 56.
                    val left = targetLeft - view.left
                    val top = targetTop - view.top
                    val right = left + binding.radio.width
                    val bottom = top + binding.radio.height
                    // Before layout the radio has zero size, so an empty outline is used instead
                    // of a degenerate rectangle.
                    if (right > left && bottom > top) {
                        outline.setRoundRect(left, top, right, bottom, radioRadiusPx)
                    } else {
                        outline.setEmpty()
                    }
            }
        }
        // Without clipping the outline would only shape shadows; clipping makes the blurred image
        // show only inside it.
        binding.radioBlur.clipToOutline = true

        binding.productBlur.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                // cardLayout 在父坐标系内的边界
                if (binding.cardLayout.visibility != View.VISIBLE) {
                    // A hidden card gets an empty outline, so the product blur is clipped away
                    // entirely.
                    outline.setEmpty()
                    return
                }
                // The cardLayout bounds are shifted by productBlur's position, giving the card
                // rectangle in productBlur's own coordinates.
                val left = binding.cardLayout.left - view.left
                val top = binding.cardLayout.top - view.top
                val right = binding.cardLayout.right - view.left
                val bottom = binding.cardLayout.bottom - view.top
                if (right > left && bottom > top) {
                    outline.setRoundRect(left, top, right, bottom, cardRadiusPx)
                } else {
                    outline.setEmpty()
                }
            }
        }
        binding.productBlur.clipToOutline = true
    }

    /**
     * 设置圆形选择按钮的选中状态。
     * @param isChecked 是否选中
     */
    fun setRadioChecked(isChecked: Boolean) {
        // Only swaps the drawable; the view stores no checked state of its own.
        binding.radio.setImageResource(
            if (isChecked) R.drawable.bg_product_radio_checked
            else R.drawable.bg_product_radio_unchecked
        )
    }

    companion object
}
