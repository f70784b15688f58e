/*
 * Hosts a map scene in a page container: it builds a React Native container from the scene params
 * and mounts either a native input bar or a shortcut button under it. onCreateView sets up state,
 * input components, the event listener and the POI subscription, then inflates the view.
 * onDestroyView undoes each of these and stores params plus the input-bar draft in savedMapParams,
 * so the next view or a restored instance reuses them. A random token is added to the RN URL for
 * each view and must match on incoming events and on outgoing overlay-height messages. While
 * resumed the fragment forces portrait, and it restores the earlier orientation when it leaves for
 * good.
 */
package com.lorvodex.dots.component.page.container.feature.map

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.lorvodex.base.terpsi.page.IViewPage
import com.lorvodex.dots.api.DotsCrossPlatformEventListener
import com.lorvodex.dots.api.DotsModuleCenter
import com.lorvodex.dots.api.DotsRNContainer
import com.lorvodex.dots.component.R
import com.lorvodex.dots.component.input.ui.InputBarThemeProvider
import com.lorvodex.dots.component.page.container.BasePageContainerActivity
import com.lorvodex.dots.component.page.container.DotsPageContainerFragment
import com.lorvodex.dots.component.page.container.feature.map.host.DotsMapHostRegistry
import com.lorvodex.dots.component.page.container.feature.map.input.DotsMapInputBarElement
import com.lorvodex.dots.component.page.container.feature.map.input.DotsMapInputBarPage
import com.lorvodex.dots.component.page.container.feature.map.input.DotsMapInputMode
import com.lorvodex.dots.component.page.container.feature.map.input.DotsMapInputTheme
import com.lorvodex.dots.component.page.container.feature.map.params.DotsMapRouteParser
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapAskTracker
import com.lorvodex.dots.component.page.container.feature.map.tracker.DotsMapTrackingContext
import com.lorvodex.dots.component.page.container.feature.map.view.DotsMapTouchLayout
import com.lorvodex.dots.data.transceiver.DotsMapPoiSubscription
import com.lorvodex.dots.util.dotsLogger
import com.lorvodex.xhstheme.skin.base.IForceSkinThemeProvider
import org.json.JSONObject
import java.util.UUID

internal class DotsMapFragment() : DotsPageContainerFragment() {

    /**
     * Null when the deeplink cannot be parsed; the tracker and input bar then get no context and
     * an empty pageType.
     */
    private var entryContext: DotsMapTrackingContext? = null
    private var inputBarElement: DotsMapInputBarElement? = null
    private var inputPage: DotsMapInputBarPage? = null
    private var inputContainer: FrameLayout? = null
    private var askTracker: DotsMapAskTracker? = null
    private var rnContainer: DotsRNContainer? = null
    private var sceneRoot: View? = null
    /**
     * Params captured in onDestroyView or restored from saved state; initializeMapState prefers
     * them over sceneParams so a recreated view keeps its draft.
     */
    private var savedMapParams: Bundle? = null

    /**
     * Stays empty when the deeplink is blank, and mountRnContent then mounts no RN content.
     */
    private var rnUrl: String = ""
    private lateinit var params: Bundle
    private lateinit var trackToken: String
    private var poiSubscription: DotsMapPoiSubscription? = null
    /**
     * False only when the deeplink turns on the input gate with the POI data source; it stays
     * false until JS reports ready content.
     */
    private var inputContentReady = true
    /**
     * False until RN sends the overlay-request event; no heights are published before then.
     */
    private var overlaySubscribed = false
    /**
     * The -1 sentinel never equals a real height (always 0 or more), so the next publish is never
     * skipped as a duplicate.
     */
    private var lastOverlayHeight = UNKNOWN_OVERLAY_HEIGHT
    /**
     * Orientation requested before this fragment forced portrait; null means there is nothing to
     * restore.
     */
    private var previousOrientation: Int? = null
    /**
     * Guards posted callbacks and the dismiss lambda that may run after onDestroyView.
     */
    private var destroyed = false

    /**
     * Read once from the host and fixed for the fragment's lifetime; NONE mode assumes access from
     * one thread.
     */
    private val inputMode: DotsMapInputMode by lazy(LazyThreadSafetyMode.NONE) {
        DotsMapHostRegistry.getHost().inputMode
    }

    /**
     * Wraps the activity theme with night mode forced off, so the input bar always uses day
     * resources; the first access needs an attached activity.
     */
    private val mapInputContext: Context by lazy {
        object : ContextThemeWrapper(requireActivity(), requireActivity().theme),
            IForceSkinThemeProvider, InputBarThemeProvider {
            val inputTheme = DotsMapInputTheme(DotsModuleCenter.appAbilityModule)

            override val abilityModule: DotsMapInputTheme = inputTheme
        }.apply {
            applyOverrideConfiguration(Configuration().apply { uiMode = Configuration.UI_MODE_NIGHT_NO })
        }
    }

    /**
     * Runs before every frame; the height publish is deduplicated, and returning true lets the
     * draw go ahead.
     */
    private val visibilityListener = ViewTreeObserver.OnPreDrawListener {
        publishBottomOverlayHeight()
        askTracker?.tryTrack()
        true
    }

    private val trackStateListener = object : DotsCrossPlatformEventListener {
      override fun onCrossPlatformEvent(json: String) {
        // Expects a payload shaped as value → {eventKey, data}; anything else is dropped inside
        // runCatching and failures are logged.
        runCatching {
            val eventData = JSONObject(json)
                .optJSONObject(KEY_EVENT_VALUE)
                ?: return@runCatching
            val eventName = eventData.optString(KEY_EVENT_NAME)
            if (
                eventName != MAP_TRACKING_STATE_EVENT &&
                eventName != OVERLAY_REQUEST_EVENT &&
                eventName != CONTENT_READY_EVENT
            ) return@runCatching
            // Data may come as a nested object or as a JSON string; a missing value parses to an
            // empty object whose token never equals a UUID.
            val dataJson = eventData.optJSONObject(KEY_EVENT_DATA)
                ?: JSONObject(eventData.optString(KEY_EVENT_DATA, "{}"))
            // Checked again inside the posted block, because a view recreated in between gets a
            // new token; if sceneRoot is null the event is dropped.
            if (dataJson.optString(KEY_TOKEN) != trackToken) return@runCatching
            sceneRoot?.post {
                if (destroyed || dataJson.optString(KEY_TOKEN) != trackToken) return@post
                if (eventName == CONTENT_READY_EVENT) {
                    // Needs a JSON boolean true; a string "true" or 1 does not open the gate, and
                    // an open gate is never closed again.
                    if (!isReadOnly && dataJson.opt(KEY_READY) == true && !inputContentReady) {
                        inputContentReady = true
                        inputContainer?.visibility = View.VISIBLE
                    }
                    return@post
                }
                if (eventName == OVERLAY_REQUEST_EVENT) {
                    overlaySubscribed = true
                    // Resetting the sentinel forces the current height to be resent even if it has
                    // not changed.
                    lastOverlayHeight = UNKNOWN_OVERLAY_HEIGHT
                    publishBottomOverlayHeight()
                    return@post
                }
                // Only the tracking-state event reaches here; bad tracker data is logged without
                // stopping the bridge.
                runCatching { askTracker?.applyData(dataJson) }
                    .onFailure { dotsLogger.e(TAG, "invalid map tracking state", it) }
            }
        }.onFailure { dotsLogger.e(TAG, "map tracking bridge failed", it) }
      }
    }

    /**
     * Reads params, so it throws UninitializedPropertyAccessException if called before
     * initializeMapState.
     */
    private val isReadOnly: Boolean get() = params.getBoolean("read_only", false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Any other scene type throws IllegalArgumentException.
        require(sceneType == "dots_map") { "DotsMapFragment only supports map scenes" }

        savedMapParams = savedInstanceState?.getBundle(STATE_MAP_PARAMS)
        // containsKey is checked because getInt returns 0 for a missing key, and 0 is
        // SCREEN_ORIENTATION_LANDSCAPE.
        previousOrientation = if (savedInstanceState?.containsKey(STATE_PREVIOUS_ORIENTATION) == true) {
            savedInstanceState.getInt(STATE_PREVIOUS_ORIENTATION)
        } else null
    }

    /* ── View creation helpers ──────────────────────────────────────── */

    /** Resolves scene params, generates a tracking token, parses the deeplink, builds the
     *  RN container URL, and wires up the ask tracker.  */
    private fun initializeMapState() {
        // Copied so later edits leave sceneParams and the saved bundle untouched.
        params = Bundle(savedMapParams ?: sceneParams)
        destroyed = false
        overlaySubscribed = false
        lastOverlayHeight = UNKNOWN_OVERLAY_HEIGHT
        // A new token per view creation, so events meant for an older view are ignored.
        trackToken = UUID.randomUUID().toString()

        val deeplink = DotsMapRouteParser.buildRnUrl(params)
        // Example: native_map_input_gate=1 with map_data_source=poi_map gives false; changing or
        // dropping either one gives true.
        val deeplinkUri = Uri.parse(deeplink)
        // With the input gate on for POI map data, the native input bar waits until JS reports content ready.
        inputContentReady = deeplinkUri
            .getQueryParameter(QUERY_INPUT_GATE) != QUERY_ENABLED ||
            deeplinkUri.getQueryParameter(QUERY_MAP_DATA_SOURCE) != POI_MAP_DATA_SOURCE
        // The token and tracker flag are added so JS can send the token back on its events.
        rnUrl = if (deeplink.isBlank()) {
            ""
        } else {
            deeplinkUri.buildUpon()
                .appendQueryParameter("map_track_token", trackToken)
                .appendQueryParameter("native_ask_tracker", "1")
                .build()
                .toString()
        }
        // A failed parse is logged without the throwable and gives null.
        entryContext = runCatching { DotsMapRouteParser.parseTrackingContext(deeplink) }
            .onFailure { dotsLogger.w(TAG, "map entry context parsing failed") }.getOrNull()
        askTracker = DotsMapAskTracker(trackToken, entryContext,
            DotsMapHostRegistry.getHost().tracker)
    }

    /** Creates input-bar elements if not in read-only mode and in input-bar mode. */
    private fun createInputComponents() {
        inputBarElement = getInputBarElement()
        // create() runs at once; the page then follows the fragment's start, resume, pause and
        // stop, and is destroyed in onDestroyView.
        inputPage = inputBarElement?.let { DotsMapInputBarPage(mapInputContext, it).also(IViewPage<*, *, *>::create) }
    }

    private fun getInputBarElement(): DotsMapInputBarElement? {
        // Null here leaves inputPage null and makes handleBack return false.
        if (isReadOnly || inputMode != DotsMapInputMode.INPUT_BAR) return null
        // The bundle restores a draft saved by saveMapState; the lambdas read askTracker each time
        // they run, so they see the current tracker.
        return DotsMapInputBarElement(
            bundle = params.getBundle(KEY_INPUT_BAR_SAVED_STATE),
            capabilities = DotsMapHostRegistry.getHost().createCapabilities(entryContext) { askTracker?.referenceComponent },
            onAskView = { askTracker?.setView(it) },
            onAskClick = { askTracker?.trackClick() },
            pageType = entryContext?.pageType.orEmpty()
        )
    }

    /** Inflates the layout, registers the pre-draw listener, hosts RN, and mounts input bars. */
    private fun createMapView(inflater: LayoutInflater, container: ViewGroup?): View {
        // sceneRoot and inputContainer are set before mounting, because mountInputBar and the
        // pre-draw listener read them.
        val root = inflater.inflate(R.layout.dots_page_container_map, container, false)
        sceneRoot = root
        inputContainer = root.findViewById(R.id.dots_map_input_bar_container)
        root.viewTreeObserver.addOnPreDrawListener(visibilityListener)
        mountRnContent(requireActivity(), root)
        mountInputBar(mapInputContext)
        return root
    }

    /** Registers the React Native tracking state bridge listener. */
    private fun registerTrackingListener() {
        runCatching {
            // If this fails no events arrive, so a gated input bar stays hidden and no overlay
            // height is ever published.
            DotsModuleCenter.rnModule.addEventListener(trackStateListener)
        }.onFailure { dotsLogger.e(TAG, "map tracking listener registration failed", it) }
    }

    /* ── Lifecycle methods ───────────────────────────────────────────── */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Order matters: state gives params, token and tracker; input components need params and
        // entryContext; the listener needs the token.
        initializeMapState()
        createInputComponents()
        registerTrackingListener()
        // On failure the subscription stays null, which closePoiSubscription accepts.
        poiSubscription = runCatching { DotsMapPoiSubscription.subscribe() }
            .onFailure { dotsLogger.e(TAG, "POI subscription failed", it) }
            .getOrNull()
        return createMapView(inflater, container)
    }

    override fun onDestroyView() {
        // Snapshot taken before teardown so the draft survives; skipped if params was never set.
        if (::params.isInitialized) savedMapParams = saveMapState()
        destroyed = true
        closePoiSubscription()
        // Cleared so the touch layout no longer calls back into this fragment.
        sceneRoot?.findViewById<DotsMapTouchLayout>(R.id.dots_map_rn_container)
            ?.onDismissInput = null
        askTracker?.release()
        askTracker = null
        runCatching {
            DotsModuleCenter.rnModule.removeEventListener(trackStateListener)
        }.onFailure { dotsLogger.e(TAG, "map tracking listener cleanup failed", it) }
        // removeOnPreDrawListener on a dead observer throws IllegalStateException, hence the
        // isAlive check.
        sceneRoot?.viewTreeObserver?.takeIf(ViewTreeObserver::isAlive)
            ?.removeOnPreDrawListener(visibilityListener)
        sceneRoot = null
        inputContainer = null
        // The nested finally blocks make sure inputPage is destroyed and super.onDestroyView runs
        // even if the RN destroy throws.
        try {
            rnContainer?.destroy()
        } finally {
            rnContainer = null
            try {
                inputPage?.destroy()
            } finally {
                inputPage = null
                inputBarElement = null
                super.onDestroyView()
            }
        }
    }

    override fun onPause() {
        (activity as? BasePageContainerActivity)?.restoring = false
        // During a configuration change the stored orientation is kept, so the recreated instance
        // restores the original and not portrait.
        if (!requireActivity().isChangingConfigurations) {
            previousOrientation?.let { requireActivity().requestedOrientation = it }
            previousOrientation = null
        }
        askTracker?.deactivate()
        inputPage?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Captured only once, so a second resume does not record the forced portrait as the
        // original.
        if (previousOrientation == null) {
            previousOrientation = requireActivity().requestedOrientation
        }
        requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        inputPage?.resume()
        askTracker?.activate()
        (activity as? BasePageContainerActivity)?.restoring = true
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(
            STATE_MAP_PARAMS,
            if (::params.isInitialized && sceneRoot != null) saveMapState() else savedMapParams
        )
        // Left out when null, so onCreate reads null back.
        previousOrientation?.let { outState.putInt(STATE_PREVIOUS_ORIENTATION, it) }
    }

    override fun onStart() {
        super.onStart()
        inputPage?.start()
    }

    override fun onStop() {
        inputPage?.stop()
        super.onStop()
    }

    /* ── User actions & overrides ────────────────────────────────────── */

    private fun saveMapState(): Bundle = Bundle(params).also { saved ->
        val inputState = inputBarElement?.let { element ->
            Bundle().also { element.saveDraftState(it) }
        }
        // Removes a stale draft when there is no input bar, for example in read-only mode.
        if (inputState == null) {
            saved.remove(KEY_INPUT_BAR_SAVED_STATE)
        } else {
            saved.putBundle(KEY_INPUT_BAR_SAVED_STATE, inputState)
        }
    }

    override fun handleBack(): Boolean {
        // Back is consumed only when the input bar handles it.
        return inputBarElement?.handleBack() == true
    }

    private fun handleShortcutClick() {
        askTracker?.trackClick()
        dotsLogger.i(TAG, "handleShortcutClick")
        activity?.let { DotsMapHostRegistry.getHost().attachActivity(it) }
    }

    /** Mounts the input bar or the shortcut into the input container, depending on the input mode. */
    private fun mountInputBar(activity: Context) {
        val container = inputContainer ?: return
        // Hidden while read-only or while the gate is closed; the content-ready event can make it
        // visible later.
        container.visibility = if (isReadOnly || !inputContentReady) View.GONE else View.VISIBLE
        // Clears earlier children so a remount does not stack views.
        container.removeAllViews()
        if (isReadOnly) return
        dotsLogger.i(TAG, "mountInputBar inputMode=$inputMode")
        if (inputMode == DotsMapInputMode.INPUT_BAR) {
            mountInputBarElementView(activity, container)
        } else {
            mountShortcutView(activity, container)
        }
    }

    /** Inflates and attaches the full input-bar element page with nav-bar inset padding. */
    private fun mountInputBarElementView(activity: Context, container: FrameLayout) {
        // Not read-only and INPUT_BAR mode mean createInputComponents has already built inputPage.
        val inputView = checkNotNull(inputPage).view(activity, container)
        container.applyNavigationInsets(inputView)
        container.addView(
            inputView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            )
        )
        // Asks for a new inset pass so the listener just installed pads the new child at once.
        ViewCompat.requestApplyInsets(container)
    }

    /** Attaches the compact shortcut button at the bottom of the container, applying nav-bar insets. */
    private fun mountShortcutView(activity: Context, container: FrameLayout) {
        val shortcutView = LayoutInflater.from(activity)
            .inflate(R.layout.dots_page_container_map_shortcut, null)
        container.applyNavigationInsets(shortcutView)
        val shortcut = shortcutView.findViewById<View>(R.id.ll_shortcut)
        // The tracker watches the shortcut itself, not the wrapper.
        askTracker?.setView(shortcut)
        shortcut?.setOnClickListener { handleShortcutClick() }
        container.addView(
            shortcutView,
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply { gravity = Gravity.BOTTOM }
        )
        ViewCompat.requestApplyInsets(container)
    }

    /** Forwards the visible input-bar height to RN after RN subscribes through the overlay request event. */
    private fun publishBottomOverlayHeight() {
        if (destroyed || !overlaySubscribed) return
        val root = sceneRoot ?: return
        val overlay = inputContainer ?: return
        // Waits for layout, because top and height are meaningless before it.
        if (!root.isLaidOut || (overlay.visibility == View.VISIBLE && !overlay.isLaidOut)) return
        // Height runs from the overlay's top to the root's bottom: root 2000px with overlay top
        // 1820 gives 180px, sent as 60 at density 3.0.
        val height = if (overlay.visibility == View.VISIBLE) {
            (root.height - overlay.top).coerceAtLeast(0)
        } else {
            0
        }
        // Stops the same value being resent on every frame.
        if (height == lastOverlayHeight) return
        runCatching {
            DotsModuleCenter.rnModule.setConfig(OVERLAY_EVENT, JSONObject()
                .put(KEY_TOKEN, trackToken)
                .put(KEY_HEIGHT, height / root.resources.displayMetrics.density)
                .toString())
            // Recorded only after setConfig succeeds, so a failed send is tried again on the next
            // frame.
            lastOverlayHeight = height
        }.onFailure { dotsLogger.e(TAG, "map bottom overlay measurement failed", it) }
    }

    /** Mounts the RN container when an RN URL is available; touches on the map dismiss the input. */
    private fun mountRnContent(activity: Activity, root: View) {
        val rnContainerView = root.findViewById<DotsMapTouchLayout>(R.id.dots_map_rn_container)
            ?: return
        // Set even without RN content; touches on the map route into the input bar's back
        // handling.
        rnContainerView.onDismissInput = { if (!destroyed) inputBarElement?.handleBack() }
        if (rnUrl.isEmpty()) {
            dotsLogger.w(TAG, "mountRnContent skipped: rnUrl empty")
            return
        }
        // Only warns; mounting goes on.
        if (!DotsMapRouteParser.hasValidId(rnUrl)) {
            dotsLogger.w(TAG, "mountRnContent: rn_url missing 'id', RN may render blank")
        }
        // On failure rnContainer stays null and nothing is added.
        rnContainer = runCatching {
            DotsModuleCenter.rnModule.createContainer(activity, rnUrl)
        }.onFailure {
            dotsLogger.e(TAG, "create RN container failed (${it.javaClass.simpleName})")
        }.getOrNull() ?: return
        dotsLogger.i(TAG, "mountRnContent success")
        rnContainerView.addView(rnContainer!!.getView(),
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT))
    }

    /** Closes the POI subscription safely; logs errors without propagating. */
    private fun closePoiSubscription() {
        // A close failure is logged and the reference is still cleared.
        runCatching { poiSubscription?.close() }
            .onFailure { dotsLogger.e(TAG, "POI subscription cleanup failed", it) }
        poiSubscription = null
    }

    /** Adds nav-bar inset listener so the target's bottom padding adapts to the system bar height. */
    private fun View.applyNavigationInsets(target: View) {
        // Captured once, so repeated inset passes do not add up: base 12px with a 48px nav inset
        // always gives 60px.
        val originalPaddingBottom = target.paddingBottom
        ViewCompat.setOnApplyWindowInsetsListener(this) { _, insets ->
            val navInset = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
            target.setPaddingRelative(
                target.paddingStart, target.paddingTop, target.paddingEnd,
                originalPaddingBottom + navInset
            )
            // The insets are returned as received, unchanged.
            insets
        }
    }

    companion object {
        private const val TAG = "DotsMapFragment"
        private const val KEY_TOKEN = "token"
        private const val KEY_HEIGHT = "height"
        private const val OVERLAY_EVENT = "dotsMapBottomOverlay"
        private const val KEY_EVENT_NAME = "eventKey"
        private const val KEY_EVENT_DATA = "data"
        private const val KEY_EVENT_VALUE = "value"
        private const val OVERLAY_REQUEST_EVENT = "dotsMapBottomOverlayRequest"
        private const val UNKNOWN_OVERLAY_HEIGHT = -1
        private const val CONTENT_READY_EVENT = "dotsMapContentReady"
        private const val MAP_TRACKING_STATE_EVENT = "dotsMapTrackingState"
        private const val KEY_INPUT_BAR_SAVED_STATE = "input_bar_saved_state"
        private const val KEY_READY = "ready"
        private const val STATE_MAP_PARAMS = "map_page_params"
        private const val STATE_PREVIOUS_ORIENTATION = "map_previous_orientation"
        private const val QUERY_INPUT_GATE = "native_map_input_gate"
        private const val QUERY_ENABLED = "1"
        private const val QUERY_MAP_DATA_SOURCE = "map_data_source"
        private const val POI_MAP_DATA_SOURCE = "poi_map"
    }
}
