/*
 * Tells DiffUtil how to compare two mixed chat lists. Known message types count as the same row
 * when their msgId matches, and buttons also need equal text. Any other pair needs the same class
 * and equality. Contents match only on the same class plus equals. For changed text, image or
 * table rows, the new item is handed back as a payload when a remote config switch allows it.
 */
package com.qualenex.diandian.adapter

import androidx.recyclerview.widget.DiffUtil
import com.google.gson.reflect.TypeToken
import com.qualenex.diandian.model.ChatMapModel
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.ChatRichItemButton
import com.qualenex.diandian.model.ChatRichItemImage
import com.qualenex.diandian.model.ChatRichItemMark
import com.qualenex.diandian.model.ChatRichItemProduct
import com.qualenex.diandian.model.ChatRichItemText
import com.qualenex.diandian.model.ChatRichItemVideo
import com.lorvodex.configcenter.getDefaultCenter

/**
 * 对话列表DiffUtil回调
 */
class ListDiffCallback(
    private val oldList: List<Any>,
    private val newList: List<Any>
) : DiffUtil.Callback() {

    /**
     * Read lazily on the first payload request, then cached for this callback instance. It
     * defaults to false, which turns payloads off.
     */
    private val enableGetChangesPayload: Boolean by lazy {
        val center = getDefaultCenter()
        center.getValueNotNull(
            "andr_dian_dian_standalone_enable_changes_payload",
            object : TypeToken<Boolean>() {}.type,
            false
        )
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]

        return when {
            oldItem is ChatRichItemText && newItem is ChatRichItemText -> {
                oldItem.msgId == newItem.msgId
            }

            oldItem is ChatRichItemImage && newItem is ChatRichItemImage -> {
                oldItem.msgId == newItem.msgId
            }

            oldItem is ChatRichItemVideo && newItem is ChatRichItemVideo -> {
                oldItem.msgId == newItem.msgId
            }

            oldItem is ChatRichItemMark && newItem is ChatRichItemMark -> {
                oldItem.msgId == newItem.msgId
            }

            oldItem is ChatMarkdownTableData && newItem is ChatMarkdownTableData -> {
                oldItem.msgId == newItem.msgId
            }

            oldItem is ChatMapModel && newItem is ChatMapModel -> {
                oldItem.msgId == newItem.msgId
            }

            // Text is part of identity here, so a button whose text changes is treated as a
            // removed row plus an inserted one, not as an update.
            oldItem is ChatRichItemButton && newItem is ChatRichItemButton -> {
                oldItem.msgId == newItem.msgId &&
                        oldItem.text == newItem.text
            }

            oldItem is ChatRichItemProduct && newItem is ChatRichItemProduct -> {
                oldItem.msgId == newItem.msgId
            }

            else -> {
                // Covers unlisted types and mixed-type pairs, such as a text item against an image
                // item. These differ in class and so are never the same row.
                newItem::class.java == oldItem::class.java && newItem == oldItem
            }
        }
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val newItem = newList[newItemPosition]
        val oldItem = oldList[oldItemPosition]

        return newItem::class.java == oldItem::class.java && newItem == oldItem
    }

    /**
     * DiffUtil asks for a payload only for pairs judged to be the same item whose contents differ.
     */
    override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
        val oldItem = oldList[oldItemPosition]
        val newItem = newList[newItemPosition]
        // A null payload makes the adapter receive an empty payload list, so the row is rebound in
        // full rather than partially.
        if (!enableGetChangesPayload) {
            return null
        }
        return when {
            oldItem is ChatRichItemText && newItem is ChatRichItemText -> {
                newItem
            }

            oldItem is ChatRichItemImage && newItem is ChatRichItemImage -> {
                newItem
            }

            oldItem is ChatMarkdownTableData && newItem is ChatMarkdownTableData -> {
                newItem
            }

            else -> {
                // Video, mark, map, button and product rows get no payload and are always rebound
                // in full.
                null
            }
        }
    }
}
