/*
 * Reveals a message's participants (text, table and block elements) one at a time in ascending
 * order, using a single cursor that holds the order value of the next participant. prepareMessage
 * rebuilds the per-key state from specs and carries flags over for keys it has seen before.
 * startLeaf, startLeafReveal, completeLeaf, drainText and tick then move the cursor forward, and
 * dispatchState reports canReveal to onReady and the listeners. Per-key reveal snapshots are kept
 * apart from participant state; for unchanged text their revealed count only grows. A new message
 * id, or resetSnapshots, clears everything through resetForMessage.
 */
package com.lorvodex.dots.stream

import com.lorvodex.chat_agent.element.ChatAgentElement
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Coordinates ordered reveal across consecutive text/table/block elements.
 *
 * The cursor is the next non-drained participant. Participants with lower order
 * are drained. Higher orders keep their "not started" boundary until every
 * preceding participant is drained.
 */
class DotsTypewriterPresentationController {

    /**
     * startLeaf returns ACTIVE for the participant at the cursor. It returns WAITING for an
     * unknown key or a later order, and DRAINED for a drained or earlier participant, or whenever
     * drainAll is set.
     */
    enum class LeafDecision { ACTIVE, WAITING, DRAINED }

    enum class ParticipantKind { TEXT, TABLE, BLOCK }

    data class LeafRevealSnapshot(
        val renderedText: String,
        val revealedChars: Int
    )

    data class ParticipantSpec(
        val key: String,
        val order: Int,
        val finalized: Boolean,
        val kind: ParticipantKind,
        val element: ChatAgentElement
    )

    /**
     * Mutable per-key record. prepareMessage copies its flags into the rebuilt entry whenever a
     * spec reuses the key.
     */
    data class ParticipantState(
        val key: String,
        val order: Int,
        var finalized: Boolean,
        val kind: ParticipantKind,
        val element: ChatAgentElement,
        var textLength: Int,
        var rendererAttached: Boolean,
        var drained: Boolean,
        var blockEntranceClaimed: Boolean,
        var blockCompletionScheduled: Boolean,
        var startAction: (() -> Unit)?
    )

    /**
     * prepareMessage inserts entries sorted by order, so iteration runs in reveal order and
     * lastLeafId gives the highest-order key.
     */
    private val states = linkedMapOf<String, ParticipantState>()
    private val snapshots = HashMap<String, LeafRevealSnapshot>()
    /**
     * A copy-on-write set lets a listener close its registration while dispatchState is iterating.
     */
    private val listeners = CopyOnWriteArraySet<(Boolean) -> Unit>()
    private var messageId: String = ""
    /**
     * The cursor is compared with participant order values and steps by one. Its bound and the
     * check cursor >= states.size therefore only line up when orders run from 0 to size - 1.
     */
    private var cursor = 0
    private var started = false
    private var completed = false
    private var notified = false
    private var finalized = false
    private var streaming = false
    /**
     * version is bumped by each prepareMessage call. sequence is bumped by nextSequence, and tick
     * rejects an expectedSequence that is no longer current.
     */
    private var version = 0L
    private var sequence = 0L
    /**
     * nextSequence sets this flag and tick clears it. While it is set, a streaming message cannot
     * report canReveal.
     */
    private var scheduled = false
    private var pendingStart = false
    private var drainAll = false
    private var complete = false
    private var onStarted: ((String) -> Unit)? = null
    private var onReady: ((String) -> Unit)? = null
    private var onDrained: ((String) -> Unit)? = null
    private var onProgress: ((String) -> Unit)? = null
    var onGenerationAborted: ((String) -> Unit)? = null

    val currentSequence: Long get() = sequence
    val currentMessageId: String get() = messageId
    val currentCursor: Int get() = cursor
    val isDrainAll: Boolean get() = drainAll
    val isComplete: Boolean get() = complete
    val isFinalized: Boolean get() = finalized

    fun prepareMessage(
        messageId: String,
        specs: List<ParticipantSpec>,
        drainHistory: Boolean,
        finalized: Boolean,
        snapshotCount: Int,
        resetSnapshots: Boolean
    ) {
        version++
        val identityChanged = messageId != this.messageId || resetSnapshots
        if (identityChanged) resetForMessage(messageId)
        drainAll = drainHistory
        // pendingStart is raised only when finalized first turns true, so tick starts the active
        // text once.
        if (finalized && !this.finalized) pendingStart = true
        this.finalized = this.finalized || finalized

        // Old states are copied before clearing so that reused keys keep their progress. Keys
        // missing from specs are dropped.
        val oldStates = LinkedHashMap(states)
        states.clear()
        specs.sortedBy { it.order }.forEach { spec ->
            val old = oldStates[spec.key]
            states[spec.key] = ParticipantState(
                key = spec.key,
                order = spec.order,
                finalized = (old?.finalized == true) || spec.finalized,
                kind = spec.kind,
                element = spec.element,
                textLength = old?.textLength ?: 0,
                rendererAttached = old?.rendererAttached ?: false,
                drained = old?.drained ?: false,
                blockEntranceClaimed = old?.blockEntranceClaimed ?: false,
                blockCompletionScheduled = old?.blockCompletionScheduled ?: false,
                startAction = old?.startAction
            )
        }
        // Example: a new message with 5 specs and snapshotCount 2 gets cursor 2, and orders 0 and
        // 1 are marked drained below. A snapshotCount of 9 is clamped to 5.
        cursor = if (identityChanged) {
            snapshotCount.coerceIn(0, states.size)
        } else {
            // Preserve the in-flight cursor for the same message.
            cursor.coerceAtMost(states.size)
        }
        states.values.forEach { state ->
            if (state.order < cursor) state.drained = true
        }
        // With drainAll set or no specs there is nothing to stream. Everything is drained and
        // complete is set, so canReveal reduces to finalized.
        streaming = !drainAll && states.isNotEmpty()
        if (!streaming) {
            states.values.forEach { it.drained = true }
            cursor = states.size
            complete = true
        } else {
            complete = false
            // onStarted fires once per message, until resetForMessage clears started.
            if (!started) {
                started = true
                onStarted?.invoke(messageId)
            }
        }
        updateCompletion()
        // Bumping the sequence marks a tick as scheduled. This keeps canReveal false until tick
        // runs, even if completion was just reached.
        nextSequence()
        dispatchState()
    }

    fun startLeaf(
        key: String,
        textLength: Int,
        finalized: Boolean,
        startAction: () -> Unit
    ): LeafDecision {
        // An unknown key records nothing.
        val state = states[key] ?: return LeafDecision.WAITING
        state.textLength = textLength
        state.finalized = state.finalized || finalized
        state.rendererAttached = true
        state.startAction = startAction
        // Clearing completed lets finishLeaf emit onDrained again later.
        completed = false
        // The renderer and startAction are recorded before this return. That lets a later tick or
        // startLeafReveal run the stored action.
        if (drainAll || state.order < cursor || state.drained) return LeafDecision.DRAINED
        if (state.order != cursor) return LeafDecision.WAITING
        // Empty text is active but does not start. Once finalized, tick completes it.
        if (textLength <= 0) return LeafDecision.ACTIVE

        startAction()
        return LeafDecision.ACTIVE
    }

    fun recordReveal(key: String, renderedText: String, revealedChars: Int) {
        if (key.isEmpty()) return
        val safeChars = revealedChars.coerceIn(0, renderedText.length)
        val old = snapshots[key]
        // Example: an old snapshot ("abc", 2) followed by a report of 1 for "abc" stays at 2. A
        // report of 10 for "abc" is clamped to 3, and different text replaces the snapshot.
        snapshots[key] = if (old?.renderedText == renderedText) {
            old.copy(revealedChars = maxOf(old.revealedChars, safeChars))
        } else {
            LeafRevealSnapshot(renderedText, safeChars)
        }
    }

    fun resetForMessage(messageId: String) {
        // A started answer that is left before it completed has its generation aborted.
        if (started && !complete) onGenerationAborted?.invoke(this.messageId)
        states.clear()
        snapshots.clear()
        cursor = 0
        started = false
        completed = false
        notified = false
        finalized = false
        streaming = false
        scheduled = false
        pendingStart = false
        drainAll = false
        complete = false
        this.messageId = messageId
        // finalized is now false, so listeners are told false.
        dispatchState()
    }

    fun restoreSnapshots(restored: Map<String, LeafRevealSnapshot>) {
        restored.forEach { (key, snapshot) ->
            val old = snapshots[key]
            // For identical text the larger revealed count wins; any other restored snapshot
            // replaces the current one.
            snapshots[key] = if (old != null && old.renderedText == snapshot.renderedText) {
                snapshot.copy(revealedChars = maxOf(old.revealedChars, snapshot.revealedChars))
            } else {
                snapshot
            }
        }
    }

    fun setOnProgress(listener: ((String) -> Unit)?) {
        onProgress = listener
    }

    fun setOnDrained(listener: ((String) -> Unit)?) {
        onDrained = listener
    }

    fun setOnReady(listener: ((String) -> Unit)?) {
        onReady = listener
    }

    fun setOnStarted(listener: ((String) -> Unit)?) {
        onStarted = listener
    }

    fun isRevealed(element: ChatAgentElement): Boolean {
        if (drainAll) return true
        val state = findState(element) ?: return false
        // The active participant at the cursor already counts as revealed. An element with no
        // state is unrevealed unless drainAll is set.
        return state.order <= cursor
    }

    fun findState(element: ChatAgentElement): ParticipantState? =
        states.values.firstOrNull { it.element === element }
            ?: states.values.firstOrNull {
                // When the exact instance is not found, this falls back to an element of the same
                // class that isSameContent reports as equal.
                it.element.javaClass == element.javaClass && it.element.isSameContent(element)
            }

    fun updateCompletion() {
        // Outside prepareMessage and resetForMessage, complete is only ever set here and is never
        // cleared.
        if (finalized && streaming && cursor >= states.size) complete = true
    }

    fun finalizeMessage(isFinalized: Boolean) {
        // Only the first transition to finalized has an effect. If a tick is already scheduled,
        // that tick consumes pendingStart instead.
        if (!isFinalized || finalized) return
        finalized = true
        pendingStart = true
        if (!scheduled) tick()
    }

    fun lastLeafId(): String? = states.values.lastOrNull()?.key

    /**
     * Starts the reveal of [key] when it is the participant at the cursor. A block has nothing to
     * type, so its scheduled completion runs instead.
     */
    fun startLeafReveal(key: String) {
        val state = states[key] ?: return
        if (state.order != cursor || state.drained) return
        // A block has no text to type, so it is completed directly and the cursor advances.
        if (state.kind == ParticipantKind.BLOCK) completeLeaf(key) else state.startAction?.invoke()
    }

    fun findActiveState(): ParticipantState? =
        states.values.firstOrNull { it.order == cursor && !it.drained }

    val blockKey: String?
        get() = findActiveState()?.takeIf { it.kind == ParticipantKind.BLOCK }?.key

    val tableKey: String?
        get() = findActiveState()?.takeIf { it.kind == ParticipantKind.TABLE }?.key

    fun addListener(listener: (Boolean) -> Unit): AutoCloseable {
        listeners.add(listener)
        // The new listener gets the current state straight away; closing the returned handle
        // unregisters it.
        listener(canReveal())
        return AutoCloseable { listeners.remove(listener) }
    }

    fun nextSequence(): Long {
        sequence++
        scheduled = true
        return sequence
    }

    fun releasePending(key: String) {
        val state = states[key] ?: return
        // The claim is dropped so claimBlock can succeed again; a drained participant keeps its
        // flag.
        if (!state.drained) state.blockCompletionScheduled = false
    }

    /**
     * Claims the completion of a block that is the next non-drained
     * participant. The claim holds until it is released.
     */
    fun claimBlock(key: String): Boolean {
        val state = states[key] ?: return false
        if (state.kind != ParticipantKind.BLOCK || state.order != cursor || state.drained || state.blockCompletionScheduled) {
            return false
        }
        state.blockCompletionScheduled = true
        return true
    }

    /**
     * Claims the entrance of the block at the cursor. The claim is one-shot
     * per participant and always refused while draining everything.
     */
    fun claimBlockEntrance(element: ChatAgentElement): Boolean {
        if (drainAll) return false
        val state = findState(element) ?: return false
        if (state.kind != ParticipantKind.BLOCK || state.order != cursor || state.drained || state.blockEntranceClaimed) {
            return false
        }
        state.blockEntranceClaimed = true
        return true
    }

    fun completeLeaf(key: String) {
        val state = states[key] ?: return
        // Only the participant at the cursor can complete. Example: with 4 participants,
        // completing order 3 moves the cursor to 4, and updateCompletion sets complete if
        // finalized and streaming.
        if (state.order != cursor || state.drained) return
        state.drained = true
        state.rendererAttached = false
        state.startAction = null
        cursor++
        updateCompletion()
        dispatchState()
        onProgress?.invoke(messageId)
    }

    /**
     * Completes the active text participant when the participant right after
     * it is a table.
     */
    fun completeTextBeforeTable(key: String): Boolean {
        val state = states[key] ?: return false
        if (state.kind != ParticipantKind.TEXT || state.order != cursor || state.drained) return false
        // The successor is found by order + 1, not by map position.
        val next = states.values.firstOrNull { it.order == state.order + 1 } ?: return false
        if (next.kind != ParticipantKind.TABLE) return false
        completeLeaf(key)
        return true
    }

    fun finishLeaf(key: String, emitReady: Boolean = true) {
        val state = states[key] ?: return
        state.rendererAttached = false
        state.startAction = null
        // With emitReady false, the call only detaches the renderer. Otherwise onDrained fires
        // once, when no participant still has a renderer attached, and startLeaf or
        // resetForMessage re-arms it.
        if (!emitReady || completed) return
        if (states.values.none { it.rendererAttached }) {
            completed = true
            onDrained?.invoke(messageId)
        }
    }

    fun drainText(): Boolean {
        if (!finalized) return false
        var changed = false
        // Skips consecutive text participants that have no renderer attached. It stops at a table,
        // a block, or attached text, and returns whether the cursor moved.
        while (true) {
            val state = findActiveState() ?: break
            if (state.kind != ParticipantKind.TEXT || state.rendererAttached) break
            state.drained = true
            state.startAction = null
            cursor++
            changed = true
        }
        return changed
    }

    fun tick(expectedSequence: Long? = null): Boolean {
        if (expectedSequence != null && expectedSequence != sequence) return false
        // The readiness is captured before scheduled is cleared, so onProgress can fire on the
        // change to ready.
        val alreadyReady = canReveal()
        scheduled = false

        val activeState = findActiveState()
        if (pendingStart) {
            // pendingStart is consumed even when the active participant is not text.
            pendingStart = false
            if (activeState?.kind == ParticipantKind.TEXT) activeState.startAction?.invoke()
        }
        if (activeState?.kind == ParticipantKind.TEXT && activeState.rendererAttached &&
            activeState.textLength <= 0 && (activeState.finalized || finalized)
        ) {
            // Attached empty text is completed once finalized. Returning here skips drainText for
            // this tick, because completeLeaf already dispatched.
            completeLeaf(activeState.key)
            return true
        }

        val changed = drainText()
        updateCompletion()
        dispatchState()
        if (changed || (!alreadyReady && canReveal())) onProgress?.invoke(messageId)
        return true
    }

    fun getVersion(): Long = version

    // Ready once finalized and, when streaming, complete with no tick pending.
    fun canReveal(): Boolean = finalized && (!streaming || (complete && !scheduled))

    fun getKeyOf(element: ChatAgentElement): String? =
        findState(element)?.key

    fun getSnapshot(key: String): LeafRevealSnapshot? = snapshots[key]

    /**
     * A copy is returned, so later recordings do not show through to the caller.
     */
    fun getSnapshots(): Map<String, LeafRevealSnapshot> = if (snapshots.isEmpty()) emptyMap() else HashMap(snapshots)

    fun dispatchState() {
        val ready = canReveal()
        // onReady fires once per message, until resetForMessage clears notified. Listeners receive
        // every dispatch, true or false.
        if (ready && !notified) {
            notified = true
            onReady?.invoke(messageId)
        }
        listeners.forEach { it(ready) }
    }
}
