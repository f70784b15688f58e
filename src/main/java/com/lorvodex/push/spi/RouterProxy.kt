package com.lorvodex.push.spi

import android.content.Context
import android.os.Bundle

/**
 * Navigation contract that opens screens or routes from a given Context.
 */
interface RouterProxy {
    fun isLogin(): Boolean
    fun openScheme(context: Context, force: String)
    fun openDeepLink(context: Context, deepLink: String)
    fun startMainActivity(context: Context, bundle: Bundle? = null)
    fun startLoginActivity(context: Context)
    /**
     * Every parameter after context has a default, so callers may pass only context. Overrides
     * inherit these defaults and cannot redeclare them.
     */
    fun startSubChatActivity(context: Context, identification: String = "", group_id: String = "", group_chat: Boolean = false, is_silent: Boolean = false, realJson: Bundle? = null)
    fun startTopicActivity(context: Context, topicId: String)
    fun startUserProfileActivity(context: Context, id: String, refer: String)
    fun startHomeActivity(context: Context)
    fun startRecommendActivity(context: Context)
    fun startSearchActivity(context: Context)
    fun startCameraActivity(context: Context)
    fun startPostActivity(context: Context)
    fun startFollowActivity(context: Context)
    fun startChatActivity(context: Context, deeplink_filter: String?, push_type: String?, source: String?)
    fun isForegroundProcess(): Boolean
    fun startSettingsActivity(context: Context)
    fun startNotificationSettingsActivity(context: Context)
    fun dispatchPushRoute(context: Context, type: String, realJson: Bundle): Boolean
    fun startPushActivity(context: Context, bundle: Bundle)

}
