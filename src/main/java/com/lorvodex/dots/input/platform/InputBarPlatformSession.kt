/*
 * Session contract exposing the default feature ports, plus close for teardown.
 */
package com.lorvodex.dots.input.platform

import com.lorvodex.dots.input.feature.DefaultInputBarFeaturePorts

interface InputBarPlatformSession {
    val featurePorts: DefaultInputBarFeaturePorts

    fun close()
}
