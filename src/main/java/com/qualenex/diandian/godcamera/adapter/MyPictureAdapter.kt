/*
 * Turns a flat list of pictures into a grid that has a month header before each run of pictures
 * sharing a creation month. submitList copies the pictures, rebuilds the header-and-picture item
 * list, drops the cached preview messages and starts preloading download URLs. Binding loads each
 * thumbnail, rounds its corners and sets a transition name. A click is tracked and opens the
 * shared image preview with messages built from all pictures. Positions for the preview and
 * transition names come from the picture list, while RecyclerView positions count header rows as
 * well.
 */
package com.qualenex.diandian.godcamera.adapter

import android.app.Activity
import android.graphics.Outline
import android.content.res.Resources
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.qualenex.common.tracker.ImpressionKeyProvider
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.MainService
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ItemMyCreationMonthHeaderBinding
import com.qualenex.diandian.databinding.ItemMyPictureBinding
import com.qualenex.diandian.godcamera.bean.GodCameraPicture
import com.qualenex.diandian.model.ChatImageMessage

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

open class MyPictureAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    ImpressionKeyProvider<String> {
    /**
     * Download URLs already handed to Glide for preloading; submitList does not clear it, so each
     * URL is preloaded at most once per adapter instance.
     */
    private val preloadedUrls = mutableSetOf<String>()
    /**
     * Set only while attached, so preloading before attachment does nothing.
     */
    private var recyclerView: RecyclerView? = null
    private val pictures = mutableListOf<GodCameraPicture>()
    /**
     * Display rows: headers mixed with pictures, so its indices differ from those of pictures.
     */
    private val items = mutableListOf<Item>()
    /**
     * Preview messages and their message ids, built together on the first click and reset to null
     * by submitList.
     */
    private var chatMessages: List<ChatImageMessage>? = null
    private var messageIds: List<String>? = null

    companion object {
        private const val VIEW_TYPE_HEADER = 0
        private const val VIEW_TYPE_PICTURE = 1
        /**
         * A picture from the current year gets a month-only label, and one from any other year
         * gets a year-and-month label.
         */
        private val monthFormat = SimpleDateFormat("M月", Locale.CHINA)
        private val yearMonthFormat = SimpleDateFormat("yyyy年M月", Locale.CHINA)

        /**
         * The radius is 22dp converted with the system display metrics and truncated to whole
         * pixels; at density 3 that is 66px.
         */
        private fun applyPreviewRoundedOutline(view: View) {
            val radiusPx = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                22f,
                Resources.getSystem().displayMetrics
            ).toInt().toFloat()
            view.clipToOutline = true
            view.outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    // Fall back to the measured size before the view is laid out
                    val width = if (view.width > 0) view.width else view.measuredWidth
                    val height = if (view.height > 0) view.height else view.measuredHeight
                    if (width > 0 && height > 0) {
                        outline.setRoundRect(0, 0, width, height, radiusPx)
                    } else {
                        // Before the view has any size, a 1x1 outline is set so the provider still
                        // fills the outline.
                        outline.setRoundRect(0, 0, 1, 1, radiusPx)
                    }
                }
            }
            view.invalidateOutline()
        }

        /**
         * The position is the picture's index in pictures, not the adapter position, and it is
         * sent both to tracking and to the preview.
         */
        private fun onPictureClick(position: Int, picture: GodCameraPicture, adapter: MyPictureAdapter, holder: MyPictureAdapter.PictureViewHolder, view: View) {

            UBATrackerUtils.myCreativeImagesClick(position.toString(),picture.imageId ?: "")
            val activity = holder.binding.root.context as Activity
            adapter.openPreview(activity, position)
        }

    }

    /**
     * For example, a picture with an empty imageId and fileId "f9" gets "my_creation_f9".
     */
    private fun buildTransitionName(picture: GodCameraPicture, position: Int): String {
        val fileUrl = picture.fileUrl.orEmpty()
        // The first non-empty of imageId, fileId and id; without any of them, the name
        // falls back to position plus URL hash and changes if the order changes.
        val stableId = picture.imageId.orEmpty()
            .ifEmpty { picture.fileId.orEmpty() }
            .ifEmpty { picture.id }
        return if (stableId.isNotEmpty()) {
            "my_creation_$stableId"
        } else {
            "my_creation_${position}_${fileUrl.hashCode()}"
        }
    }

    private sealed class Item {
        data class Header(val label: String) : Item()
        data class Picture(val data: GodCameraPicture, val indexInPictures: Int) : Item()
    }

    private data class PictureEntry(val picture: GodCameraPicture, val indexInPictures: Int)

    /**
     * Returns null for out-of-range positions and for header rows.
     */
    private fun getPictureEntry(position: Int): PictureEntry? {
        if (position !in items.indices) return null
        val item = items[position] as? Item.Picture ?: return null
        return PictureEntry(item.data, item.indexInPictures)
    }

    /**
     * The items are rebuilt before notifyDataSetChanged, so the counts and view types that
     * RecyclerView reads match the new list.
     */
    fun submitList(newPictures: List<GodCameraPicture>) {
        pictures.clear()
        pictures.addAll(newPictures)
        buildItems()
        chatMessages = null
        messageIds = null
        notifyDataSetChanged()
        preloadVisibleImages()
    }

    /**
     * The position must index pictures, because the message list has one entry per picture and no
     * headers.
     */
    private fun openPreview(activity: Activity, position: Int) {
        // Messages for the preview are built lazily and cached until the list changes
        val messages = chatMessages ?: run {
            val converted = pictures.map { picture ->
                ChatImageMessage(
                    id = picture.fileId.orEmpty().ifEmpty { picture.id },
                    imageId = picture.imageId.orEmpty(),
                    url = picture.fileUrl.orEmpty(),
                    downloadUrl = picture.downloadUrl.orEmpty(),
                    action = picture.action,
                    chatId = picture.chatId.orEmpty(),
                    messageId = picture.msgId.orEmpty(),
                    peditMode = picture.peditMode.orEmpty()
                )
            }
            chatMessages = converted
            messageIds = converted.map { it.messageId.orEmpty() }
            converted
        }
        // An empty picture list opens no preview.
        if (messages.isEmpty()) return
        MainService.openImagePreview(
            activity, messages, position,
            messageIds.orEmpty()
        )
    }

    override fun getItemViewType(position: Int): Int {
        return when (items[position]) {
            is Item.Header -> VIEW_TYPE_HEADER
            is Item.Picture -> VIEW_TYPE_PICTURE
        }
    }

    /**
     * Any view type other than the header type is inflated as a picture cell.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_HEADER) {
            val binding = ItemMyCreationMonthHeaderBinding.inflate(inflater, parent, false)
            MonthHeaderViewHolder(binding)
        } else {
            val binding = ItemMyPictureBinding.inflate(inflater, parent, false)
            PictureViewHolder(binding)
        }
    }

    /**
     * Attaching gives preloading a view to tie Glide to, so it is retried here for pictures
     * submitted earlier.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
        preloadVisibleImages()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // The field is cleared only if the detaching view is the one stored, so another view that
        // attached later is kept.
        if (this.recyclerView === recyclerView) {
            this.recyclerView = null
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val item = items[position]) {
            is Item.Header -> {
                (holder as MonthHeaderViewHolder).binding.titleView.text = item.label
            }

            is Item.Picture -> {
                val pictureHolder = holder as PictureViewHolder
                val picture = item.data
                val indexInPictures = item.indexInPictures
                // Both alphas are reset because recycled holders may keep alpha changed elsewhere.
                pictureHolder.binding.root.alpha = 1f
                pictureHolder.binding.ivPicture.alpha = 1f
                // The thumbnail uses fileUrl with fileId as the cache key, and the download URL is
                // preloaded separately.
                pictureHolder.binding.ivPicture.setImageURI(
                    url = picture.fileUrl.orEmpty(),
                    placeholderResId = R.drawable.bg_my_creation_image_placeholder,
                    cacheKey = picture.fileId.orEmpty()
                )
                preloadPicture(
                    holder.itemView,
                    picture
                )
                // The outline provider is set again on each bind, so its radius is recomputed
                // every time.
                applyPreviewRoundedOutline(pictureHolder.binding.ivPicture)
                pictureHolder.binding.ivPicture.transitionName =
                    buildTransitionName(picture, indexInPictures)
                // The listener captures the picture and its index at bind time, so it is replaced
                // on each bind.
                pictureHolder.binding.root.setOnClickListener {
                    onPictureClick(indexInPictures, picture, this, holder, it)
                }

            }
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * Headers take the whole row and pictures one cell each; with spanCount 3, a header fills a
     * row and the next three pictures share one.
     */
    fun buildSpanSizeLookup(spanCount: Int): GridLayoutManager.SpanSizeLookup {
        return object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (getItemViewType(position) == VIEW_TYPE_HEADER) spanCount else 1
            }
        }
    }

    /**
     * A header is added whenever the label differs from the previous picture's label, so pictures
     * must be grouped by month in order. For example, two March pictures from this year followed
     * by one February picture from last year give: header, picture 0, picture 1, header, picture
     * 2.
     */
    private fun buildItems() {
        items.clear()
        if (pictures.isEmpty()) return
        // One Calendar in the default time zone is reused for every picture, and its year is read
        // once.
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        var currentLabel: String? = null
        pictures.forEachIndexed { index, picture ->
            calendar.timeInMillis = picture.createTime
            val label = if (calendar.get(Calendar.YEAR) == currentYear) {
                monthFormat.format(calendar.time)
            } else {
                yearMonthFormat.format(calendar.time)
            }
            if (label != currentLabel) {
                currentLabel = label
                items.add(Item.Header(label))
            }
            items.add(Item.Picture(picture, index))
        }
    }

    /**
     * Only the first 12 pictures are preloaded, and nothing is preloaded while no RecyclerView is
     * attached.
     */
    private fun preloadVisibleImages() {
        val preloadView = recyclerView ?: return
        pictures.take(12).forEach { picture ->
            preloadPicture(preloadView, picture)
        }
    }

    // Warms the cache for the download URL unless it is the one already shown
    private fun preloadPicture(
        view: View,
        picture: GodCameraPicture
    ) {
        val url = picture.downloadUrl.orEmpty()
        if (url.isEmpty() || url == picture.fileUrl.orEmpty()) return
        // Set.add returns false for a URL that is already present, which skips repeat requests.
        if (!preloadedUrls.add(url)) return
        Glide.with(view)
            .load(url)
            .priority(Priority.LOW)
            .preload()
    }

    /**
     * Headers and pictures without a non-empty imageId return null and so give no impression key.
     */
    override fun provideImpressionKey(position: Int): String? {
        val entry = getPictureEntry(position) ?: return null
        return entry.picture.imageId?.takeIf { it.isNotEmpty() }
    }

    /**
     * The binding is exposed so that bind and click code can reach the image view and the root.
     */
    private class PictureViewHolder(val binding: ItemMyPictureBinding) :
        RecyclerView.ViewHolder(binding.root)

    private class MonthHeaderViewHolder(val binding: ItemMyCreationMonthHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)
}
