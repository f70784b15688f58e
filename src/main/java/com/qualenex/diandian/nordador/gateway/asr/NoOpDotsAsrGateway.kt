package com.qualenex.diandian.nordador.gateway.asr

import android.app.Activity
import android.view.View

/**
 * The gateway DotsAsrGatewayProvider hands out for an activity that has none: never available,
 * and starting or cancelling does nothing.
 */
class NoOpDotsAsrGateway private constructor() : DotsAsrGateway {

    override fun start3(activity: Activity, view: View, touchBehavior: DotsAsrTouchBehavior, listener: DotsAsrListener) = Unit

    override fun cancel2() = Unit

    override fun isAvailable(activity: Activity): Boolean = false

    override fun release() = Unit

    companion object {
        val instance = NoOpDotsAsrGateway()
    }
}
