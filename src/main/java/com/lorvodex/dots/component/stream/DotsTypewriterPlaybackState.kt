package com.lorvodex.dots.component.stream

import java.lang.ref.WeakReference
import java.util.WeakHashMap

/**
 * Per-message typewriter playback state.
 *
 * Holds the reveal state of the leaves of a single streaming message. States are kept in a
 * `WeakHashMap` keyed by the message object, so they survive cell rebinds and are dropped
 * once the message is no longer referenced.
 */
class DotsTypewriterPlaybackState {

    /** Unique token used to disambiguate post-frame callbacks. */
    val id: Long = nextId++

    /** Participants of the message. */
    var participants: List<DotsTypewriterPresentationController.ParticipantSpec> = emptyList()

    /** Whether [prepare] has run for this playback. */
    var prepared = false
        private set

    var complete: Boolean = false

    /** Keys of the leaves that were already visible when [prepare] ran. */
    private var visibleKeys: Set<String> = emptySet()

    /** Participants whose key is visible, snapshotted on [prepare]. */
    var visibleSpecs: List<DotsTypewriterPresentationController.ParticipantSpec>? = null
        private set

    /** Per-leaf reveal state, keyed by participant key. */
    val leaves: LinkedHashMap<String, Leaf> = LinkedHashMap()

    /** Host weak reference. */
    var controllerRef: WeakReference<DotsTypewriterPresentationController>? = null

    var tag: Any? = null

    /**
     * Snapshots which leaves are visible (stable, done or partly revealed), pins the visible
     * participants and freezes each leaf's displayed text. Runs only once; returns false if
     * the state was already prepared or complete.
     */
    fun prepare(): Boolean {
        if (complete || prepared) return false
        prepared = true
        // Prepare also marks the playback complete, so it runs at most once, and a state already
        // marked complete is never prepared.
        complete = true

        val snapshot = mutableMapOf<String, Leaf>()
        for ((k, l) in leaves) {
            // A leaf counts as visible if it is stable, done, or has at least one revealed
            // character.
            if (l.stable || l.done || l.visibleChars > 0) snapshot[k] = l
        }
        visibleKeys = snapshot.keys.toSet()

        // This must follow the visibleKeys assignment, since isKeyVisible reads it.
        visibleSpecs = participants.filter { isKeyVisible(it.key) }

        for (leaf in leaves.values) {
            // snapshotText wins over text. E.g. "hello" with visibleChars 3 shows "hel"; 9 is
            // clamped to the full "hello", and a negative count gives empty text.
            val txt = leaf.snapshotText ?: leaf.text
            // Only show the characters that were already revealed.
            leaf.displayText = txt.subSequence(0, leaf.visibleChars.coerceIn(0, txt.length))
        }
        return true
    }

    /** Returns whether a participant key was visible when the state was prepared. */
    fun isKeyVisible(key: String): Boolean = key in visibleKeys

    /**
     * Reveal progress for a single content wrapper.
     *
     * The wrapper displays `displayText`; `visibleChars` counts the revealed characters of `text`.
     */
    class Leaf {
        /** Target text for this leaf (the reveal ceiling). */
        var text: String = ""
            private set

        /** Character count currently revealed. */
        var visibleChars: Int = 0

        /** Text actually shown to the user. */
        var displayText: CharSequence = ""

        var done: Boolean = false

        /** When set, an update reveals the whole new text. */
        var stable: Boolean = false

        /** Captured text; preferred over [text] when the displayed text is frozen. */
        var snapshotText: CharSequence? = null

        var lengthCap: Int = 0

        /** Last content cue pushed into this leaf. */
        @Transient
        private var lastCue: String? = null

        var payload: Any? = null

        /**
         * Update this leaf from the latest published text.
         *
         * Leading spaces and newlines are ignored when comparing the old and new text. When the
         * new cue extends the previous one and the revealed part goes past the common prefix, the
         * revealed position is mapped onto the new text, skipping markdown markers, so already
         * revealed copy does not disappear.
         */
        fun updateText(next: String, incomingStable: Boolean, cue: String?) {
            // The cue is recorded before the equality check, so an unchanged text still advances
            // lastCue.
            val previousCue = lastCue
            lastCue = cue
            if (text == next) return

            val old = text
            val oldVisible = old.trimStart(' ', '\n')
            val nextVisible = next.trimStart(' ', '\n')
            val oldInvisible = old.length - oldVisible.length
            val nextInvisible = next.length - nextVisible.length
            val samePrefix = oldVisible.commonPrefixWith(nextVisible).length
            // This is the revealed count within the trimmed old text. Leading blanks are
            // subtracted, so they never count toward it.
            val visibleLength = (visibleChars - oldInvisible).coerceIn(0, oldVisible.length)
            // The position is remapped only when the reveal runs past the shared prefix and the
            // new cue extends a non-empty previous cue.
            val preservedEnd = if (
                visibleLength > samePrefix &&
                !previousCue.isNullOrEmpty() &&
                cue?.startsWith(previousCue) == true
            ) {
                findMatchEnd(oldVisible, nextVisible, visibleLength)
            } else null

            // incomingStable can only clear stable here, never set it. A stable leaf stays stable
            // only when the new visible text is a prefix of the old one.
            if (stable && incomingStable && !oldVisible.startsWith(nextVisible)) stable = false
            // Without a remap the reveal is cut back to the shared prefix. E.g. "Hello" fully
            // shown, then "Help": the prefix is 3, so 3 characters stay visible, plus any leading
            // blanks of the new text.
            visibleChars = if (stable) next.length
            else ((preservedEnd
                ?: visibleLength.coerceAtMost(samePrefix)) + nextInvisible).coerceAtMost(next.length)
            text = next
        }

        /**
         * Matches [oldVisible] against [nextVisible], allowing the markdown markers `*_`~` to be
         * skipped, and returns the position in [nextVisible] reached after the first [n]
         * characters of [oldVisible]. Returns null if any other character does not match.
         */
        fun findMatchEnd(oldVisible: String, nextVisible: String, n: Int): Int? {
            var matchEnd = 0
            var nextIndex = 0
            // Every character of oldVisible is checked, not only the first n, so a mismatch after
            // position n still yields null.
            for (i in oldVisible.indices) {
                // Only markers in oldVisible are skipped, without advancing in nextVisible. E.g.
                // old "**Hi** there", new "Hi there!", n 6: the four asterisks are passed over and
                // 2 is returned.
                when {
                    nextIndex < nextVisible.length && oldVisible[i] == nextVisible[nextIndex] -> nextIndex++
                    oldVisible[i] in "*_`~" -> {}
                    else -> return null
                }
                if (i < n) matchEnd = nextIndex
            }
            return matchEnd
        }
    }

    companion object {
        private var nextId = 0L
        /**
         * Keys compare by equals and hashCode, so equal message objects share one state. An entry
         * is dropped once its key is only weakly reachable.
         */
        private val registry = WeakHashMap<Any, DotsTypewriterPlaybackState>()

        /**
         * Returns the existing state for [message] or creates a fresh one.
         */
        fun obtain(message: Any): DotsTypewriterPlaybackState {
            return registry.getOrPut(message) { DotsTypewriterPlaybackState() }
        }

        /** Remove any per-message state keyed by [message]. */
        fun release(message: Any) {
            // Clearing tag and controllerRef means a state still held elsewhere no longer reaches
            // the controller.
            registry.remove(message)?.apply {
                tag = null
                controllerRef = null
            }
        }

        /** Look up an existing entry. */
        fun find(message: Any): DotsTypewriterPlaybackState? = registry[message]
    }
}
