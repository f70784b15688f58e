/*
 * Opens the feedback-success panel as a React Native page through RnPanelHost, optionally carrying
 * extra info, and returns the host's result.
 */
package com.qualenex.diandian.nordador.errorreport

import android.net.Uri
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.qualenex.diandian.reactnative.panel.RnPanelHost
import org.json.JSONObject

object DotsFeedbackRNRoute {

    fun showSuccessPanel(
        activity: FragmentActivity,
        extraInfo: Map<String, String>,
    ): Boolean {
        // An empty map leaves the base URL unchanged; otherwise the whole map becomes one JSON
        // object, so {"a":"1"} becomes a single encoded extraInfo query parameter.
        val targetUrl = if (extraInfo.isEmpty()) {
            FEEDBACK_SUCCESS_PANEL_RN_URL
        } else {
            Uri.parse(FEEDBACK_SUCCESS_PANEL_RN_URL)
                .buildUpon()
                .appendQueryParameter("extraInfo", JSONObject(extraInfo).toString())
                .build()
                .toString()
        }
        return RnPanelHost.openUrl(
            activity,
            targetUrl,
            Bundle().apply {
                // The ratio is passed as a string, not a number.
                putString("panel_ratio", "0.47183098591549294")
                putBoolean("pull_full", false)
            },
        )
    }

    private const val FEEDBACK_SUCCESS_PANEL_RN_URL = "xhsdiscover://rn/diandian/feedback-success-panel"
}
