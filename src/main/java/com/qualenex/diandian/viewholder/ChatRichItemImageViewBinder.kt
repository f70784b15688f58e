/*
 * Binds a chat rich-text message's image list into a RecyclerView row that shows up to three
 * square, round-cornered images, and opens an image preview when one is tapped. The binder
 * inflates the row layout and can clear its side and top margins, then passes each item to a view
 * holder. The holder stores the item, then chooses a one-, two- or three-image layout, loads the
 * URLs and sets transition names from them. Each image's taps are throttled separately and first
 * offered to the outer click callback; only a false result opens the preview and records a
 * tracking event.
 */
package com.qualenex.diandian.viewholder

import android.app.Activity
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
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ChatRichItemImageLayoutBinding
import com.qualenex.diandian.model.ChatRichItemImage

/**
 * A true result from clickListener means the caller handled the tap, so no preview opens;
 * longClickListener's result becomes the long-click result for all three images.
 */
class ChatRichItemImageViewBinder(
        private val clickListener: () -> Boolean,
        private val longClickListener: () -> Boolean,
        private val zeroMargin: Boolean,
) : ItemViewBinder<ChatRichItemImage, ChatRichItemImageViewBinder.ChatRichImageTextViewHolder>() {
    override fun onCreateViewHolder(
            inflater: LayoutInflater,
            parent: ViewGroup
    ): ChatRichImageTextViewHolder {
        val binding = ChatRichItemImageLayoutBinding.inflate(inflater, parent, false)
        // Margins are cleared once, when the holder is created, so every row from this binder
        // keeps the zero-margin choice even after the holder is reused.
        if(zeroMargin){
            val v = binding.root
            // 获取布局参数
            val params = v.layoutParams as ViewGroup.MarginLayoutParams
            // 设置左右及顶部边距为0
            params.leftMargin = 0
            params.rightMargin = 0
            params.marginStart = 0
            params.marginEnd = 0
            params.topMargin = 0
            // 重新应用
            v.layoutParams = params
        }
        // Both callbacks are passed down unchanged, so every holder shares the binder's listeners.
        return ChatRichImageTextViewHolder(binding,clickListener,longClickListener)
    }

    override fun onBindViewHolder(
            holder: ChatRichImageTextViewHolder,
            item: ChatRichItemImage
    ) {
        // All per-item work happens in the holder, which must store the item before any layout
        // code reads it.
        holder.bind(item)
    }
    class ChatRichImageTextViewHolder(val binding: ChatRichItemImageLayoutBinding,
                                     private val clickListener: () -> Boolean,
                                      private val longClickListener: () -> Boolean
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Stays null until the first bind; every helper reads it through safe calls, so nothing is
         * drawn before then.
         */
        private var item : ChatRichItemImage? = null
        /**
         * Converts 22dp to pixels with the system display metrics rather than the view's context,
         * and truncates the result to a whole pixel count.
         */
        private val cornerRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,22f,Resources.getSystem().displayMetrics).toInt()
        /**
         * Captured once when the holder is created, so the image sizes follow the screen width at
         * that moment.
         */
        private val screenWidth = ScreenUtils.getScreenWidth();
        /**
         * Subtracted from the screen width before it is split into thirds, e.g. on a 1080px screen
         * at density 3 this is 192px, giving (1080 - 192) / 3 = 296px per image.
         */
        private val sidePadding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,64f,Resources.getSystem().displayMetrics).toInt()

        init {
            // Each listener keeps its own last-click time, so the throttle applies to each image
            // separately; starting at 0 lets the first tap through.
            var lastClickTime = 0L
            binding.image1.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val currentTime = System.currentTimeMillis()

                    // 过滤可能的重复事件和快速点击
                    if (currentTime - lastClickTime >= 200) { // 200ms内只响应一次
                        lastClickTime = currentTime

                        if(!clickListener()){
                            handleImageClick(binding.image1)
                        }
                    }
                }
            })

            var lastClickTime2 = 0L
            binding.image2.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val currentTime = System.currentTimeMillis()

                    // 过滤可能的重复事件和快速点击
                    if (currentTime - lastClickTime2 >= 200) { // 200ms内只响应一次
                        lastClickTime2 = currentTime
                        if(!clickListener()){
                            handleImageClick(binding.image2)
                        }
                    }
                }
            })
            var lastClickTime3 = 0L
            binding.image3.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val currentTime = System.currentTimeMillis()

                    // 过滤可能的重复事件和快速点击
                    if (currentTime - lastClickTime3 >= 200) { // 200ms内只响应一次
                        lastClickTime3 = currentTime

                        if(!clickListener()){
                            handleImageClick(binding.image3)
                        }
                    }
                }
            })
            // Returning the callback's result tells Android whether the long press was consumed.
            binding.image1.setOnLongClickListener { view -> onImage1LongClick(longClickListener, view) }
            binding.image2.setOnLongClickListener { view -> onImage2LongClick(longClickListener, view) }
            binding.image3.setOnLongClickListener { view -> onImage3LongClick(longClickListener, view) }
        }
        /**
         * The existing layout params are changed in place, and requestLayout is needed because
         * changing the params object alone does not start a new layout pass.
         */
        private fun setImageSize(imageView: View, size: Int) {
            val params = imageView.layoutParams
            params.width = size
            params.height = size
            imageView.requestLayout()
        }
        private fun bindSingleImage() {
            // One image takes half the screen with no padding subtracted, e.g. 540px on a 1080px
            // screen.
            val imageSize = screenWidth / 2
            setImageSize(binding.image1,imageSize)
            val url = item?.imageList?.firstOrNull()?.url ?: ""
            binding.image1.setCornerImageURI(url,0,cornerRadius)
            binding.image1Container.setRotation(0f); // 旋转复位为 0 度
            binding.image1.setBackgroundResource(R.drawable.image_border_22);
            // A reused holder may have shown the second and third images for an earlier item, so
            // they and their shadows are hidden here.
            binding.image2.hide()
            binding.image3.hide()
            binding.shadowLayout2.hide()
            binding.shadowLayout3.hide()
        }

        // 绑定三张图片的情况
        private fun bindThreeImages() {
            binding.image2.show()
            binding.image3.show()
            binding.shadowLayout2.show()
            binding.shadowLayout3.show()

            // The two- and three-image layouts use the same third-width size, so in a two-image
            // row the third slot is simply left empty.
            val imageSize = (screenWidth-sidePadding) / 3
            setImageSize(binding.image1,imageSize)
            setImageSize(binding.image2,imageSize)
            setImageSize(binding.image3,imageSize)

            val urlOne = item?.imageList?.getOrNull(0)?.url ?: ""
            val urlTwo = item?.imageList?.getOrNull(1)?.url ?: ""
            val urlThree = item?.imageList?.getOrNull(2)?.url ?: ""
            // The same radius is passed for all four corners.
            binding.image1.setImageURI(urlOne,0,cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat())
            binding.image2.setImageURI(urlTwo,0,cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat())
            binding.image3.setImageURI(urlThree,0,cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat())
        }

        // 绑定两张图片的情况
        private fun bindTwoImages() {
            binding.image2.show()
            binding.shadowLayout2.show()
            val imageSize = (screenWidth-sidePadding)/3
            setImageSize(binding.image1,imageSize)
            setImageSize(binding.image2,imageSize)
            val urlOne = item?.imageList?.getOrNull(0)?.url ?: ""
            val urlTwo = item?.imageList?.getOrNull(1)?.url ?: ""
            binding.image1.setImageURI(urlOne,0,cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat())
            binding.image2.setImageURI(urlTwo,0,cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat(),cornerRadius.toFloat())

            // Hidden after the first two are shown, so a reused row that held three images now
            // shows only two.
            binding.image3.hide()
            binding.shadowLayout3.hide()
        }

        private fun bindImages() {
            // 图片为空时不处理
            if(item?.imageList?.isEmpty() == true){
                return
            }
            val imageCount = item?.imageList?.size ?: 0
            if (imageCount == 1) {
                bindSingleImage()
            } else if (imageCount == 2) {
                bindTwoImages()
            } else if (imageCount >= 3) {
                bindThreeImages()
            }
        }
        fun bind(itemData: ChatRichItemImage){
            // Stored first because every binding helper reads the item field, not the parameter.
            this.item = itemData
            bindImages()

            // 设置过渡名称
            setTransitionNames()
        }

        /**
         * A name is set only for an index that has a URL, so an image slot without one keeps the
         * name from its earlier item.
         */
        private fun setTransitionNames() {
            // 配置转场动画名称
            item?.imageList?.getOrNull(0)?.url?.let {  binding.image1.transitionName = it
            }
            item?.imageList?.getOrNull(1)?.url?.let {  binding.image2.transitionName = it
            }
            item?.imageList?.getOrNull(2)?.url?.let {  binding.image3.transitionName = it
            }
        }

        fun handleImageClick(imageView: ImageView) {
            // The slot is found from the view id; any other view returns without opening a
            // preview.
            val position = when (imageView.id) {
                binding.image1.id -> 0
                binding.image2.id -> 1
                binding.image3.id -> 2
                else -> return
            }

            // 确保上下文是Activity
            val activity = binding.root.context as? Activity ?: return

            val imageList = item?.imageList

            if(imageList.isNullOrEmpty()){
                return
            }

            val msgId = item?.msgId ?: ""

            // The session type is read once and used for both the preview and the tracking call.
            val sessionType = UBATrackerUtils.getSessionType(binding.root.context)
            MainService.startImagePreview(activity,imageList,position,msgId,transSharedView = imageView, scanExpand = false, showLoadingDiaLog = true, sessionType = sessionType)
            UBATrackerUtils.preImageShow(item?.msgId?:"", "rich_text",
                sessionType)

        }

        companion object{
            /**
             * Each of these helpers returns only the callback's result; the view argument is not
             * used.
             */
            private fun onImage1LongClick(longClick: () -> Boolean, view: View?): Boolean {
                return longClick()
            }
            private fun onImage2LongClick(longClick: () -> Boolean, view: View?): Boolean {
                return longClick()
            }
            private fun onImage3LongClick(longClick: () -> Boolean, view: View?): Boolean {
                return longClick()
            }
        }
    }
}
