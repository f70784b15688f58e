/*
 * Binds drawer list items that show a topic's text, an optional summary and an optional rounded
 * thumbnail, and routes taps and long presses back to the app. The binder creates one ViewHolder
 * per row and hands it the click callback; on each bind the holder stores the item, toggles
 * summary and image visibility, then adjusts padding and margins to match. When a thumbnail URL
 * exists, a pulsing placeholder runs until Glide reports success or failure, and a failure shows a
 * bundled fallback icon. Recycling stops the pulse and clears the pending Glide request, and a
 * confirmed delete from the long-press menu posts a TopicDeleteEvent on CommonBus.
 */
package com.qualenex.diandian.viewholder

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.GlideImageView
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemDrawerContentBinding
import com.qualenex.diandian.dialog.DeleteDialog
import com.qualenex.diandian.event.TopicDeleteEvent
import com.qualenex.diandian.model.DrawerContentItem
import com.qualenex.diandian.view.TopicLongPressMenu
import com.lorvodex.ui.roudview.RoundConstraintLayout
import com.lorvodex.utils.rx.CommonBus

/**
 * 抽屉中内容List Item的ViewBinder
 */

class DrawerContentItemViewBinder(
    private val clickCallBack: (topicId: String, topicTitle: String) -> Unit
) : ItemViewBinder<DrawerContentItem, DrawerContentItemViewBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: DrawerContentItem) {
        holder.bind(item)
    }

    /**
     * Each holder gets the same callback, which the holder's click listener invokes with the bound
     * topic's id and title.
     */
    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemDrawerContentBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, clickCallBack)
    }

    /**
     * Runs when RecyclerView reuses the row, so the animation and image load from the previous
     * item end before the next bind.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.recycle()
    }

    class ViewHolder(
        private val binding: ItemDrawerContentBinding,
        private val clickCallBack: ((topicId: String, topicTitle: String) -> Unit),
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holds the current item so the click listeners set once in init read whichever item is
         * bound now.
         */
        private var item: DrawerContentItem? = null

        /**
         * Holds the running pulse animation, and is null while no animation runs.
         */
        private var animator: ValueAnimator? = null

        private val imageContainer: FrameLayout = binding.imageContainer

        private val breathingPlaceholder: ImageView = binding.breathingPlaceholder

        private val breathingContainer: RoundConstraintLayout = binding.breathingContainer

        private val thumbnail: GlideImageView = binding.ivThumbnail

        /**
         * Only the first entry of imageUrls is loaded. A list whose first URL is null is laid out
         * exactly like a list with no images.
         */
        fun bind(item: DrawerContentItem) {
            this.item = item

            binding.tvText.text = item.text

            // 1. 摘要显示逻辑：有摘要才显示
            val hasSummary = !item.summary.isNullOrBlank()
            // 2. 图片显示逻辑：有图片才显示
            val hasImages = !item.imageUrls.isNullOrEmpty()
            // 3. 摘要和图片都没有时，文字容器使用四周Padding。
            val hasNeither = !hasSummary && !hasImages

            if (hasSummary) {
                binding.tvSummary.text = item.summary
                binding.tvSummary.visibility = View.VISIBLE
            } else {
                binding.tvSummary.visibility = View.GONE
            }

            // Padding and margin are set on every branch because recycled views keep the values
            // from their previous item.
            if (hasImages) {
                imageContainer.visibility = View.VISIBLE
                updateTextPadding(true, hasNeither)  // 调整底部Padding处理
                updateThumbnailMargin(true)  // 调整 marginEnd 处理

                val thumbnailUrl = item.imageUrls!!.first().url
                if (thumbnailUrl != null) {
                    loadThumbnail(thumbnailUrl) // 加载图片
                } else {
                    // url为空，隐藏图片容器
                    imageContainer.visibility = View.GONE
                    updateTextPadding(false, hasNeither)  // 也需要修复Padding
                    updateThumbnailMargin(false)  // 调整 marginEnd 为整体宽度真实间距
                }

            } else {
                // 没有图片
                imageContainer.visibility = View.GONE
                updateTextPadding(false, hasNeither)  // 也需要修复Padding
                updateThumbnailMargin(false)  // 调整 marginEnd 为整体宽度真实间距
            }
        }

        // 显示本地备选图
        private fun showBackupImage() {
            stopBreathing()
            breathingContainer.visibility = View.GONE
            thumbnail.visibility = View.VISIBLE
            thumbnail.setImageResource(R.drawable.icon_topic_backup)
        }

        // 显示长按菜单
        private fun showMenu() {
            val menu = TopicLongPressMenu(
                itemView.context,
                {
                    showDeleteDialog()
                },
                {}
            )
            menu.showAtAnchor(itemView)
        }

        // 显示删除对话框
        private fun showDeleteDialog() {
            // The item and position are read inside onConfirm, so they reflect what the holder is
            // bound to when the user confirms, not when the dialog opened.
            val dialog = DeleteDialog(binding.root.context, null, shouldDelete = false)
            dialog.onConfirm = {
                // 发送删除事件
                item?.topicId?.let { topicId ->
                    val event = TopicDeleteEvent(topicId, bindingAdapterPosition)
                    CommonBus.post(event)
                }
            }

            dialog.show()
        }

        // 加载图片
        private fun loadThumbnail(url: String) {
            // Until the image arrives, the placeholder container is shown and the thumbnail is
            // hidden, so only one of the two is visible at a time.
            breathingContainer.visibility = View.VISIBLE
            startBreathing() // 呼吸效果
            thumbnail.visibility = View.GONE

            // Radii are converted from dp to pixels; at density 2.0 this gives 16px for three
            // corners and 28px for the bottom-right one.
            val density = itemView.context.resources.displayMetrics.density
            val smallRadius = 8 * density
            val largeRadius = 14 * density

            Glide.with(itemView.context)
                .load(url)
                .transform(
                    CenterCrop(),
                    // GranularRoundedCorners 参数顺序：topLeft, topRight, bottomRight, bottomLeft
                    // 右下角为 14dp，其余三个角为 8dp。
                    GranularRoundedCorners(smallRadius, smallRadius, largeRadius, smallRadius)
                )
                .listener(object : RequestListener<Drawable> {
                    // Returning true tells Glide the failure is handled, so it does not apply an
                    // error drawable over the fallback icon set by showBackupImage.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        this@ViewHolder.stopBreathing()
                        this@ViewHolder.breathingContainer.visibility = View.GONE

                        this@ViewHolder.showBackupImage()
                        return true
                    }

                    // Returning false lets Glide place the loaded drawable into thumbnail itself;
                    // this method only switches the placeholder off and reveals the image.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        this@ViewHolder.stopBreathing()
                        this@ViewHolder.breathingContainer.visibility = View.GONE
                        this@ViewHolder.thumbnail.visibility = View.VISIBLE
                        return false
                    }

                })
                .into(thumbnail)
        }

        // 启动呼吸灯效果
        private fun startBreathing() {
            // Cancelling first keeps a second bind from leaving an older animator still tinting
            // the same placeholder.
            stopBreathing() // 确保之前的动画已清理

            // 定义颜色值
            val startColor = Color.parseColor("#FDFDFD") // 初始幅度更亮点
            val endColor = Color.parseColor("#FAFAFA")   // 最高幅度更灰点

            animator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
                // With REVERSE and INFINITE repeats, each 400ms pass runs one way, so one full
                // light-dark-light cycle takes 800ms until cancelled.
                duration = 400 // 呼吸速度：越小越快
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE // 来回反复
                addUpdateListener { animation ->
                    val color = animation.animatedValue as Int
                    breathingPlaceholder.setColorFilter(color) // 关键：使用滤镜代替透明度
                }
                start()
            }
        }

        // 停止呼吸灯效果
        private fun stopBreathing() {
            animator?.cancel()
            animator = null
            // Removing the tint returns the placeholder to its plain drawable when it is shown
            // again later.
            breathingPlaceholder.clearColorFilter()
        }

        // 调整摘要的 marginEnd，有图片时为图片预留空间
        private fun updateThumbnailMargin(hasImage: Boolean) {
            val context = itemView.context
            val density = context.resources.displayMetrics.density
            val layoutParams =
                binding.tvSummary.layoutParams as ViewGroup.MarginLayoutParams
            // The values are converted to pixels: at density 3.0 the full-width end margin is
            // 60px, and with an image it is 324px ((88 + 20) dp).
            if (!hasImage) {
                // 20dp for 全宽
                layoutParams.marginEnd = (20 * density).toInt();
            } else {
                // 108dp，为图片预留空间
                layoutParams.marginEnd = ((88 + 20) * density).toInt();
            }
            // The params are assigned back so the view requests a new layout with the changed
            // margin.
            binding.tvSummary.layoutParams = layoutParams
        }

        // 底部Padding处理
        private fun updateTextPadding(hasImage: Boolean, hasNeither: Boolean) {
            val context = itemView.context
            val density = context.resources.displayMetrics.density
            val padding = (16 * density).toInt() // 16dp in pixels

            // When the item has only text, the top padding is 0 and the other sides are 16dp (48px
            // at density 3.0). Otherwise only the bottom changes, and the left, top and right
            // padding keep their layout values.
            if (hasNeither) {
                // 情况 A：摘要和图片都没有，左右和底部使用内边距，顶部为 0
                binding.textContainer.setPadding(padding, 0, padding, padding)
            } else {
                // 仅设置底部内边距，其余保持不变
                binding.textContainer.setPadding(
                    binding.textContainer.paddingLeft,
                    binding.textContainer.paddingTop,
                    binding.textContainer.paddingRight,
                    padding
                )
            }
        }

        fun recycle() {
            stopBreathing()
            // Clearing the target cancels any load still in flight, so an image requested for the
            // old item cannot land in this row after it is rebound.
            Glide.with(itemView.context)
                .clear(thumbnail)
        }

        init {
            binding.root.setOnClickListener {
                // Taps do nothing while topicId is null, and a missing title is passed as an empty
                // string.
                item?.topicId?.let {
                    clickCallBack.invoke(it, item?.title?:"")
                }
            }

            binding.root.setOnLongClickListener {
                showMenu()
                // Returning true consumes the long press, so the plain click listener does not
                // fire as well.
                true
            }
        }
    }
}
