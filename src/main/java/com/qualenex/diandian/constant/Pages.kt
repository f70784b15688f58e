/*
 * Builds deep-link strings for task pages, adding query parameters with Android's Uri builder so
 * their values get encoded.
 */
package com.qualenex.diandian.constant

import android.net.Uri

object Pages {
    fun buildTaskListUrl(subscriptionId: String?): String {
        // A null or blank id returns the bare list link with no query.
        if (subscriptionId.isNullOrBlank()) return "rebeka://rn/dots-tasks/task-list"
        return Uri.parse("rebeka://rn/dots-tasks/task-list")
            .buildUpon()
            .appendQueryParameter("subscription_id", subscriptionId)
            .build()
            .toString()
    }

    fun withSource(deeplink: String, source: String): String {
        if (deeplink.isEmpty() || source.isEmpty()) return deeplink
        val uri = Uri.parse(deeplink)
        // A source already in the link wins, so the parameter is never added twice.
        if (uri.queryParameterNames.contains("source")) return deeplink
        return uri.buildUpon()
            .appendQueryParameter("source", source)
            .build()
            .toString()
    }

    fun buildTaskDetailUrl(taskId: String, source: String): String {
        return "rebeka://rn/dots-tasks/task-detail/$taskId?source=$source"
    }
}
