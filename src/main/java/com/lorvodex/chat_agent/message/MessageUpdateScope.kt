/*
 * Collects edits to one message's element list in a working copy taken from the model, so the
 * model's own list is not touched while edits are made. Elements come in by plain adds, whole-list
 * replacement, indexed transforms or streamed data run through a processor; the merge helpers
 * decide, per element, whether to extend, replace or append. Only transformAt and mergeIntoElement
 * record what they produced in changedElements. Callbacks are only stored here and run when
 * runCallbacks is called with a model. Each method first asks PatchProxy; if it reports it handled
 * the call, its result is returned and the body is skipped.
 */
package com.lorvodex.chat_agent.message

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.chat_agent.element.ChatAgentStreamDataProcessor
import com.lorvodex.chat_agent.element.MergeTarget
import com.lorvodex.robust.PatchProxy

/**
 * The constructor is internal, so only code in this module can open a scope on a model.
 */
class MessageUpdateScope internal constructor(val model: ChatAgentMessageModel) {
    /**
     * toMutableList makes a new list, so edits here leave model.fullElements as it was.
     */
    private val elements: MutableList<ChatAgentElement> = model.fullElements.toMutableList()
    /**
     * Filled only by transformAt and mergeIntoElement; appends, setElements, finalizeLast and
     * mergeWithLast do not add to it.
     */
    private val changedElements: MutableSet<ChatAgentElement> = mutableSetOf()
    private val callbacks: MutableList<(ChatAgentMessageModel) -> Unit> = mutableListOf()

    internal fun runCallbacks(model: ChatAgentMessageModel) {
        if (PatchProxy.proxyVoid1Para(model, this, MessageUpdateScope::class.java, 55723)) {
            return
        }
        // Runs callbacks in the order they were added; the trailing return is reached only when
        // the list is empty, since forEach yields Unit.
        callbacks.takeIf { it.isNotEmpty() }?.forEach { it.invoke(model) } ?: return
    }

    @Suppress("UNCHECKED_CAST")
    fun getElements(): List<ChatAgentElement> {
        val proxyResult = PatchProxy.proxy0Para(this, MessageUpdateScope::class.java, 55718)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<ChatAgentElement>
        }
        // Returns the live list, so later edits show through it; use copyElements for a fixed
        // copy.
        return elements
    }

    @Suppress("UNCHECKED_CAST")
    fun getChangedElements(): Set<ChatAgentElement> {
        val proxyResult = PatchProxy.proxy0Para(this, MessageUpdateScope::class.java, 55721)
        if (proxyResult.isSupported) {
            return proxyResult.result as Set<ChatAgentElement>
        }
        return changedElements
    }

    fun addElement(element: ChatAgentElement) {
        if (PatchProxy.proxyVoid1Para(element, this, MessageUpdateScope::class.java, 55731)) {
            return
        }
        elements.add(element)
    }

    fun setElements(elements: List<ChatAgentElement>) {
        if (PatchProxy.proxyVoid1Para(elements, this, MessageUpdateScope::class.java, 55729)) {
            return
        }
        this.elements.clear()
        this.elements.addAll(elements)
    }

    fun finalizeLast() {
        if (PatchProxy.proxyVoid0Para(this, MessageUpdateScope::class.java, 55727)) {
            return
        }
        // An empty list has nothing to finalize.
        val last = elements.lastOrNull() ?: return
        // An element that does not stream, or is already finalized, is left as it is.
        if (last.supportStreaming && !last.isFinalized) {
            elements[elements.lastIndex] = last.onFinalized().inheritIdFrom(last)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun copyElements(): List<ChatAgentElement> {
        val proxyResult = PatchProxy.proxy0Para(this, MessageUpdateScope::class.java, 55739)
        if (proxyResult.isSupported) {
            return proxyResult.result as List<ChatAgentElement>
        }
        return elements.toList()
    }

    fun transformAt(
        index: Int,
        transform: (ChatAgentElement) -> ChatAgentElement,
    ): Boolean {
        val proxyResult = PatchProxy.proxy2Para(index, transform, this, MessageUpdateScope::class.java, 55737)
        if (proxyResult.isSupported) {
            return proxyResult.result as Boolean
        }
        // An index outside the list, such as 3 on a three-element list, changes nothing and
        // returns false.
        if (index !in elements.indices) return false
        val old = elements[index]
        // The result keeps the id of the element it replaces.
        val new = transform(old).inheritIdFrom(old)
        elements[index] = new
        changedElements.add(new)
        return true
    }

    @Suppress("UNCHECKED_CAST")
    fun <D, E : ChatAgentElement> applyProcessor(
        processor: ChatAgentStreamDataProcessor<D, E>,
        data: D,
    ) {
        if (PatchProxy.proxyVoid2Para(processor, data, this, MessageUpdateScope::class.java, 55725)) {
            return
        }
        val newElements = processor.processData(data)
        if (newElements.isNotEmpty()) {
            mergeElements(processor, newElements)
        }
        // The processor sees the whole working list after the merge, not just the elements it
        // produced from this data.
        val processed = processor.postProcessElements(elements as List<E>)
        // Only rebuild the list when the processor returned a different instance
        if (processed !== elements) {
            elements.clear()
            elements.addAll(processed)
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <E : ChatAgentElement> mergeElements(
        processor: ChatAgentStreamDataProcessor<*, E>,
        elements: List<ChatAgentElement>,
    ) {
        if (PatchProxy.proxyVoid2Para(processor, elements, this, MessageUpdateScope::class.java, 55741)) {
            return
        }
        // Each new element is resolved against the current list, which may already hold the
        // elements merged in earlier iterations. An At target beyond the list, such as At(5) on
        // two elements, falls back to mergeWithLast like None.
        elements.forEach { element ->
            when (val target = processor.resolveMergeTarget(this.elements as List<E>, element as E)) {
                is MergeTarget.At -> {
                    if (target.index in this.elements.indices) {
                        mergeIntoElement(target.index, element)
                    } else {
                        mergeWithLast(element)
                    }
                }

                MergeTarget.None -> {
                    mergeWithLast(element)
                }
            }
        }
    }

    fun mergeWithLast(newElement: ChatAgentElement) {
        if (PatchProxy.proxyVoid1Para(newElement, this, MessageUpdateScope::class.java, 55753)) {
            return
        }
        val last = elements.lastOrNull()
        when {
            // A streaming last element absorbs the new one and keeps its id.
            last != null && last.supportStreaming && last.canMergeWith(newElement) -> {
                elements[elements.lastIndex] = last.mergeWith(newElement).inheritIdFrom(last)
            }

            last != null && last.supportReplacing && last.shouldBeReplacedBy(newElement) -> {
                // Here the new element takes the slot as it comes, without inheriting the old id.
                elements[elements.lastIndex] = newElement
            }

            else -> {
                // Before appending, an open streaming tail is finalized, so the element that was
                // last is left closed. On an empty list the new element is simply appended.
                if (last != null && last.supportStreaming && !last.isFinalized) {
                    elements[elements.lastIndex] = last.onFinalized().inheritIdFrom(last)
                }
                elements.add(newElement)
            }
        }
    }

    fun mergeIntoElement(index: Int, newElement: ChatAgentElement) {
        if (PatchProxy.proxyVoid2Para(index, newElement, this, MessageUpdateScope::class.java, 55746)) {
            return
        }
        // The index must be valid; mergeElements checks it before calling.
        val existing = elements[index]
        val merged = when {
            existing.supportStreaming && existing.canMergeWith(newElement) -> {
                existing.mergeWith(newElement).inheritIdFrom(existing)
            }

            existing.supportReplacing && existing.shouldBeReplacedBy(newElement) -> {
                newElement.inheritIdFrom(existing)
            }

            else -> newElement.inheritIdFrom(existing)
        }
        elements[index] = merged
        changedElements.add(merged)
    }

    fun addCallback(block: (ChatAgentMessageModel) -> Unit) {
        if (PatchProxy.proxyVoid1Para(block, this, MessageUpdateScope::class.java, 55722)) {
            return
        }
        // Not run here; runCallbacks invokes stored blocks later.
        callbacks.add(block)
    }
}
