/*
 * Flattens chat elements for rendering, replacing each markdown element with its render elements,
 * and rewrites the incoming change from source indices into flattened indices. translate records
 * one index range per source element and converts the change with these new ranges. For removals
 * and updates it also uses the ranges kept from the previous call, then stores the new ones.
 */
package com.lorvodex.dots.component.markdown

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.message.ElementsChangeType
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement

internal class DotsRenderElementsMapper {
    /**
     * For each source index, the expanded positions it produced in the previous translate call;
     * only remove and update conversion read it.
     */
    private var elementRanges: List<IntRange> = emptyList()

    /**
     * After clearing, the next Remove or Update falls back to Set, since no old index is in range.
     */
    fun reset() {
        elementRanges = emptyList()
    }

    fun translate(
        elements: List<ChatAgentElement>,
        incremental: ElementsChangeType?,
    ): TranslateResult {
        val (expandedElements, ranges) = expandElements(elements)
        // Null or Set means a full refresh; each incremental type is re-expressed in expanded
        // indices, and any index the ranges can't resolve downgrades it to Set.
        val changeType = when (incremental) {
            null,
            ElementsChangeType.Set -> ElementsChangeType.Set
            ElementsChangeType.None -> ElementsChangeType.None
            is ElementsChangeType.Append -> buildAppendChange(incremental.count, elements.size, ranges)
            is ElementsChangeType.Insert -> buildInsertChange(incremental.indices, ranges)
            is ElementsChangeType.Update -> buildUpdateChange(incremental.indices, ranges)
            is ElementsChangeType.Remove -> buildRemoveChange(incremental.indices)
        }
        // Stored only after the change is built, so buildRemoveChange and buildUpdateChange still
        // see the previous list's ranges.
        elementRanges = ranges
        return TranslateResult(expanded = expandedElements, changeType = changeType)
    }

    /**
     * For [A, M, B] where markdown M renders to [m1, m2], the result is [A, m1, m2, B] with ranges
     * [0..0, 1..2, 3..3]; an element with no render elements gets an empty range.
     */
    private fun expandElements(elements: List<ChatAgentElement>): Pair<List<ChatAgentElement>, List<IntRange>> {
        if (elements.isEmpty()) return emptyList<ChatAgentElement>() to emptyList()
        val expanded = ArrayList<ChatAgentElement>(elements.size)
        val ranges = ArrayList<IntRange>(elements.size)
        for (element in elements) {
            val start = expanded.size
            if (element is DotsMarkdownElement) {
                val outputs = element.renderElements
                // An element whose only render element is itself is kept as is; otherwise it is
                // replaced by its outputs, which take over its state.
                if (outputs.size != 1 || outputs[0] !== element) {
                    for (output in outputs) {
                        if (output !== element) {
                            output.inheritStateFrom(element)
                        }
                        expanded += output
                    }
                } else {
                    expanded += element
                }
            } else {
                expanded += element
            }
            val endExclusive = expanded.size
            ranges += start until endExclusive
        }
        return expanded to ranges
    }

    private fun buildAppendChange(
        appendCount: Int,
        totalCount: Int,
        ranges: List<IntRange>,
    ): ElementsChangeType {
        // 追加的元素是列表末尾的 appendCount 个
        val start = totalCount - appendCount
        // With the ranges above, Append(1) over 3 elements starts at index 2 and yields Append(1);
        // appended elements that render nothing give None.
        if (start < 0 || appendCount <= 0) return ElementsChangeType.Set
        var total = 0
        for (index in start until totalCount) {
            if (index !in ranges.indices) return ElementsChangeType.Set
            total += ranges[index].count()
        }
        return if (total <= 0) ElementsChangeType.None else ElementsChangeType.Append(total)
    }

    private fun buildInsertChange(
        indices: IntArray,
        ranges: List<IntRange>,
    ): ElementsChangeType {
        val expandedIndices = ArrayList<Int>()
        for (index in indices) {
            if (index !in ranges.indices) return ElementsChangeType.Set
            val range = ranges[index]
            for (position in range) {
                expandedIndices += position
            }
        }
        return if (expandedIndices.isEmpty()) ElementsChangeType.None else ElementsChangeType.Insert(expandedIndices.toIntArray())
    }

    private fun buildRemoveChange(indices: IntArray): ElementsChangeType {
        val expandedIndices = ArrayList<Int>()
        for (index in indices) {
            // Removed elements are absent from the new list, so their positions come from the
            // previous call's ranges.
            if (index !in elementRanges.indices) return ElementsChangeType.Set
            for (position in elementRanges[index]) {
                expandedIndices += position
            }
        }
        return if (expandedIndices.isEmpty()) ElementsChangeType.None else ElementsChangeType.Remove(expandedIndices.toIntArray())
    }

    private fun buildUpdateChange(
        indices: IntArray,
        ranges: List<IntRange>,
    ): ElementsChangeType {
        val expandedIndices = ArrayList<Int>()
        for (index in indices) {
            if (index !in ranges.indices || index !in elementRanges.indices) return ElementsChangeType.Set
            // A changed output count shifts every later position, which an Update can't express,
            // so a full Set is sent.
            if (ranges[index].count() != elementRanges[index].count()) return ElementsChangeType.Set
            for (position in ranges[index]) {
                expandedIndices += position
            }
        }
        return if (expandedIndices.isEmpty()) ElementsChangeType.None else ElementsChangeType.Update(expandedIndices.toIntArray())
    }

    data class TranslateResult(
        val expanded: List<ChatAgentElement>,
        val changeType: ElementsChangeType,
    )
}
