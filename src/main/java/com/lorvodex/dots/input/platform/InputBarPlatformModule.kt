/*
 * Factory contract that builds a platform session from an Activity and a config.
 */
package com.lorvodex.dots.input.platform

import android.app.Activity

interface InputBarPlatformModule {

    fun createSession(
        activity: Activity,
        config: InputBarPlatformConfig,
    ): InputBarPlatformSession
}
