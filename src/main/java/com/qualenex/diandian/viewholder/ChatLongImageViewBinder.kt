/*
 * Shows an answer's image list in one of three layouts chosen by list size: a lone image for one
 * entry, two tiles for two, or three tiles plus a count label for three or more. onBindViewHolder
 * switches layouts and fills each tile through bindImage. Every click handler ends in
 * previewImage, which opens the preview with the whole list and the tapped index. Holders are
 * recycled, so the two-image case reshapes the second tile's margin and right corners, and the
 * larger case puts back the values the holder saved when it was created.
 */
package com.qualenex.diandian.viewholder

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.view.GlideImageView
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerLongImageLayoutBinding
import com.qualenex.diandian.model.ChatAnswerLongImage
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.common.view.setMarginEnd

class ChatLongImageViewBinder :
    ItemViewBinder<ChatAnswerLongImage, ChatLongImageViewBinder.ChatLongImageViewHolder>() {

    override fun onBindViewHolder(holder: ChatLongImageViewHolder, item: ChatAnswerLongImage) {

        // An empty list matches no branch, so the holder keeps whatever visibility and images it
        // had from its last bind.
        if (item.imageList.size == 1) {
            holder.binding.chatSingleImage.visibility = View.VISIBLE
            holder.binding.chatMultiImageLayout.visibility = View.GONE
            holder.binding.chatImageNum.visibility = View.GONE
            holder.binding.chatSingleImage.run {
                setImageURI((item.imageList[0] as ChatImageMessage).url)
                setOnClickListener {
                    onSingleImageClick(holder, item, this, it)
                }
            }

        } else if (item.imageList.size == 2) {
            holder.binding.chatSingleImage.visibility = View.GONE
            holder.binding.chatMultiImageLayout.visibility = View.VISIBLE
            holder.binding.chatImageNum.visibility = View.GONE
            // With two images the third tile is only hidden; its old image and listener stay on
            // the view but cannot be seen or tapped.
            holder.binding.chatImage3.visibility = View.GONE
            // The second image becomes the right edge, so it takes the rounded right corners
            holder.binding.chatImage2.run {
                setMarginEnd(0)
                // Converts 14dp to pixels with the system display metrics, e.g. 42px at a density
                // of 3.
                cornerRadiusTopRight =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        14f,
                        Resources.getSystem().displayMetrics
                    )
                cornerRadiusBottomRight =
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        14f,
                        Resources.getSystem().displayMetrics
                    )
            }

            bindImage(holder, item, 0)
            bindImage(holder, item, 1)

        } else if (item.imageList.size >= 3) {
            holder.binding.chatSingleImage.visibility = View.GONE
            holder.binding.chatMultiImageLayout.visibility = View.VISIBLE
            // The count label is made visible further down, once its text is set.
            holder.binding.chatImage3.visibility = View.VISIBLE
            // The second image sits in the middle again, so it takes back its original margin and corners
            holder.binding.chatImage2.run {
                // These values were saved in the holder's constructor, so a holder that last
                // showed two images gets its middle-tile look back here.
                setMarginEnd(holder.image2MarginEnd)
                cornerRadiusTopRight = holder.image2RadiusTopRight
                cornerRadiusBottomRight = holder.image2RadiusBottomRight
            }

            // Only the first three entries get tiles; the rest are counted only in the label.
            bindImage(holder, item, 0)
            bindImage(holder, item, 1)
            bindImage(holder, item, 2)

            holder.binding.chatImageNum.run {
                visibility = View.VISIBLE
                // The size is passed as a string into the format resource, e.g. five images gives
                // "5".
                text = context.getString(
                    R.string.chat_image_label_num,
                    item.imageList.size.toString()
                )
            }
        }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ChatLongImageViewHolder {
        val binding = ChatAnswerLongImageLayoutBinding.inflate(inflater, parent, false)
        return ChatLongImageViewHolder(binding)
    }

    fun previewImage(
        context: Context,
        item: ChatAnswerLongImage,
        index: Int,
        shareImageView: ImageView
    ) {
        // Images flagged isTemp do not open the preview. The index must be within imageList.
        if ((item.imageList[index] as ChatImageMessage).isTemp) return

        (context as Activity).run {
            // The full list is passed, not just the three visible entries, along with the tapped
            // view as shareImageView.
            MainService.showImagePreview(
                this,
                item.imageList,
                index,
                item.msgId,
                true,
                shareImageView
            )
        }
    }


    /**
     * Indexes other than 0, 1 and 2 do nothing. The list must hold an entry at the given index.
     */
    fun bindImage(holder: ChatLongImageViewHolder, item: ChatAnswerLongImage, index: Int) {
        when (index) {
            0 -> {
                holder.binding.chatImage1.run {
                    setImageURI((item.imageList[index] as ChatImageMessage).url)
                    setOnClickListener {
                        onFirstImageClick(holder, item, index, this, it)
                    }
                }
            }
            1 -> {
                holder.binding.chatImage2.run {
                    setImageURI((item.imageList[index] as ChatImageMessage).url)
                    setOnClickListener {
                        onSecondImageClick(holder, item, index, this, it)
                    }
                }
            }
            2 -> {
                holder.binding.chatImage3.run {
                    setImageURI((item.imageList[index] as ChatImageMessage).url)
                    setOnClickListener {
                        onThirdImageClick(holder, item, index, this, it)
                    }
                }
            }
        }
    }

    /**
     * The clicked View argument is ignored; the single image always previews index 0.
     */
    private fun onSingleImageClick(
        holder: ChatLongImageViewHolder,
        item: ChatAnswerLongImage,
        shareImageView: GlideImageView,
        it: View
    ) {
        previewImage(holder.itemView.context, item, 0, shareImageView)
    }

    /**
     * The first, second and third handlers all forward their index unchanged to previewImage.
     */
    private fun onFirstImageClick(
        holder: ChatLongImageViewHolder,
        item: ChatAnswerLongImage,
        index: Int,
        shareImageView: GlideImageView,
        it: View
    ) {
        previewImage(holder.itemView.context, item, index, shareImageView)
    }

    private fun onSecondImageClick(
        holder: ChatLongImageViewHolder,
        item: ChatAnswerLongImage,
        index: Int,
        shareImageView: GlideImageView,
        it: View
    ) {
        previewImage(holder.itemView.context, item, index, shareImageView)
    }

    private fun onThirdImageClick(
        holder: ChatLongImageViewHolder,
        item: ChatAnswerLongImage,
        index: Int,
        shareImageView: GlideImageView,
        it: View
    ) {
        previewImage(holder.itemView.context, item, index, shareImageView)
    }


    /**
     * The saved fields are read right after inflation, before any bind changes the second tile, so
     * they hold the layout's own values.
     */
    class ChatLongImageViewHolder(val binding: ChatAnswerLongImageLayoutBinding) :
        ChatBaseViewHolder<ChatAnswerLongImage>(binding.root) {

        /**
         * Falls back to 0 when the layout params carry no margins.
         */
        val image2MarginEnd =
            (binding.chatImage2.layoutParams as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
        val image2RadiusTopRight = binding.chatImage2.cornerRadiusTopRight
        val image2RadiusBottomRight = binding.chatImage2.cornerRadiusBottomRight

        /**
         * Only the three tiles are returned; chatSingleImage is not in this list.
         */
        override fun getSelectableViews(): List<View> {
            return listOf(
                itemView.findViewById<GlideImageView>(R.id.chat_image_1),
                itemView.findViewById<GlideImageView>(R.id.chat_image_2),
                itemView.findViewById<GlideImageView>(R.id.chat_image_3),
            )
        }

    }

}
