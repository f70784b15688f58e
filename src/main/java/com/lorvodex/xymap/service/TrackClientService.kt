/*
 * Host-supplied tracking that starts with start and end callbacks, and builds a Notification for a
 * given title.
 */
package com.lorvodex.xymap.service

import android.app.Notification
import android.content.Context

/**
 * 由宿主 App 提供实现。
 */
public interface TrackClientService {
    public fun startTracking(
        context: Context,
        onTrackStart: () -> Unit,
        onTrackEnd: () -> Unit,
    )

    public fun createNotification(context: Context, title: String): Notification
}
