/*
 * Binds a MessageSource into one cite-list row and turns a click on that row into note navigation.
 * The binder passes its tracking fields and fromSelf flag to each ViewHolder it creates. bind
 * stores the item, then fills the cover, title, description, icon and source text using one of
 * three layouts: comment, POI or default. It fires an impression event on every bind. The click
 * listener reads the last bound source, fires a click event, and then opens the note either
 * through a direct wake or through NoteNavigator.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.hide
import com.qualenex.common.view.show
import com.qualenex.diandian.databinding.ItemCiteNoteBinding
import com.qualenex.diandian.nordador.util.DotsNoteRouteResolver
import com.qualenex.diandian.model.MessageSource
import com.qualenex.diandian.utils.NoteEntryType
import com.qualenex.diandian.utils.NoteNavigator
import com.qualenex.diandian.utils.clearMiddleEllipsis
import com.qualenex.diandian.utils.setTextWithMiddleEllipsis
import com.lorvodex.xhs.log.XHSLog

/**
 * 引用来源列表项视图绑定器
 * 负责渲染引用来源列表中的每个項
 */
class CiteNoteItemViewBinder(
    private val sourceTag: String?,
    private val trackingId: String?,
    private val trackingExtra: String?,
    private val trackingExtra2: String?,
    private val fromSelf: Boolean
) : ItemViewBinder<MessageSource, CiteNoteItemViewBinder.ViewHolder>() {

    companion object

    /**
     * Each holder keeps its own copy of the binder's constructor values, so the click listener can
     * reach them without a reference to the binder.
     */
    class ViewHolder(
        val binding: ItemCiteNoteBinding,
        private val sourceTag: String?,
        private val trackingId: String?,
        private val trackingExtra: String?,
        private val trackingExtra2: String?,
        private val fromSelf: Boolean,
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * This is null until the first bind, and the click listener ignores clicks until then.
         * Each bind replaces it, so a recycled row always opens its latest item.
         */
        private var source: MessageSource? = null

        init {
            // The listener is set only once per holder. It reads the field rather than a captured
            // item, which is what makes recycling work.
            binding.root.setOnClickListener {
                val source = this.source ?: return@setOnClickListener
                val context = binding.root.context
                // 点击埋点："dr" 来源使用单独的埋点编号
                source.url?.let {
                    // The click event is sent only when the source has a url. A sourceTag of "dr"
                    // picks the other event id.
                    UBATrackerUtils.citeSourceItemClick(
                        if (sourceTag == "dr") 97665 else 97684,
                        trackingId,
                        it,
                        trackingExtra,
                        trackingExtra2,
                        UBATrackerUtils.getSessionType(context)
                    )
                }
                XHSLog.r(
                    "dian-CiteNoteItemViewBinder",
                    "Open cite source via NoteNavigator, noteId=${source.noteId}, rnDeepLink=${source.rnDeepLink}, url=${source.url}"
                )
                // The direct wake is tried only when fromSelf is true and the type is one of these
                // three strings. Because of short-circuiting, the resolver is not called at all
                // otherwise. If the resolver returns false, the fallback openNote below runs. A
                // failed wake is routed to openNote through onWakeFailed.
                val isXhsWake = (source.type == "xhs" || source.type == "xhs_video" || source.type == "xhs_note")
                val handled = fromSelf && isXhsWake &&
                    DotsNoteRouteResolver.tryHandleDirectNoteWake(
                        context = context,
                        link = source.deeplink.orEmpty(),
                        onWakeFailed = {
                            NoteNavigator.openNote(
                                context,
                                rnDeepLink = source.rnDeepLink,
                                noteId = source.noteId,
                                url = source.url,
                                entryType = NoteEntryType.SOURCE
                            )
                        }
                    )
                if (!handled) {
                    NoteNavigator.openNote(
                        context,
                        rnDeepLink = source.rnDeepLink,
                        noteId = source.noteId,
                        url = source.url,
                        entryType = NoteEntryType.SOURCE
                    )
                }
            }
        }
        
        /**
         * 绑定数据到视图
         */
        fun bind(data: MessageSource) {
            source = data
            // Resets the title's middle ellipsis before any branch sets text. Only the labelled
            // comment branch sets it again, so a recycled row would otherwise keep the previous
            // item's state.
            binding.tvTitle.clearMiddleEllipsis()

            // 图片处理：有封面URL则显示，否则隐藏
            val coverUrl = data.coverInfo?.url ?: data.cover
            if (!coverUrl.isNullOrEmpty()) {
                binding.imageLayout.show()
                binding.imageView.setImageURI(coverUrl)
                // 视频类型：显示视频播放图标
                if (data.type == "xhs_video") {
                    binding.ivVideoPlayIcon.show()
                } else {
                    binding.ivVideoPlayIcon.hide()
                }
            } else {
                binding.imageLayout.hide()
            }
            
            // 根据数据类型显示不同字段
            
            // 评论类型：评论内容 + @原发言人
            if (data.commentInfo != null) {
                // A comment takes priority over the type checks below. A null content is shown as
                // empty text.
                val content = data.commentInfo.commentContent ?: ""
                val typeLabel = getCommentTypeLabel(data.commentInfo.commentType)
                if (typeLabel.isNotEmpty()) {
                    // For example, commentType 4 adds "[语音评论]" as the suffix after the comment
                    // content.
                    binding.tvTitle.setTextWithMiddleEllipsis(
                        mainText = content,
                        suffix = typeLabel
                    )
                } else {
                    binding.tvTitle.text = content
                }
                val userName = data.commentInfo.commentUserName
                // With no commenter name the text is just "评论". With a name such as "Li" it
                // becomes "评论 @Li".
                val commentText = if (userName.isNullOrEmpty()) "评论" else "评论 @${data.commentInfo.commentUserName}"
                binding.tvDesc.text = commentText
            } 
            // POI 类型：名称 + 商圈 + 人均
            else if (data.type == "obs_poi" && data.poiInfo != null) {
                binding.tvTitle.text = data.poiInfo.name
                binding.tvDesc.text = "${data.poiInfo.businessArea} ${data.poiInfo.averagePrice}"
                
                // POI 图片处理
                val poiImageUrl = data.poiInfo.imageUrl
                // A POI image replaces any cover set above. When it is null, the cover state from
                // the earlier step stays as it was.
                if (poiImageUrl != null) {
                    binding.imageLayout.show()
                    binding.ivVideoPlayIcon.hide()  // POI 不显示视频图标
                    binding.imageView.setImageURI(poiImageUrl)
                }
            }
            // 其他类型：带类型标签（网页/笔记）的标题和描述
            else {
                // In the default layout the title shows content and the description shows the type
                // label plus the title. For example, type "web" with title "A" gives "网页 A".
                binding.tvTitle.text = data.content
                val typeLabel = getTypeLabel(data.type)
                if (typeLabel.isNotEmpty()) {
                    // 组合：类型标签（网页/笔记） + 标题
                    val combinedText = "$typeLabel ${data.title}"
                    binding.tvDesc.text = combinedText
                } else {
                    binding.tvDesc.text = data.title
                }
            }
            
            // 图标处理：有图标则显示，否则隐藏
            if (data.icon.isNullOrEmpty()) {
                binding.ivIcon.hide()
            } else {
                binding.ivIcon.show()
                binding.ivIcon.setImageURI(data.icon)
            }
            
            // 来源文本
            binding.tvSource.text = data.from

            // The impression is sent on every bind, so rebinding the same item after scrolling
            // reports it again. The event id follows the same "dr" rule as the click event.
            UBATrackerUtils.citeSourceItemImpression(
                if (sourceTag == "dr") 97664 else 97683,
                trackingId,
                data.url,
                trackingExtra,
                trackingExtra2,
                UBATrackerUtils.getSessionType(binding.root.context)
            )
        }
        
        /**
         * 获取类型标签（中文文案）
         */
        private fun getTypeLabel(type: String?): String {
            // All three note-like types share one label. Any other type, including null, gets no
            // label, and then the description shows the bare title.
            return when (type) {
                "xhs" -> "笔记"
                "xhs_note" -> "笔记"
                "xhs_video" -> "笔记"
                "web" -> "网页"
                else -> ""
            }
        }

        /**
         * Any other code, including null, returns an empty label, so the title is set as plain
         * text.
         */
        private fun getCommentTypeLabel(commentType: Int?): String {
            return when (commentType) {
                2 -> "[图片]"
                4 -> "[语音评论]"
                5 -> "[视频]"
                else -> ""
            }
        }
    }
    
    /**
     * 创建 ViewHolder
     */
    override fun onCreateViewHolder(
        inflater: LayoutInflater, 
        parent: ViewGroup
    ): ViewHolder {
        // attachToParent is false because RecyclerView adds the item view itself.
        val binding = ItemCiteNoteBinding.inflate(inflater, parent, false)
        return ViewHolder(binding, sourceTag, trackingId, trackingExtra, trackingExtra2, fromSelf)
    }
    
    /**
     * 绑定数据到 ViewHolder
     */
    override fun onBindViewHolder(holder: ViewHolder, item: MessageSource) {
        holder.bind(item)
    }
}
