/*
 * Lays out a chat answer holding images. A single image goes into a dedicated image view. Two or
 * more images fill a row of up to three square thumbnails, and a count label appears once there
 * are three or more. onBindViewHolder passes the item to the holder, then sizes the thumbnails
 * through applyImageSizes and setSquareSize. It then picks the layout by list size and loads URLs
 * through loadImage. The holder's tap handlers open a preview at the tapped index, or switch to
 * selection when the bound item is in select mode.
 */
package com.qualenex.diandian.viewholder

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.GlideImageView
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatAnswerImageLayoutBinding
import com.qualenex.diandian.model.ChatAnswerImage
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.view.ChatImageView

class ChatAnswerImageViewBinder :
    ItemViewBinder<ChatAnswerImage, ChatAnswerImageViewBinder.ChatAnswerImageViewHolder>() {
    /**
     * Each thumbnail's width comes from the screen width. A single image gets half of it.
     * Otherwise each thumbnail gets a third of what is left after 40dp of spacing is taken off.
     * Only the views that will be shown for itemCount are resized.
     */
    fun applyImageSizes(holder: ChatAnswerImageViewHolder, itemCount: Int) {
        val displayMetrics = holder.binding.root.resources.displayMetrics
        val screenWidth = displayMetrics.widthPixels
        val spacingPx = 20 * 2 * displayMetrics.density
        // Example on a 1080px screen at density 3: the spacing is 120px, so one image gives 540
        // and two or more give (1080 - 120) / 3 = 320.
        val targetSize =
            if (itemCount == 1) {
                (screenWidth / 2f).toInt()
            } else {
                ((screenWidth - spacingPx) / 3f).toInt()
            }
        setSquareSize(targetSize, holder.binding.chatImage1)
        if (itemCount >= 2) {
            setSquareSize(targetSize, holder.binding.chatImage2)
        }
        if (itemCount >= 3) {
            setSquareSize(targetSize, holder.binding.chatImage3)
        }
    }

    /**
     * The index picks both the list element and the thumbnail: 0, 1 and 2 go to the first, second
     * and third views, and any other index loads nothing. The element must be a ChatImageMessage
     * or the cast throws.
     */
    fun loadImage(holder: ChatAnswerImageViewHolder, data: ChatAnswerImage, index: Int) {
        val url = (data.imageList[index] as ChatImageMessage).url
        when (index) {
            0 -> holder.binding.chatImage1.setImageURI(url)
            1 -> holder.binding.chatImage2.setImageURI(url)
            2 -> holder.binding.chatImage3.setImageURI(url)
        }
    }
    override fun onBindViewHolder(holder: ChatAnswerImageViewHolder, item: ChatAnswerImage) {
        holder.bindData(item)
        applyImageSizes(holder, item.imageList.size)
        // Each branch sets the visibility of every view it relies on, because the holder may come
        // from an earlier bind with a different image count.
        if (item.imageList.size == 1) {
            holder.binding.chatImageViewSingle.visibility = View.VISIBLE
            holder.binding.chatImageMultiLayout.visibility = View.GONE
            holder.binding.labelNum.visibility = View.GONE
            holder.binding.chatImageViewSingle.bindImageMessage(item.imageList[0] as ChatImageMessage)
        } else if (item.imageList.size == 2) {
            holder.binding.chatImageViewSingle.visibility = View.GONE
            holder.binding.chatImageMultiLayout.visibility = View.VISIBLE
            holder.binding.chatImage3.visibility = View.GONE
            holder.binding.labelNum.visibility = View.GONE
            loadImage(holder, item, 0)
            loadImage(holder, item, 1)
        } else if (item.imageList.size >= 3) {
            holder.binding.chatImageViewSingle.visibility = View.GONE
            holder.binding.chatImageMultiLayout.visibility = View.VISIBLE
            holder.binding.chatImage3.visibility = View.VISIBLE
            loadImage(holder, item, 0)
            loadImage(holder, item, 1)
            loadImage(holder, item, 2)
            holder.binding.labelNum.visibility = View.VISIBLE
            holder.binding.labelNum.text = "${item.imageList.size}"
        }
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatAnswerImageViewHolder {
        val binding = ChatAnswerImageLayoutBinding.inflate(inflater, parent, false)
        return ChatAnswerImageViewHolder(binding)
    }

    class ChatAnswerImageViewHolder(
        val binding: ChatAnswerImageLayoutBinding
    ) : ChatBaseViewHolder<ChatAnswerImage>(binding.root) {

        /**
         * Listeners are set once per holder and read the currently bound item when tapped, so
         * rebinding needs no new listeners.
         */
        init {
            selectIcon = binding.givSelect
            selectView = binding.clLayout
            // 200ms 内的重复点击被忽略
            binding.chatImageViewSingle.setOnClickListener(object: View.OnClickListener{
                // Each listener keeps its own timestamp, so the throttle applies per view, and the
                // starting value of 0 lets the first tap through.
                private var lastClickTime = 0L
                override fun onClick(v: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime >= 200L){
                        lastClickTime = currentClickTime
                        // The single layout passes the inner image view of ChatImageView, while
                        // the thumbnails pass themselves.
                        openImagePreview(0,binding.chatImageViewSingle.getImageView())
                    }
                }
            })
            binding.chatImage1.setOnClickListener(object: View.OnClickListener{
                private var lastClickTime = 0L
                override fun onClick(v: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime >= 200L){
                        lastClickTime = currentClickTime
                        openImagePreview(0, binding.chatImage1)
                    }
                }
            })
            binding.chatImage2.setOnClickListener(object: View.OnClickListener{
                private var lastClickTime = 0L
                override fun onClick(v: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime >= 200L){
                        lastClickTime = currentClickTime
                        openImagePreview(1, binding.chatImage2)
                    }
                }
            })
            binding.chatImage3.setOnClickListener(object: View.OnClickListener{
                private var lastClickTime = 0L
                override fun onClick(v: View) {
                    val currentClickTime = System.currentTimeMillis()
                    if (currentClickTime - lastClickTime >= 200L){
                        lastClickTime = currentClickTime
                        openImagePreview(2, binding.chatImage3)
                    }
                }
            })
        }

        /**
         * Lists all four image views whatever their current visibility, looking each one up by id
         * on every call.
         */
        override fun getSelectableViews(): List<View> {
            return listOf(
                itemView.findViewById<ChatImageView>(R.id.chat_image_view_single),
                itemView.findViewById<GlideImageView>(R.id.chat_image_1),
                itemView.findViewById<GlideImageView>(R.id.chat_image_2),
                itemView.findViewById<GlideImageView>(R.id.chat_image_3)
            )
        }

        fun bindData(item: ChatAnswerImage) {
            bind(item)
        }

        /** 打开图片预览（多选模式时不打开） */
        private fun openImagePreview(index: Int, shareView: ImageView) {
            // 多选模式下不打开预览
            if (data?.isSelectedMode == true) {
                // In select mode a tap returns early, so neither the preview nor the tracking call
                // below runs.
                enterSelectMode()
                return
            }
            // The root view's context is cast to Activity, so the holder must be inflated with an
            // Activity context or the cast throws.
            val context = binding.root.context
            data?.let { data ->
                MainService.showImagePreview(
                    context as Activity,
                    data.imageList,
                    index,
                    data.msgId,
                    false, shareView
                )
            }
            // Runs even when data is null and no preview was opened.
            UBATrackerUtils.preImageShow(
                getMessageId(), "picture_component", sessionType
            )
        }
    }


    companion object {
        @JvmStatic
        fun setSquareSize(size: Int, view: View) {
            // Changes the view's existing layout params in place, so the view must already have
            // them; requestLayout makes the new size take effect.
            view.layoutParams.width = size
            view.layoutParams.height = size
            view.requestLayout()
        }

    }
}
