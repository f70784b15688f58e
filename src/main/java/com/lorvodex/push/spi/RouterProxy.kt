/*
 * Declares a navigation contract that lets callers open screens, external links and push routes
 * without depending on any implementation. Every method takes a Context except the login and
 * foreground checks.
 */
package com.lorvodex.push.spi

import android.content.Context
import android.os.Bundle

interface RouterProxy {
    fun isLogin(): Boolean
    fun openExternalWeb(context: Context, url: String)
    fun openDeepLink(context: Context, deepLink: String)
    /**
     * The bundle can be left out and then defaults to null.
     */
    fun startMainActivity(context: Context, bundle: Bundle? = null)
    fun startLoginActivity(context: Context)
    /**
     * Callers may pass only a context: the ids then default to empty strings and both flags to
     * false.
     */
    fun startSubChatActivity(context: Context, chatId: String = "", clientChatId: String = "", needCreate: Boolean = false, showKeyboard: Boolean = false, bundle: Bundle? = null)
    fun startTopicActivity(context: Context, topicId: String)
    fun startUserProfileActivity(context: Context, id: String, refer: String)
    fun startHomeActivity(context: Context)
    fun startRecommendActivity(context: Context)
    fun startSearchActivity(context: Context)
    fun startCameraActivity(context: Context)
    fun startPostActivity(context: Context)
    fun startFollowActivity(context: Context)
    fun startMyCreationActivity(context: Context)
    /**
     * All three arguments are nullable and have no defaults, so callers must pass each one
     * explicitly, even if it is null.
     */
    fun startChatActivity(context: Context, subscriptionId: String?, title: String?, cursor: String?)
    fun isAppForeground(): Boolean
    fun startSettingsActivity(context: Context)
    fun startNotificationSettings(context: Context)
    /**
     * Unlike the start methods, this returns a Boolean for the caller to act on. realJson is typed
     * as a Bundle, not a string.
     */
    fun dispatchPushRoute(context: Context, type: String, realJson: Bundle): Boolean
    fun startPushActivity(context: Context, bundle: Bundle)

}
