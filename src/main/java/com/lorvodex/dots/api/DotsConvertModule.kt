package com.lorvodex.dots.api

import com.lorvodex.chat_agent.element.MergeTarget
import com.lorvodex.dots.element.DotsElement
import com.lorvodex.dots.element.input.DotsInputParams
import com.lorvodex.dots.element.output.DotsAdaptiveThinkingStepElement
import com.lorvodex.dots.element.output.DotsImageElement
import com.lorvodex.dots.entities.offline.DotsBaseDeeplink
import com.lorvodex.dots.entities.offline.DotsElementData

/**
 * Convert module interface for Dots SDK.
 */
interface DotsConvertModule {
    /**
     * Convert ElementData to DotsElement
     *
     * @param elementData The element data to convert
     * @param deeplink Optional deeplink for context
     * @return DotsElement or null if convert fails
     */
    fun createElement(elementData: DotsElementData, deeplink: DotsBaseDeeplink?): DotsElement?

    /**
     * Create input element
     *
     * @param params Input parameters
     * @return Input DotsElement or null if creation fails
     */
    fun createInputElement(
        params: DotsInputParams,
    ): DotsElement?

    /**
     * Convert elements
     *
     * @param elements List of elements to convert
     * @param deeplink Optional deeplink for context
     * @return List of converted DotsElements
     */
    fun convertElements(elements: List<DotsElement>, deeplink: DotsBaseDeeplink?): List<DotsElement>

    /**
     * Filter elements
     *
     * @param elements List of elements to filter
     * @param deeplink Optional deeplink for context
     * @return Filtered list of DotsElements
     */
    fun filterElements(elements: List<DotsElement>, deeplink: DotsBaseDeeplink?): List<DotsElement>

    /**
     * Picks the index in workingElements that newElement merges into. Only adaptive thinking steps
     * and images can merge. Every other type returns None.
     */
    fun resolveMergeTarget(
        workingElements: List<DotsElement>,
        newElement: DotsElement,
    ): MergeTarget {
        // The search runs from the end, so the newest match wins when duplicates exist.
        fun findLastMatchingIndex(predicate: (DotsElement) -> Boolean): Int {
            return workingElements.indexOfLast(predicate)
        }

        return when (newElement) {
            is DotsAdaptiveThinkingStepElement -> {
                // Steps merge by stepId. For example, stepIds [a, b, a] and a new a give index 2.
                val targetIndex = findLastMatchingIndex { element ->
                    element is DotsAdaptiveThinkingStepElement &&
                        element.stepId == newElement.stepId
                }

                if (targetIndex >= 0) MergeTarget.At(targetIndex) else MergeTarget.None
            }
            is DotsImageElement -> {
                // Type 0 images never merge; others merge into the last type 1 image with the same id
                if (newElement.type == 0) {
                    MergeTarget.None
                } else if (newElement.id.isEmpty()) {
                    // An empty id never merges, so images without an id are never grouped
                    // together.
                    MergeTarget.None
                } else {
                    // Only type 1 images can be targets, whatever the new image's nonzero type.
                    val targetIndex = findLastMatchingIndex { element ->
                        element is DotsImageElement &&
                            element.type == 1 &&
                            element.id == newElement.id
                    }

                    if (targetIndex >= 0) MergeTarget.At(targetIndex) else MergeTarget.None
                }
            }
            else -> MergeTarget.None
        }
    }
}
