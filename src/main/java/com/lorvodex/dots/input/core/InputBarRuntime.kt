/*
 * Holds one input bar's draft, surface and submission progress in a single StateFlow snapshot, and
 * changes that snapshot only while holding one lock. Edits, attachment changes, and mode or
 * surface switches each run a locked step. Each step checks closure, an optional expected revision
 * and isValidDraft, then writes a new snapshot and bumps the revision. A submission runs in three
 * stages: startSubmission records the active attempt under the lock, executeSubmission lets the
 * registered features transform the draft and calls the handler outside the lock, and
 * finishSubmission settles the state, may clear the draft, and emits an event. Attempts whose
 * outcome is Unknown are kept by request id so resolveSubmission can settle them later; close
 * cancels and drops all of this.
 */
package com.lorvodex.dots.input.core

import com.lorvodex.dots.input.api.AttachmentInput
import com.lorvodex.dots.input.api.AttachmentType
import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.FeatureScope
import com.lorvodex.dots.input.api.FeatureTaskToken
import com.lorvodex.dots.input.api.InputBar
import com.lorvodex.dots.input.api.InputBarEvent
import com.lorvodex.dots.input.api.InputBarSceneConfig
import com.lorvodex.dots.input.api.InputBarSnapshot
import com.lorvodex.dots.input.api.InputCommand
import com.lorvodex.dots.input.api.InputFeature
import com.lorvodex.dots.input.api.InputMode
import com.lorvodex.dots.input.api.InputSubmission
import com.lorvodex.dots.input.api.InputSurface
import com.lorvodex.dots.input.api.PanelKey
import com.lorvodex.dots.input.api.PreparationStatus
import com.lorvodex.dots.input.api.SubmissionState
import com.lorvodex.dots.input.api.SubmitOutcome
import com.lorvodex.dots.input.api.SubmitRequest
import com.lorvodex.dots.input.api.TextEdit
import java.util.Collections
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

internal class InputBarRuntime(
    private val sceneConfig: InputBarSceneConfig,
) : InputBar {
    /**
     * Guards mutableState, activeAttempt, pendingAttempts and inFlightIds; every read-modify-write
     * of the snapshot happens inside synchronized(lock), so two concurrent writers cannot lose
     * each other's update.
     */
    private val lock = Any()
    /**
     * Uses the session's stored draft, or an empty draft for the session id when there is none,
     * and deep-copies it with copyDraft so later changes to the caller's attachment list or maps
     * do not reach the snapshot.
     */
    private val draft = (
        sceneConfig.session.draft ?: DraftSnapshot(sessionId = sceneConfig.session.id)
    ).copyDraft()
    /**
     * The first surface is Voice only when the initial draft is in voice mode, otherwise Idle;
     * submissionEnabled reflects whether the scene config supplies an Enabled submission.
     */
    private val mutableState = MutableStateFlow(
        InputBarSnapshot(
            draft = draft,
            surface = draft.surfaceFor(),
            submissionEnabled = sceneConfig.submission is InputSubmission.Enabled,
        ),
    )
    override val state: StateFlow<InputBarSnapshot> = mutableState.asStateFlow()
    /**
     * Events are sent with tryEmit, so a caller holding the lock never suspends here; once the 16
     * extra slots are full because subscribers lag, further events are dropped.
     */
    private val mutableEvents = MutableSharedFlow<InputBarEvent>(extraBufferCapacity = 16)
    override val events: SharedFlow<InputBarEvent> = mutableEvents.asSharedFlow()
    /**
     * TaskGuard is given a lambda that reads the live snapshot on each call, not a value captured
     * at construction.
     */
    private val taskGuard = TaskGuard { state.value }

    /**
     * Handed to every registered feature: features read state and push changes through
     * applyCommand, which takes the same checked paths as public callers, and get task tokens from
     * taskGuard.
     */
    private val featureScope =
        object : FeatureScope {
            override val state: StateFlow<InputBarSnapshot> = this@InputBarRuntime.state
            val events: SharedFlow<InputBarEvent> = this@InputBarRuntime.events
            override val version: Int = sceneConfig.maxAttachments

            override fun applyCommand(command: InputCommand): CommandResult =
                this@InputBarRuntime.applyCommand(command)

            override fun beginTask(featureId: String): FeatureTaskToken =
                taskGuard.issueToken(featureId)

            override fun isTaskActive(token: FeatureTaskToken): Boolean =
                taskGuard.isValid(token)

            override fun endTask(token: FeatureTaskToken): Boolean =
                taskGuard.isCurrent(token)
        }

    /**
     * invalidateFeature drops the feature's sequence from taskGuard; publishCapabilities writes
     * the capability set into the snapshot under the lock, where bindSurface, setMode and
     * isValidDraft read it to decide whether voice is allowed.
     */
    private val featureRegistry =
        FeatureRegistry(
            scope = featureScope,
            invalidateFeature = { featureId ->
                taskGuard.removeSequence(featureId)
            },
            publishCapabilities = { capabilities ->
                synchronized(lock) {
                    mutableState.value = mutableState.value.copy(capabilities = capabilities)
                }
            },
        )
    /**
     * Attempts whose outcome came back Unknown, keyed by request id, so resolveSubmission can find
     * their handler and finish them later; emptied on close.
     */
    private val pendingAttempts = mutableMapOf<String, SubmissionAttempt>()
    /**
     * Request ids currently being resolved; a second resolveSubmission for the same id while the
     * first still runs is answered Busy.
     */
    private val inFlightIds = mutableSetOf<String>()
    /**
     * The frozen inputs of one submission: the request with its copied draft and the revision at
     * start, the enabled config, the features fixed at start, whether the draft survives success,
     * and the caller's Job so close can cancel it.
     */
    private data class SubmissionAttempt(
        val request: SubmitRequest,
        val submission: InputSubmission.Enabled,
        val participatingFeatures: List<InputFeature>,
        val preserveDraft: Boolean,
        val coroutineJob: Job?,
    )

    /**
     * Lets startSubmission report either the new attempt or its reason for refusing, without
     * throwing from inside the lock.
     */
    private sealed class SubmissionStartResult {
        data class Started(val submissionAttempt: SubmissionAttempt) : SubmissionStartResult()
        data class Rejected(val reason: CommandResult) : SubmissionStartResult()
    }

    /**
     * At most one attempt at a time: checkBusy rejects new submissions while this is set, and
     * identity comparisons against it tell the current attempt from a stale one.
     */
    private var activeAttempt: SubmissionAttempt? = null

    init {
        // Features are registered before the draft is checked because isValidDraft needs a feature
        // for each attachment type and the capabilities they publish; a voice-mode draft fails
        // unless "voice" has been published.
        val bootstrapResult = featureRegistry.registerFeatures(sceneConfig.features)
        require(bootstrapResult == CommandResult.Applied) {
            "输入能力集合装载失败：$bootstrapResult"
        }
        val initialDraftIsValid = mutableState.value.draft.isValidDraft()
        // Features already mounted are unmounted before require throws, so a failed construction
        // does not leave them attached.
        if (!initialDraftIsValid) {
            featureRegistry.unmountAll()
        }
        require(initialDraftIsValid) { "初始输入草稿不符合场景配置" }
    }

    /**
     * Both selection ends must lie in 0..text.length of the new text. For "abc", a selection end
     * of 4 returns null, which becomes Invalid before isValidDraft runs. A stale expectedRevision
     * yields Conflict.
     */
    override fun applyEdit(edit: TextEdit): CommandResult = updateDraft(edit.expectedRevision) { current ->
        if (
            edit.selectionStart !in 0..edit.text.length ||
            edit.selectionEnd !in 0..edit.text.length
        ) {
            null
        } else {
            current.copy(
                text = edit.text,
                selectionStart = edit.selectionStart,
                selectionEnd = edit.selectionEnd,
                voiceInputContext = edit.voiceInputContext,
            )
        }
    }

    /**
     * Replaces the whole attachment list without a revision check; isValidDraft still enforces the
     * count limit, unique non-blank ids and a feature for every type.
     */
    override fun attach(attachments: List<AttachmentInput>): CommandResult =
        updateDraft { it.copy(attachments = attachments) }

    /**
     * A duplicate id returns null, which updateDraft maps to Invalid, instead of replacing the
     * existing entry.
     */
    fun addAttachment(attachment: AttachmentInput): CommandResult =
        updateDraft { current ->
            if (current.attachments.any { it.id == attachment.id }) {
                null
            } else {
                current.copy(attachments = current.attachments + attachment)
            }
        }

    /**
     * Only an existing attachment of the same type can be updated. An unknown id or a type change
     * yields Invalid, and the replacement keeps its position in the list.
     */
    fun updateAttachment(attachment: AttachmentInput): CommandResult = updateDraft { current ->
        val existing = current.attachments.firstOrNull { it.id == attachment.id } ?: return@updateDraft null
        if (existing.type != attachment.type) {
            null
        } else {
            current.copy(
                attachments = current.attachments.map { existed ->
                    if (existed.id == attachment.id) attachment else existed
                },
            )
        }
    }

    /**
     * Removing an id that is not present leaves an equal draft, so updateDraft returns Applied
     * without bumping the revision.
     */
    fun removeAttachment(attachmentId: String): CommandResult = updateDraft { current ->
        current.copy(attachments = current.attachments.filterNot { it.id == attachmentId })
    }

    // The lookup runs under the lock; the owning feature is called outside it.
    override suspend fun replaceText(attachmentId: String): CommandResult {
        val feature: InputFeature
        synchronized(lock) {
            checkClosed(state.value)?.let { return it }
            val attachment = state.value.draft.attachments.firstOrNull {
                it.id == attachmentId
            } ?: return CommandResult.Invalid
            // The feature is picked by the attachment's type: a missing attachment gives Invalid,
            // and a type with no registered feature gives Unsupported.
            feature = featureRegistry.findFeature(attachment.type)
                ?: return CommandResult.Unsupported
        }
        // Because the lock is already released, the attachment may have changed or been removed by
        // the time the feature acts on the id.
        return feature.handleCommand(attachmentId)
    }

    /**
     * Keeps only the session id and mode. With a matching revision this bumps the revision, unless
     * the draft already equals that fresh draft.
     */
    fun resetDraft(expectedRevision: Long): CommandResult = updateDraft(expectedRevision) { current ->
        DraftSnapshot(sessionId = current.sessionId, mode = current.mode)
    }

    override fun bindSurface(surface: InputSurface): CommandResult {
        // Set only when the surface actually changes, so rebinding the same surface emits no
        // SurfaceChanged event.
        var previous: InputSurface? = null
        val result = synchronized(lock) {
            checkClosed(state.value)?.let { return@synchronized it }
            val current = state.value
            // Panels must be declared in the scene config, and Voice needs the "voice" capability;
            // Idle and Keyboard are always accepted.
            when (surface) {
                is InputSurface.Panel -> if (
                    sceneConfig.panels.none { it.key == surface.key }
                ) {
                    return@synchronized CommandResult.Unsupported
                }
                InputSurface.Voice -> if ("voice" !in current.capabilities) {
                    return@synchronized CommandResult.Unsupported
                }
                InputSurface.Idle, InputSurface.Keyboard -> Unit
            }
            // Any non-voice surface puts the draft back into TEXT mode. The revision grows only if
            // the mode really changed: Keyboard to Voice adds one, Voice to Voice adds zero.
            val mode = if (surface == InputSurface.Voice) InputMode.VOICE else InputMode.TEXT
            val draftCandidate = current.draft.copy(mode = mode)
            if (!draftCandidate.isValidDraft()) return@synchronized CommandResult.Invalid
            if (current.surface != surface) previous = current.surface
            mutableState.value = current.copy(
                draft = draftCandidate,
                surface = surface,
                revision = current.revision +
                    if (draftCandidate == current.draft) 0L else 1L,
            )
            CommandResult.Applied
        }
        // The event is emitted after the lock is released.
        previous?.let { mutableEvents.tryEmit(InputBarEvent.SurfaceChanged(it, surface)) }
        return result
    }

    fun setEditContext(reference: String?): CommandResult = updateDraft { current ->
        current.copy(editContextRef = reference)
    }

    /**
     * Unlike bindSurface, this emits no SurfaceChanged event even when the surface moves.
     */
    fun setMode(mode: InputMode): CommandResult = synchronized(lock) {
        val current = state.value
        checkClosed(current)?.let { return@synchronized it }
        if (mode == InputMode.VOICE && "voice" !in current.capabilities) {
            return@synchronized CommandResult.Unsupported
        }
        val draftCandidate = current.draft.copy(mode = mode)
        if (!draftCandidate.isValidDraft()) return@synchronized CommandResult.Invalid
        // VOICE mode forces the Voice surface. Leaving voice mode while on the Voice surface falls
        // back to Idle, and any other surface is kept.
        mutableState.value = current.copy(
            draft = draftCandidate,
            surface = when {
                mode == InputMode.VOICE -> InputSurface.Voice
                current.surface is InputSurface.Voice -> InputSurface.Idle
                else -> current.surface
            },
            revision = current.revision +
                if (draftCandidate == current.draft) 0L else 1L,
        )
        CommandResult.Applied
    }

    /**
     * Each command routes to its public method, so commands from features get the same closed,
     * revision and validity checks as direct calls.
     */
    override fun applyCommand(command: InputCommand): CommandResult = when (command) {
        is InputCommand.ReplaceText -> applyEdit(command.edit)
        is InputCommand.ReplaceAttachments -> attach(command.attachments)
        is InputCommand.AddAttachment -> addAttachment(command.attachment)
        is InputCommand.UpdateAttachment -> updateAttachment(command.attachment)
        is InputCommand.RemoveAttachment -> removeAttachment(command.attachmentId)
        is InputCommand.SetMode -> setMode(command.mode)
        is InputCommand.SetSurface -> bindSurface(command.surface)
        is InputCommand.SetEditContext -> setEditContext(command.reference)
        is InputCommand.ResetDraft -> resetDraft(command.expectedRevision)
    }

    // Every feature is asked; the last result other than Unsupported wins.
    override suspend fun clearDraft(): CommandResult {
        val activeFeatures: List<InputFeature>
        synchronized(lock) {
            if (state.value.closed) {
                return CommandResult.Closed
            }
            // The feature list is read under the lock and the features are called outside it, so a
            // suspending feature never holds the lock.
            activeFeatures = featureRegistry.getFeatures()
        }
        // With no features, or when every feature answers Unsupported, the result stays
        // Unsupported.
        var result: CommandResult = CommandResult.Unsupported
        activeFeatures.forEach { feature ->
            feature.prepare().also { cleared ->
                if (cleared != CommandResult.Unsupported) {
                    result = cleared
                }
            }
        }
        return result
    }

    /**
     * coroutineScope exposes the caller's Job, which the attempt stores so close can cancel a
     * running submission. attachDraft becomes preserveDraft: when true, an accepted submission
     * leaves the draft in place.
     */
    override suspend fun submitWith(
        draftOverride: DraftSnapshot?,
        attachDraft: Boolean,
        attributes: Map<String, String>,
    ): SubmitOutcome = coroutineScope {
        when (
            val startResult = startSubmission(
                draftOverride = draftOverride,
                preserveDraft = attachDraft,
                attributes = attributes,
                job = coroutineContext[Job],
            )
        ) {
            is SubmissionStartResult.Rejected -> SubmitOutcome.Rejected(startResult.reason)
            is SubmissionStartResult.Started -> {
                val attempt = startResult.submissionAttempt
                // If executeSubmission is cancelled it finishes the attempt itself and rethrows,
                // so the finishSubmission below is skipped in that case.
                val rawOutcome = executeSubmission(attempt)
                finishSubmission(attempt = attempt, outcome = rawOutcome)
            }
        }
    }

    /**
     * Relies on the default arguments that InputBar declares for submitWith.
     */
    override suspend fun submit(): SubmitOutcome = submitWith()

    /**
     * Returns a copy whose attachment list and attribute maps are freshly built unmodifiable
     * wrappers.
     */
    override fun draft(): DraftSnapshot = synchronized(lock) { state.value.draft.copyDraft() }

    override fun close() {
        synchronized(lock) {
            // Calling close again returns here, so features are unmounted only once.
            if (state.value.closed) return
            mutableState.value = state.value.copy(
                surface = InputSurface.Idle,
                submission = SubmissionState.Idle,
                submissionEnabled = false,
                closed = true,
                capabilities = emptySet(),
            )
            // Cancelling the caller's Job makes a running executeSubmission hit
            // CancellationException. Its finishSubmission then finds the bar closed, so it only
            // records the outcome and emits the event.
            activeAttempt?.coroutineJob?.cancel()
            activeAttempt = null
            pendingAttempts.clear()
            taskGuard.close()
        }
        // Unmounting runs outside the lock, after the snapshot already reports closed.
        featureRegistry.unmountAll()
    }

    private fun startSubmission(
        draftOverride: DraftSnapshot?,
        preserveDraft: Boolean,
        attributes: Map<String, String>,
        job: Job?,
    ): SubmissionStartResult = synchronized(lock) {
        val current = state.value
        // Without an Enabled submission in the scene config, the submit is rejected as
        // Unsupported.
        val enabled = sceneConfig.submission as? InputSubmission.Enabled
            ?: return@synchronized SubmissionStartResult.Rejected(CommandResult.Unsupported)
        // An override draft is checked and sent instead of the bar's draft, but it must carry the
        // bar's session id.
        val draft = draftOverride ?: current.draft
        // Rejects on: closed, an active attempt (Busy), an invalid draft, a preparing attachment
        // (Busy), a failed attachment, or no non-blank text and no attachments.
        checkSubmittable(current, draft)?.let {
            return@synchronized SubmissionStartResult.Rejected(it)
        }
        // A validator that throws counts as Invalid; a missing validator accepts.
        val accepted = runCatching { enabled.validator?.validate(draft) ?: CommandResult.Applied }
            .getOrDefault(CommandResult.Invalid)
        if (accepted != CommandResult.Applied) {
            return@synchronized SubmissionStartResult.Rejected(accepted)
        }
        // The start revision is stored so finishSubmission clears the draft only if nothing
        // changed meanwhile. The attributes are copied so later changes to the caller's map do not
        // reach the request.
        val request = SubmitRequest(
            id = UUID.randomUUID().toString(),
            draft = draft.copyDraft(),
            revision = current.revision,
            attributes = Collections.unmodifiableMap(HashMap(attributes)),
        )
        // The feature list is fixed here, so features registered later do not transform this
        // attempt.
        val registeredFeatures = featureRegistry.getFeatures()
        val attempt = SubmissionAttempt(
            request = request,
            submission = enabled,
            participatingFeatures = registeredFeatures,
            preserveDraft = preserveDraft,
            coroutineJob = job,
        )
        activeAttempt = attempt
        // Preparing is published in the same locked step that sets activeAttempt.
        mutableState.value = current.copy(submission = SubmissionState.Preparing(request.id))
        SubmissionStartResult.Started(attempt)
    }

    // Once dispatch has begun, a failure leaves the outcome unknown rather than failed.
    private suspend fun executeSubmission(
        attempt: SubmissionAttempt,
    ): SubmitOutcome {
        var dispatched = false
        return try {
            // Each feature's transformDraft receives the previous feature's output, in the order
            // getFeatures returned.
            val prepared = attempt.participatingFeatures.fold(attempt.request.draft) { current, feature ->
                feature.transformDraft(current)
            }
            // Validation runs again on the transformed draft under the lock, and returns Conflict
            // if the bar closed or the attempt was replaced while the features ran.
            when (val accepted = validateSubmission(attempt, prepared)) {
                CommandResult.Applied -> {
                    // Dispatching is published only while this attempt is still current, so a bar
                    // closed during transformation never reaches the handler.
                    if (!tryBeginDispatch(attempt)) {
                        SubmitOutcome.Rejected(CommandResult.Conflict)
                    } else {
                        dispatched = true
                        attempt.submission.handler.submit(
                            attempt.request.copy(draft = prepared.copyDraft()),
                        )
                    }
                }
                else -> SubmitOutcome.Rejected(accepted)
            }
        } catch (error: CancellationException) {
            // The attempt is finished here because the exception skips the finishSubmission call
            // in submitWith; rethrowing keeps cancellation propagating.
            finishSubmission(
                attempt,
                if (dispatched) SubmitOutcome.Unknown(attempt.request.id) else SubmitOutcome.Failed("准备已取消"),
            )
            throw error
        } catch (error: Exception) {
            if (dispatched) {
                SubmitOutcome.Unknown(attempt.request.id)
            } else {
                // A failure before dispatch, including a throwing transform or validator, becomes
                // Failed carrying the exception's message.
                SubmitOutcome.Failed(error.message.orEmpty())
            }
        }
    }

    private fun tryBeginDispatch(
        attempt: SubmissionAttempt,
    ): Boolean = synchronized(lock) {
        if (!isCurrentAttempt(attempt)) {
            return@synchronized false
        }
        mutableState.value = state.value.copy(
            submission = SubmissionState.Dispatching(attempt.request.id),
        )
        true
    }

    suspend fun resolveSubmission(
        requestId: String,
    ): SubmitOutcome {
        val currentAttempt: SubmissionAttempt
        synchronized(lock) {
            if (state.value.closed) {
                return SubmitOutcome.Rejected(CommandResult.Closed)
            }
            // add returns false when the id is already being resolved. The id is added before the
            // pending lookup and is removed again on every exit path.
            if (!inFlightIds.add(requestId)) {
                return SubmitOutcome.Rejected(CommandResult.Busy)
            }
            // Only ids left Unknown by finishSubmission are found here; an id never seen or
            // already settled gives Invalid.
            currentAttempt = pendingAttempts[requestId]
                ?: run {
                    inFlightIds.remove(requestId)
                    return SubmitOutcome.Rejected(CommandResult.Invalid)
                }
        }
        return try {
            // The handler is asked for the raw result of that request, outside the lock.
            val resolved = currentAttempt.submission.handler.submitRaw(requestId)
            finishSubmission(currentAttempt, resolved)
        } catch (error: CancellationException) {
            throw error
        } catch (error: Exception) {
            // A failing lookup skips finishSubmission, so the attempt stays in pendingAttempts and
            // can be resolved again.
            SubmitOutcome.Unknown(requestId)
        } finally {
            // Runs on success, failure and cancellation alike, so the id can be resolved again
            // later.
            synchronized(lock) { inFlightIds.remove(requestId) }
        }
    }

    private fun finishSubmission(
        attempt: SubmissionAttempt,
        outcome: SubmitOutcome,
    ): SubmitOutcome {
        var finalOutcome = outcome
        synchronized(lock) {
            // An Unknown outcome is rewritten to carry this attempt's request id. Accepted starts
            // with no cleared revision, which is set below only if the draft is actually cleared.
            when (outcome) {
                is SubmitOutcome.Accepted -> finalOutcome = outcome.copy(clearedRevision = null)
                is SubmitOutcome.Unknown -> finalOutcome = SubmitOutcome.Unknown(attempt.request.id)
                else -> Unit
            }

            // Unknown outcomes stay resolvable by request id until the bar closes.
            if (outcome is SubmitOutcome.Unknown && !state.value.closed) {
                pendingAttempts[attempt.request.id] = attempt
            } else {
                pendingAttempts.remove(attempt.request.id)
            }

            // Only the current attempt on an open bar changes the snapshot; an outcome for a stale
            // attempt is still recorded and announced.
            if (!state.value.closed && activeAttempt === attempt) {
                // Unknown keeps activeAttempt set, so new submissions stay Busy until
                // resolveSubmission settles it.
                if (outcome is SubmitOutcome.Unknown) {
                    mutableState.value = state.value.copy(
                        submission = SubmissionState.Uncertain(attempt.request.id),
                    )
                } else {
                    activeAttempt = null
                    val current = state.value
                    // Example: a request started at revision 7 with no edits since gets its draft
                    // reset, revision 8, and clearedRevision 8. If an edit moved the revision to
                    // 8, the draft is kept and only the submission state returns to Idle.
                    val didClear = outcome is SubmitOutcome.Accepted &&
                        !attempt.preserveDraft &&
                        current.revision == attempt.request.revision
                    mutableState.value = if (didClear) {
                        current.copy(
                            draft = DraftSnapshot(
                                sessionId = current.draft.sessionId,
                                mode = current.draft.mode,
                            ),
                            surface = InputSurface.Idle,
                            revision = current.revision + 1L,
                            submission = SubmissionState.Idle,
                        )
                    } else {
                        current.copy(submission = SubmissionState.Idle)
                    }
                    if (outcome is SubmitOutcome.Accepted && didClear) {
                        finalOutcome = outcome.copy(clearedRevision = state.value.revision)
                    }
                }
            }
            // Emitted for every finished attempt, stale ones and those on a closed bar included,
            // with the same outcome the caller receives.
            mutableEvents.tryEmit(InputBarEvent.SubmissionFinished(attempt.request, finalOutcome))
        }
        return finalOutcome
    }

    /**
     * Identity, not equality: an equal but different attempt object does not count as current.
     */
    private fun isCurrentAttempt(
        attempt: SubmissionAttempt,
    ): Boolean = !state.value.closed && activeAttempt === attempt

    /**
     * Returns Closed on a closed bar, Conflict on a mismatched expected revision, and Invalid on a
     * null transform or a failing isValidDraft. An unchanged draft returns Applied without a bump;
     * a changed one is stored as a copy with the revision up by exactly one.
     */
    private fun updateDraft(
        expectedRevision: Long? = null,
        transform: (DraftSnapshot) -> DraftSnapshot?,
    ): CommandResult = synchronized(lock) {
        val current = state.value
        checkClosed(current)?.let { return@synchronized it }
        if (expectedRevision != null && expectedRevision != current.revision) {
            return@synchronized CommandResult.Conflict
        }
        val candidate = transform(current.draft) ?: return@synchronized CommandResult.Invalid
        if (!candidate.isValidDraft()) return@synchronized CommandResult.Invalid
        if (candidate != current.draft) {
            mutableState.value = current.copy(
                draft = candidate.copyDraft(),
                revision = current.revision + 1,
            )
        }
        CommandResult.Applied
    }

    /**
     * The first non-null reason wins, so a closed bar reports Closed even when the draft is empty.
     */
    private fun checkSubmittable(
        state: InputBarSnapshot,
        draft: DraftSnapshot,
    ): CommandResult? = checkBusy(state)
        ?: checkDraftReadiness(draft, state.draft.sessionId)
        ?: CommandResult.Invalid.takeUnless { draft.hasContent() }

    private fun validateSubmission(
        attempt: SubmissionAttempt,
        draft: DraftSnapshot,
    ): CommandResult = synchronized(lock) {
        if (!isCurrentAttempt(attempt)) {
            return@synchronized CommandResult.Conflict
        }
        checkDraftReadiness(draft, attempt.request.draft.sessionId)?.let {
            return@synchronized it
        }
        attempt.submission.validator?.validate(draft) ?: CommandResult.Applied
    }

    /**
     * Order matters: a draft with one preparing and one failed attachment reports Busy, which
     * invites a retry, rather than Invalid.
     */
    private fun checkDraftReadiness(
        draft: DraftSnapshot,
        sessionId: String,
    ): CommandResult? = when {
        !draft.isValidDraft() -> CommandResult.Invalid
        draft.sessionId != sessionId -> CommandResult.Invalid
        draft.attachments.any { it.status == PreparationStatus.PREPARING } -> CommandResult.Busy
        draft.attachments.any { it.status == PreparationStatus.FAILED } -> CommandResult.Invalid
        else -> null
    }

    /**
     * Busy whenever any attempt is active, including one left Uncertain awaiting
     * resolveSubmission.
     */
    private fun checkBusy(state: InputBarSnapshot): CommandResult? = checkClosed(state)
        ?: CommandResult.Busy.takeUnless { activeAttempt == null }

    private fun checkClosed(state: InputBarSnapshot): CommandResult? =
        CommandResult.Closed.takeIf { state.closed }

    /**
     * The attachment list and each attachment's two attribute maps are rebuilt as unmodifiable
     * copies; the other fields come from copy().
     */
    private fun DraftSnapshot.copyDraft(): DraftSnapshot = copy(
        attachments = attachments.map {
            it.copy(
                attributes = Collections.unmodifiableMap(HashMap(it.attributes)),
                booleanAttributes = Collections.unmodifiableMap(HashMap(it.booleanAttributes)),
            )
        }.let(Collections::unmodifiableList),
    )

    /**
     * Reads the live capabilities and registered features, so a draft valid now can turn invalid
     * after a capability change. A throwing validateDraft counts as false. Example: attachment ids
     * a, a give a set of size 1 against a list of 2, so the check fails.
     */
    private fun DraftSnapshot.isValidDraft(): Boolean =
        formatVersion == 1 &&
            sessionId.isNotBlank() &&
            selectionStart in 0..text.length &&
            selectionEnd in 0..text.length &&
            (mode != InputMode.VOICE || "voice" in mutableState.value.capabilities) &&
            attachments.size <= sceneConfig.maxAttachments &&
            attachments.map { it.id }.toSet().size == attachments.size &&
            attachments.none { it.id.isBlank() || featureRegistry.findFeature(it.type) == null } &&
            runCatching { sceneConfig.validateDraft(this) }.getOrDefault(false)

    /**
     * Used only to pick the first surface from the initial draft.
     */
    private fun DraftSnapshot.surfaceFor(): InputSurface =
        if (mode == InputMode.VOICE) InputSurface.Voice else InputSurface.Idle

    /**
     * Whitespace-only text with no attachments counts as empty, so checkSubmittable rejects it as
     * Invalid.
     */
    private fun DraftSnapshot.hasContent(): Boolean =
        text.isNotBlank() || attachments.isNotEmpty()
}
