/*
 * Maps each ChatMapModel to an Int by its rnLink and ignores position. Links are remembered across
 * calls in a HashSet, and the function type lets an instance be used wherever a (position, item)
 * -> Int is expected.
 */
package com.qualenex.diandian.viewholder

import com.qualenex.diandian.model.ChatMapModel

class RnLinkIndexer : (Int, ChatMapModel) -> Int {
    private val seenRnLinks: HashSet<String> = hashSetOf()

    override fun invoke(position: Int, item: ChatMapModel): Int = indexOfRnLink(position, item)

    /**
     * @return 根据 rnLink 返回对应的 index，首次 seen 的 link 返回 seen 总数（从 1 开始）
     */
    fun indexOfRnLink(position: Int, item: ChatMapModel): Int {
        val rnLink = item.rnLink
        return when {
            seenRnLinks.contains(rnLink) -> seenRnLinks.indexOf(rnLink)
            else -> {
                // A new link returns the set size after adding it, so the first link gives 1 and
                // the second distinct link gives 2.
                seenRnLinks.add(rnLink)
                seenRnLinks.size
            }
        }
    }
}
