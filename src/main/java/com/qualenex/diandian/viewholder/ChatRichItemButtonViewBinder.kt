/*
 * Shows a ChatRichItemButton as a button in the chat list and routes its taps to callbacks passed
 * into the binder. The binder hands the same three callbacks to every holder it creates, and bind
 * stores the item and shows its text. A tap, limited to one per 200 ms, calls click first, and
 * only when that returns false is the stored item passed to itemAction. A long press returns
 * whatever longClick returns.
 */
package com.qualenex.diandian.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drakeet.multitype.ItemViewBinder
import com.qualenex.diandian.databinding.ChatRichItemButtonLayoutBinding
import com.qualenex.diandian.model.ChatRichItemButton
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

/**
 * When click returns true it takes over the tap, and itemAction is not called. itemAction may be
 * null, in which case a tap does nothing more after click.
 */
class ChatRichItemButtonViewBinder(val click: () -> Boolean,
                                   val longClick: () -> Boolean,
                                   val itemAction: ((ChatRichItemButton) -> Unit)?) :
    ItemViewBinder<ChatRichItemButton, ChatRichItemButtonViewBinder.ChatRichItemButtonViewHolder>() {
    override fun onCreateViewHolder(
        inflater: LayoutInflater,
        parent: ViewGroup
    ): ChatRichItemButtonViewHolder {
        val result: PatchProxyResult = PatchProxy.proxy2Para(
            inflater,
            parent,
            this,
            ChatRichItemButtonViewBinder::class.java,
            37915
        )
        if (result.isSupported) {
            return result.result as ChatRichItemButtonViewHolder
        }
        val binding = ChatRichItemButtonLayoutBinding.inflate(inflater, parent, false)
        return ChatRichItemButtonViewHolder(binding, click, longClick, itemAction)
    }

    override fun onBindViewHolder(
        holder: ChatRichItemButtonViewHolder,
        item: ChatRichItemButton
    ) {
        if (PatchProxy.proxyVoid2Para(
                holder,
                item,
                this,
                ChatRichItemButtonViewBinder::class.java,
                37916
            )
        ) return
        holder.bind(item)
    }

    class ChatRichItemButtonViewHolder(private val binding: ChatRichItemButtonLayoutBinding,
                                       val click: () -> Boolean,
                                       val longClick: () -> Boolean,
                                       val itemAction: ((ChatRichItemButton) -> Unit)?) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Stays null until the first bind; a tap before then still calls click but never reaches
         * itemAction.
         */
        private var item: ChatRichItemButton? = null

        init {
            // The listener captures this local variable, so each holder keeps its own time.
            // Starting at 0 lets the first tap pass.
            var lastClickTime: Long = 0

            // 200ms 内的重复点击只响应一次
            val debounceClickListener = object : View.OnClickListener {
                override fun onClick(view: View) {
                    if(PatchProxy.proxyVoid1Para(
                            view,
                            this,
                            this::class.java,
                            36469
                        )
                    ) return

                    val currentClickTime = System.currentTimeMillis()

                    // lastClickTime moves only on accepted taps. For example, taps at 1000, 1150
                    // and 1200 ms: 1150 is dropped (150 < 200), and 1200 passes because it is 200
                    // after 1000.
                    if (currentClickTime - lastClickTime >= 200) {

                        lastClickTime = currentClickTime

                        // click runs even when no item has been bound yet.
                        if (!click()){
                            item?.let {
                                itemAction?.invoke(it)
                            }
                        }
                    }
                }
            }

            binding.button.setOnClickListener(debounceClickListener)
            binding.button.setOnLongClickListener { view ->
                val result: PatchProxyResult = PatchProxy.proxy2Para(
                    this,
                    view,
                    null,
                    ChatRichItemButtonViewHolder::class.java,
                    34092
                )
                if (result.isSupported) {
                    return@setOnLongClickListener result.result as Boolean
                }
                // The Boolean tells the view whether the long press was consumed.
                return@setOnLongClickListener longClick()
            }
        }

        fun bind(itemData: ChatRichItemButton) {
            if(PatchProxy.proxyVoid1Para(
                    itemData,
                    this,
                    ChatRichItemButtonViewHolder::class.java,
                    34090
                )
            ) return
            // The item is stored on every bind, so after the holder is reused, taps pass the newly
            // bound item rather than the old one.
            this.item = itemData
            binding.text.text = itemData.text
        }

    }
}
