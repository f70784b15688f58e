/*
 * Flattens a list of chat elements into a map of leaf records keyed by a position path, so two
 * captures of the same stream can be matched leaf by leaf. Markdown elements with render elements
 * are expanded into them, and others stay as one leaf. Each leaf keeps parsed text, raw markdown
 * source (null when empty) and, for tables, the largest column count of any row.
 */
package com.lorvodex.dots.message

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.element.output.markdown.table.DotsTableElement

internal class DotsRecoveredStreamSnapshot private constructor(
    val leaves: Map<String, Leaf>,
) {
    companion object {
        fun capture(elements: List<ChatAgentElement>): DotsRecoveredStreamSnapshot {
            // Insertion order follows element order, then leaf order within each element.
            val leaves = linkedMapOf<String, Leaf>()
            val elementTypeCounter = hashMapOf<String, Int>()

            elements.forEach { element ->
                val elementType = element::class.java.name
                val elementIndex = elementTypeCounter[elementType] ?: 0
                elementTypeCounter[elementType] = elementIndex + 1
                // Reset for each element, so leaf indices restart at 0 inside every element.
                val leafCounter = hashMapOf<String, Int>()

                val renderElements = (element as? DotsMarkdownElement)
                    ?.renderElements
                    ?.takeIf { it.isNotEmpty() }
                    ?: listOf(element)

                renderElements.forEach { renderElement ->
                    if (renderElement is DotsMarkdownElement && renderElement.isFinalized && renderElement.parsedText.isBlank()) {
                        // Skipped leaves do not advance leafCounter, so indices count only kept
                        // leaves.
                        return@forEach
                    }
                    val leafType = renderElement::class.java.name
                    val leafIndex = leafCounter[leafType] ?: 0
                    leafCounter[leafType] = leafIndex + 1
                    // For example, the second markdown element's first table leaf gets
                    // "…DotsMarkdownElement:1:…DotsTableElement:0".
                    val path = "$elementType:$elementIndex:$leafType:$leafIndex"
                    leaves[path] = Leaf(
                        text = (renderElement as? DotsMarkdownElement)?.parsedText?.toString(),
                        markdownSource = (renderElement as? DotsMarkdownElement)?.rawText?.ifEmpty { null },
                        tableRows = (renderElement as? DotsTableElement)
                            ?.tableInfo
                            ?.array
                            ?.maxOfOrNull { row -> row.columnList.size },
                    )
                }
            }

            return DotsRecoveredStreamSnapshot(leaves = leaves)
        }
    }

    internal data class Leaf(
        val text: String?,
        val markdownSource: String?,
        val tableRows: Int?,
    )
}
