/*
 * Shows a saved-content card with a cover image in a MultiType RecyclerView list. The binder
 * inflates the layout, hands binding to the ViewHolder, and calls release when a row is recycled.
 * On bind, the ViewHolder fills the title and summary, rewriting empty cite tags. It then loads
 * the first cover with Glide while a color-pulsing placeholder is shown, and logs an impression. A
 * tap routes by item type to a detail page, a web view, a deep link or a report page. A long press
 * passes the item's ids to the adapter's listener. startBreathing, stopBreathing and release share
 * the breathingAnimator field and the thumbnail's Glide request.
 */
package com.qualenex.diandian.viewholder

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.GlideImageView
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.CollectListAdapter
import com.qualenex.diandian.databinding.ItemCollectContentWithImageBinding
import com.qualenex.diandian.nordador.collect.CollectLinkRouting
import com.qualenex.diandian.model.CollectContentWithImageItem
import com.qualenex.diandian.model.ReportData
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.CiteTagParser
import com.lorvodex.push.RouterManager

class CollectContentWithImageItemViewBinder : ItemViewBinder<CollectContentWithImageItem, CollectContentWithImageItemViewBinder.ViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemCollectContentWithImageBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, item: CollectContentWithImageItem) {
        holder.bind(item)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        // 在 ViewHolder 被回收时停止呼吸动画并清理资源
        holder.release()
    }

    /**
     * Holds the last bound item so the listeners set once in init always act on the current row's
     * data.
     */
    class ViewHolder(private val binding: ItemCollectContentWithImageBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Stays null until bind runs. The handlers read it with safe calls, so a tap before
         * binding sends nulls, 0 or empty strings instead of crashing.
         */
        private var item: CollectContentWithImageItem? = null
        private var breathingAnimator: ValueAnimator? = null

        /**
         * The listener lambdas only run later, so they can use thumbnail and breathingPlaceholder
         * even though those properties are initialized below this block.
         */
        init {
            // 初始化长按与点击事件监听器
            binding.root.setOnLongClickListener { onItemLongClick() }
            binding.root.setOnClickListener { onItemClick() }
        }

        /**
         * ArgbEvaluator yields a packed color Int, so the cast matches the animator built in
         * startBreathing.
         */
        private fun updatePlaceholderColor(animator: ValueAnimator) {
            val color = animator.animatedValue as Int
            breathingPlaceholder.setColorFilter(color)
        }

        private fun onItemLongClick(): Boolean {
            // 通知 adapter 处理长按
            val adapter = bindingAdapter as? CollectListAdapter
            // If the bound adapter is not a CollectListAdapter, nothing is invoked, but the press
            // is still reported as handled. A missing targetType becomes 0, and a missing targetId
            // or msgId becomes "".
            adapter?.itemClickListener?.invoke(
                itemView,
                bindingAdapterPosition,
                item?.collectId,
                item?.chatId,
                item?.sessionId,
                item?.targetType ?: 0,
                item?.targetId ?: "",
                item?.msgId ?: ""
            )
            // Returning true consumes the long press, so the view does not also fire onItemClick.
            return true
        }

        private fun onItemClick() {
            // 跳转到收藏详情页面
            toCollectDetail()
            // 记录点击事件
            UBATrackerUtils.collectCardClick(item?.collectId ?: "", bindingAdapterPosition, item?.messageType?.joinToString(",") ?: "")

            // Navigation runs before both tracking calls. messageType is comma-joined, so values 1
            // and 3 are logged as "1,3".
            UBATrackerUtils.dotsNewCollectionListItemClick(
                item?.msgId ?: ""
            )
        }

        /**
         * A null or empty text gives "". Only text holding the literal "<cite/>" goes through
         * CiteTagParser, and any other text is returned as is.
         */
        private fun formatText(text: String?, context: Context): CharSequence {
            if (text == null || text.isEmpty()) {
                return text ?: ""
            } else {
                // 检查是否包含空引用标签
                return if (text.contains("<cite/>")) {
                    // 解析引用标签
                    CiteTagParser.replaceEmptyCites(text, context)
                } else {
                    text
                }
            }
        }

        private val thumbnail: GlideImageView = binding.ivThumbnail
        private val breathingPlaceholder: ImageView = binding.breathingPlaceholder

        fun bind(data: CollectContentWithImageItem) {
            item = data

            // 设置标题
            binding.tvCollectTitle.text = formatText(data.title, itemView.context)

            // 设置摘要
            binding.tvCollectSummary.text = formatText(data.summary, itemView.context)

            // Empty covers start no load and no animation, and clear an earlier item's cover.
            data.covers.firstOrNull()?.let {
                // Only the first cover is shown, even when several are present.
                val coverUrl = it.url
                loadImageWithShimmer(coverUrl)
            } ?: release()

            // Runs on every bind, so rebinding the same item logs another impression.
            UBATrackerUtils.collectCardImpression(
                item?.collectId ?: "",
                bindingAdapterPosition, item?.messageType?.joinToString(",") ?: ""
            )
        }

        /**
         * 加载封面图片
         */
        @SuppressLint("CheckResult")
        private fun loadImageWithShimmer(coverUrl: String?) {
            // 显示呼吸动画前景
            startBreathing()
            // This must come after startBreathing, because startBreathing calls stopBreathing,
            // which hides the placeholder.
            breathingPlaceholder.show()

            Glide.with(itemView.context)
                .load(coverUrl)
                .centerCrop()
                .listener(object : RequestListener<Drawable> {
                    // Returning true tells Glide not to apply its own error handling to the
                    // target. The fallback icon is set here by hand after the animation stops.
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>,
                        isFirstResource: Boolean
                    ): Boolean {
                        stopBreathing()
                        thumbnail.setImageResource(R.drawable.icon_topic_backup)
                        return true
                    }

                    // Returning false lets Glide put the loaded drawable into thumbnail as usual.
                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        stopBreathing()
                        return false
                    }
                })
                .into(thumbnail)
        }

        /**
         * 释放资源
         */
        fun release() {
            // Cancels any pending Glide load for this view and clears its image, so a late result
            // from an earlier item cannot appear on a reused row. This also runs from bind when an
            // item has no covers.
            stopBreathing()
            Glide.with(itemView.context).clear(thumbnail)
        }

        fun toCollectDetail() {
            // A null item or an unknown type falls to else. In every branch, a missing collectId
            // or h5Link means the tap does nothing.
            when (item?.type) {
                1 -> {
                    // 跳转收藏详情
                    item?.collectId?.let {
                        MainService.startNordaDorCollectDetailActivity(itemView.context,
                            it
                        )
                    }
                }

                2 -> {
                    // Type 2 passes no deep link and opens any routed URL in the note web view.
                    // When routeCollectLink returns false, the detail page opens instead.
                    if (!CollectLinkRouting.routeCollectLink(
                            2,
                            item?.link?.nodeLink,
                            null
                        ) { url ->
                            MainService.startNoteWebViewActivity(itemView.context, url)
                            true
                        }
                    ) {
                        item?.collectId?.let { MainService.startNordaDorCollectDetailActivity(itemView.context, it) }
                    }
                }


                6 -> {
                    // Type 6 also passes rnDeepLink and dispatches the routed URL through
                    // RouterManager, with the same detail-page fallback.
                    if (!CollectLinkRouting.routeCollectLink(
                            6,
                            item?.link?.nodeLink,
                            item?.link?.rnDeepLink
                        ) { url ->
                            RouterManager.dispatchRewritten(url)
                            true
                        }
                    ) {
                        item?.collectId?.let {
                            MainService.startNordaDorCollectDetailActivity(itemView.context, it)
                        }
                    }
                }

                4 -> {
                    item?.h5Link?.let {
                        // The summary fills both of the first two ReportData fields, and h5Link is
                        // the last argument.
                        val data = ReportData(item?.summary ?: "", item?.summary ?: "", null, it)
                        ChatUtils.openReportPage(itemView.context, data, item?.msgId ?: "")
                    }
                }

                else -> {
                    // 默认跳转详情
                    item?.collectId?.let {
                        MainService.startNordaDorCollectDetailActivity(itemView.context, it)
                    }
                }
            }
        }

        /**
         * 启动呼吸动画效果
         */
        private fun startBreathing() {
            // 停止之前的动画
            stopBreathing()

            // 创建一个颜色变换的呼吸动画
            val startColor = Color.parseColor("#FDFDFD")
            val endColor = Color.parseColor("#FAFAFA")

            // Each leg takes 400 ms, and REVERSE with INFINITE repeats makes one full pulse 800
            // ms. The pulse runs until stopBreathing cancels it.
            breathingAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
                duration = 400
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener { animator -> updatePlaceholderColor(animator) }
                start()
            }
        }

        /**
         * 停止呼吸动画效果
         */
        private fun stopBreathing() {
            breathingAnimator?.cancel()
            // Nulling the field lets the next startBreathing build a fresh animator. When no
            // animator exists, this call only clears the tint and hides the placeholder.
            breathingAnimator = null

            // 清除颜色过滤器并隐藏占位图
            breathingPlaceholder.clearColorFilter()
            breathingPlaceholder.hide()
        }
    }
}
