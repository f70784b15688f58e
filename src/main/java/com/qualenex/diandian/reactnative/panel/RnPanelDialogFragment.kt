/*
 * Hosts a React Native panel inside a bottom sheet, shown as its own dialog or, for an independent
 * container, placed in the activity without one. onViewCreated wires the sheet behavior, layout
 * controller and back or scrim handlers, and registers with RnPanelHost. After the first layout,
 * applyLayout moves the sheet to its target state and sets started. The sheet callback then
 * forwards state and slide progress to the RN content and the host. Every close path goes through
 * finishPanel, which reports the close, dismisses or finishes the activity and dispatches
 * nextLink; the boolean flags make each of these steps run only once.
 */
package com.qualenex.diandian.reactnative.panel

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.ComponentDialog
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.DialogFragment
import com.facebook.react.bridge.ReactContext
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogRnPanelBinding
import com.qualenex.diandian.guard.RnInitGuard
import com.lorvodex.bridgecore.bridge.XYHorizonBridgeResult
import com.lorvodex.push.RouterManager
import com.lorvodex.rn.bridge.business.CrossPlatformEvent
import com.lorvodex.rn.bridge.business.XhsCPEventBridge
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONObject

class RnPanelDialogFragment : DialogFragment() {
  companion object {
    const val TAG: String = "RnPanelDialogFragment"
    /**
     * sendState forwards only these resting states to RN, so dragging and settling states are
     * never reported.
     */
    private val STABLE_STATES: Set<Int> = setOf(
      BottomSheetBehavior.STATE_EXPANDED,
      BottomSheetBehavior.STATE_COLLAPSED,
      BottomSheetBehavior.STATE_HIDDEN
    )
  }

  /**
   * Lazy, so arguments are read only when first used in onCreate, after the fragment is attached.
   */
  private val args: RnPanelArgs by lazy {
    RnPanelArgs(requireArguments())
  }

  private val navigation = RnPanelNavigation()
  /**
   * Views that follow the sheet's slide; the set ignores duplicate registrations and keeps the
   * order they were added.
   */
  private val anchoredViews = linkedSetOf<View>()

  private var binding: DialogRnPanelBinding? = null
  private var behavior: RnPanelBehavior? = null
  private var content: RnPanelContent? = null
  private var layoutController: RnPanelLayoutController? = null
  private var nextLink: String? = null
  /**
   * Empty means no reason set yet; reportClosed falls back to "host_finish" when it is still
   * blank.
   */
  private var closeReason = ""
  /**
   * Set in applyLayout and cleared in onDestroyView; until then sheet state changes are ignored
   * and close() finishes at once instead of animating the hide.
   */
  private var started = false
  private var closing = false
  private var exitCommitted = false
  private var closeReported = false
  private var showReported = false
  /**
   * Last finite offset from onSlide, read by moveAnchoredViews.
   */
  private var slideOffset = 0f

  private val sheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
    override fun onStateChanged(bottomSheet: View, newState: Int) {
      if (!started) return
      when (newState) {
        BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_COLLAPSED -> {
          // With delayed init, the RN content is created the first time the sheet settles open;
          // later calls return early in initContent.
          if (args.isDelayInitRnContainer) initContent()
          // Once fully expanded, a panel that is not back-half skips the peek state, so dragging
          // down hides it instead of stopping at collapsed.
          if (newState == BottomSheetBehavior.STATE_EXPANDED && !args.isBackHalf) {
            behavior?.setSkipCollapsed(true)
          }
          updateGestures()
          sendState(newState)
          RnPanelHost.dispatchEvent(args, "state", stateName(newState))
        }
        BottomSheetBehavior.STATE_HIDDEN -> {
          // close() sets its reason before hiding, so only a user drag to hidden arrives here with
          // an empty reason.
          if (closeReason.isEmpty()) closeReason = "vertical_slide"
          finishPanel()
        }
      }
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
      if (slideOffset.isInfinite() || slideOffset.isNaN()) return
      this@RnPanelDialogFragment.slideOffset = slideOffset
      // Offset runs from -1 (hidden) through 0 (collapsed) to 1 (expanded); at -0.4 the scrim
      // alpha is 0.6, and at 0.3 the grabber alpha is 0.7.
      binding?.scrimView?.alpha = (1 + slideOffset).coerceIn(0f, 1f)
      binding?.grabberView?.alpha = (1 - slideOffset.coerceAtLeast(0f)).coerceIn(0f, 1f)
      moveAnchoredViews()
      if (args.isEnableProgressNotification) {
        content?.sendEvent("rnPanelOnSlideEvent", mapOf("progress" to slideOffset))
      }
      RnPanelHost.dispatchEvent(args, "slide", progress = slideOffset)
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    RnInitGuard.ensureInitialized(requireContext())
    RnPanelBridgeModule.install()
    setStyle(STYLE_NORMAL, R.style.RnPanelTheme)
    // An independent container shows no dialog, and finishPanel finishes the activity instead of
    // dismissing.
    showsDialog = !args.isIndependentContainer
    // The framework never cancels the dialog; back and scrim taps are routed through
    // handleBackOrScrim instead.
    isCancelable = false
  }

  override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
    ComponentDialog(requireContext(), theme)

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    val binding = DialogRnPanelBinding.inflate(inflater, container, false)
    this.binding = binding
    return binding.root
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val binding = binding ?: return
    val behavior = BottomSheetBehavior.from(binding.panelContainer) as RnPanelBehavior
    this.behavior = behavior
    behavior.isFitToContents = true
    behavior.isHideable = true
    behavior.setInterceptDrag(args.isNestedScrollEnableCompat)
    // With an activity transition the sheet starts at its final state, collapsed only for a
    // partial pull-full panel; otherwise it starts hidden so applyLayout animates it up.
    behavior.state = if (args.isUseActivityTransition) {
      if (args.isPullFull && args.ratioType != "full" && args.ratio < 1f) {
        BottomSheetBehavior.STATE_COLLAPSED
      } else BottomSheetBehavior.STATE_EXPANDED
    } else BottomSheetBehavior.STATE_HIDDEN
    behavior.addBottomSheetCallback(sheetCallback)
    layoutController = RnPanelLayoutController(binding, args, behavior).also { it.bind() }

    binding.scrimView.setOnClickListener { handleBackOrScrim(true) }
    if (args.isDisableScrimClose) {
      binding.scrimView.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
    }
    binding.backText.setOnClickListener {
      nextLink = args.backLink
      sendBackButtonEvent("click")
      close("link_jump")
    }
    ((dialog as? ComponentDialog)?.onBackPressedDispatcher ?: requireActivity().onBackPressedDispatcher)
      .addCallback(viewLifecycleOwner, object : OnBackPressedCallback(true) {
        // Uses the dialog's dispatcher when shown as a dialog, else the activity's; the callback
        // is tied to the view lifecycle, so it goes away with the view.
        override fun handleOnBackPressed() = handleBackOrScrim(false)
      })
    RnPanelHost.register(this)
    RnPanelHost.dispatchEvent(args, "created")
    if (!args.isDelayInitRnContainer) initContent()

    fun applyLayout() {
      // The identity check drops a layout pass that arrives after the view was destroyed or
      // recreated.
      if (this@RnPanelDialogFragment.binding !== binding || closing) return
      layoutController?.updateLayout()
      val fullScreen = layoutController?.geometry?.fullScreen == true
      behavior.skipCollapsed = fullScreen || !args.isPullFull
      started = true
      val target = if (fullScreen || !args.isPullFull) {
        BottomSheetBehavior.STATE_EXPANDED
      } else BottomSheetBehavior.STATE_COLLAPSED
      // Setting the state the sheet already has fires no callback, for example a transition panel
      // already expanded by the initial state, so the callback is invoked directly to run content
      // init and state events.
      val unchanged = behavior.state == target
      behavior.state = target
      if (unchanged) sheetCallback.onStateChanged(binding.panelContainer, target)
      updateGestures()
      // The scrim fades in over 100 ms after a 250 ms delay.
      if (args.isUseActivityTransition) {
        binding.scrimView.alpha = 0f
        binding.scrimView.animate().alpha(1f).setStartDelay(250).setDuration(100).start()
      }
    }

    // If the root is already laid out the layout applies now; otherwise a one-shot listener
    // removes itself and applies it on the first layout change.
    if (binding.root.isLaidOut && !binding.root.isLayoutRequested) {
      applyLayout()
    } else {
      binding.root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
        override fun onLayoutChange(
          v: View,
          left: Int,
          top: Int,
          right: Int,
          bottom: Int,
          oldLeft: Int,
          oldTop: Int,
          oldRight: Int,
          oldBottom: Int
        ) {
          v.removeOnLayoutChangeListener(this)
          applyLayout()
        }
      })
    }
  }

  override fun onStart() {
    super.onStart()
    (dialog?.window ?: activity?.window)?.let {
      // Window setup applies to the dialog window, or to the activity window when there is no
      // dialog; only a dialog is forced to match parent in both directions.
      layoutController?.configureWindow(it)
      if (showsDialog) {
        it.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
      }
    }
    // Back is handled on key release and consumed, so the press does not reach default dialog
    // handling.
    dialog?.setOnKeyListener { _, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
        handleBackOrScrim(false)
        true
      } else false
    }
  }

  override fun onResume() {
    super.onResume()
    // onResume lets the host recompute visibility, while onPause hides this panel's content
    // directly.
    RnPanelHost.refreshVisibility()
  }

  override fun onPause() {
    content?.setVisible(false)
    super.onPause()
  }

  override fun onDestroyView() {
    // During a configuration change the fragment is recreated, so the close is not reported;
    // closeReported keeps the report to one across onDismiss and finishPanel.
    if (activity?.isChangingConfigurations != true) reportClosed()
    RnPanelHost.unregister(this)
    behavior?.removeBottomSheetCallback(sheetCallback)
    binding?.scrimView?.animate()?.cancel()
    layoutController?.release()
    content?.close()
    content = null
    anchoredViews.clear()
    // With binding null, handle() rejects commands, initContent returns early and any pending
    // applyLayout exits.
    binding = null
    layoutController = null
    behavior = null
    started = false
    super.onDestroyView()
  }

  override fun onDismiss(dialog: DialogInterface) {
    if (activity?.isChangingConfigurations != true) reportClosed()
    super.onDismiss(dialog)
  }

  /**
   * Bridge commands are rejected once the view is gone or closing has begun. Collapsing is allowed
   * only for a pull-full panel that is not full screen, and skipCollapsed is cleared first so the
   * sheet can rest there.
   */
  internal fun handle(command: RnPanelCommand): XYHorizonBridgeResult {
    if (binding == null || closing) return error("panel closed")
    when (command) {
      is RnPanelCommand.State -> {
        val behavior = behavior ?: return error("panel not ready")
        when (command.state) {
          "expanded" -> behavior.state = BottomSheetBehavior.STATE_EXPANDED
          "collapsed" -> {
            if (!args.isPullFull) return error("panel has no collapsed state")
            if (layoutController?.geometry?.fullScreen == true) {
              return error("panel has no collapsed state")
            }
            behavior.skipCollapsed = false
            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
          }
          "hidden" -> close("rn_request")
        }
      }
      is RnPanelCommand.Height -> layoutController?.setHeight(command.heightDp, command.durationMs)
      is RnPanelCommand.ViewId -> {
        // Only views found inside this panel's RN content can be anchored; each is moved to the
        // current offset at once.
        val target = content?.findView(command.id) ?: return error("view does not belong to panel")
        anchoredViews.add(target)
        moveAnchoredViews()
      }
      is RnPanelCommand.SecondaryOpen -> {
        navigation.push(command.id)
        updateGestures()
      }
      is RnPanelCommand.SecondaryClose -> {
        // Only the page on top of the stack can be closed.
        if (!navigation.popIfTop(command.id)) return error("secondary page is not stack top")
        updateGestures()
      }
      is RnPanelCommand.CloseWithLink -> {
        nextLink = command.link
        close("link_jump")
      }
      else -> Unit
    }
    return XYHorizonBridgeResult.success(true)
  }

  /** Updates the panel height; the given height is scaled from a 375-wide layout to the screen width. */
  internal fun updateNonBlock(params: Map<String, Any?>): XYHorizonBridgeResult {
    // A height of 200 on a 1080-pixel-wide screen at density 3 gives 200 * 1080 / 3 / 375 = 192
    // dp; values that are missing, non-positive, non-finite or above Int.MAX_VALUE fail.
    val heightDp = (params["height"] as? Number)?.toDouble()
      ?.takeIf { it.isFinite() && it > 0.0 && it <= Int.MAX_VALUE }
      ?.let {
        val displayMetrics = resources.displayMetrics
        (it * displayMetrics.widthPixels / displayMetrics.density / 375).toInt()
      }
      ?: return error("panel update requires height")
    return handle(RnPanelCommand.Height(heightDp, 0))
  }

  internal fun close(reason: String) {
    // Repeat calls return early; the first reason wins.
    if (closing || exitCommitted) return
    closing = true
    closeReason = reason
    val binding = binding
    // Transition panels fade the scrim and then finish; others animate the sheet to hidden, and
    // the callback then calls finishPanel.
    if (args.isUseActivityTransition && binding != null) {
      binding.scrimView.animate().cancel()
      binding.scrimView.animate().alpha(0f).setStartDelay(0).setDuration(100).withEndAction {
        finishPanel()
      }.start()
    } else {
      val behavior = behavior
      // If the sheet never started or is already hidden, no hidden callback will arrive, so the
      // panel finishes directly.
      if (started && behavior != null && behavior.state != BottomSheetBehavior.STATE_HIDDEN) {
        behavior.state = BottomSheetBehavior.STATE_HIDDEN
      } else finishPanel()
    }
  }

  /**
   * Both queries answer false once closing has started.
   */
  internal fun awaitingRoot(): Boolean =
    !closing && content?.hasNoReactRoots() == true

  internal fun owns(context: ReactContext): Boolean =
    !closing && content?.isAttachedToContext(context) == true

  internal fun updateContentVisibility(visible: Boolean) {
    content?.setVisible(visible && !closing)
  }

  internal val panelId: String
    get() = args.instanceId

  private fun initContent() {
    if (content != null || closing) return
    val binding = binding ?: return
    // onReady may run more than once: show_success and the back-link impression go out only the
    // first time, while state and visibility are refreshed each time.
    content = RnPanelContent(
      activity = requireActivity(),
      args = args,
      onReady = {
        if (this.binding != null && !closing) {
          if (!showReported) {
            showReported = true
            RnPanelHost.dispatchEvent(args, "show_success")
            if (args.backLink.isNotEmpty()) sendBackButtonEvent("impression")
          }
          behavior?.state?.let(::sendState)
          RnPanelHost.refreshVisibility()
        }
      },
      onError = { RnPanelHost.dispatchEvent(args, "show_fail", "rn_load_error") }
    ).also { it.attachTo(binding.rnContent) }
  }

  private fun handleBackOrScrim(scrim: Boolean) {
    if (closing) return
    // While a secondary page is open, back and scrim taps ask RN to close that page instead of
    // closing the panel.
    navigation.peek()?.let {
      content?.sendEvent("requestCloseSecondaryPage", mapOf("id" to it))
      return
    }
    // Disabling scrim close blocks only scrim taps, never the back key.
    if (scrim && args.isDisableScrimClose) return
    close(if (scrim) "scrim_click" else "back_press")
  }

  private fun finishPanel() {
    // Runs once; the hidden state and the close report are sent before dismissal, and the pending
    // link is dispatched after it, then cleared.
    if (exitCommitted) return
    exitCommitted = true
    closing = true
    sendState(BottomSheetBehavior.STATE_HIDDEN)
    reportClosed()
    if (args.isIndependentContainer) activity?.finish() else dismissAllowingStateLoss()
    nextLink?.takeIf(String::isNotBlank)?.let(RouterManager::dispatchRewritten)
    nextLink = null
  }

  private fun reportClosed() {
    if (closeReported) return
    closeReported = true
    // Called from finishPanel, onDestroyView and onDismiss, but reports only on the first call.
    RnPanelHost.dispatchEvent(args, "closed", closeReason.ifBlank { "host_finish" })
    sendHostEvent(
      "trade_rn_panel_close",
      mapOf("url" to args.innerUrl, "trade_rnview_session_id" to args.instanceId)
    )
  }

  private fun moveAnchoredViews() {
    val sheet = binding?.sheetHost ?: return
    // With peekHeight 600 and a 1000-pixel sheet, distance is -400; the translation is -400 at
    // offset 0 and 0 at offset 1.
    val distance = (behavior?.peekHeight ?: 0) - sheet.height
    val translation = distance * (1 - slideOffset)
    anchoredViews.forEach { it.translationY = translation }
  }

  private fun sendState(state: Int) {
    if (args.isEnableStateNotification && state in STABLE_STATES) {
      content?.sendEvent("rnPanelOnStateChangeEvent", mapOf("state" to stateName(state)))
    }
  }

  /**
   * Hide on touch needs pull-full, back-half and expanded. Dragging is off while a secondary page
   * is open, or when locked at full and expanded. The back text is hidden when there is no back
   * link, a secondary page is open, or a pull-full panel is expanded.
   */
  private fun updateGestures() {
    val binding = binding ?: return
    val secondaryOpen = navigation.peek() != null
    val expanded = behavior?.state == BottomSheetBehavior.STATE_EXPANDED
    behavior?.canHideOnTouch =
      args.isPullFull && args.isBackHalf && expanded
    behavior?.setDraggable(!secondaryOpen && (!args.isLockAtFull || !expanded))
    binding.grabberView.visibility =
      if (args.isShowGrabber && !secondaryOpen) View.VISIBLE else View.GONE
    binding.backText.visibility =
      if (args.backLink.isEmpty() || secondaryOpen || (args.isPullFull && expanded)) {
        View.GONE
      } else View.VISIBLE
  }

  private fun sendBackButtonEvent(event: String) {
    sendHostEvent(
      "RnPanelBackButtonEvent",
      mapOf(
        "event" to event,
        "backLink" to args.backLink,
        "trade_rnview_session_id" to args.instanceId
      )
    )
  }

  private fun sendHostEvent(key: String, data: Map<String, String>) {
    try {
      // A failure to build or send the event is only logged, with the key and exception type but
      // not the payload.
      val envelopeJson = JSONObject(data as Map<*, *>?).toString()
      XhsCPEventBridge.sendCrossPlatformEvent(
        CrossPlatformEvent(key, envelopeJson)
      )
    } catch (error: RuntimeException) {
      XHSLog.errorAppLog("dian-RnPanel", "event delivery failed: key=$key type=${error.javaClass.simpleName}")
    }
  }

  /**
   * Any state besides expanded and hidden is named collapsed.
   */
  private fun stateName(state: Int): String = when (state) {
    BottomSheetBehavior.STATE_EXPANDED -> "expanded"
    BottomSheetBehavior.STATE_HIDDEN -> "hidden"
    else -> "collapsed"
  }

  /**
   * Every bridge failure from this panel uses code -1.
   */
  private fun error(message: String): XYHorizonBridgeResult =
    XYHorizonBridgeResult.fail(-1, message)
}
