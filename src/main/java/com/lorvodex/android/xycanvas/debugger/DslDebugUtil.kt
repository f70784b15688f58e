/*
 * Builds the developer overlay for DSL templates and keeps the debug state it shows. Errors
 * reported through addErrorMsg are collected per template name. addDebugLabel reads them to colour
 * and count a corner label, and a tap on the label builds a scrolling dialog of cards through
 * addCard and the row helpers, ending with an error card. checkDebugTemplate turns a record in the
 * debug KV store into a local template when debug mode is on, and exportDslConfig dumps the
 * current switch values to a JSON file. All sizes go through dp, which uses the system display
 * metrics.
 */
package com.lorvodex.android.xycanvas.debugger

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lorvodex.android.xycanvas.CanvasContainer
import com.lorvodex.android.xycanvas.R
import com.lorvodex.android.xycanvas.XYCanvas
import com.lorvodex.android.xycanvas.internal.DslRendererImpl
import com.lorvodex.android.xycanvas.template.LocalFileTemplate
import com.lorvodex.android.xycanvas.template.Template
import com.lorvodex.xhs.xhsstorage.XhsKV
import com.midenor.android.dsl.jsengine.log.Logger
import org.json.JSONObject
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Debug helpers of the DSL engine: the label and info dialog over a rendered template, the error list
 * each template collects, the templates locked from the debug tools, and the debug switches.
 */
object DslDebugUtil {
    private const val TAG = "DslDebugUtil"

    /** KV store that the debug tools write locked templates to, keyed by template name. */
    private const val DEBUG_KV = "xykv_dsl_debug"
    private const val KEY_EXPR_DEBUG_LOG = "enable_dsl_eval_log"

    /** Debug override of the canvas-node optimisation: 0/2 off, 1/3 on, anything else leaves it to the template. */
    @JvmStatic
    var evalOpt2478: Int = -1

    /**
     * Maps a template name to its error texts. Nothing in this object removes entries, so errors
     * pile up for as long as the object lives, and versions of one template share a single list.
     * The concurrent map and copy-on-write lists let addErrorMsg append while a label or dialog
     * reads.
     */
    private val errorMessages = ConcurrentHashMap<String, MutableList<String>>()

    /**
     * Read afresh from the default KV store on every call; a missing entry counts as false.
     */
    @JvmStatic
    fun enableExprDebugLog(): Boolean = XhsKV.getDefaultKV().getBoolean(KEY_EXPR_DEBUG_LOG, false)

    /** Records an error of a template so that its debug label shows it. */
    @JvmStatic
    fun addErrorMsg(template: Template, msg: String) {
        Logger.logError(TAG) { "${template.name}: $msg" }
        errorMessages.getOrPut(template.name) { CopyOnWriteArrayList() }.add(msg)
    }

    @JvmStatic
    fun showErrorAlert(context: Context, msg: String) {
        Logger.logError(TAG) { msg }
        // Any exception from building or showing the dialog is dropped, so reporting an error
        // cannot itself throw to the caller.
        runCatching {
            AlertDialog.Builder(context)
                .setTitle("DSL error")
                .setMessage(msg)
                .setPositiveButton("OK") { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }

    /**
     * The template that the debug tools locked under this name (a record with its local folder), or null
     * when none is locked or its folder is gone.
     */
    @JvmStatic
    fun checkDebugTemplate(name: String): Template? {
        // Outside debug mode the KV store is not read at all.
        if (!XYCanvas.get().isDebug) {
            return null
        }
        // A missing record reads as an empty string and, like a null one, gives null.
        val record = XhsKV.getKV(DEBUG_KV).getString(name, "")
        if (record.isNullOrEmpty()) {
            return null
        }
        // A record that is not valid JSON makes JSONObject throw, and runCatching turns that into
        // null.
        return runCatching {
            val json = JSONObject(record)
            val localPath = json.optString("localPath")
            if (localPath.isEmpty() || !File(localPath).exists()) {
                null
            } else {
                val version = json.optString("version")
                // The third argument joins name and version, e.g. name "card" and version "1.2"
                // give "card_1.2"; a record with no version gives "card_".
                LocalFileTemplate(name, version, name + "_" + version, json.optString("url"), localPath, version)
            }
        }.getOrNull()
    }

    /** Adds a small label to the corner of a rendered template; a tap opens the template's debug cards. */
    @JvmStatic
    fun addDebugLabel(
        renderer: DslRendererImpl,
        container: CanvasContainer,
        template: Template,
        yogaScale: Int,
        extra: Map<String, Any?>
    ) {
        // A container that is not a ViewGroup gets no label.
        val parent = container as? ViewGroup ?: return
        val context = parent.context
        // This is a snapshot: the count and colour do not follow errors that arrive later.
        val errors = errorMessages[template.name].orEmpty()
        val label = TextView(context).apply {
            // E.g. a template "card" with two recorded errors is labelled "card (2)".
            text = if (errors.isEmpty()) template.name else "${template.name} (${errors.size})"
            textSize = 9f
            setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_badge_fg_white))
            setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    if (errors.isEmpty()) R.color.dsl_dev_label_overlay_bg else R.color.dsl_dev_badge_err_bg
                )
            )
            setPadding(dp(4f), dp(1f), dp(4f), dp(1f))
            setOnClickListener { showDebugDialog(context, renderer, template, yogaScale, extra) }
        }
        // Only a FrameLayout parent puts the label in its top end corner; any other parent places
        // it by its own layout rules.
        val params = if (parent is FrameLayout) {
            FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END or Gravity.TOP)
        } else {
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        parent.addView(label, params)
    }

    private fun showDebugDialog(
        context: Context,
        renderer: DslRendererImpl,
        template: Template,
        yogaScale: Int,
        extra: Map<String, Any?>
    ) {
        // The cards stack in this vertical layout, which is wrapped in a ScrollView so that a long
        // list can scroll inside the dialog.
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(context, R.color.dsl_dev_bg))
        }
        val dialog: Dialog = AlertDialog.Builder(context)
            .setView(ScrollView(context).apply { addView(content) })
            .create()
        // A copy of extra with yogaScale added, so the caller's map is left unchanged; the
        // TEMPLATE and PERF cards share this map.
        val data = HashMap<String, Any?>(extra).apply { this["yogaScale"] = yogaScale }
        addCard(content, "TEMPLATE", TemplateInfoCardLambda(template, data, context, dialog))
        addCard(content, "RUNTIME", RuntimeEnvCardLambda(template))
        // The render recorder is null when the renderer has no root component.
        addCard(content, "PERF", PerfCardLambda(data, renderer.rootComponent?.context?.renderRecorder, context))
        addCard(content, "SWITCH", SwitchCardLambda(context, template))
        // Read again here, so the dialog can list errors that arrived after the label was made.
        val errors = errorMessages[template.name].orEmpty()
        if (errors.isNotEmpty()) {
            // One row per error message, in the order the errors were added.
            addCard(content, "ERROR") { layout -> errors.forEach { addInfoRow(layout, "error", it) } }
        }
        dialog.show()
    }

    /**
     * Each card is a section header followed by a coloured vertical layout. fill gets the empty
     * card and adds its rows before the card joins content.
     */
    private fun addCard(content: LinearLayout, title: String, fill: (LinearLayout) -> Unit) {
        val context = content.context
        content.addView(createSwitchGroupHeader(context, title))
        val card = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(ContextCompat.getColor(context, R.color.dsl_dev_card))
        }
        fill(card)
        content.addView(card)
    }

    /**
     * One key and value row followed by a divider. With zero widths and weights 1 and 2, the key
     * takes one third of the row and the value two thirds.
     */
    @JvmStatic
    fun addInfoRow(layout: LinearLayout, key: String, value: String) {
        val context = layout.context
        layout.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(dp(16f), dp(6f), dp(16f), dp(6f))
            addView(TextView(context).apply {
                text = key
                textSize = 12f
                setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_text_secondary))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                text = value
                textSize = 12f
                setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_text_primary))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2f))
        })
        layout.addView(createDivider(context), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, divH()))
    }

    /**
     * Like addInfoRow, but the action text wraps its content, takes a click handler and has no
     * divider after it. actionColor is a colour resource id, since it goes through
     * ContextCompat.getColor.
     */
    @JvmStatic
    fun addActionRow(layout: LinearLayout, key: String, action: String, actionColor: Int, onClick: () -> Unit) {
        val context = layout.context
        layout.addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(dp(16f), dp(6f), dp(16f), dp(6f))
            addView(TextView(context).apply {
                text = key
                textSize = 12f
                setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_text_secondary))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                text = action
                textSize = 12f
                setTextColor(ContextCompat.getColor(context, actionColor))
                setOnClickListener { onClick() }
            })
        })
    }

    @JvmStatic
    fun createSwitchGroupHeader(context: Context, title: String): View = TextView(context).apply {
        text = title
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_section_header_text))
        setBackgroundColor(ContextCompat.getColor(context, R.color.dsl_dev_section_header_bg))
        setPadding(dp(16f), dp(8f), dp(16f), dp(8f))
    }

    /** One row of a debug switch: its key and a badge with the value it has now. */
    @JvmStatic
    fun createSwitchRow(context: Context, entry: DslSwitchEntry): View {
        // A provider that throws leaves its Throwable as the value, which picks the error badge
        // and shows "error".
        val value = runCatching { entry.valueProvider() }.getOrElse { it }
        // true and false pick the on and off colours; any other value, such as a number or a
        // string, gets the default colour.
        val badgeColor = when (value) {
            true -> R.color.dsl_dev_badge_on_bg
            false -> R.color.dsl_dev_badge_off_bg
            is Throwable -> R.color.dsl_dev_badge_err_bg
            else -> R.color.dsl_dev_badge_default_bg
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            setPadding(dp(16f), dp(6f), dp(16f), dp(6f))
            addView(TextView(context).apply {
                text = entry.key
                textSize = 12f
                setTextColor(ContextCompat.getColor(context, R.color.dsl_dev_text_primary))
            }, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            addView(TextView(context).apply {
                text = if (value is Throwable) "error" else value.toString()
                textSize = 11f
                // Only the default badge uses the dark text colour; the on, off and error badges
                // use white.
                setTextColor(
                    ContextCompat.getColor(
                        context,
                        if (badgeColor == R.color.dsl_dev_badge_default_bg) R.color.dsl_dev_badge_default_fg else R.color.dsl_dev_badge_fg_white
                    )
                )
                setBackgroundColor(ContextCompat.getColor(context, badgeColor))
                setPadding(dp(6f), dp(2f), dp(6f), dp(2f))
            })
        }
    }

    @JvmStatic
    fun createDivider(context: Context): View = View(context).apply {
        setBackgroundColor(ContextCompat.getColor(context, R.color.dsl_dev_divider))
    }

    /**
     * Half a dp, truncated to whole pixels but never below 1. E.g. at density 1.5 it gives 0.75,
     * which becomes 0 and so 1; at density 3.0 it gives 1.5, which becomes 1.
     */
    @JvmStatic
    fun divH(): Int = dp(0.5f).coerceAtLeast(1)

    /** Deletes a local template folder (or file) that the debug card names. */
    @JvmStatic
    fun deletePath(context: Context, path: String) {
        // deleteRecursively returns false when any file could not be removed, and part of the tree
        // may then remain; the result is only logged.
        val deleted = File(path).deleteRecursively()
        Logger.logInfo(TAG) { "deletePath $path deleted=$deleted" }
    }

    /** Writes the current value of every debug switch to dsl_config.json in the app's files folder. */
    @JvmStatic
    fun exportDslConfig() {
        try {
            // Experiments come first and configs after, so a config with the same key replaces the
            // experiment value. A provider that throws or returns null puts null, which removes
            // the key from the JSONObject.
            val json = JSONObject()
            (DslSwitchRegistry.experiments + DslSwitchRegistry.configs).forEach { entry ->
                json.put(entry.key, runCatching { entry.valueProvider() }.getOrNull()?.toString())
            }
            val context = XYCanvas.get().appContext
            // getExternalFilesDir returns null when shared storage is not available, and the file
            // then goes to the internal filesDir.
            val dir = context.getExternalFilesDir(null) ?: context.filesDir
            // Written with an indent of two spaces; an existing file is overwritten.
            File(dir, "dsl_config.json").writeText(json.toString(2))
            Logger.logInfo(TAG, message = ExportDslConfigSuccess)
        } catch (e: IOException) {
            // IO failures are logged with their own message; any other Throwable, a JSONException
            // included, falls to the next catch.
            Logger.logError(TAG, e, message = ExportDslConfigIoFailure(e))
        } catch (e: Throwable) {
            Logger.logError(TAG, e, message = ExportDslConfigFailure(e))
        }
    }

    /**
     * Uses the system display metrics rather than the view's context, and toInt truncates, e.g. 4
     * dp at density 2.75 gives 11.
     */
    private fun dp(value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics).toInt()
}
