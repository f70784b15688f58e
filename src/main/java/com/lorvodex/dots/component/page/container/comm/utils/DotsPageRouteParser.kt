package com.lorvodex.dots.component.page.container.comm.utils

import android.content.Intent
import android.os.Bundle

/**
 * Small helpers for turning an Intent into Dots route inputs.
 */
object DotsPageRouteParser {

    /**
     * Parse a scene type from the intent.
     */
    fun parseSceneType(intent: Intent?): String {
        val extra = intent?.getStringExtra("scene_type")
        // An extra takes precedence over the URI query. getQueryParameter throws on
        // non-hierarchical URIs, which are treated as having no value.
        val candidate = extra ?: runCatching { intent?.data?.getQueryParameter("scene_type") }
            .getOrNull()
        // A missing or blank value becomes "unknown".
        return candidate?.takeIf { it.isNotBlank() } ?: "unknown"
    }

    /**
     * Build route params from an intent.
     *
     * Priority:
     * 1. Intent extras
     * 2. Intent data query parameters
     */
    fun buildParams(intent: Intent?): Bundle {
        val result = Bundle(intent?.extras ?: Bundle())
        val data = runCatching { intent?.data }.getOrNull() ?: return result

        runCatching {
            // Extras win over query values. For example, extras {a=1} and ?a=2&b=3 give a=1,
            // b="3". If reading the query throws, keys added before the failure are kept.
            data.queryParameterNames.forEach { key ->
                if (!result.containsKey(key)) {
                    result.putString(key, data.getQueryParameter(key))
                }
            }
        }
        return result
    }
}
