/*
 * Binds map cards that host a cross-platform view loaded from each item's link URL, and reports
 * card taps for click tracking. onBindViewHolder stores the last bound holder and model in fields
 * that the event listener reads later. The listener is registered with XhsCPEventBridge when the
 * first holder of this binder attaches and unregistered when the last one detaches, so events
 * arrive only while one of its cards is on screen. An event leads to trackClick only when its item
 * key equals the stored model's key.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.diandian.databinding.ChatAnswerRichMapRnViewBinding
import com.qualenex.diandian.model.ChatMapModel
import com.lorvodex.rn.bridge.business.ICrossPlatformEventListener
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import org.json.JSONObject

/**
 * 地图卡片
 */
class ChatRichMapViewBinder(
    private val compactMode: Boolean = false
) : ItemViewBinder<ChatMapModel, ChatRichMapViewHolder>() {

    /**
     * Only the most recently bound item is kept, so a tap event whose key matches an earlier bound
     * item is ignored.
     */
    private var currentModel: ChatMapModel? = null
    private var currentHolder: ChatRichMapViewHolder? = null

    // Number of this binder's holders currently attached to a window.
    private var attachedHolderCount = 0

    override fun onBindViewHolder(
        holder: ChatRichMapViewHolder,
        item: ChatMapModel
    ) {
        currentHolder = holder
        currentModel = item

        holder.binding.mapView.createRnWithUrl(item.getLinkUrl())
    }

    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatRichMapViewHolder {
        val binding = ChatAnswerRichMapRnViewBinding.inflate(inflater, parent, false)
        // Compact mode drops the left and right padding and the card's top margin but keeps the
        // vertical padding; the cast requires the card's layout params to be margin params.
        if (compactMode) {
            binding.root.setPadding(0, binding.root.paddingTop, 0, binding.root.paddingBottom)
            binding.mapCardView.layoutParams = binding.mapCardView.layoutParams.apply {
                (this as ViewGroup.MarginLayoutParams).topMargin = 0
            }
        }
        return ChatRichMapViewHolder(binding)
    }

    // RN 卡片监听
    private val platformEventListener: ICrossPlatformEventListener by lazy {
        object : ICrossPlatformEventListener {
            override fun onCrossPlatformEvent(params: String) {
                runCatching {
                    // Params without a value object end the call, and any JSON error is caught by
                    // runCatching, so malformed params are ignored.
                    val valueJo = JSONObject(params).optJSONObject("value") ?: return
                    val eventKey = valueJo.optString("eventKey")
                    // Data may arrive as a nested object or as JSON text such as {"itemKey":"k1"},
                    // which is then parsed; blank or absent data falls back to an empty object, so
                    // optString below yields an empty string.
                    val data = valueJo.optJSONObject("data")
                        ?: valueJo.optString("data").takeIf { it.isNotBlank() }?.let { JSONObject(it) }
                        ?: JSONObject()
                    when (eventKey) {
                        // 地图点击
                        "diandianMapCardPress" -> {
                            val itemKey = data.optString("itemKey")
                            val curModel = currentModel
                            if (curModel != null && itemKey == curModel.dianDianChatMapKey) {
                                // Session type falls back to an empty string when no holder or
                                // context is available.
                                val sessionType = currentHolder?.itemView?.context?.let { context ->
                                    UBATrackerUtils.getSessionType(context)
                                } ?: ""
                                curModel.trackClick(sessionType)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: ChatRichMapViewHolder) {
        super.onViewAttachedToWindow(holder)
        // The lazy listener is one instance, so register and unregister always refer to the same
        // object. It stays registered while any holder of this binder is attached.
        attachedHolderCount++
        if (attachedHolderCount == 1) {
            XhsCPEventBridge.registerEvent(platformEventListener)
        }
    }

    override fun onViewDetachedFromWindow(holder: ChatRichMapViewHolder) {
        super.onViewDetachedFromWindow(holder)
        // The guard keeps the count from going negative when a detach arrives without a matching
        // attach.
        if (attachedHolderCount > 0) {
            attachedHolderCount--
            if (attachedHolderCount == 0) {
                XhsCPEventBridge.unregisterEvent(platformEventListener)
            }
        }
    }
}
