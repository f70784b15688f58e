/*
 * Starts the app's screens from anywhere: most methods build an Intent for one activity, put in
 * the extras that screen reads and pass it to the private start, which adds FLAG_ACTIVITY_NEW_TASK
 * when the context is not an Activity. Many public methods are other names that forward to another
 * method here. Logging out, closing the login screens and watching the picture preview use the
 * application or activity list from XYUtilsCenter rather than the caller's context. The picture
 * methods all open ImagePreviewActivity but each writes its own set of extras, so the page's
 * behaviour depends on which entry is called.
 */
package com.qualenex.diandian

import android.app.Activity
import android.app.Application
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.qualenex.common.account.AccountManager
import com.qualenex.diandian.activity.AccountSettingActivity
import com.qualenex.diandian.activity.AvatarPreViewActivity
import com.qualenex.diandian.activity.ChatMarkDownTableFullscreenActivity
import com.qualenex.diandian.activity.CollectListActivity
import com.qualenex.diandian.activity.DebugActivity
import com.qualenex.diandian.activity.EditProfileActivity
import com.qualenex.diandian.activity.FastLoginActivity
import com.qualenex.diandian.activity.FeedBackActivity
import com.qualenex.diandian.activity.HistoryDeepLinkActivity
import com.qualenex.diandian.activity.ImagePreviewActivity
import com.qualenex.diandian.activity.LongImagePreviewActivity
import com.qualenex.diandian.activity.MyCreationActivity
import com.qualenex.diandian.activity.LongTextDetailActivity
import com.qualenex.diandian.activity.NoteWebViewActivity
import com.qualenex.diandian.activity.PhoneLoginActivity
import com.qualenex.diandian.activity.PrivacySettingActivity
import com.qualenex.diandian.activity.ProtocolActivity
import com.qualenex.diandian.activity.RedLoginActivity
import com.qualenex.diandian.activity.ScanCodeActivity
import com.qualenex.diandian.activity.SearchActivity
import com.qualenex.diandian.activity.SettingActivity
import com.qualenex.diandian.activity.SplashActivity
import com.qualenex.diandian.activity.TopicListActivity
import com.qualenex.diandian.activity.VerifyCodeActivity
import com.qualenex.diandian.activity.VideoActivity
import com.qualenex.diandian.activity.WebViewActivity
import com.qualenex.diandian.clip.ClipActivity
import com.qualenex.diandian.model.ChatImageMessage
import com.qualenex.diandian.model.ChatMarkdownTableData
import com.qualenex.diandian.model.VideoContent
import com.qualenex.diandian.nordador.NordaDorPageActivity
import com.qualenex.diandian.nordador.collect.NordaDorCollectDetailActivity
import com.lorvodex.dev.exp.ExperimentsSettingActivity
import com.lorvodex.push.RouterManager
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog

/**
 * The app's navigation hub: each method starts the screen its name says, with the extras that
 * screen reads, or does the step its name says (log out, close the login screens).
 */
object MainService {
    /**
     * Tag of the log lines written by logoutAndToLogin and openMarketUrl.
     */
    private const val TAG = "dian-MainService"

    /** The login screens that [finishLoginActivities] closes once login is done. */
    private val loginActivities = listOf(
        RedLoginActivity::class.java,
        FastLoginActivity::class.java,
        PhoneLoginActivity::class.java,
        VerifyCodeActivity::class.java,
    )

    /** Starts [intent]; a context that is no activity starts it in a new task. */
    private fun start(context: Context, intent: Intent) {
        // The platform rejects startActivity from a non-activity context (the application, a
        // service) unless FLAG_ACTIVITY_NEW_TASK is set; an activity context keeps the new screen
        // in the caller's task.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        // An ActivityNotFoundException reaches the caller; of the methods here only openMarketUrl
        // catches it.
        context.startActivity(intent)
    }

    /**
     * For screens that take no extras: an explicit Intent for clazz and nothing more.
     */
    private fun start(context: Context, clazz: Class<out Activity>) {
        start(context, Intent(context, clazz))
    }

    // ---- start, login and home ----

    fun startSplashActivity(context: Context) {
        start(context, SplashActivity::class.java)
    }

    fun startRedLoginActivity(context: Context) {
        start(context, RedLoginActivity::class.java)
    }

    /**
     * The login/register page. After a finished login ([fromOnBoarding]) the user goes on into
     * the app instead.
     */
    fun startLoginActivity(context: Context?, fromOnBoarding: Boolean = false) {
        // A null context opens nothing.
        context ?: return
        // True skips login and opens the home page; false opens phone login in plain mode, with
        // neither bind flag set.
        if (fromOnBoarding) {
            startNordaDorPageActivity(context)
        } else {
            startPhoneLoginActivity(context)
        }
    }

    fun startPhoneLoginActivity(context: Context, isBindMode: Boolean = false, isChangeBind: Boolean = false) {
        // Both flags go out as boolean extras, false by default; a key changed here has to change
        // where the page reads it as well.
        start(
            context,
            Intent(context, PhoneLoginActivity::class.java)
                .putExtra("param_is_bind", isBindMode)
                .putExtra("PARAMS_IS_CHANGE_BIND", isChangeBind)
        )
    }

    fun startPhoneLogin(context: Context) {
        startPhoneLoginActivity(context)
    }

    fun startVerifyCodeActivity(
        context: Context,
        phoneNumber: String,
        phoneZone: String,
        isBind: Boolean = false,
        isPhoneChangeBind: Boolean = false,
    ) {
        // The bind flag uses the same key as on the phone login page ("param_is_bind"), but the
        // change-bind flag goes under "phone_change_bind", not "PARAMS_IS_CHANGE_BIND".
        start(
            context,
            Intent(context, VerifyCodeActivity::class.java)
                .putExtra("phone_number", phoneNumber)
                .putExtra("phone_zone", phoneZone)
                .putExtra("param_is_bind", isBind)
                .putExtra("phone_change_bind", isPhoneChangeBind)
        )
    }

    /** Closes every open login screen. */
    fun finishLoginActivities() {
        // Works on a copy of the tracked activity list, so whatever finish does to that list does
        // not affect the walk; isInstance also matches subclasses of the four login screens.
        XYUtilsCenter.getActivityList().toList()
            .filter { activity -> loginActivities.any { it.isInstance(activity) } }
            .forEach { it.finish() }
    }

    /** Logs out and opens the login page as the only screen. */
    fun logoutAndToLogin() {
        XHSLog.infoAppLog(TAG, "logoutAndToLogin")
        AccountManager.logout()
        val context = XYUtilsCenter.getApp()
        // The application context is used because no caller context is taken; NEW_TASK with
        // CLEAR_TASK removes the activities of the target task first, so Back cannot return to a
        // screen of the logged-out session.
        context.startActivity(
            Intent(context, RedLoginActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * The home (agent chat) page. With [checkLogin] or [needCheckLogin] a user who is not logged
     * in gets the login page instead; [singleTop] and [needMainPage] bring an open home page to
     * the front rather than stacking another one.
     */
    fun startNordaDorPageActivity(
        context: Context,
        bundle: Bundle? = null,
        checkLogin: Boolean = false,
        needCheckLogin: Boolean = false,
        needMainPage: Boolean = false,
        singleTop: Boolean = false,
    ) {
        // The login state is read only when a check is asked for; with both flags false the home
        // page opens even for a logged-out user. Example: checkLogin true and not logged in gives
        // RedLoginActivity, and bundle, singleTop and needMainPage are dropped.
        if ((checkLogin || needCheckLogin) && !AccountManager.isLogin()) {
            startRedLoginActivity(context)
            return
        }
        val intent = Intent(context, NordaDorPageActivity::class.java)
        // A null bundle adds no extras; otherwise all its entries are copied into the intent.
        bundle?.let { intent.putExtras(it) }
        if (singleTop || needMainPage) {
            // CLEAR_TOP finishes the screens above an existing home page and SINGLE_TOP hands it
            // the intent through onNewIntent instead of creating a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        start(context, intent)
    }

    fun startMain(context: Context) {
        startNordaDorPageActivity(context)
    }

    /**
     * Forwards only checkLogin and needMainPage; needCheckLogin and singleTop stay false.
     */
    fun startMainActivity(
        context: Context,
        bundle: Bundle? = null,
        checkLogin: Boolean = false,
        needMainPage: Boolean = false,
    ) {
        startNordaDorPageActivity(context, bundle, checkLogin = checkLogin, needMainPage = needMainPage)
    }

    fun open(context: Context) {
        startNordaDorPageActivity(context)
    }

    fun startHistoryDeepLinkActivity(context: Context, bundle: Bundle?) {
        // A null bundle starts the page with no extras.
        val intent = Intent(context, HistoryDeepLinkActivity::class.java)
        bundle?.let { intent.putExtras(it) }
        start(context, intent)
    }

    // ---- settings, profile and account ----

    fun startSettingActivity(context: Context) {
        start(context, SettingActivity::class.java)
    }

    /**
     * Same as startSettingActivity.
     */
    fun openSetting(context: Context) {
        startSettingActivity(context)
    }

    fun openPrivacySettings(context: Context) {
        start(context, PrivacySettingActivity::class.java)
    }

    fun startAccountSettingActivity(context: Context) {
        start(context, AccountSettingActivity::class.java)
    }

    fun startEditProfileActivity(context: Context) {
        start(context, EditProfileActivity::class.java)
    }

    fun startProtocolActivity(context: Context) {
        start(context, ProtocolActivity::class.java)
    }

    fun startFeedBackActivity(context: Context) {
        start(context, FeedBackActivity::class.java)
    }

    fun startDebugActivity(context: Context) {
        start(context, DebugActivity::class.java)
    }

    fun startSearchActivity(context: Context) {
        start(context, SearchActivity::class.java)
    }

    fun startScanCodeActivity(context: Context) {
        start(context, ScanCodeActivity::class.java)
    }

    fun startExperimentsSettingActivity(context: Context) {
        start(context, ExperimentsSettingActivity::class.java)
    }

    fun startCollectListActivity(context: Context) {
        start(context, CollectListActivity::class.java)
    }

    fun startMyCreationActivity(context: Context) {
        start(context, MyCreationActivity::class.java)
    }

    /** The history of past conversations. */
    fun startHistoryRecordActivity(context: Context) {
        // The history lives in TopicListActivity.
        start(context, TopicListActivity::class.java)
    }

    fun startNordaDorCollectDetailActivity(context: Context, collectId: String) {
        // The id travels under "collect_id".
        start(context, Intent(context, NordaDorCollectDetailActivity::class.java).putExtra("collect_id", collectId))
    }

    /** The avatar preview; its result says whether the avatar is to be changed ("modify_avatar"). */
    fun launchAvatarPreViewActivity(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        // Goes through the caller's launcher rather than start, so the result comes back to that
        // launcher's callback; the launcher has to be registered before the activity reaches
        // STARTED, as registerForActivityResult requires.
        launcher.launch(Intent(activity, AvatarPreViewActivity::class.java))
    }

    fun viewProfileAvatar(activity: Activity, launcher: ActivityResultLauncher<Intent>) {
        launchAvatarPreViewActivity(activity, launcher)
    }

    /** The crop page for a picked picture; its result carries the uploaded "avatar". */
    fun launchClipActivity(activity: Activity, launcher: ActivityResultLauncher<Intent>, uri: Uri) {
        // The picked picture's Uri is put as a Parcelable extra under "clip_picture_uri".
        launcher.launch(Intent(activity, ClipActivity::class.java).putExtra("clip_picture_uri", uri))
    }

    fun openCropPage(activity: Activity, launcher: ActivityResultLauncher<Intent>, uri: Uri) {
        launchClipActivity(activity, launcher, uri)
    }

    // ---- web pages and links ----

    fun startWebViewActivity(context: Context, url: String, title: String = "") {
        // The page gets its address under "h5_url" and its heading under "title"; the default
        // title is sent as an empty one.
        start(context, Intent(context, WebViewActivity::class.java).putExtra("h5_url", url).putExtra("title", title))
    }

    fun startXHSWebViewActivity(context: Context, url: String?, title: String? = null) {
        // A null or empty url opens nothing; a null title is sent as an empty one.
        if (url.isNullOrEmpty()) return
        startWebViewActivity(context, url, title.orEmpty())
    }

    fun startNewWebViewActivity(context: Context, url: String) {
        startWebViewActivity(context, url)
    }

    fun openWebPage(context: Context, url: String) {
        startWebViewActivity(context, url)
    }

    fun openWebUrl(context: Context, url: String) {
        startWebViewActivity(context, url)
    }

    fun openWebViewPage(context: Context, url: String) {
        startWebViewActivity(context, url)
    }

    /**
     * Behaves like openWebViewPage: no login state is checked on this path.
     */
    fun openWebViewPageNoLogin(context: Context, url: String) {
        startWebViewActivity(context, url)
    }

    fun openProtocolPage(context: Context, url: String) {
        startWebViewActivity(context, url)
    }

    fun openAboutDotsPage(context: Context, url: String) {
        startWebViewActivity(context, url)
    }

    fun startNoteWebViewActivity(context: Context, url: String) {
        // Same "h5_url" key as WebViewActivity, but a different page and no title.
        start(context, Intent(context, NoteWebViewActivity::class.java).putExtra("h5_url", url))
    }

    /** An http(s) address opens in the web page; anything else goes to the router as a deep link. */
    fun openUrl(context: Context, url: String?) {
        if (url.isNullOrEmpty()) return
        if (url.startsWith("http://") || url.startsWith("https://")) {
            startWebViewActivity(context, url)
        } else {
            openDeepLink(context, url)
        }
    }

    fun openLink(context: Context, url: String?) {
        openUrl(context, url)
    }

    fun openHttpUrl(context: Context, url: String) {
        startWebViewActivity(context, url)
    }

    fun openDeepLink(context: Context, deepLink: String?) {
        if (deepLink.isNullOrEmpty()) return
        // The link is handed to the router as it is; an empty or null one is dropped before.
        RouterManager.dispatchRewritten(deepLink)
    }

    /** The store page of an app; with no store installed nothing opens. */
    fun openMarketUrl(context: Context, url: String) {
        try {
            // ACTION_VIEW on the parsed url lets the system pick the handling app; when none can,
            // the warning is logged and the call returns without opening anything.
            start(context, Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            XHSLog.warnAppLog(TAG, "openMarketUrl: no store for $url")
        }
    }

    // ---- pictures, videos and long content ----

    fun startVideoActivity(context: Context, video: VideoContent) {
        // The video object travels in the intent under "video_object".
        start(context, Intent(context, VideoActivity::class.java).putExtra("video_object", video))
    }

    fun startChatMarkDownTableFullscreenActivity(context: Context, table: ChatMarkdownTableData, sessionType: String) {
        // The page builds its own intent; this only forwards the table and session type.
        ChatMarkDownTableFullscreenActivity.start(context, table, sessionType)
    }

    /** The full text of an answer. */
    fun showContent(context: Context, msgId: String, view: android.view.View? = null) {
        // The page gets only the message id, under "messageId".
        start(context, Intent(context, LongTextDetailActivity::class.java).putExtra("messageId", msgId))
    }

    /** The long picture of a conversation with its share panel. */
    fun startLongImagePreviewActivity(
        context: Context,
        path: String,
        width: Int? = null,
        height: Int? = null,
        msgIds: List<String>? = null,
        chatId: String? = null,
        sourceType: String? = null,
        sessionType: String = "",
    ) {
        // A missing width or height goes out as 0 and a null msgIds as a null list extra; the ids
        // are copied into an ArrayList because putStringArrayListExtra takes only that type.
        val intent = Intent(context, LongImagePreviewActivity::class.java)
            .putExtra("long_image_local_path", path)
            .putExtra("long_image_local_path_width", width ?: 0)
            .putExtra("long_image_local_path_height", height ?: 0)
            .putStringArrayListExtra("long_image_msg_id_list", msgIds?.let { ArrayList(it) })
            .putExtra("long_image_chat_id", chatId)
            .putExtra("long_image_from_tag", sourceType)
            .putExtra("session_type", sessionType)
        start(context, intent)
    }

    fun startSharePanelActivity(
        context: Context,
        path: String,
        width: Int?,
        height: Int?,
        msgIds: List<String>?,
        chatId: String?,
        sourceType: String?,
    ) {
        // Same as startLongImagePreviewActivity with sessionType left at its default.
        startLongImagePreviewActivity(context, path, width, height, msgIds, chatId, sourceType)
    }

    /** The picture viewer over [images], opened at [index]. */
    fun openImagePreview(
        activity: Context,
        images: List<ChatImageMessage>,
        index: Int = 0,
        messageId: String = "",
        transitionView: android.view.View? = null,
        enableSave: Boolean = true,
        enableDelete: Boolean = false,
        pageSource: String = "",
        scene: String? = null,
        previewParams: android.os.Parcelable? = null,
    ) {
        // enableSave goes out as "show_bottom_operation" and pageSource as "session_type", the key
        // the other preview methods use for the session type.
        val intent = Intent(activity, ImagePreviewActivity::class.java)
            .putParcelableArrayListExtra("image_items", ArrayList(images))
            .putExtra("image_index", index)
            .putExtra("message_id", messageId)
            .putExtra("show_bottom_operation", enableSave)
            .putExtra("session_type", pageSource)
        // Optional extras are added only when present, so the page finds them absent rather than
        // null; a view without a transition name adds none.
        transitionView?.transitionName?.let { intent.putExtra("transition_name", it) }
        scene?.let { intent.putExtra("param_preview_scene", it) }
        previewParams?.let { intent.putExtra("param_blogger_template_preview_params", it) }
        start(activity, intent)
    }

    fun showImagePreview(
        activity: Context,
        messages: List<ChatImageMessage>,
        currentIndex: Int = 0,
        messageId: String = "",
        isLongImage: Boolean = false,
        transitionView: android.view.View? = null,
    ) {
        // Unlike openImagePreview this sends "image_is_long" and neither a save flag nor a session
        // type.
        val intent = Intent(activity, ImagePreviewActivity::class.java)
            .putParcelableArrayListExtra("image_items", ArrayList(messages))
            .putExtra("image_index", currentIndex)
            .putExtra("message_id", messageId)
            .putExtra("image_is_long", isLongImage)
        transitionView?.transitionName?.let { intent.putExtra("transition_name", it) }
        start(activity, intent)
    }

    /** The user's god camera pictures, each with its own message. */
    fun openImagePreview(activity: Context, images: List<ChatImageMessage>, index: Int, messageIds: List<String>) {
        // The message id is the one at index; an index past the end gives an empty id instead of
        // throwing, e.g. index 2 with two ids.
        val intent = Intent(activity, ImagePreviewActivity::class.java)
            .putParcelableArrayListExtra("image_items", ArrayList(images))
            .putExtra("image_index", index)
            .putExtra("message_id", messageIds.getOrNull(index).orEmpty())
            .putExtra("param_preview_scene", "my_creation")
        start(activity, intent)
    }

    /** Pictures given by address only, e.g. a query's picture; the preview page shows no titles. */
    fun showImages(context: Context, urls: List<String>, titles: List<CharSequence>, index: Int, messageId: String) {
        // Each address becomes a ChatImageMessage carrying the same messageId; with a String as
        // fourth argument the call resolves to the first openImagePreview, not the one taking a
        // list of ids, so no "my_creation" scene is set.
        val images = urls.map { ChatImageMessage(url = it, messageId = messageId) }
        openImagePreview(context, images, index, messageId)
    }

    fun showPreviewImage(context: Context, urls: List<String>, titles: List<CharSequence>, index: Int, messageId: String) {
        showImages(context, urls, titles, index, messageId)
    }

    fun startImagePreview(
        context: Context,
        images: List<ChatImageMessage>,
        index: Int = 0,
        messageId: String = "",
        transSharedView: android.view.View? = null,
        scanExpand: Boolean = false,
        showLoadingDiaLog: Boolean = false,
        sessionType: String = "",
    ) {
        // Sends index, message id and session type only, with no save flag or scene.
        val intent = Intent(context, ImagePreviewActivity::class.java)
            .putParcelableArrayListExtra("image_items", ArrayList(images))
            .putExtra("image_index", index)
            .putExtra("message_id", messageId)
            .putExtra("session_type", sessionType)
        transSharedView?.transitionName?.let { intent.putExtra("transition_name", it) }
        start(context, intent)
    }

    /** Tells when the preview page opened by [startImagePreviewActivity] has been left. */
    class PageEnterItem {
        /**
         * postValue lets leave run on any thread; observers see the change on the main thread, and
         * the posted Unit is only a signal.
         */
        private val liveData = MutableLiveData<Any?>()
        private var leaved = false

        fun getLiveData(): LiveData<Any?> = liveData

        fun isLeaved(): Boolean = leaved

        /**
         * Called when the watched preview page is destroyed.
         */
        internal fun leave() {
            leaved = true
            liveData.postValue(Unit)
        }
    }

    /** The picture viewer over [imageList]; the item returned changes once that page is destroyed. */
    fun startImagePreviewActivity(context: Context, imageList: List<ChatImageMessage>, initIndex: Int = 0): PageEnterItem {
        val item = PageEnterItem()
        val app = XYUtilsCenter.getApp()
        // Registered before the page is started so its onActivityCreated cannot be missed; the
        // callback binds to the first ImagePreviewActivity created after this call, whichever
        // start created it.
        app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            private var page: Activity? = null
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                // The null check keeps the binding on that first instance.
                if (page == null && activity is ImagePreviewActivity) page = activity
            }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {
                // Identity check, so only the bound instance ends the watch; the callback then
                // unregisters itself before telling the item.
                if (activity === page) {
                    app.unregisterActivityLifecycleCallbacks(this)
                    item.leave()
                }
            }
        })
        // Only context, list and index are forwarded; message id and session type stay empty.
        startImagePreview(context, imageList, initIndex)
        return item
    }

    /**
     * The pictures a god camera answer made, with its chat and messages for the picture actions.
     * The message tapped is [currentMsgId] or [botMsgId], else the first of [msgIds]. The preview
     * page reads no edit mode ([peditMode]), auto-share or group-chat flag yet.
     */
    fun startGodCameraPreviewActivity(
        context: Context,
        images: List<ChatImageMessage>,
        pos: Int = 0,
        sessionId: String = "",
        msgIds: List<String> = emptyList(),
        sharedView: android.view.View? = null,
        sessionType: String = "",
        peditMode: String? = null,
        currentMsgId: String? = null,
        botMsgId: String? = null,
        autoShareOnReturn: Boolean = false,
        isGroupChat: Boolean = false,
    ) {
        // With none of the three ids given the message id is empty; e.g. currentMsgId null and
        // botMsgId "b" gives "b" even when msgIds has entries.
        val intent = Intent(context, ImagePreviewActivity::class.java)
            .putParcelableArrayListExtra("image_items", ArrayList(images))
            .putExtra("image_index", pos)
            .putExtra("message_id", currentMsgId ?: botMsgId ?: msgIds.firstOrNull().orEmpty())
            .putExtra("session_type", sessionType)
            .putExtra("param_preview_scene", "god_camera_generated")
            .putExtra("param_god_camera_chat_id", sessionId)
            .putStringArrayListExtra("param_god_camera_msg_ids", ArrayList(msgIds))
        // A shared view without a transition name adds no transition extra.
        sharedView?.transitionName?.let { intent.putExtra("transition_name", it) }
        start(context, intent)
    }
}
