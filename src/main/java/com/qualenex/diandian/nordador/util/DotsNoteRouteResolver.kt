/*
 * Sends a note link either straight to the app with package com.lorvodex.xhs or through
 * RouterManager, as a fallback. The public jump methods try the direct wake first. It runs only
 * when a remote config flag allows it and the link is an xhsdiscover item URI, and it may ask for
 * confirmation in a dialog before it starts an ACTION_VIEW intent. A false result from the wake
 * means the caller dispatches the fallback at once. A true result means the fallback runs later
 * only through onWakeFailed, which is called when the main-thread retry or the confirmed start
 * fails. The shared activeDialog field stops a second confirmation from opening while one is
 * showing.
 */
package com.qualenex.diandian.nordador.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.qualenex.common.utils.AppUtils
import com.qualenex.diandian.R
import com.qualenex.diandian.preference.Settings
import com.lorvodex.dot_agent_page.common.dialog.DotsCommonDialog
import com.lorvodex.dots.RebekaDotsConfigCenter
import com.lorvodex.dots.util.DotsThemeUtils
import com.lorvodex.push.RouterManager
import com.lorvodex.xhs.log.XHSLog

object DotsNoteRouteResolver {

    /**
     * Used to re-run the wake check on the main thread when a call comes from a background thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * The dialog that is showing now, or null. The dismiss listener clears it only if it still
     * holds that same instance, so dismissing an older dialog cannot clear a newer one.
     */
    private var activeDialog: DotsCommonDialog? = null

    @JvmStatic
    fun jumpToNote(
        context: Context,
        link: String,
        rnDeeplink: String,
        noteId: String,
        h5Url: String,
        isDarkTheme: Boolean,
        ): Boolean {
        // This lambda is the immediate fallback and also the deferred onWakeFailed action. It
        // returns false when buildNoteUrl gives an empty URL, which happens when the deeplink or
        // note id is blank and h5Url is empty.
        val rewritten = {
            val url = buildNoteUrl(rnDeeplink, noteId, h5Url, isDarkTheme)
            if (url.isNotEmpty()) {
                RouterManager.dispatchRewritten(url)
                true
            } else {
                false
            }
        }
        // True here covers a started wake, a dialog waiting for the user, or a deferred
        // main-thread retry. Only the immediate false path dispatches the fallback now.
        if (tryHandleDirectNoteWake(
                context = context,
                link = link,
                onWakeFailed = { rewritten() }
            )
        ) {
            return true
        }
        return rewritten()
    }

    @JvmStatic
    fun jumpToPanelItemLink(context: Context, link: String): Boolean {
        // Links that are not items return false without any dispatch, so the caller handles them
        // itself.
        if (!isDiscoverItemLink(link)) return false
        val rewritten = { RouterManager.dispatchItemLink(link) }
        if (tryHandleDirectNoteWake(
                context = context,
                link = link,
                onWakeFailed = { rewritten() }
            )
        ) {
            return true
        }
        return rewritten()
    }

    /** Joins the RN deeplink and note id; falls back to the H5 url when either is blank. */
    @JvmStatic
    fun buildNoteUrl(rnDeeplink: String, noteId: String, h5Url: String, isDarkTheme: Boolean): String {
        // The H5 URL is returned as it is, without the theme or source parameters.
        if (rnDeeplink.isBlank() || noteId.isBlank()) return h5Url
        val noteIdPart = noteId.trimStart('/')
        val basePart = rnDeeplink.trimEnd('/')
        val url = "$basePart/$noteIdPart"
        val connector = if (url.contains('?')) "&" else "?"
        return "${url}${connector}themeType=${if (isDarkTheme) "dark" else "light"}&from=dots&entryType=note"
    }

    @JvmStatic
    fun tryHandleDirectNoteWake(
        context: Context,
        link: String,
        beforeNavigate: () -> Unit = {},
        onWakeFailed: () -> Unit = {},
        ): Boolean {
        // The cheap config and link checks come before the thread hop, so links that are rejected
        // never post a retry.
        if (!RebekaDotsConfigCenter.isNoteDirectWakeEnabled()) return false
        if (!isDiscoverItemLink(link)) return false
        // The dialog must be shown on the main thread; report the link as handled and retry there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post { retryDirectNoteWakeOnMain(context, link, beforeNavigate, onWakeFailed) }
            // True is returned at once so the caller does not also dispatch the fallback. If the
            // retry on the main thread returns false, onWakeFailed is called in its place.
            return true
        }
        // When the app is not installed, false lets the caller fall back at once.
        if (!AppUtils.isAppInstalled("com.lorvodex.xhs")) return false
        // The user has chosen to skip confirmation, so the link is launched directly with no
        // dialog.
        if (Settings.isDotsDirectWakeConfirmSkipped()) {
            return wakeXhsLink(context, link, beforeNavigate)
        }
        // A finishing or destroyed activity cannot host the dialog, so the wake is treated as not
        // handled.
        val activity = findActivity(context)?.takeIf { !it.isFinishing && !it.isDestroyed } ?: return false
        return showDirectWakeConfirmation(activity, link, beforeNavigate, onWakeFailed)
    }

    @JvmStatic
    private fun retryDirectNoteWakeOnMain(
        context: Context,
        link: String,
        beforeNavigate: () -> Unit,
        onWakeFailed: () -> Unit,
        ) {
        if (!tryHandleDirectNoteWake(context, link, beforeNavigate, onWakeFailed)) {
            onWakeFailed.invoke()
        }
    }

    /**
     * Unwraps ContextWrapper layers until it finds an Activity. It returns null when the chain
     * ends without one.
     */
    private fun findActivity(context: Context): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            val base = current.baseContext
            // Guard against wrappers that return themselves as base context.
            if (base === current) return null
            current = base
        }
        return current as? Activity
    }

    private fun isDiscoverItemLink(link: String): Boolean {
        if (link.isBlank()) return false
        return runCatching {
            val uri = Uri.parse(link)
            uri.scheme == "xhsdiscover" &&
                uri.host == "item" &&
                uri.pathSegments.lastOrNull()?.isNotBlank() == true
        }.getOrDefault(false)
    }

    private fun showDirectWakeConfirmation(
        activity: Activity,
        link: String,
        beforeNavigate: () -> Unit,
        onWakeFailed: () -> Unit,
        ): Boolean {
        // A second request while a dialog is showing counts as handled and is dropped, including
        // its onWakeFailed.
        if (activeDialog?.isShowing == true) {
            return true
        }
        activeDialog = null
        // The flag starts as true, so a successful confirm sets the skip setting unless
        // onCheckedChanged has reported false.
        var doNotRemindChecked = true
        // lateinit lets the confirm lambda refer to the dialog before the dialog is assigned.
        lateinit var dialog: DotsCommonDialog
        val isDarkTheme = DotsThemeUtils.isDarkMode(activity)
        fun getColorByUiMode(colorResId: Int): Int {
            return DotsThemeUtils.getColorWithUiMode(activity, colorResId, isDarkTheme)
        }
        dialog = DotsCommonDialog(
            context = activity,
            config = DotsCommonDialog.Config(
                title = activity.getString(R.string.dots_note_direct_wake_confirm_title),
                message = "",
                cancelText = activity.getString(R.string.dots_note_direct_wake_cancel),
                confirmText = activity.getString(R.string.dots_note_direct_wake_confirm),
                checkOption = DotsCommonDialog.CheckOption(
                    text = activity.getString(R.string.dots_note_direct_wake_do_not_remind),
                    onCheckedChanged = { doNotRemindChecked = it }
                ),
                titleColor = getColorByUiMode(R.color.dots_common_dialog_title_text),
                cancelTextColor = getColorByUiMode(R.color.dots_common_dialog_title_text),
                confirmTextColor = getColorByUiMode(R.color.dots_note_direct_wake_confirm_text),
                dialogBackgroundColor = getColorByUiMode(R.color.dots_common_dialog_bg),
                dividerColor = getColorByUiMode(R.color.dots_common_dialog_divider),
                maskColor = getColorByUiMode(R.color.dots_common_dialog_mask),
                onConfirmClick = {
                    dialog.dismiss()
                    val started = wakeXhsLink(activity, link, beforeNavigate)
                    when {
                        started && doNotRemindChecked -> Settings.setDotsDirectWakeConfirmSkipped(true)
                        // If the start fails, the caller's fallback runs. A successful start with
                        // the box unchecked leaves the prompt enabled.
                        !started -> onWakeFailed.invoke()
                    }
                }
            )
        )
        val owner = activity as? LifecycleOwner
        // Dismisses the dialog when the host activity is destroyed, so it is not left attached to
        // a dead window.
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                dialog.dismiss()
            }
        }
        // Every dismissal, whether by confirm, by destroy or any other way, unregisters the
        // observer and releases the active slot.
        dialog.setOnDismissListener {
            owner?.lifecycle?.removeObserver(lifecycleObserver)
            if (activeDialog === dialog) {
                activeDialog = null
            }
        }
        owner?.lifecycle?.addObserver(lifecycleObserver)
        activeDialog = dialog
        // If show throws, the observer and the active slot are undone and false is returned. The
        // synchronous caller then falls back at once.
        return try {
            dialog.show()
            true
        } catch (error: WindowManager.BadTokenException) {
            owner?.lifecycle?.removeObserver(lifecycleObserver)
            activeDialog = null
            XHSLog.errorAppLogWithThrowable(
                "dian-DotsNoteRouteResolver",
                "showDirectWakeConfirmation: invalid window token",
                error
            )
            false
        } catch (error: IllegalStateException) {
            owner?.lifecycle?.removeObserver(lifecycleObserver)
            activeDialog = null
            XHSLog.errorAppLogWithThrowable(
                "dian-DotsNoteRouteResolver",
                "showDirectWakeConfirmation: activity state invalid",
                error
            )
            false
        }
    }

    private fun wakeXhsLink(context: Context, link: String, beforeNavigate: () -> Unit): Boolean {
        val intent = try {
            val parsedUri = Uri.parse(link)
            // Tag the link with our source unless it already carries one.
            val uri = if (parsedUri.getQueryParameter("source").isNullOrEmpty()) {
                parsedUri.buildUpon()
                    .appendQueryParameter("source", "diandian")
                    .build()
            } else {
                parsedUri
            }
            Intent(Intent.ACTION_VIEW, uri).apply {
                // The intent is limited to the target package, so a missing handler there raises
                // ActivityNotFoundException rather than opening another app.
                setPackage("com.lorvodex.xhs")
                // NEW_TASK lets the start work from a context that is not an activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
        } catch (error: IllegalArgumentException) {
            XHSLog.errorAppLogWithThrowable(
                "dian-DotsNoteRouteResolver",
                "wakeXhsLink: invalid direct link",
                error
            )
            return false
        }
        try {
            context.startActivity(intent)
        } catch (error: ActivityNotFoundException) {
            XHSLog.errorAppLogWithThrowable(
                "dian-DotsNoteRouteResolver",
                "wakeXhsLink: target activity not found",
                error
            )
            return false
        } catch (error: SecurityException) {
            XHSLog.errorAppLogWithThrowable(
                "dian-DotsNoteRouteResolver",
                "wakeXhsLink: start activity denied",
                error
            )
            return false
        }
        // beforeNavigate runs only after the activity has started. Its errors are logged and the
        // result stays true because navigation has already happened.
        try {
            beforeNavigate.invoke()
        } catch (error: IllegalStateException) {
            XHSLog.errorAppLogWithThrowable(
                "dian-DotsNoteRouteResolver",
                "wakeXhsLink: before navigate callback failed",
                error
            )
        } catch (error: IllegalArgumentException) {
            XHSLog.errorAppLogWithThrowable(
                "dian-DotsNoteRouteResolver",
                "wakeXhsLink: before navigate callback invalid",
                error
            )
        }
        return true
    }
}
