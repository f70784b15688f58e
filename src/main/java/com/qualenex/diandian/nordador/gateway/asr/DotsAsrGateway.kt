/*
 * Defines a voice recognition session for an Activity: start it with a view, touch behavior and
 * listener, cancel it, check availability, and release it.
 */
package com.qualenex.diandian.nordador.gateway.asr

import android.app.Activity
import android.view.View

interface DotsAsrGateway {

    fun start3(
        activity: Activity,
        view: View,
        touchBehavior: DotsAsrTouchBehavior,
        listener: DotsAsrListener
    )

    fun cancel2()
    fun isAvailable(activity: Activity): Boolean
    fun release()
}
