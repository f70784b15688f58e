/*
 * Holds one shared Handler on the main Looper, for posting work to the UI thread.
 */
package com.lorvodex.widgets.floatlayer.manager

import android.os.Handler
import android.os.Looper

internal object FloatLayerDelayManager {
    val mainHandler = Handler(Looper.getMainLooper())
}
