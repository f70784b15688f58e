/*
 * Turns two integer codes into enum states: for each code, 1 and 2 pick explicit states and any
 * other value picks the default. Each mapping is worked out on the first getter call and then
 * cached.
 */
package com.lorvodex.redmap.basepoimap.model

data class ChangeMapStatusInfo(val showsUserLocation: Int, val tracePrivacy: Int) {

    /**
     * These delegates sit in the class body, so equals, hashCode and copy ignore them.
     */
    private val userLocationStatusDelegate = lazy {
        when {
            showsUserLocation == 1 -> UserLocationStatus.UserLocationVisible
            // For example, showsUserLocation 0 or 3 falls through to UserLocationDefault.
            showsUserLocation == 2 -> UserLocationStatus.UserLocationHide
            else -> UserLocationStatus.UserLocationDefault
        }
    }

    private val privacyModeDelegate = lazy {
        when {
            tracePrivacy == 1 -> PrivacyMode.EnterPrivacy
            // A tracePrivacy of 1 enters privacy, 2 exits it, and anything else keeps Default.
            tracePrivacy == 2 -> PrivacyMode.ExitPrivacy
            else -> PrivacyMode.Default
        }
    }

    fun getUserLocationStatus(): UserLocationStatus {
        return userLocationStatusDelegate.value
    }

    fun getPrivacyMode(): PrivacyMode {
        return privacyModeDelegate.value
    }
}
