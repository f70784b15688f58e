/*
 * Shows a draggable floating label over React Native screens that opens a developer menu when
 * tapped. A touch listener moves the label and turns short press-and-release gestures into clicks,
 * and a throttled click stream opens a bottom sheet. The sheet's items reload JS, open the React
 * Native dev options, set the packager host, toggle a per-bundle debug flag stored as JSON in
 * XhsKV, and call the instance-pool debug manager. textView must be created through
 * onFinishInflate or setup() before attachment, and before mDevEnv is set to an env with a bundle
 * type. When LCP debug info is on, the label shows the current epoch millis, refreshed every
 * animation frame while attached.
 */
package com.lorvodex.xhsreactnative.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.preference.PreferenceManager
import android.text.InputType
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.EditText
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import com.facebook.react.ReactInstanceManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import com.jakewharton.rxbinding3.view.clicks
import com.uber.autodispose.ScopeProvider
import com.uber.autodispose.autoDispose
import com.lorvodex.rn.tracker.firstscreentracker.ReactFirstScreenMonitor
import com.lorvodex.widgets.dialog.BottomSheetDialog
import com.lorvodex.xhs.log.BusinessType
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.lorvodex.xhsreactnative.R
import com.lorvodex.xhsreactnative.engine.debug.XhsRNInstanceDebugManager
import com.lorvodex.xhsreactnative.extension.XYReactNativeExtension
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ReactDevView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle) {
    /**
     * Read by updateTimestamp, updateButtonBackground and onAttachedToWindow. Any of them throws
     * UninitializedPropertyAccessException if it runs before initViews.
     */
    private lateinit var textView: AppCompatTextView
    /**
     * updateTimestamp reposts this same runnable, so once posted it runs every frame until
     * onDetachedFromWindow removes it.
     */
    private val reloadRunnable: Runnable = Runnable { updateTimestamp() }

    var attrs: AttributeSet? = attrs
    /**
     * The setter repaints the label at once. With a non-null bundleType this touches textView, so
     * the view must be set up first.
     */
    var mDevEnv: IReactDevEnv? = null
        set(value) {
            field = value
            updateButtonBackground()
        }
    /**
     * Invoked after the debug flag is saved from the menu, so the host can reload with the new
     * setting.
     */
    var forceReloadCallback: (() -> Unit)? = null

    /**
     * Only decides which FPS label the menu shows. With false, the menu offers the show-FPS entry.
     */
    private var fpsEnabled: Boolean = false
    var mReactInstanceManager: ReactInstanceManager? = null

    var rawRNUrl: String = ""

    /**
     * Replaces the label text with epoch millis and schedules itself for the next frame.
     */
    fun updateTimestamp() {
        textView.text = System.currentTimeMillis().toString()
        postOnAnimation(reloadRunnable)
    }

    private fun createTextView(): AppCompatTextView {
        val textView = AppCompatTextView(context, attrs)
        // Uses system display metrics, not the context's resources. At density 2.0 this gives 30px
        // horizontal and 10px vertical padding.
        val paddingHorizontal = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15f, Resources.getSystem().displayMetrics).toInt()
        val paddingVertical = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
        textView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical)
        textView.setText(R.string.xyreactnative_dev_menu)
        textView.setTextColor(Color.WHITE)
        // The label starts 200dp from the parent's top and left edges.
        textView.y = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, Resources.getSystem().displayMetrics)
        textView.x = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 200f, Resources.getSystem().displayMetrics)

        // lastX/lastY hold the previous pointer position and originX/originY the press point. The
        // listener closure captures them, so each label keeps its own drag state.
        var lastX = 0f
        var lastY = 0f

        var originX = 0f
        var originY = 0f

        textView.setOnTouchListener { v, event ->
            val x = event.rawX
            val y = event.rawY
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    lastX = x
                    lastY = y
                    originX = x
                    originY = y
                }
                MotionEvent.ACTION_MOVE -> {
                    // For example, down at rawX 100 and a move to 130 shift v.x by 30 and set
                    // lastX to 130 for the next delta.
                    val dx = x - lastX
                    val dy = y - lastY
                    v.x = v.x + dx
                    v.y = v.y + dy
                    lastX = x
                    lastY = y
                }
                MotionEvent.ACTION_UP -> {
                    // Treat a release close to the press point as a click
                    if (abs(lastX - originX) < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt() &&
                        abs(lastY - originY) < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, Resources.getSystem().displayMetrics).toInt()
                    ) {
                        // The threshold is 5dp on each axis (15px at density 3). It compares the
                        // last MOVE position, not the UP coordinates, against the press point.
                        textView.performClick()
                    }
                }
                else -> {
                }
            }
            // Returning true consumes every event, so default click handling never fires.
            // performClick in ACTION_UP is the only way a click reaches the clicks() stream.
            true
        }
        textView.isClickable = true
        return textView
    }

    /**
     * textView is created here for an inflated view; a ReactDevView built in code calls setup().
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        // Use only one of onFinishInflate or setup per view. Each call creates and adds another
        // label and repoints textView.
        initViews()
    }

    fun setup() {
        initViews()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only with LCP debug info on: the label width is fixed at 140dp so the changing millis
        // text keeps a steady size, and the frame loop starts.
        if (ReactFirstScreenMonitor.showLcpDebugInfo()) {
            val initWidth: Int = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 140f, Resources.getSystem().displayMetrics).toInt()
            textView.width = initWidth
            postOnAnimation(reloadRunnable)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (ReactFirstScreenMonitor.showLcpDebugInfo()) {
            // Stops the per-frame loop started on attach, so no callbacks run against a detached
            // view.
            removeCallbacks(reloadRunnable)
        }
    }

    private fun initViews() {
        textView = createTextView()
        // When the extension is disabled, no listener is registered. The label can still be
        // dragged but opens no menu.
        registerOnClickListener()
        addView(textView)
    }

    private fun updateButtonBackground() {
        val dev = mDevEnv
        val type = dev?.bundleType
        // Without a bundle type the background is left as it is.
        if (type == null) {
            return
        }
        val isEnabled = dev?.isBundleDevSupport() == true
        if (isEnabled) {
            textView.setBackgroundResource(R.drawable.xyreactnative_dev_mode_enable)
        } else {
            textView.setBackgroundResource(R.drawable.xyreactnative_dev_mode_disable)
        }
    }

    private fun registerOnClickListener() {
        if (XYReactNativeExtension.instance.getEnabled() == false) {
            return
        }
        // clicks() fires from performClick. throttleFirst drops taps within 500ms of the last
        // accepted one. UNBOUND means the subscription is not tied to this view's lifecycle.
        textView.clicks()
            .throttleFirst(500, TimeUnit.MILLISECONDS)
            .autoDispose(ScopeProvider.UNBOUND)
            .subscribe({ showDevMenu() }) { error ->
                XHSLog.error(BusinessType.RN_LOG, TAG, "showDevMenu error: $error")
            }
    }

    private fun showSetIpDialog() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = sharedPref.edit()
        val layoutInflater = LayoutInflater.from(context)
        val dialogView = layoutInflater.inflate(R.layout.xyreactnative_set_ip_dialog, null)
        val edittext = dialogView.findViewById<AppCompatEditText>(R.id.ipEditText)
        // The stored value has the form "host:8081", and substringBefore shows only the host. For
        // example, "devbox:8081" displays "devbox".
        val hostUrl = sharedPref.getString(KEY_DEBUG_HTTP_HOST, null)
        hostUrl?.let { edittext.setText(it.substringBefore(":")) }

        AlertDialog.Builder(context)
            .setTitle(R.string.xyreactnative_dev_set_ip_title)
            .setView(dialogView)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val value = edittext.text
                // Blank or whitespace-only input is ignored, and the stored host stays unchanged.
                if (value != null && value.toString().trim().isNotEmpty()) {
                    try {
                        val host = value.toString().trim()
                        // The port 8081 is always appended. commit writes synchronously, so
                        // reloadSettings, which runs next, reads the new host before
                        // handleReloadJS reloads from it.
                        editor.putString(KEY_DEBUG_HTTP_HOST, "$host:8081").commit()

                        mReactInstanceManager?.devSupportManager
                            ?.reloadSettings()
                        mReactInstanceManager?.devSupportManager
                            ?.handleReloadJS()
                    } catch (e: Throwable) {
                        XHSLog.error(BusinessType.RN_LOG, TAG, "set debug host error: $e")
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Bundle settings are merged into one JSON object per bundle type, so other keys already
     * stored for that bundle survive.
     */
    private fun saveBundleParam(bundleType: String, key: String, value: Boolean) {
        if (bundleType.isEmpty()) {
            return
        }
        val save_key = "__xhs_ReactSettings__${bundleType}"
        val jsonString = XhsKV.getDefaultKV().getString(save_key, "")
        try {
            // A stored value that parses to something other than a JSON object is replaced by a
            // fresh object, which drops its contents. Malformed JSON is caught below, and nothing
            // is written.
            val jsonObject: JsonObject = if (JsonParser().parse(jsonString) is JsonObject) {
                JsonParser().parse(jsonString) as JsonObject
            } else {
                JsonObject()
            }
            jsonObject.addProperty(key, value)
            XhsKV.getDefaultKV().putString(save_key, jsonObject.toString())
        } catch (e: JsonSyntaxException) {
            XHSLog.error(BusinessType.RN_LOG, TAG, "set bundle param boolean value error: $e")
        }
    }

    private fun setDebugEnabled(enabled: Boolean) {
        // With no bundle type, nothing is saved and no reload is triggered.
        val type = mDevEnv?.bundleType
        type?.let { bundle_type ->
            saveBundleParam(bundle_type, "isDebug", enabled)
            updateButtonBackground()
            forceReloadCallback?.invoke()
        }

    }

    /**
     * Items are plain label strings, and the click handler matches the chosen label against the
     * same resource strings. Two items with identical text would both run the first matching
     * branch.
     */
    private fun showDevMenu() {
        val itemList = mutableListOf<String>()
        val reloadItem = resources.getString(R.string.xyreactnative_dev_reload)
        itemList.add(reloadItem)

        val showKernelDebugMenu = resources.getString(R.string.xyreactnative_dev_show_dev_options)
        itemList.add(showKernelDebugMenu)

        val setIpItem = resources.getString(R.string.xyreactnative_dev_set_ip)
        itemList.add(setIpItem)

        if (fpsEnabled) {
            val disableFpsItem = resources.getString(R.string.xyreactnative_dev_hide_fps)
            itemList.add(disableFpsItem)
        } else {
            val showFpsItem = resources.getString(R.string.xyreactnative_dev_show_fps)
            itemList.add(showFpsItem)
        }

        // The toggle appears only when a bundle type is known, and its text reflects the current
        // dev-support state.
        if (mDevEnv?.bundleType != null) {
            if (mDevEnv?.isBundleDevSupport() == true) {
                val shutdableItem = resources.getString(R.string.xyreactnative_dev_turn_off)
                itemList.add(shutdableItem)
            } else {
                val enableItem = resources.getString(R.string.xyreactnative_dev_turn_on)
                itemList.add(enableItem)
            }
        }
        val showInstancePoolStatus =
            resources.getString(R.string.xyreactnative_dev_show_instance_status)
        itemList.add(showInstancePoolStatus)

        val clearAllInstance =
            resources.getString(R.string.xyreactnative_dev_clear_all_instance)
        itemList.add(clearAllInstance)

        val markInstanceDirty =
            resources.getString(R.string.xyreactnative_dev_mark_instance_dirty)
        itemList.add(markInstanceDirty)

        val cacheEngine = resources.getString(R.string.xyreactnative_dev_cache_engine)
        itemList.add(cacheEngine)

        val itemArray = itemList.toTypedArray()
        val bottomSheetDialog = BottomSheetDialog(context, itemArray, null)
        bottomSheetDialog.setMenuTitle(resources.getString(R.string.xyreactnative_dev_menu))
        bottomSheetDialog.setItemTextColor(R.color.blue)
        bottomSheetDialog.setOnItemClickListener { parent, view, position, id ->
            val selectedItem = itemArray[position]
            when (selectedItem) {
                reloadItem -> {
                    mReactInstanceManager?.devSupportManager?.handleReloadJS()
                }
                showKernelDebugMenu -> {
                    mReactInstanceManager?.showDevOptionsDialog()
                }
                setIpItem -> {
                    this.showSetIpDialog()
                }
                resources.getString(R.string.xyreactnative_dev_turn_off) -> {
                    setDebugEnabled(false)
                }
                resources.getString(R.string.xyreactnative_dev_turn_on) -> {
                    setDebugEnabled(true)
                }
                resources.getString(R.string.xyreactnative_dev_show_fps), resources.getString(R.string.xyreactnative_dev_hide_fps) -> {
                    // FPS items have no action here
                }
                resources.getString(R.string.xyreactnative_dev_show_instance_status) -> {
                    XhsRNInstanceDebugManager.instance.logPoolStatus()
                }
                resources.getString(R.string.xyreactnative_dev_clear_all_instance) -> {
                    XhsRNInstanceDebugManager.instance.clearInstancePool()
                }
                resources.getString(R.string.xyreactnative_dev_mark_instance_dirty) -> {
                    // Uses the bottom sheet's context so the input dialog gets that context's
                    // theme.
                    showInputDialog(bottomSheetDialog.context, "dirty")
                }
                resources.getString(R.string.xyreactnative_dev_cache_engine) -> {
                    showInputDialog(bottomSheetDialog.context, "cache")
                }
            }
            // The sheet closes after any item, including the FPS items that do nothing.
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.show()

    }

    /**
     * purpose "dirty" marks the bundle dirty, and any other purpose calls isBundleAvailable. The
     * entered text is not trimmed, and an empty entry is passed through as is.
     */
    private fun showInputDialog(context: Context, purpose: String) {
        val editText = EditText(context).apply {
            inputType = InputType.TYPE_CLASS_TEXT
            hint = "请输入bundleType"
        }

        AlertDialog.Builder(context).apply {
            setTitle("输入对话框")
            setView(editText)
            setPositiveButton("确定") { _, _ ->
                val bundleType = editText.text.toString()
                when (purpose) {
                    "dirty" -> XhsRNInstanceDebugManager.instance.markBundleDirty(bundleType)
                    else -> XhsRNInstanceDebugManager.instance.isBundleAvailable(bundleType)
                }

            }
            setNegativeButton("取消", null)
            show()
        }
    }

    companion object {
        private const val TAG: String = "ReactDevView"
        /**
         * SharedPreferences key that the set-IP dialog reads and writes, holding a "host:port"
         * value.
         */
        private const val KEY_DEBUG_HTTP_HOST: String = "debug_http_host"

    }
}
