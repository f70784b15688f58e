/*
 * Module-internal callbacks for the app going to the background and an activity becoming visible.
 */
package com.lorvodex.smarttracking.core

import android.app.Activity

internal interface OnAppStateChangedListener {
    fun onAppBackground()
    fun onActivityVisible(activity: Activity)
}
