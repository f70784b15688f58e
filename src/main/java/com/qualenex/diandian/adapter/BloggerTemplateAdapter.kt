/*
 * Shows blogger template picks in a RecyclerView, or a chosen number of skeleton placeholders, and
 * reports an exposure once per template id. submitList and showSkeletons each replace the whole
 * item list and redraw every row. onBindViewHolder sends each entry to PickViewHolder.bind or
 * bindSkeleton and fires the tracker event. Clicks return through the two constructor callbacks
 * with the pick and its current adapter position. provideImpressionKey exposes the same template
 * ids through ImpressionKeyProvider.
 */
package com.qualenex.diandian.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.qualenex.common.tracker.ImpressionKeyProvider
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemBloggerTemplateBinding
import com.qualenex.diandian.godcamera.bean.BloggerPick
import com.qualenex.diandian.godcamera.tracker.GodCameraTracker
import kotlin.math.roundToInt

/**
 * Adapter for blogger template recommendations.
 */
class BloggerTemplateAdapter(
    private val onItemClick: (BloggerPick, Int) -> Unit,
    private val onMakeSameClick: (BloggerPick, Int) -> Unit,
    private val sugTypeProvider: () -> String = { "" }
) : RecyclerView.Adapter<BloggerTemplateAdapter.PickViewHolder>(),
    ImpressionKeyProvider<String> {

    companion object {}

    private sealed class TemplateItem {
        data class Content(val pick: BloggerPick) : TemplateItem()
        object Skeleton : TemplateItem()
    }

    private val items = mutableListOf<TemplateItem>()

    // Track which items have already fired an exposure event, keyed by templateId.
    // Persists across rebinds so scrolling back and forth doesn't re-emit impressions.
    private val seenImpressionKeys = mutableSetOf<String>()

    // Seen ids are pruned to those still present, so a template that drops out and later returns
    // is reported again. Ids kept across submits are not reported again.
    fun submitList(newItems: List<BloggerPick>) {
        items.clear()
        items.addAll(newItems.map { TemplateItem.Content(it) })
        val validKeys = newItems.map { it.templateId }.toSet()
        seenImpressionKeys.retainAll(validKeys)
        notifyDataSetChanged()
    }

    // Replaces everything with count placeholders, and zero leaves the list empty.
    // seenImpressionKeys is left untouched.
    fun showSkeletons(count: Int) {
        items.clear()
        repeat(count) {
            items.add(TemplateItem.Skeleton)
        }
        notifyDataSetChanged()
    }

    // Returns null for skeleton rows, for positions outside the list and for empty template ids.
    override fun provideImpressionKey(position: Int): String? {
        val item = items.getOrNull(position) as? TemplateItem.Content ?: return null
        return item.pick.templateId.ifEmpty { null }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickViewHolder {
        val binding = ItemBloggerTemplateBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return PickViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PickViewHolder, position: Int) {
        val item = items[position]
        when (item) {
            is TemplateItem.Content -> {
                holder.bind(item.pick)
                // Set.add returns false for an id already recorded, so each template fires once,
                // and empty ids never fire. The reported position is one-based: adapter position 0
                // is sent as 1.
                if (item.pick.templateId.isNotEmpty() && seenImpressionKeys.add(item.pick.templateId)) {
                    GodCameraTracker.trackTemplateItemExposure(
                        objectPosition = (position + 1).toLong(),
                        templateId = item.pick.templateId,
                        relatedUid = item.pick.author?.userId.orEmpty(),
                        sugType = sugTypeProvider(),
                        sessionType = UBATrackerUtils.getSessionType(holder.itemView.context)
                    )
                }
            }
            TemplateItem.Skeleton -> holder.bindSkeleton()
        }
    }

    override fun getItemCount(): Int = items.size

    inner class PickViewHolder(
        private val binding: ItemBloggerTemplateBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Visibility, clickability and listeners are set again because a recycled holder may last
         * have shown a skeleton, which hides and disables them.
         */
        fun bind(pick: BloggerPick) {
            scheduleImageResize()

            binding.makeSame.visibility = View.VISIBLE
            binding.root.isClickable = true

            Glide.with(binding.templateImage.context)
                .load(pick.fileUrl)
                .placeholder(R.drawable.bg_god_camera_image_placeholder)
                .error(R.drawable.bg_god_camera_image_placeholder)
                .into(binding.templateImage)

            val username = pick.author?.nickname ?: ""
            binding.bloggerName.text = formatUsername(username)

            binding.root.setOnClickListener {
                // bindingAdapterPosition is read at click time, so it reflects moves since
                // binding. It can be RecyclerView.NO_POSITION (-1) once the row is gone.
                onItemClick(pick, bindingAdapterPosition)
            }

            binding.templateImage.setOnClickListener {
                onItemClick(pick, bindingAdapterPosition)
            }

            binding.makeSame.setOnClickListener {
                onMakeSameClick(pick, bindingAdapterPosition)
            }
        }

        fun bindSkeleton() {
            scheduleImageResize()

            val context = binding.root.context
            Glide.with(binding.templateImage.context).clear(binding.templateImage)
            binding.templateImage.setImageResource(R.drawable.bg_god_camera_image_placeholder)
            binding.bloggerName.text = context.getString(
                R.string.god_camera_blogger_template_skeleton_username
            )

            binding.makeSame.visibility = View.GONE
            binding.root.isClickable = false
            // Listeners are removed so a placeholder cannot fire callbacks with the pick from its
            // previous binding.
            binding.root.setOnClickListener(null)
            binding.templateImage.setOnClickListener(null)
            binding.makeSame.setOnClickListener(null)
        }

        private fun formatUsername(username: String): String {
            val base = username.removePrefix("@")
            if (base.isEmpty()) return ""
            return "@" + truncate(base, 5)
        }

        private fun truncate(value: String, maxLength: Int): String {
            return if (value.length > maxLength) value.take(maxLength) + "…" else value
        }

        // Once laid out, size the image height from its width, capped at 265dp.
        private fun scheduleImageResize() {
            // Posting defers the measurement until after layout. A width still at 0 leaves the
            // height unchanged.
            binding.templateImage.post {
                val viewWidth = binding.templateImage.width
                if (viewWidth <= 0) return@post

                val maxHeightPx = (265 * binding.templateImage.resources.displayMetrics.density).roundToInt()
                // For example, a width of 300px gives 399.497, which rounds to 399, and at density
                // 3 the cap of 795 leaves it at 399. A width of 700px gives 932 and is capped to
                // 795.
                val targetHeight = minOf((viewWidth * 1.3316582f).roundToInt(), maxHeightPx)

                // An unchanged height skips the reassignment, so rebinding does not request
                // another layout.
                if (binding.templateImage.layoutParams.height == targetHeight) return@post
                binding.templateImage.layoutParams = binding.templateImage.layoutParams.apply {
                    height = targetHeight
                }
            }
        }
    }
}
