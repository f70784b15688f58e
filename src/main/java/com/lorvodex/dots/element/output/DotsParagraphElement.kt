/*
 * Holds one paragraph of output (identifier, ordering index, title, links, subtitle, optional
 * markdown body, tags, images and optional spark element) and compares two paragraphs by content.
 * Plain fields are compared with equality, while the markdown body uses its own content check.
 */
package com.lorvodex.dots.element.output

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.entities.common.DotsImageInfo

data class DotsParagraphElement(
    val entityId: String = "",
    val ordered: Boolean = false,
    val indexNumber: Int = 1,
    val title: String = "",
    val titleLink: String = "",
    val recommendLink: String = "",
    val subtitle: String = "",
    val content: DotsMarkdownElement? = null,
    val tagList: List<DotsParagraphTag> = emptyList(),
    val images: List<DotsImageInfo> = emptyList(),
    val poi: DotsSparkElement? = null,
) : DotsElement() {

    override fun name(): String {
        return "paragraph"
    }

    /**
     * Returns false for any other element type; otherwise every field must match, with the body
     * compared through the markdown element's isSameContent rather than equals.
     */
    override fun isSameContent(other: ChatAgentElement): Boolean {
        if (other !is DotsParagraphElement) return false
        return entityId == other.entityId &&
                ordered == other.ordered &&
                indexNumber == other.indexNumber &&
                title == other.title &&
                titleLink == other.titleLink &&
                recommendLink == other.recommendLink &&
                subtitle == other.subtitle &&
                tagList == other.tagList &&
                images == other.images &&
                poi == other.poi &&
                isSameContentMarkdown(content, other.content)
    }

    private fun isSameContentMarkdown(
        markdown: DotsMarkdownElement?,
        otherMarkdown: DotsMarkdownElement?
    ): Boolean {
        // Two missing bodies count as the same content.
        if (markdown == null && otherMarkdown == null) {
            return true
        }

        if (markdown != null && otherMarkdown != null) {
            return markdown.isSameContent(otherMarkdown)
        }

        // Reached only when exactly one side has a body, so they differ.
        return false
    }
}
