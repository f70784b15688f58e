/*
 * Runs a hold-to-talk speech recognition flow on bound views. A touch state machine tells a click
 * from a long press, and the long press checks microphone permission and network before starting
 * the lazily built engine and showing a panel. Engine callbacks may arrive on any thread; they are
 * tagged with roundId and posted to the main handler, which drops stale or already-finished
 * rounds. stopRecording either cancels, rejects a too-short take, or waits for a final result
 * under a timeout, and deliverFinal, onErrorOnMain and onFinalTimeout end the round. A mode flag,
 * fixed on first read, changes delays, interim-text display, phase reporting and error display;
 * release tears everything down and turns later calls into no-ops.
 */
package com.qualenex.diandian.nordador.gateway.asr

import android.Manifest
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.view.Choreographer
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import com.qualenex.common.net.NetworkUtils
import com.qualenex.common.permission.PermissionPreMapUtil
import com.qualenex.common.tracker.UBATrackerUtils
import com.lorvodex.rn.common.utils.VibrateUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.nordador.util.log
import com.lorvodex.dot_agent_page.agent.input.asr.DotsAsrEngine
import com.lorvodex.dot_agent_page.agent.input.asr.DotsAsrPanel
import com.lorvodex.dot_agent_page.agent.input.asr.DotsAtmospherePanelView
import com.lorvodex.dot_agent_page.agent.input.asr.DotsVoiceAsrService
import com.lorvodex.dot_agent_page.agent.input.asr.DotsVoicePanelView
import com.lorvodex.dots.DotsAbTestCenter
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.entities.search.asr.ASRPanelConfig
import com.lorvodex.library.videoedit.asr.AudioInfo
import com.lorvodex.utils.rxpermission.PermissionUtils
import com.lorvodex.widgets.toast.XHSToast

class DotsRealAsrGateway : DotsAsrGateway {

    /** 当前通知监听器，仅主线程读写。 */
    private var listener: DotsAsrListener? = null
    /**
     * Set only in atmosphere mode and kept until the phase reaches IDLE, so the late EXITING to
     * IDLE change still reaches the caller after listener has been cleared at the end of a round.
     */
    private var phaseListener: DotsAsrListener? = null
    /**
     * Null when the activity does not implement the controller; setGestureLocked then only updates
     * gestureLocked.
     */
    private var gestureController: DotsAsrGestureConflictController? = null
    /**
     * Mirrors the last value sent to the controller, so repeated lock or unlock calls reach it
     * only once.
     */
    private var gestureLocked = false
    /**
     * Built once by ensurePanel and reused for every round; only release sets it back to null.
     */
    private var panel: DotsAsrPanel? = null

    /**
     * Latest non-empty recognized text of the current round; deliverFinal sends it as the result,
     * and an empty value there counts as no speech.
     */
    @Volatile
    private var partialText = ""

    /**
     * Holds the last non-empty path argument from an engine result; it is passed as the second
     * argument of listener.onResult.
     */
    @Volatile
    private var pendingText: String? = null

    /**
     * Set by a user cancel (panel onCancel, ACTION_CANCEL, cancel2); stopRecording then reports
     * onCancel instead of waiting for a result.
     */
    @Volatile
    private var cancelled = false

    /**
     * Together with cancelled and finalDelivered, this flag makes late engine callbacks and
     * timeouts of an ended round return early.
     */
    @Volatile
    private var stopped = false

    /**
     * True from a successful engine.start until stopRecording or an atmosphere-mode error; it
     * blocks a second start and makes panel confirm and cancel callbacks no-ops outside a
     * recording.
     */
    @Volatile
    private var recording = false

    @Volatile
    private var finalPending = false

    /**
     * In non-atmosphere mode, an error that happens while still recording is parked here; the next
     * stopRecording consumes it and just closes the panel.
     */
    @Volatile
    private var pendingError: VoiceError? = null

    /**
     * Set when the countdown hits its deadline; it skips the minimum-duration check and turns the
     * tracked stop reason into "auto".
     */
    @Volatile
    private var maxDurationReached = false

    /**
     * Keeps the remaining-time toast to one per round in atmosphere mode.
     */
    @Volatile
    private var remainingWarningShown = false

    /**
     * Never reset, so once release has run, every entry point returns early.
     */
    @Volatile
    private var released = false

    /**
     * Marks that the round's outcome (result, error or cancel) has been reported, so later results
     * are dropped.
     */
    @Volatile
    private var finalDelivered = false

    /** 每轮识别递增的轮次号，用于丢弃上一轮残留回调。 */
    @Volatile
    private var roundId = 0L

    /**
     * elapsedRealtime at a successful start; stopRecording subtracts it to enforce
     * minRecordDuration, e.g. 500 configured and 320 ms held means too short.
     */
    private var recordStartTime = 0L

    /**
     * Self-reposting countdown task of the current round; cancelCountdown removes it from the
     * handler.
     */
    private var countdownRunnable: Runnable? = null
    private var finalTimeoutRunnable: Runnable? = null
    /**
     * Views hidden by fadeOutOthers and the delayed task that fades them back in; clearFadeIn
     * drops both.
     */
    private var fadeInRunnable: Runnable? = null
    private var fadeViews: List<View> = emptyList()

    /**
     * 所有 ASR 引擎回调统一 post 到主线程执行，
     * 配合 [roundId] 校验丢弃上一轮残留识别结果。
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /** 懒加载 ASR 引擎，引擎回调统一切回主线程处理。 */
    private val engineDelegate = lazy {
        // The engine is built on first access to engine, so sliceDuration and the service variant
        // are read only at that moment.
        DotsAsrEngine(
            sliceDuration = sliceDuration,
            asrService = DotsVoiceAsrService.fromAbTest(isUseAtmospherePanel),
        ).apply {
            setListener(object : DotsAsrEngine.Listener {
                override fun onResult(text: String, audioPath: String?, isFinal: Boolean) {
                    if (released) return
                    // The round is captured before posting, so a new round started between posting
                    // and running on the main thread makes onPartialOnMain discard this result.
                    val round = roundId
                    mainHandler.post { onPartialOnMain(round, isFinal, text, audioPath) }
                }

                // Audio levels carry no round; onAudioLevelOnMain filters them by recording
                // instead.
                override fun onAudioInfo(audioInfo: AudioInfo) {
                    if (released) return
                    mainHandler.post { onAudioLevelOnMain(audioInfo) }
                }

                override fun onError(code: Int, msg: String) {
                    if (released) return
                    log.e("DotsRealAsrGateway", "ASR error code=$code msg=$msg")
                    val round = roundId
                    mainHandler.post { onErrorOnMain(round, code, msg) }
                }
            })
        }
    }
    /**
     * Reading engine creates it, so cancel2 and release check engineDelegate.isInitialized() first
     * to avoid building an engine only to stop it.
     */
    private val engine by engineDelegate

    /** 在下一帧回调中预热 ASR 引擎。 */
    private var frameCallback: Choreographer.FrameCallback? = null
    /**
     * Stops scheduleEngineWarmup from queuing a second warm-up while one is in flight;
     * prepareEngine clears it.
     */
    private var warmupPending = false
    private val warmupRunnable = Runnable { prepareEngine() }

    /** 触发 View 集合，用于 [release] 时批量移除触摸监听；仅在主线程访问。 */
    private val triggerViews = mutableSetOf<View>()

    /** 单轮语音输入的生命周期阶段。 */
    private var phase: DotsAsrPhase = DotsAsrPhase.IDLE

    /**
     * Read once on first use; supplies sliceDuration, minRecordDuration, maxRecordDuration and
     * remainingSecondToWarn.
     */
    private val asrPanelConfig: ASRPanelConfig by lazy { RebekaDotsConfigCenter.getSearchASRPanelConfig() }

    /**
     * Both the A/B switch and the config flag must be on. Being lazy, the mode is fixed for the
     * lifetime of this gateway.
     */
    private val useAtmospherePanel by lazy { DotsAbTestCenter.isAtmospherePanelEnabled() && RebekaDotsConfigCenter.isDotsVoiceAtmosphereEnabled() }

    private val isUseAtmospherePanel get() = useAtmospherePanel

    /**
     * Only read when the engine is first built: the configured slice in atmosphere mode, otherwise
     * 100.
     */
    private val sliceDuration get() = if (isUseAtmospherePanel) asrPanelConfig.sliceDuration else 100

    /**
     * showError maps each value to a toast text, and its name forms the tracked error string, e.g.
     * "TIMEOUT:WAITING_FINAL".
     */
    private enum class VoiceError {
        NETWORK_ERROR,
        RECOGNITION_FAILED,
        RECOGNITION_NULL,
        RECORDING_TOO_SHORT,
        TIMEOUT,
    }

    /**
     * 触摸状态机：
     * - 长按超时前松手 → 触发单击；
     * - 长按超时后仍按住 → 触发录音；
     * - 松手后根据最终手势判定是否取消。
     */
    private class TouchState(
        val startRawY: Float,
        var longPressTriggered: Boolean = false,
        var clickHandled: Boolean = false,
        var pendingRunnable: Runnable? = null,
    )

    /**
     * Can be called for several views; each is kept in triggerViews for release. The gesture
     * controller is replaced on every call, but the panel is built only on the first call and
     * reused for later activities.
     */
    override fun start3(
        activity: Activity,
        view: View,
        behavior: DotsAsrTouchBehavior,
        listener: DotsAsrListener,
    ) {
        if (released) return
        // Activity 未实现 DotsAsrGestureConflictController 时不接管手势冲突。
        gestureController = activity as? DotsAsrGestureConflictController
        // 绑定时预建面板。
        ensurePanel(activity)
        /**
         * Only atmosphere mode warms up ahead of time; otherwise the engine is built on the first
         * startRecording.
         */
        if (useAtmospherePanel) scheduleEngineWarmup()
        triggerViews.add(view)
        bindTouchListener(view, activity, behavior, listener)
    }

    // 查看录音权限
    override fun isAvailable(activity: Activity): Boolean {
        // Only checks the permission; requesting it is left to ensureRecordPermission.
        return PermissionUtils.hasPermission(activity, Manifest.permission.RECORD_AUDIO)
    }

    /**
     * External cancel. listener is cleared before anything is reported, so, unlike a user cancel
     * through stopRecording, no onCancel and no tracking happen. The roundId bump makes callbacks
     * already posted fail their round check.
     */
    override fun cancel2() {
        if (released) return
        // 使旧识别回调失效
        roundId++
        stopped = true
        cancelled = true
        finalDelivered = true
        finalPending = false
        cancelCountdown()
        cancelFinalTimeout()
        if (recording) {
            recording = false
            if (engineDelegate.isInitialized()) {
                engine.stop()
            }
        }
        pendingError = null
        remainingWarningShown = false
        listener = null
        // The phase goes to EXITING, then to IDLE right away only if hide left the panel not
        // showing; otherwise the panel's onDismissed sets IDLE later.
        if (phase != DotsAsrPhase.IDLE) setPhase(DotsAsrPhase.EXITING)
        panel?.hide()
        if (panel?.isShowing() != true) {
            setPhase(DotsAsrPhase.IDLE)
        }
        setGestureLocked(false)
    }

    override fun release() {
        if (released) return
        released = true
        // 递增 roundId 使所有残余识别结果失效
        roundId++
        cancelled = true
        stopped = true

        finalDelivered = true
        recording = false
        finalPending = false
        pendingError = null
        remainingWarningShown = false
        pendingPermissionAction = null
        cancelCountdown()
        cancelFinalTimeout()
        clearFadeIn(restoreAlpha = true)
        // 取消预热帧回调
        frameCallback?.let { Choreographer.getInstance().removeFrameCallback(it) }
        frameCallback = null
        warmupPending = false
        // 清空所有待执行消息
        mainHandler.removeCallbacksAndMessages(null)
        // 结束手势状态机并解绑触摸监听
        for (view in triggerViews) {
            // The pending long-press runnable was already removed by the handler purge; the tag
            // and touch listener are cleared so a later touch does nothing.
            val state = view.tag as? TouchState
            state?.pendingRunnable?.let(mainHandler::removeCallbacks)
            view.tag = null
            view.setOnTouchListener(null)
        }
        triggerViews.clear()
        listener = null
        // 主动解锁手势冲突
        setGestureLocked(false)
        gestureController = null
        if (engineDelegate.isInitialized()) {
            engine.destroy()
        }
        // Assigned directly rather than through setPhase, so phaseListener gets no IDLE notice
        // before it is dropped.
        phase = DotsAsrPhase.IDLE
        phaseListener = null
        panel?.release()
        panel = null
        log.i("DotsRealAsrGateway", "release completed")
    }

    // ---- 触摸状态机 ----

    private fun bindTouchListener(
        view: View,
        activity: Activity,
        behavior: DotsAsrTouchBehavior,
        listener: DotsAsrListener,
    ) {
        // onTouchEvent keeps each gesture's TouchState in view.tag, so any other tag on the view
        // is overwritten.
        view.setOnTouchListener { v, event ->
            onTouchEvent(behavior, activity, listener, v, event)
        }
    }

    /**
     * Consumes down, move, up and cancel so the view gets the whole gesture, and returns false for
     * other actions.
     */
    private fun onTouchEvent(
        behavior: DotsAsrTouchBehavior,
        activity: Activity,
        listener: DotsAsrListener,
        view: View,
        event: MotionEvent,
    ): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (released) return true
                // While an atmosphere round is still busy, a new press is marked clickHandled, so
                // it neither schedules a long press nor fires a click on release.
                if (useAtmospherePanel && phase != DotsAsrPhase.IDLE) {
                    view.tag = TouchState(startRawY = event.rawY, clickHandled = true)
                    if (phase == DotsAsrPhase.WAITING_FINAL) {
                        XHSToast.show(R.string.Recognizing_speech_toast)
                    }
                    return true
                }
                // 记录按下状态，延迟判定长按。
                view.parent?.requestDisallowInterceptTouchEvent(true)
                val state = TouchState(startRawY = event.rawY)
                view.tag = state
                val runnable = Runnable { onLongPressTimeout(view, behavior, activity, listener) }
                state.pendingRunnable = runnable
                // Long-press delay is 100 ms (gesture enabled) or 150 ms in atmosphere mode, else
                // 300 ms. Releasing earlier is treated as a click.
                mainHandler.postDelayed(
                    runnable,
                    if (isUseAtmospherePanel) {
                        if (behavior.isGestureEnabled()) 100L else 150L
                    } else {
                        300L
                    }
                )
                return true
            }

            MotionEvent.ACTION_MOVE -> {
                val state = view.tag as? TouchState
                // The panel follows the finger only once recording has begun.
                if (state?.longPressTriggered == true) {
                    panel?.moveTo(event.rawX, event.rawY)
                }
                return true
            }

            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL,
                -> {
                view.parent?.requestDisallowInterceptTouchEvent(false)
                val state = view.tag as? TouchState
                // Removing the pending runnable is what stops a short tap from also starting a
                // recording.
                state?.pendingRunnable?.let(mainHandler::removeCallbacks)
                val longPressTriggered = state?.longPressTriggered == true
                if (longPressTriggered) {
                    // A system cancel counts as a user cancel. On UP the panel decides; its
                    // onConfirm and onCancel callbacks in ensurePanel are the paths that call
                    // stopRecording.
                    if (event.actionMasked == MotionEvent.ACTION_CANCEL) {
                        cancelled = true
                        stopRecording()
                    } else {
                        panel?.onTouchUp()
                    }
                } else if (state?.clickHandled != true) {
                    state?.clickHandled = true
                    behavior.onClick(view)
                }
                view.tag = null
                return true
            }
        }
        return false
    }

    /**
     * Runs on the main thread after the delay. It checks the tag again and bails out if UP already
     * cleared it or the press was handled. Then checks run in order: behavior veto, permission,
     * network (atmosphere only), then start.
     */
    private fun onLongPressTimeout(
        view: View,
        behavior: DotsAsrTouchBehavior,
        activity: Activity,
        listener: DotsAsrListener,
    ) {
        if (released) return
        val state = view.tag as? TouchState ?: return
        if (state.clickHandled || state.longPressTriggered) return
        if (!behavior.canIntercept(view)) return
        // Without permission the press is consumed: vibrate, no click, no recording.
        if (!ensureRecordPermission(activity)) {
            state.clickHandled = true
            vibrate(activity)
            return
        }
        // Offline in atmosphere mode, the related views flash out and back, and the toast gets the
        // caller's listener explicitly, because this.listener is not yet set for this round.
        if (isUseAtmospherePanel && !NetworkUtils.isNetworkAvailable()) {
            log.i("DotsRealAsrGateway", "long press aborted: network unavailable")
            state.clickHandled = true
            vibrate(activity)
            fadeOutOthers(behavior, view)
            showError(VoiceError.NETWORK_ERROR, DotsAsrPhase.IDLE, listener)
            return
        }
        behavior.onPress(view)
        state.longPressTriggered = true
        startRecording(
            activity = activity,
            listener = listener,
            startRawY = state.startRawY,
            anchorView = behavior.resolveAnchor(view),
            originView = behavior.findTouchTarget(view),
            source = if (behavior.isGestureEnabled()) "voice_box" else "input_box"
        )
    }

    // ---- 录音权限 ----

    /** 权限授予后待执行的提示动作。 */
    private var pendingPermissionAction: (() -> Unit)? = null

    /**
     * 语音功能需要录音权限，每次触发前前置校验：
     * - 已授权 → true；
     * - 未授权 → 拉起系统权限弹窗异步返回，本次触发不走录音流程。
     */
    private fun ensureRecordPermission(activity: Activity): Boolean {
        // Returns true only when already granted. Otherwise it returns false at once, and granting
        // shows a press-again toast instead of resuming the recording.
        if (released) return false
        if (isAvailable(activity)) return true
        pendingPermissionAction = {
            XHSToast.show(R.string.search_voicePoint_permissionGrantedPressAgain)
        }
        PermissionPreMapUtil.execWithPermission(
            asContext = activity,
            permission = arrayOf(Manifest.permission.RECORD_AUDIO),
            action = {
                if (!released) {
                    // Read and cleared before posting, so a grant shows the toast at most once;
                    // denial clears it too.
                    val action = pendingPermissionAction
                    pendingPermissionAction = null
                    mainHandler.post { action?.invoke() }
                }
            },
            denyCallBack = {
                pendingPermissionAction = null
                if (!released) {
                    XHSToast.show(R.string.Search_ASR_Permission_Request)
                }
            },
        )
        return false
    }

    // ---- 录音会话 ----

    private fun startRecording(
        activity: Activity,
        listener: DotsAsrListener,
        startRawY: Float,
        anchorView: View,
        originView: View,
        source: String,
    ) {
        // Guards against a second start while a round is running.
        if (released || recording) return

        // Pending fade-in is dropped without forcing alpha back.
        clearFadeIn(restoreAlpha = false)
        // New round: callbacks posted for earlier rounds now fail the round check.
        roundId++
        cancelled = false
        stopped = false
        finalDelivered = false
        partialText = ""
        this.pendingText = null
        this.source = source
        recording = true
        recordStartTime = SystemClock.elapsedRealtime()
        finalPending = false
        pendingError = null
        remainingWarningShown = false
        maxDurationReached = false
        cancelCountdown()
        cancelFinalTimeout()
        this.listener = listener
        // phaseListener is only used in atmosphere mode; setPhase is a no-op otherwise.
        this.phaseListener = if (useAtmospherePanel) listener else null

        // The panel is shown before engine.start, so a failed start has to hide it again below.
        val panel = ensurePanel(activity)
        // 先把面板准备好
        panel.setStartRawY(startRawY)
        panel.show(anchorView, originView)
        setGestureLocked(true)
        val started = engine.start()
        if (!started) {
            recording = false
            finalDelivered = true
            stopped = true
            // this.listener is cleared before the error is reported through the parameter;
            // showError is passed the listener explicitly for the same reason.
            this.listener = null
            listener.onError(-1, "start_failed")
            setPhase(DotsAsrPhase.EXITING)
            panel.hide()
            if (!panel.isShowing()) {
                setPhase(DotsAsrPhase.IDLE)
            }
            setGestureLocked(false)
            if (isUseAtmospherePanel) {
                // A start failure is reported as a network error when offline, else as a
                // recognition failure.
                val error = if (NetworkUtils.isNetworkAvailable()) {
                    VoiceError.RECOGNITION_FAILED
                } else {
                    VoiceError.NETWORK_ERROR
                }
                showError(error, DotsAsrPhase.IDLE, listener)
            } else {
                XHSToast.show(R.string.main_chat_voice_failed)
            }
            return
        }
        vibrate(activity)
        setPhase(DotsAsrPhase.RECORDING)
        listener.onStart()
        // The countdown captures this round so it stops itself once roundId moves on.
        startCountdown(roundId)
        if (useAtmospherePanel) {
            listener.getTrackConfig()?.let { UBATrackerUtils.dotsNewVoiceAnimationPanelImpression(source, it.dotsSessionId) }
        }
    }

    /**
     * Reached from panel confirm and cancel, ACTION_CANCEL and countdown expiry. Cases are checked
     * in order: not recording (just close), parked error, user cancel, too short, then wait for
     * the final result.
     */
    private fun stopRecording() {
        cancelCountdown()
        cancelFinalTimeout()
        if (!recording) {
            // 未在录音：直接收起面板
            if (phase != DotsAsrPhase.IDLE) setPhase(DotsAsrPhase.EXITING)
            panel?.hide()

            if (panel?.isShowing() != true) {
                setPhase(DotsAsrPhase.IDLE)
            }
            setGestureLocked(false)
            listener = null
            return
        }
        // Clearing recording before engine.stop lets a final result that follows be delivered by
        // onPartialOnMain.
        recording = false
        val round = roundId
        engine.stop()
        // A parked error means onErrorOnMain or handleError already reported it; this only closes
        // the panel, adding the apology toast for RECOGNITION_FAILED.
        pendingError?.let {
            pendingError = null
            finalPending = false
            setPhase(DotsAsrPhase.EXITING)
            panel?.hide()
            setGestureLocked(false)
            if (it == VoiceError.RECOGNITION_FAILED) {
                XHSToast.show(R.string.search_voicePoint_apologyUnclear)
            }
            listener = null
            return
        }
        if (cancelled) {
            finalPending = false
            trackRequestResult("cancel", "manual")
            listener?.onCancel()
            setPhase(DotsAsrPhase.EXITING)
            panel?.hide()
            setGestureLocked(false)
            listener = null
            return
        }
        // 录音时长判断
        val minRecordDuration = asrPanelConfig.minRecordDuration
        // The minimum check runs only in atmosphere mode, with a positive minimum, and not after
        // the max duration stopped the recording.
        if (useAtmospherePanel && !maxDurationReached && minRecordDuration > 0) {
            val duration = SystemClock.elapsedRealtime() - recordStartTime
            if (duration < minRecordDuration) {
                partialText = ""
                stopped = true
                finalDelivered = true
                finalPending = false
                trackRequestResult("cancel", "manual")
                listener?.onError(-1, "record_too_short")
                setPhase(DotsAsrPhase.EXITING)
                panel?.hide()
                setGestureLocked(false)
                // 提示录音过短
                showError(VoiceError.RECORDING_TOO_SHORT, DotsAsrPhase.RECORDING)
                listener = null
                log.i("DotsRealAsrGateway", "stopRecording: record too short round=$round, discard")
                return
            }
        }
        // In atmosphere mode the panel switches to a waiting state, and gestures unlock already
        // while waiting.
        if (useAtmospherePanel) {
            finalPending = true
            setPhase(DotsAsrPhase.WAITING_FINAL)
            panel?.showWaitingFinal()
            setGestureLocked(false)
            if (maxDurationReached) {
                showTrackedErrorToast(R.string.Recording_limit, "MAX_DURATION_REACHED:RECORDING")
            }
        }
        val runnable = Runnable { onFinalTimeout(round) }
        finalTimeoutRunnable = runnable
        // Waits 5000 ms in atmosphere mode and 300 ms otherwise; onFinalTimeout ignores the task
        // if the round has changed.
        mainHandler.postDelayed(runnable, if (useAtmospherePanel) WAITING_FINAL_TIMEOUT_MS else FINAL_TIMEOUT_MS)
    }

    private fun onPartialOnMain(round: Long, isFinal: Boolean, text: String, path: String?) {
        if (released || round != roundId) return
        if (cancelled || stopped || finalDelivered) return
        // Atmosphere mode ignores interim results; the other mode shows them live on the panel.
        if (useAtmospherePanel && !isFinal) return

        if (text.isNotEmpty()) {
            partialText = text
            panel?.showText(text)
        }
        if (path != null && path.isNotEmpty()) {
            pendingText = path
        }
        // A final result that arrives while still recording only updates the text; it is delivered
        // once stopRecording has cleared recording.
        if (isFinal && !recording) {
            deliverFinal()
        }
    }

    private fun deliverFinal() {
        // Delivers only once, after recording has stopped and while the round is still open.
        if (released || recording || stopped || cancelled || finalDelivered) return
        cancelCountdown()
        cancelFinalTimeout()
        val finalText = partialText
        // An empty final text is reported as an error with RECOGNITION_NULL rather than as a
        // result.
        if (finalText.isEmpty()) {
            stopped = true
            finalDelivered = true
            finalPending = false
            trackRequestResult("cancel", "manual")
            listener?.onError(-1, "empty_final")
            handleError(VoiceError.RECOGNITION_NULL, DotsAsrPhase.WAITING_FINAL)
            listener = null
            return
        }
        stopped = true
        finalPending = false
        // The stop reason is "auto" when the max duration ended the recording, else "manual".
        trackRequestResult("text", if (maxDurationReached) "auto" else "manual")
        listener?.onResult(finalText, pendingText)
        if (phase != DotsAsrPhase.IDLE) setPhase(DotsAsrPhase.EXITING)
        panel?.hide()

        if (panel?.isShowing() != true) {
            setPhase(DotsAsrPhase.IDLE)
        }
        setGestureLocked(false)
        listener = null
    }

    private fun onAudioLevelOnMain(info: AudioInfo) {
        if (released) return
        if (!recording) return
        // Volume is shown only while recording, so levels that arrive after stop are ignored.
        panel?.updateVolume(info.volumeDb)
    }

    /**
     * Only the first error of the current, still-open round is handled; it closes the round at
     * once.
     */
    private fun onErrorOnMain(round: Long, code: Int, msg: String) {
        if (released || round != roundId) return
        if (stopped || cancelled || finalDelivered) return

        finalDelivered = true
        stopped = true
        finalPending = false
        cancelCountdown()

        if (!NetworkUtils.isNetworkAvailable()) {
            // Computed before recording can change, so the toast text reflects where the error
            // happened.
            val fallbackPhase = if (recording) DotsAsrPhase.RECORDING else DotsAsrPhase.WAITING_FINAL

            // Non-atmosphere mode keeps the panel up with a network error and parks NETWORK_ERROR;
            // the finger release then closes it through stopRecording.
            if (recording) {
                engine.stop()
                if (useAtmospherePanel) {
                    recording = false
                } else {
                    pendingError = VoiceError.NETWORK_ERROR
                    panel?.showNetworkError()
                }
            }

            trackRequestResult("cancel", resolveStopReason(code, msg))
            listener?.onError(code, msg)

            // recording is still true only in the non-atmosphere recording case, which waits for
            // the release instead.
            if (!recording) {
                setPhase(DotsAsrPhase.EXITING)
                panel?.hide()
                setGestureLocked(false)
                // 非氛围面板模式下无网络直接 toast 提示
                if (useAtmospherePanel) {
                    showError(VoiceError.NETWORK_ERROR, fallbackPhase)
                } else {
                    XHSToast.show(R.string.dots_asr_network_error_toast)
                }
            }
            listener = null
            return
        }

        // Online errors become RECOGNITION_FAILED; handleError chooses between closing now and
        // parking the error.
        val fallbackPhase = if (recording) DotsAsrPhase.RECORDING else DotsAsrPhase.WAITING_FINAL
        trackRequestResult("cancel", resolveStopReason(code, msg))
        listener?.onError(code, msg)
        // 识别失败（ASR 返回错误）
        handleError(VoiceError.RECOGNITION_FAILED, fallbackPhase)
        listener = null
    }

    /**
     * Non-atmosphere mode delivers any interim text on timeout, e.g. no final 300 ms after release
     * but partialText "ok" gives onResult("ok"). Otherwise the round ends as an empty result with
     * a TIMEOUT error.
     */
    private fun onFinalTimeout(round: Long) {
        finalTimeoutRunnable = null
        if (released) return
        if (round != roundId) return
        if (stopped || cancelled || finalDelivered) return

        if (!useAtmospherePanel && partialText.isNotEmpty()) {
            log.i("DotsRealAsrGateway", "stopRecording: final timeout but has interim, deliver round=$round")
            deliverFinal()
            return
        }

        finalDelivered = true
        stopped = true
        finalPending = false
        trackRequestResult("cancel", "manual")
        listener?.onError(-1, "empty_recognition")
        // 等待终态超时，按空结果处理
        handleError(VoiceError.TIMEOUT, DotsAsrPhase.WAITING_FINAL)
        listener = null
        log.i("DotsRealAsrGateway", "stopRecording: final wait timeout round=$round, treat as empty")
    }

    /**
     * Touching engine here is what builds it; prepare then runs on the main thread.
     */
    private fun prepareEngine() {
        warmupPending = false
        if (released) return
        engine.prepare()
    }

    /**
     * While recording in non-atmosphere mode, it only stops the engine and parks the error; the
     * panel stays until the finger release.
     */
    private fun handleError(error: VoiceError, fromPhase: DotsAsrPhase) {
        cancelCountdown()
        cancelFinalTimeout()
        if (recording) {
            // 录音期间出错：先停止录音
            engine.stop()
            if (!useAtmospherePanel) {
                pendingError = error
                return
            }
            recording = false
        }
        setPhase(DotsAsrPhase.EXITING)
        panel?.hide()

        setGestureLocked(false)
        if (useAtmospherePanel) {
            // Atmosphere mode maps the error through showError; the other mode always shows the
            // apology toast.
            showError(error, fromPhase)
        } else {
            XHSToast.show(R.string.search_voicePoint_apologyUnclear)
        }
    }

    // 淡入恢复被隐藏的 View
    private fun restoreAlpha(views: List<View>) {
        // Clears the bookkeeping first, so a later clearFadeIn does not touch these views again.
        fadeInRunnable = null
        fadeViews = emptyList()
        for (view in views) {
            view.animate().cancel()
            // Fades back in over 44 ms using the shared PathInterpolator.
            view.animate().alpha(1f).setDuration(44L).setInterpolator(interpolator).start()
        }
    }

    // 取消待执行的淡入；restoreAlpha 为 true 时立即恢复透明度
    private fun clearFadeIn(restoreAlpha: Boolean) {
        fadeInRunnable?.let(mainHandler::removeCallbacks)
        fadeInRunnable = null
        val views = fadeViews
        fadeViews = emptyList()
        // When restoreAlpha is false the views stay at their current alpha, e.g. startRecording
        // leaves them as they are.
        if (!restoreAlpha) return
        for (view in views) {
            view.animate().cancel()
            view.alpha = 1f
        }
    }

    // 隐藏关联 View，稍后淡入恢复
    private fun fadeOutOthers(behavior: DotsAsrTouchBehavior, origin: View) {
        // Hides the views instantly and schedules a fade-in after 158 ms; it does nothing when the
        // behavior returns no views.
        val views = behavior.collectTargets(origin)
        if (views.isEmpty()) return
        // Cancels any earlier pending fade first, so only the newest set is tracked.
        clearFadeIn(restoreAlpha = false)
        for (view in views) {
            view.animate().cancel()
            view.alpha = 0f
        }
        fadeViews = views
        val runnable = Runnable { restoreAlpha(views) }
        fadeInRunnable = runnable
        mainHandler.postDelayed(runnable, 158L)
    }

    // 下一帧预热引擎
    private fun scheduleEngineWarmup() {
        if (released) return
        if (warmupPending) return
        if (engineDelegate.isInitialized()) return // 已初始化，无需预热
        warmupPending = true
        // Waits for the next frame and then posts, so building the engine runs after the frame
        // instead of inside start3.
        val callback = Choreographer.FrameCallback {
            frameCallback = null
            mainHandler.post(warmupRunnable)
        }
        frameCallback = callback
        Choreographer.getInstance().postFrameCallback(callback)
    }

    // 震动反馈
    private fun vibrate(activity: Activity) {
        VibrateUtils.vibrate(activity, 50L)
    }

    /**
     * Skips tracking when there is no listener or no track config, so callers track before
     * clearing listener. status reflects whether any text was recognized.
     */
    private fun trackRequestResult(result: String, stop: String) {
        val currentListener = listener ?: return
        val config = currentListener.getTrackConfig() ?: return
        UBATrackerUtils.diandianVoiceRequestResult(
            actionResult = result,
            actionSource = stop,
            scene = config.scene,
            status = if (partialText.isEmpty()) "no_voice" else "has_voice",
            dotsSessionId = config.dotsSessionId,
        )
    }

    /**
     * The first tick runs at maxDuration minus the warning window, then once per second. E.g. max
     * 60000 and warn 10: first run at 50000 ms, which shows 10 s left, and the deadline stops the
     * recording as if confirmed. A non-positive max disables it.
     */
    private fun startCountdown(round: Long) {
        val maxDuration = asrPanelConfig.maxRecordDuration
        if (maxDuration <= 0) return
        val warnCount = asrPanelConfig.remainingSecondToWarn.coerceAtLeast(0)
        val deadline = SystemClock.elapsedRealtime() + maxDuration
        val runnable = object : Runnable {
            override fun run() {
                // Any round change or end stops the chain without reposting.
                if (released || round != roundId || !recording || cancelled || stopped || finalDelivered) {
                    countdownRunnable = null
                    return
                }
                val remainingMs = deadline - SystemClock.elapsedRealtime()
                if (remainingMs <= 0L) {
                    countdownRunnable = null
                    maxDurationReached = true
                    // Clearing cancelled makes stopRecording treat the timeout as a confirm and
                    // wait for the final result.
                    cancelled = false
                    stopRecording()
                    return
                }
                // 剩余秒数向上取整
                val remainingSec = ((remainingMs + 999L) / 1000L).toInt()
                if (warnCount > 0 && remainingSec <= warnCount) {
                    if (useAtmospherePanel) {
                        if (!remainingWarningShown) {
                            remainingWarningShown = true
                            showTrackedErrorToast(R.string.recording_10, "REMAINING_10_SECONDS:RECORDING")
                        }
                    } else {
                        panel?.showRemainingSeconds(remainingSec)
                    }
                }
                // minOf makes the last tick land on the deadline, e.g. 400 ms left means the next
                // run is in 400 ms.
                mainHandler.postDelayed(this, minOf(1000L, remainingMs))
            }
        }
        countdownRunnable = runnable
        // Clamped to zero when the warning window is longer than the max duration, so the
        // countdown starts at once.
        val warnDelay = maxDuration - warnCount * 1000L
        mainHandler.postDelayed(runnable, warnDelay.coerceAtLeast(0L))
    }

    // 取消录音倒计时
    private fun cancelCountdown() {
        countdownRunnable?.let(mainHandler::removeCallbacks)
        countdownRunnable = null
    }

    private fun cancelFinalTimeout() {
        finalTimeoutRunnable?.let(mainHandler::removeCallbacks)
        finalTimeoutRunnable = null
    }

    private fun resolveStopReason(code: Int, msg: String): String {
        // "auto" when the max duration ended the recording or the message mentions timeout,
        // case-insensitively.
        return if (maxDurationReached || msg.contains("timeout", ignoreCase = true)) "auto" else "manual"
    }

    /**
     * WAITING_FINAL combined with a network, failure or timeout error gives the anomaly title, any
     * other NETWORK_ERROR gives the network-issue title, and everything else gives the apology
     * text. The default listener is this.listener at call time.
     */
    private fun showError(error: VoiceError, fromPhase: DotsAsrPhase, listener: DotsAsrListener? = this.listener) {
        val resId = if (fromPhase == DotsAsrPhase.WAITING_FINAL &&
            setOf(VoiceError.NETWORK_ERROR, VoiceError.RECOGNITION_FAILED, VoiceError.TIMEOUT).contains(error)
        ) {
            R.string.Search_ASR_Title_Network_Anomaly
        } else if (error == VoiceError.NETWORK_ERROR) {
            R.string.Search_ASR_Title_Network_Issue
        } else {
            R.string.search_voicePoint_apologyUnclear
        }
        showTrackedErrorToast(resId, error.name + ":" + fromPhase.name, listener)
    }

    private fun showTrackedErrorToast(code: Int, toastType: String, listener: DotsAsrListener? = this.listener) {
        // The track config is read now, while the listener may still be set, because impression
        // tracking runs later.
        val config = listener?.getTrackConfig()
        DotsVoiceErrorToast.instance.showToast(
            code,
            onImpression = {
                if (config != null) {
                    UBATrackerUtils.dotsVoiceErrorToastImpression(
                        errorDesc = toastType,
                        dotsSessionId = config.dotsSessionId,
                    )
                }
            },
        )
    }

    /**
     * Only a change of value reaches the controller.
     */
    private fun setGestureLocked(locked: Boolean) {
        if (gestureLocked == locked) return
        gestureLocked = locked
        gestureController?.setConflictEnabled(locked)
    }

    /**
     * A no-op outside atmosphere mode and on repeated values. Reaching IDLE drops phaseListener,
     * so the next round must set it again.
     */
    private fun setPhase(newPhase: DotsAsrPhase) {
        if (!isUseAtmospherePanel) return
        if (phase == newPhase) return
        phase = newPhase
        phaseListener?.onPhaseChanged(newPhase)
        if (newPhase == DotsAsrPhase.IDLE) {
            phaseListener = null
        }
    }

    /**
     * Memoized: the first call fixes the panel type, the activity and the callbacks for every
     * later round.
     */
    private fun ensurePanel(activity: Activity): DotsAsrPanel {
        panel?.let { return it }
        return if (useAtmospherePanel) {
            DotsAtmospherePanelView(
                activity,
                RebekaDotsConfigCenter.getDotsVoiceCancelVisualStyle(),
            ).also { created ->
                created.setCallback(object : DotsAsrPanel.Callback {
                    override fun onConfirm() {
                        // Confirm and cancel return early when not recording, so late taps after a
                        // stop change nothing.
                        if (!recording) return
                        cancelled = false
                        stopRecording()
                    }

                    override fun onCancel() {
                        if (!recording) return
                        cancelled = true
                        // The slide-up cancel is tracked before stopRecording, while listener is
                        // still set.
                        listener?.getTrackConfig()?.let { config ->
                            UBATrackerUtils.dotsVoiceSlideUpCancelSuccess(source, config.dotsSessionId)
                        }
                        stopRecording()
                    }

                    override fun onDismissed() {
                        // Completes the EXITING to IDLE change once the atmosphere panel has
                        // finished hiding.
                        setPhase(DotsAsrPhase.IDLE)
                    }
                })
            }
        } else {
            DotsVoicePanelView(activity).also { created ->
                created.setCallback(object : DotsAsrPanel.Callback {
                    override fun onConfirm() {
                        if (!recording) return
                        cancelled = false
                        stopRecording()
                    }

                    override fun onCancel() {
                        if (!recording) return
                        cancelled = true
                        stopRecording()
                    }

                    override fun onDismissed() {
                        // Non-atmosphere panel: no phase listener, nothing to clear.
                    }
                })
            }
        }.also { panel = it }
    }

    /**
     * Used by restoreAlpha for every fade-in.
     */
    private val interpolator = PathInterpolator(0.05f, 0.7f, 0.1f, 1.0f)

    /**
     * Set per round by startRecording and read by the impression and cancel tracking calls.
     */
    private var source: String = "input_box"

    companion object {
        /**
         * How long atmosphere mode waits for a final result after release before treating the
         * round as empty.
         */
        private const val WAITING_FINAL_TIMEOUT_MS = 5000L
        /**
         * Short wait in non-atmosphere mode, after which onFinalTimeout delivers any interim text.
         */
        private const val FINAL_TIMEOUT_MS = 300L
    }
}
