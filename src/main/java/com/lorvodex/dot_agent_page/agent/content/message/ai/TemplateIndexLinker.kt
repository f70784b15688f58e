/*
 * Gives each Spark template name its own type slot in the adapter. The first time a name is seen,
 * the linker clones the base DotsSparkElement mapping and caches the resulting index for later
 * lookups.
 */
package com.lorvodex.dot_agent_page.agent.content.message.ai

import com.drakeet.multitype.Linker
import com.drakeet.multitype.MultiTypeAdapter
import com.drakeet.multitype.MutableTypes
import com.lorvodex.dots.element.output.DotsSparkElement

/** Keeps one concrete multi-type template index for each Spark template name. */
class TemplateIndexLinker(
    private val adapter: MultiTypeAdapter
) : Linker<DotsSparkElement> {
    private val templateIndexes = HashMap<String, Int>()

    override fun index(position: Int, item: DotsSparkElement): Int {
        val templateName = item.templateName
        templateIndexes[templateName]?.let { return it }

        val types = adapter.types as MutableTypes
        val baseIndex = types.firstIndexOf(DotsSparkElement::class.java)
        // If no base mapping is registered, 0 is returned and nothing is cached.
        val baseMapping = types.types.getOrNull(baseIndex) ?: return 0
        types.types.add(baseMapping.copy())
        // The index is counted from the base mapping. With the base at 2 and the list grown from 4
        // to 5 entries, the new slot is 5 - 2 - 1 = 2.
        val assignedIndex = types.size - baseIndex - 1
        templateIndexes[templateName] = assignedIndex
        return assignedIndex
    }
}
