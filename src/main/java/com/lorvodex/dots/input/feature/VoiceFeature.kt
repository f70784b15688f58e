/*
 * Connects two optional speech sources to an input scope, one driven by suspend commands and one
 * by touch gestures, and turns recognized text into ReplaceText commands. The command path
 * (execute, stopVoiceInput, cancelVoiceInput) runs under a mutex and records an active recording
 * in a StateFlow. The gesture path keeps an open scope task in taskToken: onCancel begins it and
 * onTranscript ends it. The port callbacks do nothing until attach has supplied a scope. close
 * sets a volatile flag, and either close or a call holding the lock resets and releases the voice
 * port, once only through resetDone.
 */
package com.lorvodex.dots.input.feature

import android.view.View
import com.lorvodex.dots.input.api.CommandResult
import com.lorvodex.dots.input.api.DraftSnapshot
import com.lorvodex.dots.input.api.FeatureDescriptor
import com.lorvodex.dots.input.api.FeatureScope
import com.lorvodex.dots.input.api.FeatureTaskToken
import com.lorvodex.dots.input.api.InputCommand
import com.lorvodex.dots.input.api.InputFeature
import com.lorvodex.dots.input.api.InputSurface
import com.lorvodex.dots.input.api.SubmissionState
import com.lorvodex.dots.input.api.TextEdit
import com.lorvodex.dots.input.api.VoiceInputContext
import com.lorvodex.dots.input.api.VoiceInputTrigger
import com.lorvodex.dots.util.dotsLogger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The primary constructor accepts both ports; the secondary ones build a voice-only or a
 * gesture-only instance.
 */
public class VoiceFeature(
    private val voiceInputPort: VoiceInputPort?,
    private val gestureInputPort: VoiceGestureInputPort?,
    private val fallbackEnabled: Boolean
) : InputFeature, VoiceInputCapability, VoiceGestureInputCapability {

    public constructor(voiceInput: VoiceInputPort) : this(voiceInput, null, false)

    public constructor(gestureInput: VoiceGestureInputPort, fallbackEnabled: Boolean) :
        this(null, gestureInput, fallbackEnabled)

    /**
     * The id "voice" is also what beginTask receives when a gesture task opens.
     */
    override val descriptor: FeatureDescriptor = FeatureDescriptor("voice", dependencies = setOf("text"))

    /**
     * isRecording is set only by a successful execute, and every stop, cancel or close puts back
     * the default state.
     */
    private val mutableState: MutableStateFlow<VoiceFeatureState> = MutableStateFlow(VoiceFeatureState())

    /**
     * Serializes the suspend commands; close never waits on it and only tries it.
     */
    private val mutex = Mutex()

    /**
     * Set by attach and cleared by close; while null, the port callbacks return early.
     */
    private var scope: FeatureScope? = null

    /**
     * Non-null between beginTask in onCancel and the transcript, stop, error or cancel that clears
     * it; it also makes isRecordingActive true.
     */
    private var taskToken: FeatureTaskToken? = null

    /**
     * Read without the lock by close, the port callbacks and the lock holders, which check it
     * again after awaiting the port.
     */
    @Volatile
    private var closed: Boolean = false

    // Ensures the voice port is reset and released only once.
    private var resetDone: Boolean = false

    public val state: StateFlow<VoiceFeatureState> = mutableState.asStateFlow()

    /**
     * The gesture port takes precedence, so with both ports present this cancels the gesture
     * session and never stops the voice port.
     */
    public override suspend fun cancelVoiceInput(): CommandResult =
        mutex.withLock {
            when {
                closed -> CommandResult.Closed
                gestureInputPort != null -> cancelGestureRecording()
                voiceInputPort == null -> CommandResult.Unsupported
                // Cancelling when nothing records counts as success, unlike stopVoiceInput, which
                // returns Invalid.
                !isRecordingActive() -> CommandResult.Applied
                else -> {
                    val result = try {
                        voiceInputPort.stopVoiceInput()
                    } catch (e: Exception) {
                        dotsLogger.e("VoiceFeature", "cancelRecording failed", e)
                        CommandResult.Invalid
                    } finally {
                        // Runs even when stopVoiceInput throws. If close came during the await, it
                        // skipped the reset because the lock was held, so the reset happens here.
                        mutableState.value = VoiceFeatureState()
                        if (closed) {
                            resetVoiceInput()
                        }
                    }
                    // A close during the call overrides whatever the port returned.
                    if (closed) CommandResult.Closed else result
                }
            }
        }

    public override suspend fun execute(): CommandResult =
        mutex.withLock {
            when {
                closed -> CommandResult.Closed
                voiceInputPort == null -> CommandResult.Unsupported
                // An open gesture task also counts as recording, so a start is refused while one
                // is active.
                isRecordingActive() -> CommandResult.Busy
                else -> runCatching { voiceInputPort!!.startVoiceInput() }
                    .onFailure { dotsLogger.e("VoiceFeature", "startRecording failed", it) }
                    .getOrElse { CommandResult.Invalid }
                    .also { result ->
                        when {
                            // The return leaves the inline withLock block directly, so Closed
                            // replaces the start result after the port has been reset.
                            closed -> {
                                resetVoiceInput()
                                return@withLock CommandResult.Closed
                            }
                            // Any result other than Applied leaves the state idle, so a failed
                            // start is not treated as recording.
                            result == CommandResult.Applied -> mutableState.value = VoiceFeatureState(isRecording = true)
                        }
                    }
            }
        }

    /**
     * Not suspending; it cancels no running command and relies on the lock holder to notice the
     * flag.
     */
    override fun close() {
        if (closed) {
            return
        }
        closed = true
        taskToken = null
        scope = null
        mutableState.value = VoiceFeatureState()
        val gestureRelease = gestureInputPort
        // With a gesture port present, close releases it and returns without touching the voice
        // port.
        if (gestureRelease != null) {
            runCatching { gestureRelease.release() }
                .onFailure { dotsLogger.e("VoiceFeature", "gesture input release failed", it) }
            return
        }
        // A recording call holding the lock resets the port itself once it sees the closed flag.
        if (!mutex.tryLock()) {
            return
        }
        try {
            resetVoiceInput()
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Attaching the same scope again succeeds; a different scope returns Conflict while one is
     * held.
     */
    public override fun attach(scope: FeatureScope): CommandResult {
        if (closed) {
            return CommandResult.Closed
        }
        val currentScope = this.scope
        if (currentScope != null && currentScope !== scope) {
            return CommandResult.Conflict
        }
        this.scope = scope
        return CommandResult.Applied
    }

    /**
     * Waits for the port's final result. Handled passes its result through, a blank transcript is
     * Invalid, and other text replaces the draft with no expected revision, or returns Unsupported
     * when nothing is attached.
     */
    override suspend fun stopVoiceInput(): CommandResult =
        mutex.withLock {
            when {
                closed -> CommandResult.Closed
                voiceInputPort == null -> CommandResult.Unsupported
                !isRecordingActive() -> CommandResult.Invalid
                else -> {
                    val commandResult = try {
                        when (val result = voiceInputPort.awaitResult()) {
                            is VoiceInputResult.Handled -> result.result
                            is VoiceInputResult.Transcript -> when {
                                result.text.isBlank() -> CommandResult.Invalid
                                else -> scope?.applyCommand(InputCommand.ReplaceText(TextEdit(result.text)))
                                    ?: CommandResult.Unsupported
                            }
                        }
                    } catch (e: Exception) {
                        dotsLogger.e("VoiceFeature", "finishRecording failed", e)
                        CommandResult.Invalid
                    } finally {
                        mutableState.value = VoiceFeatureState()
                        if (closed) {
                            resetVoiceInput()
                        }
                    }
                    if (closed) CommandResult.Closed else commandResult
                }
            }
        }

    /**
     * The callbacks read scope and taskToken when they fire, not when the gesture is bound, so
     * binding before attach works.
     */
    public fun bindGesture(
        view: View,
        target: VoiceGestureTarget,
        onLongPressed: () -> Unit,
        onSubmitRequested: () -> Unit
    ): VoiceGestureBinding? {
        val port = gestureInputPort
        return when {
            port == null || closed -> null
            else -> port.bind(
                view,
                target,
                object : VoiceGestureCallbacks {
                    override fun onTranscript(text: String, asrSessionId: String?) {
                        val currentScope = scope ?: return
                        val task = taskToken ?: return
                        // Cleared before any check, so a blank transcript or a rejected endTask
                        // still uses up the task.
                        taskToken = null
                        // A false result from endTask drops the transcript without editing.
                        if (text.isBlank() || !currentScope.endTask(task)) {
                            return
                        }
                        val context = VoiceInputContext(
                            when (target) {
                                VoiceGestureTarget.TEXT_INPUT -> VoiceInputTrigger.INPUT_BOX
                                VoiceGestureTarget.VOICE_BAR -> VoiceInputTrigger.VOICE_BOX
                            },
                            asrSessionId.orEmpty()
                        )
                        val edit = TextEdit(
                            text = text,
                            expectedRevision = task.revision,
                            voiceInputContext = context
                        )
                        if (currentScope.applyCommand(InputCommand.ReplaceText(edit)) == CommandResult.Applied) {
                            // After an applied edit, fallback mode asks the host to submit;
                            // otherwise the keyboard surface is restored.
                            if (fallbackEnabled) {
                                onSubmitRequested()
                            } else {
                                currentScope.applyCommand(InputCommand.SetSurface(InputSurface.Keyboard))
                            }
                        }
                    }

                    override fun onListeningStart() {
                        val currentScope = scope ?: return
                        // performClick returns false when no click listener handled the click, and
                        // in that case the keyboard surface is requested directly.
                        if (target == VoiceGestureTarget.TEXT_INPUT &&
                            !view.performClick()
                        ) {
                            currentScope.applyCommand(InputCommand.SetSurface(InputSurface.Keyboard))
                        }
                    }

                    // This is where a gesture session starts. If switching to the Voice surface is
                    // applied and no task is open, a task begins and the long press is reported.
                    // Any other outcome cancels the port.
                    override fun onCancel() {
                        val currentScope = scope ?: return
                        currentScope.applyCommand(InputCommand.SetSurface(InputSurface.Voice))
                            .takeIf { it == CommandResult.Applied && taskToken == null }
                            ?.let {
                                val task = currentScope.beginTask(descriptor.id)
                                taskToken = task
                                onLongPressed()
                            } ?: port.cancel()
                    }

                    override fun isListening(): Boolean {
                        val currentScope = scope ?: return false
                        val snapshot = currentScope.state.value
                        // The text box qualifies only off the keyboard with a blank draft. The
                        // voice bar qualifies only on the Voice surface. Both also need no open
                        // task, an idle submission and an open scope.
                        val eligible = when (target) {
                            VoiceGestureTarget.TEXT_INPUT -> {
                                snapshot.surface !is InputSurface.Keyboard &&
                                    snapshot.draft.text.isBlank()
                            }
                            VoiceGestureTarget.VOICE_BAR -> snapshot.surface is InputSurface.Voice
                        }
                        return eligible && !closed && taskToken == null && snapshot.submission is SubmissionState.Idle && !snapshot.closed
                    }

                    override fun onListeningStop() {
                        // Clears the token without calling endTask, so the scope task is not ended
                        // here.
                        taskToken = null
                    }

                    override fun onError() {
                        cancelGestureRecording()
                    }
                }
            )
        }
    }

    /**
     * Runs without the lock and clears the token before cancelling, so the token is gone even if
     * the port throws.
     */
    public fun cancelGestureRecording(): CommandResult =
        when {
            closed -> CommandResult.Closed
            gestureInputPort == null -> CommandResult.Unsupported
            else -> {
                taskToken = null
                runCatching {
                    gestureInputPort!!.cancel()
                    CommandResult.Applied
                }.onFailure {
                    dotsLogger.e("VoiceFeature", "gesture recording cancel failed", it)
                }.getOrElse { CommandResult.Invalid }
            }
        }

    public fun resetVoiceInput() {
        if (resetDone) {
            return
        }
        // Set before the port check, so a voice-less instance also records the reset as done.
        resetDone = true
        val port = voiceInputPort ?: return
        // Reset and release are caught separately, so release still runs when reset throws.
        runCatching { port.reset() }
            .onFailure { dotsLogger.e("VoiceFeature", "voice reset on close failed", it) }
        runCatching { port.release() }
            .onFailure { dotsLogger.e("VoiceFeature", "voice release failed", it) }
    }

    private fun isRecordingActive(): Boolean =
        mutableState.value.isRecording || taskToken != null

    /**
     * Reports only whether a gesture port exists.
     */
    public override fun isAvailable(): Boolean =
        gestureInputPort != null

    /**
     * Voice input leaves drafts unchanged.
     */
    public override suspend fun transformDraft(snapshot: DraftSnapshot): DraftSnapshot = snapshot

    public override fun bindVoiceGesture(
        view: View,
        target: VoiceGestureTarget,
        onLongPressed: () -> Unit,
        onSubmitRequested: () -> Unit
    ): VoiceGestureBinding? =
        bindGesture(view, target, onLongPressed, onSubmitRequested)

}
