/*
 * Binds drawer topic entries that carry images into RecyclerView rows for a multitype adapter. On
 * bind, each ViewHolder shows the title and summary, then loads the first image URL with Glide
 * while a pulsing tint plays on a placeholder. Either Glide callback, or recycling, stops the
 * pulse. All holders from one binder share a single LRUDeduplicationSet, which decides whether an
 * impression is tracked. A tap forwards the topic to the adapter's callback, and a confirmed
 * delete from the long-press menu posts an event on CommonBus.
 */
package com.qualenex.diandian.viewholder

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.R
import com.qualenex.diandian.adapter.TopicListAdapter
import com.qualenex.diandian.databinding.ItemTopicContentWithImageBinding
import com.qualenex.diandian.dialog.DeleteDialog
import com.qualenex.diandian.event.TopicDeleteEvent
import com.qualenex.diandian.model.DrawerContentWithImageItem
import com.qualenex.diandian.utils.LRUDeduplicationSet
import com.qualenex.diandian.utils.TopicUtils
import com.qualenex.diandian.view.TopicLongPressMenu
import com.lorvodex.utils.rx.CommonBus

class DrawerContentWithImageItemViewBinder : ItemViewBinder<DrawerContentWithImageItem, DrawerContentWithImageItemViewBinder.ViewHolder>(){

    /**
     * Passed to every holder this binder creates. A topic id reports an impression only when add
     * accepts it.
     */
    private val exposedTopicIds = LRUDeduplicationSet(1000)

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        val binding = ItemTopicContentWithImageBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, exposedTopicIds)
    }

    /**
     * After clearing, topics that were already seen report an impression again on their next bind.
     */
    fun clearExposedTopics() {
        exposedTopicIds.clear()
    }

    override fun onBindViewHolder(holder: ViewHolder, item: DrawerContentWithImageItem) {
        holder.bind(item)
    }

    /**
     * Cancels the pulse and the pending Glide request, so a reused holder cannot receive a late
     * image from its previous item.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.recycle()
    }

    class ViewHolder(private val binding: ItemTopicContentWithImageBinding, private val exposedTopicIds: LRUDeduplicationSet) : RecyclerView.ViewHolder(binding.root) {
        private var shimmerAnimator: ValueAnimator? = null

        init {
            binding.root.setOnClickListener {
                // The listener is set in init, before any bind, so item can be null and the tap is
                // ignored. The tap also does nothing unless the adapter is a TopicListAdapter with
                // a non-null onTopicAction.
                val topicId = item?.topicId ?: return@setOnClickListener
                val adapter = bindingAdapter as? TopicListAdapter ?: return@setOnClickListener
                val onTopicAction = adapter.onTopicAction ?: return@setOnClickListener
                // A missing chatId or title is passed as an empty string. The click is tracked
                // only after the callback has run.
                onTopicAction(topicId, item?.chatId ?: "", item?.title ?: "")
                val relativeDay = TopicUtils.getRelativeDayLabel(item?.timestamp)
                UBATrackerUtils.trackHistorySessionClick(bindingAdapterPosition, "dots", item?.topicId ?: "", relativeDay)
            }

            binding.root.setOnLongClickListener {
                showMenu()
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                true
            }
        }
        private var item: DrawerContentWithImageItem? = null
        private val thumbnail = binding.ivThumbnail
        private val placeholderView = binding.breathingPlaceholder

        fun recycle() {
            stopShimmer()
            Glide.with(itemView.context).clear(thumbnail)
        }

        private fun showMenu() {
            val menu = TopicLongPressMenu(
                itemView.context,
                clickCallback = { showDeleteDialog() },
                dismissCallback = { /* No-op */ }
            )
            menu.showAtAnchor(itemView)
        }

        private fun showDeleteDialog() {
            // The dialog does not delete anything itself. Confirming posts the topic id with the
            // row's current position, which RecyclerView reports as -1 if the row is no longer
            // bound to the adapter.
            val dialog = DeleteDialog(binding.root.context, null, shouldDelete = false)
            dialog.onConfirm = {
                item?.topicId?.let { topicId ->
                    val bindingAdapterPosition = this@ViewHolder.bindingAdapterPosition
                    CommonBus.post(TopicDeleteEvent(topicId, bindingAdapterPosition))
                }
            }
            dialog.show()
        }

        private fun startShimmer() {
            // Stopping any running animator first keeps a rebind from leaving two animators
            // tinting the same view.
            stopShimmer()
            val startColor = Color.parseColor("#FDFDFD")
            val endColor = Color.parseColor("#FAFAFA")
            // Interpolates between the two ARGB colours over 400 ms, then reverses, and repeats
            // forever until stopShimmer cancels it.
            shimmerAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, endColor).apply {
                duration = 400
                repeatCount = ValueAnimator.INFINITE
                repeatMode = ValueAnimator.REVERSE
                addUpdateListener { animator ->
                    val color = animator.animatedValue as Int
                    placeholderView.setColorFilter(color)
                }
                start()
            }
        }

        /**
         * Called from recycle, from startShimmer and from both Glide callbacks. It also hides the
         * placeholder.
         */
        private fun stopShimmer() {
            shimmerAnimator?.cancel()
            shimmerAnimator = null
            placeholderView.clearColorFilter()
            placeholderView.hide()
        }

        fun bind(data: DrawerContentWithImageItem) {
            item = data

            binding.tvTopicTitle.text = data.text
            binding.tvTopicSummary.text = data.summary

            // loadImageWithShimmer returns Unit, so the elvis branch runs only when imageUrls is
            // empty. In that case recycle clears the previous thumbnail and the pulse.
            data.imageUrls.firstOrNull()?.let { cover ->
                loadImageWithShimmer(cover.url)
            } ?: recycle()

            // Report the impression only the first time a topic is shown
            if (exposedTopicIds.add(data.topicId)) {
                // The position is the one the holder has at bind time.
                UBATrackerUtils.trackHistorySessionImpression(bindingAdapterPosition, "dots")
            }
        }

        private fun loadImageWithShimmer(url: String?) {
            startShimmer()

            // This must come after startShimmer, because the stopShimmer call inside it hides the
            // placeholder.
            placeholderView.show()
            Glide.with(itemView.context)
                .load(url)
                .centerCrop()
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable?>,
                        isFirstResource: Boolean
                    ): Boolean {
                        stopShimmer()
                        thumbnail.setImageResource(R.drawable.icon_topic_backup)
                        // Returning true tells Glide the failure is handled, so Glide sets no
                        // error drawable and the backup icon set here stays.
                        return true
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable?>,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        stopShimmer()
                        // Returning false lets Glide place the loaded drawable into the thumbnail
                        // itself.
                        return false
                    }
                })
                .into(thumbnail)
        }
    }


}
