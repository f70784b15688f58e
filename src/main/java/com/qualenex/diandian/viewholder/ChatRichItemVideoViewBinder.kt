/*
 * Renders a chat rich-text item that carries a list of videos as up to three square cover
 * thumbnails in a multitype list. The binder inflates the layout and can strip the row's outer
 * margins and side padding. It then hands both callbacks to each holder it creates. On every bind,
 * the holder stores the item, sizes and fills the thumbnails by list length, and sets transition
 * names from the covers. A tap first asks the click callback, and only when that returns false
 * does the holder open the tapped video and log a player event.
 */
package com.qualenex.diandian.viewholder

import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ScreenUtils
import com.qualenex.common.view.GlideImageView
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatRichItemVideoLayoutBinding
import com.qualenex.diandian.model.ChatRichItemVideo

/**
 * When clickAction returns true, the tap has been handled elsewhere and playback is skipped. The
 * result of longClickAction is returned as the long-click listener's consumed flag. flushLayout
 * decides whether rows lose their edge spacing.
 */
class ChatRichItemVideoViewBinder(val clickAction: () -> Boolean,
                                  val longClickAction: () -> Boolean,
                                  val flushLayout: Boolean) : ItemViewBinder<ChatRichItemVideo, ChatRichItemVideoViewBinder.ChatRichVideoTextViewHolder>() {

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatRichVideoTextViewHolder {
        val binding = ChatRichItemVideoLayoutBinding.inflate(inflater, parent, false)

        // This zeroes the left, right, start, end and top margins and the horizontal padding. The
        // bottom margin and the vertical padding are kept, so rows still keep their bottom
        // spacing. The cast throws if the root's params are not MarginLayoutParams.
        if (flushLayout) {
            binding.root.layoutParams = (binding.root.layoutParams as ViewGroup.MarginLayoutParams).apply {
                leftMargin = 0
                rightMargin = 0
                marginStart = 0
                marginEnd = 0
                topMargin = 0
            }
            binding.root.setPadding(0, binding.root.paddingTop, 0, binding.root.paddingBottom)
        }

        return ChatRichVideoTextViewHolder(binding,
                                            clickAction,
                                            longClickAction)
    }

    override fun onBindViewHolder(holder: ChatRichVideoTextViewHolder, item: ChatRichItemVideo) {
        holder.bind(item)
    }

    class ChatRichVideoTextViewHolder(val binding: ChatRichItemVideoLayoutBinding,
                                      click: () -> Boolean,
                                      longClick: () -> Boolean) : RecyclerView.ViewHolder(binding.root) {
        /**
         * bind sets this, and every layout, transition and playback step reads it. It stays null
         * until the first bind.
         */
        var item: ChatRichItemVideo? = null
        /**
         * 22dp and 60dp are turned into pixels with the system display metrics. At density 3 they
         * become 66 px and 180 px.
         */
        val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 22f, Resources.getSystem().displayMetrics).toInt()
        val screenWidth = ScreenUtils.getScreenWidth()
        val horizontalGap = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60f, Resources.getSystem().displayMetrics).toInt()

        /**
         * The listeners are attached once per holder and read the current item at tap time. This
         * keeps them correct after the holder is rebound to another item.
         */
        init {
            binding.image1.setOnClickListener { if (!click()) playVideo(binding.image1) }
            binding.image2.setOnClickListener { if (!click()) playVideo(binding.image2) }
            binding.image3.setOnClickListener { if (!click()) playVideo(binding.image3) }

            binding.image1.setOnLongClickListener { longClick() }
            binding.image2.setOnLongClickListener { longClick() }
            binding.image3.setOnLongClickListener { longClick() }
        }

        fun bind(item: ChatRichItemVideo) {
            this.item = item
            updateLayout()
            setTransitionNames()
        }

        /**
         * This maps the tapped view's id to a list index and starts the video activity for that
         * entry. It then records a player-show event with the message id, or with an empty string
         * when the id is missing. Any other id returns without action, and nothing happens when
         * the item or its video list is null.
         */
        fun playVideo(v: ImageView) {
            val id = v.id
            // The tapped thumbnail decides which video of the list is played
            val index = when (id) {
                R.id.giv_image1 -> 0
                R.id.giv_image2 -> 1
                R.id.giv_image3 -> 2
                else -> return
            }

            item?.videoList?.let {
                val videoContent = it[index]
                val context = binding.root.context
                MainService.startVideoActivity(context, videoContent)

                UBATrackerUtils.videoPlayerShow(item?.msgId ?: "", "rich_text")
            }
        }

        /**
         * For each of the first three videos that has a cover, the cover string becomes the
         * transition name of the matching thumbnail. A missing video or cover leaves that
         * thumbnail's name as it was.
         */
        fun setTransitionNames() {

            item?.videoList?.let {
                it.getOrNull(0)?.cover?.let{cover -> binding.image1.transitionName = cover}
            }

            item?.videoList?.let {
                it.getOrNull(1)?.cover?.let{cover -> binding.image2.transitionName = cover}
            }

            item?.videoList?.let {
                it.getOrNull(2)?.cover?.let{cover -> binding.image3.transitionName = cover}
            }
        }

        /**
         * This writes into the view's existing layout params and requests a layout pass so the new
         * size takes effect.
         */
        fun setSquareSize(view: View, size: Int) {
            view.layoutParams.width = size
            view.layoutParams.height = size
            view.requestLayout()
        }

        /**
         * A single video fills half the screen width, for example 540 px on a 1080 px screen. Only
         * this path resets the container rotation and applies the bordered background. The other
         * two thumbnails and their play icons are hidden.
         */
        fun layoutSingleImage() {
            val halfScreenWidth = screenWidth / 2
            setSquareSize(binding.image1, halfScreenWidth)
            val cover = item?.videoList?.firstOrNull()?.cover ?:""

            binding.image1.setCornerImageURI(
                cover,
                radiusDp = cornerRadius
            )
            binding.image1Container.rotation = 0f
            binding.image1.setBackgroundResource(R.drawable.image_border_22)

            binding.image2.hide()
            binding.image3.hide()
            binding.play1.show()
            binding.play2.hide()
            binding.play3.hide()
        }

        fun layoutTwoImages() {
            binding.image2.show()

            // This gives three equal columns after removing the 60dp gap. On a 1080 px screen at
            // density 3, that is (1080 - 180) / 3 = 300 px each. Two thumbnails therefore get the
            // same size as in the three-video layout.
            val actualWidth = (screenWidth - horizontalGap) / 3
            setSquareSize(binding.image1, actualWidth)
            setSquareSize(binding.image2, actualWidth)

            // A missing entry or cover falls back to an empty string.
            val cover1 = item?.videoList?.getOrNull(0)?.cover ?: ""
            val cover2 = item?.videoList?.getOrNull(1)?.cover ?: ""

            binding.image1.setImageURI(
                cover1,
                cornerRadiusTopLeft = cornerRadius.toFloat(),
                cornerRadiusTopRight = cornerRadius.toFloat(),
                cornerRadiusBottomLeft = cornerRadius.toFloat(),
                cornerRadiusBottomRight = cornerRadius.toFloat()
            )

            binding.image2.setImageURI(
                cover2,
                cornerRadiusTopLeft = cornerRadius.toFloat(),
                cornerRadiusTopRight = cornerRadius.toFloat(),
                cornerRadiusBottomLeft = cornerRadius.toFloat(),
                cornerRadiusBottomRight = cornerRadius.toFloat()
            )

            binding.image3.hide()
            binding.play1.show()
            binding.play2.show()
            binding.play3.hide()
        }

        fun layoutThreeImages() {
            binding.image2.show()
            binding.image3.show()

            // This uses the same column width as the two-video layout, so thumbnails keep their
            // size when a third video is present.
            val actualWidth = (screenWidth - horizontalGap) / 3
            setSquareSize(binding.image1, actualWidth)
            setSquareSize(binding.image2, actualWidth)
            setSquareSize(binding.image3, actualWidth)

            val cover1 = item?.videoList?.getOrNull(0)?.cover ?: ""
            val cover2 = item?.videoList?.getOrNull(1)?.cover ?: ""
            val cover3 = item?.videoList?.getOrNull(2)?.cover ?: ""

            binding.image1.setImageURI(
                cover1,
                cornerRadiusTopLeft = cornerRadius.toFloat(),
                cornerRadiusTopRight = cornerRadius.toFloat(),
                cornerRadiusBottomLeft = cornerRadius.toFloat(),
                cornerRadiusBottomRight = cornerRadius.toFloat()
            )

            binding.image2.setImageURI(
                cover2,
                cornerRadiusTopLeft = cornerRadius.toFloat(),
                cornerRadiusTopRight = cornerRadius.toFloat(),
                cornerRadiusBottomLeft = cornerRadius.toFloat(),
                cornerRadiusBottomRight = cornerRadius.toFloat()
            )

            binding.image3.setImageURI(
                cover3,
                cornerRadiusTopLeft = cornerRadius.toFloat(),
                cornerRadiusTopRight = cornerRadius.toFloat(),
                cornerRadiusBottomLeft = cornerRadius.toFloat(),
                cornerRadiusBottomRight = cornerRadius.toFloat()
            )

            binding.play1.show()
            binding.play2.show()
            binding.play3.show()
        }

        fun updateLayout() {
            // An empty list returns at once. A null list also reaches the size check, but there
            // its size counts as 0 and no branch matches, so the layout is left untouched in both
            // cases. Lists longer than three use the three-thumbnail layout.
            item?.videoList?.takeIf { it.isEmpty() }?.let { return } ?: run {
                // At most three thumbnails are shown
                when (item?.videoList?.size ?: 0) {
                    1 -> layoutSingleImage()
                    2 -> layoutTwoImages()
                    in 3..Int.MAX_VALUE -> layoutThreeImages()
                }
            }
        }
    }
}
