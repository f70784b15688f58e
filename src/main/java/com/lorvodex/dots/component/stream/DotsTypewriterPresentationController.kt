/*
 * Runs a per-message typewriter reveal in which participants (text or block elements) are shown
 * one at a time in ascending `order`, tracked by a cursor. prepareMessage rebuilds participant
 * states from specs and attaches to a playback state obtained per message, which it tags with this
 * controller's lock. Renderers then report through decideLeaf, bindRenderer, updateVisibleChars
 * and completeLeaf, and completeLeaf moves the cursor to the next undrained participant. Ticks are
 * gated by a schedule token, so only the most recently issued token is honoured. Once the message
 * is complete and drained, updateDrainState marks playback complete and notifies listeners, and
 * companion functions reach this controller again through the playback state's weak reference.
 */
package com.lorvodex.dots.component.stream

import com.lorvodex.chat_agent.element.ChatAgentElement
import com.lorvodex.dots.element.output.markdown.DotsMarkdownElement
import com.lorvodex.dots.element.output.markdown.table.DotsTableElement
import com.lorvodex.dots.message.DotsRecoveredStreamSnapshot
import com.lorvodex.dots.util.dotsLogger
import java.lang.ref.WeakReference
import java.util.concurrent.CopyOnWriteArraySet

/**
 * In instantMode, isElementVisible reports every element visible before preparation,
 * getRecoveredLeaf serves recovered text, and markDrainedIfDone does nothing until playback is
 * prepared.
 */
class DotsTypewriterPresentationController(
    val instantMode: Boolean = false,
) {

    /**
     * TEXT participants reveal characters through the start and stop actions registered by a
     * renderer. BLOCK participants are revealed whole through claimBlockEntrance and
     * scheduleBlockCompletion.
     */
    enum class ParticipantKind {
        TEXT,
        BLOCK,
    }

    /**
     * The text before the first ':' in key indexes the recovered snapshot's leaves. When text is
     * null, prepareMessage leaves the playback leaf's text untouched.
     */
    data class ParticipantSpec(
        val key: String,
        val order: Int,
        val finalized: Boolean,
        val kind: ParticipantKind,
        val element: ChatAgentElement,
        val text: String?,
    )

    /**
     * Result of decideLeaf: ACTIVE at the cursor, WAITING for a later participant, an untracked
     * key or a non-owner, and DRAINED when suspended, already passed or already drained.
     */
    enum class LeafDecision {
        ACTIVE,
        WAITING,
        DRAINED,
    }

    /**
     * When prepareMessage runs again for the same key, textLength, rendererAttached,
     * blockCompletionScheduled and the actions carry over. Drained is re-read from the leaf's
     * stable flag, and blockEntranceClaimed from its done flag.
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
        var startAction: (() -> Unit)? = null,
        var stopAction: (() -> Unit)? = null,
    )

    data class TextRendererResume(
        var element: ChatAgentElement,
        var visible: Int = 0,
        var finalized: Boolean = false,
        var drained: Boolean = false,
    )

    /**
     * invokeCompletion runs this before preparing playback, and resetSession clears it.
     */
    var completionAction: (() -> Unit)? = null

    /**
     * Insertion order follows ascending order because prepareMessage inserts sorted specs, so
     * firstOrNull { !drained } yields the lowest undrained participant.
     */
    private val participants = linkedMapOf<String, ParticipantState>()
    /**
     * Shared by every controller that obtains the same message. Only the controller whose lock is
     * the tag passes isActiveLock, so the mutators of the others return early.
     */
    internal var playback = DotsTypewriterPlaybackState()
        private set
    var messageId = ""
        private set
    /**
     * Order of the participant currently being revealed, or participants.size once none is left
     * undrained.
     */
    var cursor = 0
        private set
    private var sessionStarted = false
    private var idleNotified = false
    private var drainedNotified = false
    private var messageComplete = false
    private var typing = false
    var messageVersion = 0L
        private set
    /**
     * advanceTick ignores a request carrying an older token, so re-scheduling cancels earlier
     * ticks without cancelling timers.
     */
    var scheduleToken = 0L
        private set
    /**
     * True from nextScheduleToken until the next advanceTick. While typing, isComplete stays false
     * until the pending tick has run.
     */
    private var tokenPending = false
    /**
     * Set only when the message first becomes complete. The next advanceTick then invokes the
     * active text participant's startAction once.
     */
    private var startPending = false
    /**
     * True when restoring a finalized or fully recovered message that is not yet prepared.
     * decideLeaf then answers DRAINED and every element is visible.
     */
    var suspended = false
        private set
    var drained = false
        private set
    var sessionStartListener: ((String) -> Unit)? = null
    var drainListener: ((String) -> Unit)? = null
    var idleListener: ((String) -> Unit)? = null
    var progressListener: ((String) -> Unit)? = null
    private val lock = Any()
    /**
     * Copy-on-write lets a listener close its AutoCloseable while updateDrainState is iterating.
     */
    private val listeners = CopyOnWriteArraySet<(Boolean) -> Unit>()
    private var recoveredSnapshot: DotsRecoveredStreamSnapshot? = null

    /**
     * Example: with messageComplete, typing and drained all true, a pending token still yields
     * false until advanceTick clears it.
     */
    val isComplete: Boolean
        get() = playback.prepared || messageComplete && (!typing || drained && !tokenPending)

    /**
     * Once playback is prepared, visibility is decided per key by the playback state. Otherwise
     * the current participant counts as visible because order equals cursor.
     */
    fun isElementVisible(element: ChatAgentElement): Boolean {
        if (playback.prepared) {
            return findParticipantState(element)?.key?.let { playback.isKeyVisible(it) } ?: false
        }
        if (suspended || instantMode) return true
        val state = findParticipantState(element) ?: return false
        return state.order <= cursor
    }

    /**
     * Every leaf counts as revealed once the message is complete, even if it is not finalized.
     */
    fun isLeafRevealed(key: String): Boolean {
        return messageComplete || participants[key]?.finalized == true
    }

    fun getParticipantKey(element: ChatAgentElement): String? {
        return findParticipantState(element)?.key
    }

    /**
     * Only served in instant mode before preparation. Markdown elements get the recovered leaf
     * with its text cut to the measured length of the element's current parsed text, and other
     * elements get the leaf as stored.
     */
    internal fun getRecoveredLeaf(element: ChatAgentElement): DotsRecoveredStreamSnapshot.Leaf? {
        if (playback.prepared) return null
        if (!instantMode) return null
        val state = findParticipantState(element) ?: return null
        val leaf = recoveredSnapshot?.leaves?.get(state.key.substringBefore(':')) ?: return null
        val markdown = element as? DotsMarkdownElement ?: return leaf
        val spec = ParticipantSpec(
            key = state.key,
            order = state.order,
            finalized = state.finalized,
            kind = state.kind,
            element = markdown,
            text = markdown.parsedText.toString(),
        )
        return leaf.copy(text = spec.text.orEmpty().take(measureTextLength(spec, leaf)))
    }

    fun getParticipantKind(element: ChatAgentElement): ParticipantKind? {
        return findParticipantState(element)?.kind
    }

    /**
     * Identity comparison, so only the exact renderer object last passed to bindRenderer matches.
     */
    fun isRendererBound(key: String, renderer: Any): Boolean {
        return isActiveLock() && playback.leaves[key]?.payload === renderer
    }

    /**
     * Unlike updateVisibleChars, there is no renderer check here, and the whole text is marked
     * visible.
     */
    fun updateLeafText(key: String, text: CharSequence) {
        if (!isActiveLock() || playback.prepared) return
        val leaf = playback.leaves[key] ?: return
        leaf.snapshotText = text
        leaf.visibleChars = text.length
    }

    fun updateVisibleChars(key: String, renderer: Any, visibleChars: Int) {
        if (playback.prepared || !isRendererBound(key, renderer)) return
        val leaf = playback.leaves[key] ?: return
        // Clamped against text and not snapshotText: with a 10-character text, 15 becomes 10 and
        // -3 becomes 0.
        leaf.visibleChars = visibleChars.coerceIn(0, leaf.text.length)
    }

    fun applyElementUpdate(
        element: ChatAgentElement,
        renderedText: CharSequence?,
        visibleChars: Int,
        lengthCap: Int,
    ) {
        val key = findParticipantState(element)?.key ?: return
        val leaf = playback.leaves[key] ?: return
        leaf.stable = false
        // A zero lengthCap leaves the leaf not done.
        leaf.done = lengthCap > 0
        leaf.snapshotText = renderedText ?: leaf.text
        leaf.visibleChars = visibleChars
        leaf.lengthCap = lengthCap
    }

    fun getElements(): List<ChatAgentElement>? {
        return playback.visibleSpecs?.map { it.element }
    }

    fun getLeafText(key: String): CharSequence {
        return playback.leaves[key]?.displayText ?: ""
    }

    /**
     * The playback state is obtained rather than found, so this goes through obtain even for a
     * message without prior playback.
     */
    fun getPlaybackId(message: Any): Long {
        return DotsTypewriterPlaybackState.obtain(message).id
    }

    val playbackState: Any
        get() = playback

    /**
     * Returns the leaf's visibleChars so a new renderer resumes where the reveal stopped. The
     * result is 0 for a non-owner or an unknown key.
     */
    fun bindRenderer(key: String, renderer: Any, renderedText: CharSequence?): Int {
        if (!isActiveLock()) return 0
        val leaf = playback.leaves[key] ?: return 0
        leaf.payload = renderer
        leaf.snapshotText = renderedText ?: leaf.text
        return leaf.visibleChars
    }

    /** Visible length of the spec's text once the recovered leaf's text has been shown in full. */
    internal fun measureTextLength(
        spec: ParticipantSpec,
        leaf: DotsRecoveredStreamSnapshot.Leaf,
    ): Int {
        // A scratch leaf is loaded with the recovered text marked fully visible and then switched
        // to the spec's text. Its markdown source is used only when non-empty, and the visible
        // count updateText keeps is the answer.
        val measuredLeaf = DotsTypewriterPlaybackState.Leaf().apply {
            updateText(leaf.text.orEmpty(), true, leaf.markdownSource)
            visibleChars = text.length
        }
        val targetText = spec.text.orEmpty()
        val targetSource = (spec.element as? DotsMarkdownElement)
            ?.rawText
            ?.takeIf { it.isNotEmpty() }
        measuredLeaf.updateText(targetText, true, targetSource)
        return measuredLeaf.visibleChars
    }

    /**
     * Sets tokenPending, which makes isComplete wait for the tick carrying this token.
     */
    fun nextScheduleToken(): Long {
        scheduleToken += 1
        tokenPending = true
        return scheduleToken
    }

    /**
     * Returns false only for a non-owner or a stale token. A tick that changes nothing still
     * returns true.
     */
    fun advanceTick(requestToken: Long? = null): Boolean {
        if (!isActiveLock()) return false
        if (requestToken != null && requestToken != scheduleToken) return false
        val wasComplete = isComplete
        tokenPending = false
        val active = findActiveState()
        if (startPending) {
            startPending = false
            if (active?.kind == ParticipantKind.TEXT) active.startAction?.invoke()
        }
        // A text participant with an attached renderer but no text gets no renderer progress. It
        // is therefore completed here once it is finalized or the message is complete.
        if (
            active?.kind == ParticipantKind.TEXT &&
            active.rendererAttached &&
            active.textLength <= 0 &&
            (active.finalized || messageComplete)
        ) {
            completeLeaf(active.key)
            return true
        }
        markDrainedIfDone()
        updateDrainState()
        // Fires only on the transition into completeness, not on every tick.
        if (!wasComplete && isComplete) progressListener?.invoke(messageId)
        return true
    }

    /**
     * Only the participant at the cursor can complete, and only once. An out-of-order call is
     * ignored, so completions never skip ahead.
     */
    fun completeLeaf(key: String) {
        if (!isActiveLock() || playback.prepared) return
        val state = participants[key] ?: return
        if (state.order != cursor || state.drained) return
        state.drained = true
        playback.leaves[key]?.apply {
            stable = true
            visibleChars = text.length
        }
        state.rendererAttached = false
        state.startAction = null
        state.stopAction = null
        val nextPending = participants.values.firstOrNull { !it.drained }
        // Example: orders 0,1,2 with 0 completing and 1 already drained move the cursor to 2. With
        // all of them drained, it moves to 3.
        cursor = nextPending?.order ?: participants.size
        markDrainedIfDone()
        updateDrainState()
        progressListener?.invoke(messageId)
    }

    /**
     * When expectedRenderer is given, a renderer that has since been replaced cannot detach its
     * successor.
     */
    fun stopLeaf(
        key: String,
        allowIdle: Boolean = true,
        expectedRenderer: Any? = null,
    ) {
        if (!isActiveLock()) return
        if (expectedRenderer != null && !isRendererBound(key, expectedRenderer)) return
        val state = participants[key] ?: return
        playback.leaves[key]?.payload = null
        state.rendererAttached = false
        state.startAction = null
        state.stopAction = null
        // The idle notification fires once until decideLeaf clears idleNotified on the next
        // renderer attachment.
        if (allowIdle && !idleNotified && participants.values.none { it.rendererAttached }) {
            idleNotified = true
            idleListener?.invoke(messageId)
        }
    }

    fun decideLeaf(
        key: String,
        textLength: Int,
        finalized: Boolean,
        onStart: () -> Unit,
        onStop: () -> Unit,
    ): LeafDecision {
        if (!isActiveLock()) return LeafDecision.WAITING
        val state = participants[key] ?: return LeafDecision.WAITING
        state.textLength = textLength
        // Finalization is sticky: a later false never clears an earlier true.
        state.finalized = state.finalized || finalized
        state.rendererAttached = true
        state.startAction = onStart
        state.stopAction = onStop
        idleNotified = false
        // The actions are stored first so the idle bookkeeping sees an attachment, then dropped
        // for participants that will not animate.
        if (suspended || state.order < cursor || state.drained) {
            state.startAction = null
            state.stopAction = null
            return LeafDecision.DRAINED
        }
        if (state.order != cursor) return LeafDecision.WAITING
        // With no text yet, the leaf is ACTIVE without starting. A later advanceTick either
        // completes it or runs startAction through startPending.
        if (textLength <= 0) return LeafDecision.ACTIVE
        onStart()
        return LeafDecision.ACTIVE
    }

    fun cancelBlockCompletion(key: String) {
        if (!isActiveLock()) return
        val state = participants[key] ?: return
        // A drained block keeps its scheduled flag, so scheduleBlockCompletion cannot succeed for
        // it again.
        if (!state.drained) state.blockCompletionScheduled = false
    }

    /**
     * True only on the first request for the current undrained block. Repeated requests return
     * false until cancelBlockCompletion resets the flag.
     */
    fun scheduleBlockCompletion(key: String): Boolean {
        if (!isActiveLock() || playback.complete) return false
        val state = participants[key] ?: return false
        if (state.kind != ParticipantKind.BLOCK || state.order != cursor || state.drained || state.blockCompletionScheduled) {
            return false
        }
        state.blockCompletionScheduled = true
        return true
    }

    /**
     * Marking the leaf done makes the next prepareMessage restore blockEntranceClaimed as true, so
     * the entrance is claimed at most once per leaf.
     */
    fun claimBlockEntrance(element: ChatAgentElement): Boolean {
        if (!isActiveLock() || instantMode || playback.complete || suspended) return false
        val state = findParticipantState(element) ?: return false
        if (state.kind != ParticipantKind.BLOCK || state.order != cursor || state.drained || state.blockEntranceClaimed) {
            return false
        }
        state.blockEntranceClaimed = true
        playback.leaves[state.key]?.done = true
        return true
    }

    val isPlaybackComplete: Boolean
        get() = playback.prepared

    val activeBlockKey: String?
        get() = findActiveState()?.takeIf { it.kind == ParticipantKind.BLOCK }?.key

    /**
     * Sizes are exposed only after playback is prepared, as the block leaf's lengthCap.
     */
    fun getBlockSize(element: ChatAgentElement): Int? {
        return if (isPlaybackComplete) {
            findParticipantState(element)
                ?.takeIf { it.kind == ParticipantKind.BLOCK }
                ?.let { playback.leaves[it.key]?.lengthCap }
        } else {
            null
        }
    }

    internal fun prepareMessage(
        messageId: String,
        specs: List<ParticipantSpec>,
        finalized: Boolean,
        contentComplete: Boolean,
        message: Any,
        recoveredSnapshot: DotsRecoveredStreamSnapshot?,
    ) {
        val statePlayback = DotsTypewriterPlaybackState.obtain(message)
        // Ownership requires both the same playback object and this controller's lock as tag.
        // Otherwise the session resets even when the message id is unchanged.
        val sameOwner = statePlayback === playback && statePlayback.tag === lock
        messageVersion += 1
        val sameMessage = messageId == this.messageId && sameOwner
        if (!sameMessage) {
            resetSession(messageId)
        }
        playback = statePlayback
        playback.tag = lock
        playback.controllerRef = WeakReference(this)
        this.recoveredSnapshot = recoveredSnapshot
        // Every spec is already fully covered by the recovered snapshot.
        val forceRestore = contentComplete &&
            specs.isNotEmpty() &&
            specs.all { spec ->
                val leaf = recoveredSnapshot?.leaves?.get(spec.key.substringBefore(':')) ?: return@all false
                // A TEXT spec is covered when the measured recovered length equals its full text
                // length. A table BLOCK is covered when tableRows equals the largest columnList
                // size among its rows, and any other block counts as covered.
                when (spec.kind) {
                    ParticipantKind.TEXT -> measureTextLength(spec, leaf) == spec.text.orEmpty().length
                    ParticipantKind.BLOCK -> {
                        val table = spec.element as? DotsTableElement
                        table == null || leaf.tableRows == table.tableInfo.array.maxOfOrNull { it.columnList.size }
                    }
                }
            }
        val restoring = finalized || forceRestore
        // Suspension never applies to already prepared playback.
        suspended = restoring && !playback.prepared
        if (contentComplete && !messageComplete) startPending = true
        if (contentComplete) messageComplete = true
        // Once prepared, the playback's participant list is frozen and later specs are ignored for
        // it.
        if (!playback.prepared) playback.participants = specs
        val previousStates = LinkedHashMap(participants)
        participants.clear()
        val visibleSpecs = playback.visibleSpecs ?: specs
        visibleSpecs.sortedBy { it.order }.forEach { spec ->
            val previous = previousStates[spec.key]
            val leaf = playback.leaves.getOrPut(spec.key) { DotsTypewriterPlaybackState.Leaf() }
            if (!playback.prepared) {
                spec.text?.let { text ->
                    val markdownSource = if (instantMode || finalized) {
                        null
                    } else {
                        (spec.element as? DotsMarkdownElement)?.rawText?.takeIf { it.isNotEmpty() }
                    }
                    leaf.updateText(text, !playback.complete && !finalized, markdownSource)
                }
            }
            val recovered = recoveredSnapshot?.leaves?.get(spec.key.substringBefore(':'))
            if (!playback.prepared && recovered != null) {
                if (spec.kind == ParticipantKind.TEXT) {
                    // Recovery never moves the reveal backwards. Example: 25 visible, 40
                    // recovered, 100-character text gives 40 visible with stable still false.
                    leaf.visibleChars = maxOf(leaf.visibleChars, measureTextLength(spec, recovered))
                    leaf.stable = leaf.visibleChars >= leaf.text.length
                } else {
                    leaf.stable = true
                    leaf.done = true
                }
            }
            participants[spec.key] = ParticipantState(
                spec.key,
                spec.order,
                spec.finalized,
                spec.kind,
                spec.element,
                previous?.textLength ?: 0,
                previous?.rendererAttached ?: false,
                leaf.stable,
                leaf.done,
                previous?.blockCompletionScheduled ?: false,
                previous?.startAction,
                previous?.stopAction,
            )
        }
        // Drops leaves whose keys left the spec list so they stop counting in the playback hash.
        playback.leaves.keys.retainAll(participants.keys)
        cursor = participants.values.firstOrNull { !it.drained }?.order ?: participants.size
        val allDrained = !instantMode && messageComplete && participants.values.all { it.drained }
        // Typing needs a non-restoring, non-empty message that is not already fully drained. It
        // also needs playback either incomplete or, outside instant mode, not prepared.
        typing = !restoring &&
            (!playback.complete || !instantMode && !playback.prepared) &&
            !allDrained &&
            participants.isNotEmpty()
        // Without typing, everything is revealed at once: all participants drained and the cursor
        // past the end.
        if (!typing) {
            participants.values.forEach { it.drained = true }
            cursor = participants.size
            drained = true
        } else {
            playback.complete = false
            drained = false
            if (!sessionStarted) {
                sessionStarted = true
                sessionStartListener?.invoke(messageId)
                dotsLogger.i(
                    "DotsTypewriterDiag",
                    "session start messageId=$messageId participants=${participants.size}",
                )
            }
        }
        // Invalidates ticks scheduled before this preparation.
        nextScheduleToken()
        markDrainedIfDone()
        updateDrainState()
        if (playback.prepared) specs.forEach { it.element.notifyAnimationCompleted() }
    }

    /**
     * When a tick is already pending, it consumes startPending itself, so only an idle controller
     * ticks immediately.
     */
    fun onStreamEnd(notify: Boolean) {
        if (!isActiveLock()) return
        if (notify && !messageComplete) {
            messageComplete = true
            startPending = true
            if (!tokenPending) advanceTick()
        }
    }

    /**
     * Leaves playback, messageVersion, scheduleToken, listeners and recoveredSnapshot unchanged.
     */
    fun resetSession(id: String) {
        participants.clear()
        completionAction = null
        cursor = 0
        sessionStarted = false
        idleNotified = false
        drainedNotified = false
        messageComplete = false
        typing = false
        tokenPending = false
        startPending = false
        suspended = false
        drained = false
        messageId = id
    }

    fun markDrainedIfDone() {
        if (instantMode && !playback.prepared) return
        // Only a typing session can become drained here. Non-typing sessions were drained directly
        // by prepareMessage.
        if (messageComplete && typing && cursor >= participants.size) drained = true
    }

    fun updateDrainState() {
        val complete = isComplete
        // The drain listener and log fire once per session, while boolean listeners are called on
        // every update.
        if (complete && !drainedNotified) {
            playback.complete = true
            drainedNotified = true
            drainListener?.invoke(messageId)
            dotsLogger.i(
                "DotsTypewriterDiag",
                "session drained messageId=$messageId cursor=$cursor",
            )
        }
        listeners.forEach { it(complete) }
    }

    /**
     * The listener is called immediately with the current state, so callers need not query
     * isComplete separately.
     */
    fun addListener(listener: (Boolean) -> Unit): AutoCloseable {
        listeners.add(listener)
        listener(isComplete)
        return AutoCloseable { listeners.remove(listener) }
    }

    fun isActiveLock(): Boolean = playback.tag === lock

    /**
     * Identity match first, then the first participant of the same class whose content
     * isSameContent reports as equal.
     */
    fun findParticipantState(element: ChatAgentElement): ParticipantState? {
        return participants.values.firstOrNull { it.element === element }
            ?: participants.values.firstOrNull {
                it.element.javaClass == element.javaClass && it.element.isSameContent(element)
            }
    }

    fun findActiveState(): ParticipantState? {
        return participants.values.firstOrNull { it.order == cursor && !it.drained }
    }

    companion object {
        fun reset(message: Any) {
            DotsTypewriterPlaybackState.release(message)
        }

        fun isPlaybackLocked(message: Any): Boolean = DotsTypewriterPlaybackState.find(message)?.prepared == true
        fun isPlaybackFinished(message: Any): Boolean = DotsTypewriterPlaybackState.find(message)?.complete == true
        /**
         * Starts from the playback id. Example: id 0 and one leaf with 3 visible of 5, stable and
         * not done gives ((0*31+3)*31+5)*31+2 = 3040.
         */
        fun computePlaybackHash(message: Any): Long? = DotsTypewriterPlaybackState.find(message)?.let { state ->
            state.leaves.values.fold(state.id) { hash, leaf ->
                var next = hash
                next = next * 31 + leaf.visibleChars
                next = next * 31 + leaf.text.length
                next = next * 31 + (if (leaf.stable) 2 else 0) + (if (leaf.done) 1 else 0)
                next
            }
        }

        fun invokeCompletion(message: Any): Boolean {
            val state = DotsTypewriterPlaybackState.find(message) ?: return false
            if (state.complete) return false
            // The completion action runs even when prepare then fails, and the animations complete
            // only after a successful prepare.
            state.controllerRef?.get()?.completionAction?.invoke()
            if (!state.prepare()) return false
            state.controllerRef?.get()?.completeAnimations()
            return true
        }

        fun finishPlayback(message: Any): Boolean {
            val state = DotsTypewriterPlaybackState.find(message) ?: return false
            if (state.complete) return false
            // Marks playback complete and every leaf fully visible without notifying the
            // controller or its listeners.
            state.complete = true
            state.leaves.values.forEach {
                it.stable = true
                it.visibleChars = it.text.length
            }
            return true
        }
    }

    fun completeAnimations() {
        if (!isActiveLock()) return
        messageComplete = true
        drained = true
        tokenPending = false
        // Stop actions are collected before invoking them, and participant states are left
        // undrained.
        participants.values.mapNotNull { it.stopAction }.forEach { it() }
        playback.participants.forEach { it.element.notifyAnimationCompleted() }
        updateDrainState()
        progressListener?.invoke(messageId)
    }
}
