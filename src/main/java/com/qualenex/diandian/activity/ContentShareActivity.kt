/*
 * Shows a chat message's text on a card with a title, an AI-content tag and a QR code, above a
 * bottom share panel. The text itself travels through the companion field sharedContent, while the
 * message id, chat id, session type and share bean travel as intent extras. onCreate reads the
 * extras, takes back any text saved by onSaveInstanceState, and then builds the view. Each share
 * button logs a tracking event and then does one of three things: saves a snapshot of the card to
 * the gallery, copies a link fetched through ShareViewModel, or hands the snapshot to Xiaohongshu
 * or WeChat. Every snapshot comes from captureContentBitmap, which briefly paints the card white.
 */
package com.qualenex.diandian.activity

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.util.TypedValue
import androidx.activity.viewModels
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.setMarginTop
import com.qualenex.common.view.setPaddingTop
import com.qualenex.common.widgets.CommonToast
import com.qualenex.common.wxapi.WeiXinApi
import com.qualenex.diandian.R
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.databinding.ActivityContentShareBinding
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.utils.ViewToBitmapUtils
import com.qualenex.diandian.view.ContentShareBottomView
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.xhs.log.XHSLog
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

/**
 * 内容分享页面
 */
class ContentShareActivity : BaseActivity() {

    /**
     * Tag passed to every XHSLog call in this activity.
     */
    private val logTag = "dian-ContentShareActivity"

    private lateinit var binding: ActivityContentShareBinding
    private val viewModel: ShareViewModel by viewModels()

    /**
     * Read once, on first use; a missing extra becomes an empty string, which is then sent with
     * every tracking call that takes a session type.
     */
    private val sessionType: String by lazy {
        intent.getStringExtra(EXTRA_SESSION_TYPE) ?: ""
    }

    /**
     * Filled by readIntentExtras before initView runs; a null msgId is reported as an empty string
     * in tracking, and it stops generateAndCopyLink early.
     */
    private var msgId: String? = null
    private var chatId: String? = null
    private var shareData: SharePictureBean? = null

    companion object {
        /**
         * launch and readIntentExtras must use the same keys; STATE_CONTENT is the key
         * onSaveInstanceState and onCreate use for the displayed text.
         */
        private const val EXTRA_MSG_ID = "extra_msg_id"
        private const val EXTRA_CHAT_ID = "extra_chat_id"
        private const val EXTRA_SHARE_DATA = "extra_share_data"
        private const val EXTRA_SESSION_TYPE = "session_type"
        private const val STATE_CONTENT = "state_content"

        /**
         * 临时存储文本内容的静态变量
         */
        var sharedContent: CharSequence = ""

        /**
         * 启动分享页面
         * @param context Context
         * @param shareBean 分享数据
         * @param content 文本内容（用于显示在页面中）
         * @param msgId 消息ID
         * @param chatId 聊天ID
         * @param sessionType 会话类型
         */
        fun launch(
            context: Context,
            shareBean: SharePictureBean,
            content: CharSequence,
            msgId: String?,
            chatId: String?,
            sessionType: String,
        ) {
            // The text is never put into the intent; it is assigned to the shared companion field
            // before startActivity, so a later launch replaces the text for any instance that
            // reads it afterwards.
            val intent = Intent(context, ContentShareActivity::class.java).apply {
                putExtra(EXTRA_MSG_ID, msgId)
                putExtra(EXTRA_CHAT_ID, chatId)
                putExtra(EXTRA_SHARE_DATA, shareBean)
                putExtra(EXTRA_SESSION_TYPE, sessionType)
                sharedContent = content
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityContentShareBinding.inflate(layoutInflater)
        setContentView(binding.root)

        applyTheme()

        // Close-button margin is the status bar height plus 8dp; for example, a 72px status bar at
        // density 3 gives 72 + 24 = 96px.
        val topPadding = StatusBarUtils.getStatusBarHeight(this) +
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics)
                    .toInt()
        binding.closeButton.setMarginTop(topPadding)
        // Content starts another 59dp lower, so in the same example the padding is 96 + 177 =
        // 273px.
        binding.scrollView.setPaddingTop(
            topPadding + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 59f, Resources.getSystem().displayMetrics).toInt()
        )

        // Order matters: saved text (if any) overwrites sharedContent before initView reads it, so
        // a recreated activity shows what it last displayed rather than whatever the shared field
        // now holds.
        readIntentExtras()
        savedInstanceState?.getCharSequence(STATE_CONTENT)?.let { sharedContent = it }
        initView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores the text currently in the content view, which onCreate writes back into
        // sharedContent.
        outState.putCharSequence(STATE_CONTENT, binding.content.text)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 1001 must match the request code used in requestSaveImage; only the first result is
        // checked because that call asks for a single permission.
        if (requestCode == 1001) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage()
            } else {
                CommonToast.showToast("需要存储权限才能保存图片")
            }
        }
    }

    /**
     * The navigation bar takes the share-panel color and the status bar becomes transparent;
     * isNightMode is only logged here.
     */
    private fun applyTheme() {
        val isNightMode = ThemeManager.isDarkMode(this)
        XHSLog.infoAppLog(logTag, "applyTheme: isNightMode=$isNightMode")

        val bottomBgColor = getColor(R.color.dots_share_panel)
        NavigationBarUtil.setNavigationColor(this, bottomBgColor)
        StatusBarUtils.applyStatusBarColor(this, Color.TRANSPARENT)
        // 同时设置沉浸式效果
        StatusBarUtils.adjustMaterialTheme(this)
    }

    /**
     * 读取Intent参数
     */
    private fun readIntentExtras() {
        msgId = intent.getStringExtra(EXTRA_MSG_ID)
        chatId = intent.getStringExtra(EXTRA_CHAT_ID)
        // API 33+ uses the typed overload, and older versions use the untyped one; if the extra is
        // absent, shareData stays null and initView shows its fallback strings.
        shareData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(EXTRA_SHARE_DATA, SharePictureBean::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra(EXTRA_SHARE_DATA)
        }
    }

    /**
     * 初始化界面
     */
    private fun initView() {
        // The defaults apply when either the bean or its field is null.
        binding.author.text = shareData?.shareTitle ?: "点点 - 你的生活助手"
        binding.aiTag.text = shareData?.description ?: "内容由AI生成"

        // When the bean has no QR code, an empty URL is passed together with the app-icon
        // drawable.
        val qrUrl = shareData?.qrCode ?: ""
        binding.qrCode.setImageURI(
            qrUrl,
            R.drawable.share_app_icon
        )
        setContentWithDynamicTextSize(sharedContent)
        binding.closeButton.setOnClickListener { finish() }
        // Only the save-image button is made visible, but the listener below still handles every
        // share type the view can emit.
        binding.bottomShareLayout.setButtonVisibilities(
            saveImageVisible = true,
            generateImageVisible = false,
            generateLinkVisible = false
        )
        // 设置分享按钮点击事件
        binding.bottomShareLayout.setOnShareClickListener { shareType ->
            when (shareType) {
                // The tracked branches all report triggerAction long_press and pageSource
                // text_page, plus the message id or an empty string, before starting the share
                // action.
                ContentShareBottomView.ShareType.SAVE_IMAGE -> {
                    // 上报：保存图片点击
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "save_img",
                        triggerAction = "long_press",
                        pageSource = "text_page",
                        subjectType = null,
                        subDetailNumber = 0,
                        messageId = msgId ?: ""
                    )
                    requestSaveImage()
                }
                // This branch sends no tracking event and only shows a placeholder toast.
                ContentShareBottomView.ShareType.GENERATE_IMAGE -> {
                    // 生成图片 - 不上报
                    generateImage()
                }
                ContentShareBottomView.ShareType.GENERATE_LINK -> {
                    generateAndCopyLink()
                }
                ContentShareBottomView.ShareType.XHS_NOTE -> {
                    // 上报：小红书点击
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "post_note",
                        triggerAction = "long_press",
                        pageSource = "text_page",
                        subjectType = null,
                        subDetailNumber = 0,
                        messageId = msgId ?: ""
                    )
                    shareToXhs()
                }
                ContentShareBottomView.ShareType.WECHAT_MOMENTS -> {
                    // 上报：朋友圈点击
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "wechat_moments",
                        triggerAction = "long_press",
                        pageSource = "text_page",
                        subjectType = null,
                        subDetailNumber = 0,
                        messageId = msgId ?: ""
                    )
                    shareToWeChatMoments()
                }
                ContentShareBottomView.ShareType.WECHAT -> {
                    // 上报：微信好友点击
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "wechat_friend",
                        triggerAction = "long_press",
                        pageSource = "text_page",
                        subjectType = null,
                        subDetailNumber = 0,
                        messageId = msgId ?: ""
                    )
                    shareToWeChat()
                }

                else -> {
                    // 其他按钮不处理
                }

            }
        }

        // 上报：分享面板展示
        UBATrackerUtils.sharePanelExpose(
            triggerAction = "long_press",
            pageSource = "text_page",
            imageId = "",
            messageId = msgId ?: "",
            isGodCameraMsg = false,
            sessionType = sessionType
        )
        // Both exposure events fire on every onCreate, including recreation after a configuration
        // change.
        UBATrackerUtils.shareViewShow(
            msgId = msgId ?: "",
            inputType = "part_text_picture_view"
        )
    }

    /**
     * 设置内容并动态调整字号大小
     */
    private fun setContentWithDynamicTextSize(text: CharSequence) {
        // Short single-line text is shown large: "hello" (5 chars, no newline) gets 32sp, while
        // "a\nb" or any 10-char string gets 20sp.
        val isLongContent = text.contains("\n") || text.length >= 10
        val textSize = if (!isLongContent) 32 else 20
        binding.content.setLineSpacing(0f, 1f)
        // Only plain text receives the computed size; Spanned text is shown at the view's current
        // size.
        if (text !is Spanned) {
            binding.content.setTextSize(textSize.toFloat())
            binding.content.text = text
        } else {
            val ss = SpannableString(text)
            // Every span of any type is copied with its original start, end and flags; a span
            // whose setSpan throws is logged and dropped, and the others are kept.
            val spans = text.getSpans(0, text.length, Any::class.java)
            for (span in spans) {
                val start = text.getSpanStart(span)
                val end = text.getSpanEnd(span)
                val flags = text.getSpanFlags(span)
                try {
                    ss.setSpan(span, start, end, flags)
                } catch (e: Exception) {
                    XHSLog.errorAppLog(logTag, "setContentWithDynamicTextSize error: ${e.message}")
                }
            }
            binding.content.text = ss
        }

    }

    /**
     * 处理请求保存图片
     */
    private fun requestSaveImage() {
        // 上报：保存图片点击
        UBATrackerUtils.shareSaveClick(messageId = msgId ?: "", sessionType = sessionType)
        
        //存储权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Below API 29, writing to the gallery needs WRITE_EXTERNAL_STORAGE; if it is missing,
            // the save resumes in onRequestPermissionsResult. From API 29 the MediaStore insert
            // needs no permission.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                saveImage()
            } else {
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 1001)
            }
        } else {
            saveImage()
        }
    }

    /**
     * 生成图片
     */
    private fun generateImage() {
        // TODO: 实现生成图片功能
        XHSLog.infoAppLog(logTag, "generateImage: 生成图片功能待实现")
        // Only a toast is shown; the button is hidden in initView.
        CommonToast.showToast("生成图片功能开发中...")
    }

    /**
     * 保存图片
     */
    private fun saveImage() {
        // Runs in lifecycleScope, which is cancelled on destroy; its default main dispatcher means
        // capture and JPEG compression happen on the main thread.
        lifecycleScope.launch {
            CommonToast.showToast("正在生成图片...")
            val bitmap = captureContentBitmap()
            bitmap?.let {
                // The millisecond timestamp keeps names distinct between saves.
                val fileName = "点点分享_${System.currentTimeMillis()}.jpg"
                val success = saveImageToGallery(it, fileName)
                if (success) {
                    CommonToast.showToast("保存成功")
                } else {
                    CommonToast.showToast("保存失败")
                }
                // The snapshot is no longer needed once it is written to the gallery or the write
                // has failed.
                if (!it.isRecycled) it.recycle()
            } ?: run {
                CommonToast.showToast("生成图片失败")
            }
        }
    }

    /**
     * 保存图片到相册
     */
    private fun saveImageToGallery(bitmap: Bitmap, fileName: String): Boolean {
        // Declared outside try so that finally can reach it.
        var outputStream: OutputStream? = null
        return try {
            val contentValues = android.content.ContentValues().apply {
                put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, fileName)
                put(android.provider.MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // RELATIVE_PATH exists only from API 29, so older versions insert with only a name
                // and MIME type.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    put(
                        android.provider.MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES
                    )
                }
            }

            val uri = contentResolver.insert(
                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValues
            )

            // A null URI returns false, and saveImage then shows its failure toast.
            if (uri == null) {
                XHSLog.errorAppLog(
                    logTag,
                    "saveImageToGallery error: Failed to create image URI"
                )
                return false
            }

            outputStream = contentResolver.openOutputStream(uri)
            if (outputStream == null) {
                XHSLog.errorAppLog(
                    logTag,
                    "saveImageToGallery error: Failed to open output stream"
                )
                return false
            }

            // JPEG quality 90; the method returns true whenever the write finishes without
            // throwing.
            outputStream.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream)
                stream.flush()
            }
            true
        } catch (e: Exception) {
            // Any exception from insert, open or compress ends here and returns false.
            XHSLog.errorAppLogWithThrowable(
                logTag,
                "saveImageToGallery error: ${e.message}",
                e
            )
            false
        } finally {
            outputStream?.close()
        }
    }

    /**
     * 生成并复制链接
     */
    private fun generateAndCopyLink() {
        // A local copy lets the null check smart-cast, because msgId is a mutable property.
        val currentMsgId = msgId
        if (currentMsgId == null) {
            CommonToast.showToast("无法生成链接")
            return
        }

        // 上报：复制链接点击
        UBATrackerUtils.shareLinkClick(
            messageId = currentMsgId,
            sessionType = sessionType
        )

        val messageIds = listOf(currentMsgId)
        // On a non-null response, the URL gets the theme appended, prefixed text is copied and the
        // activity closes; on null, the user sees a retry toast and stays on the page.
        viewModel.requestShare(messageIds, chatId) { response ->
            if (response != null) {
                val themedUrl = ChatUtils.appendThemeToUrl(response.url)
                val textToCopy = "点击链接查看我和点点的对话 $themedUrl"
                ClipboardUtils.copy(XYUtilsCenter.d(), null, textToCopy)
                CommonToast.showToast("链接已复制到剪贴板")
                finish()
            } else {
                CommonToast.showToast("生成链接失败，请重试")
            }
        }
    }

    /**
     * 分享到小红书
     * 先将视图转换为Bitmap，保存到临时文件，再通过FileProvider获取Uri
     */
    private fun shareToXhs() {
        XHSLog.infoAppLog(logTag, "shareToXhs: msgId=$msgId")
        // Snapshot, file write and share request all run in one coroutine, so a destroyed activity
        // cancels the rest.
        lifecycleScope.launch {
            CommonToast.showToast("正在生成图片...")
            val bitmap = captureContentBitmap()
            if (bitmap == null) {
                CommonToast.showToast("生成图片失败，请重试")
                return@launch
            }

            try {
                // 保存Bitmap到临时文件，获取Uri
                val imageFile = saveBitmapToTempFile(bitmap)
                if (imageFile != null) {
                    // The authority must match a FileProvider declared for this app, and the file
                    // must sit in a path that provider exposes; otherwise getUriForFile throws
                    // IllegalArgumentException, which is caught below.
                    val imageUri = FileProvider.getUriForFile(
                        this@ContentShareActivity,
                        "com.qualenex.diandian.fileprovider",
                        imageFile
                    )
                    // 通过ViewModel分享到小红书
                    viewModel.shareXhsNoteWithImageUri(
                        context = this@ContentShareActivity,
                        title = shareData?.topicTitle ?: "",
                        content = shareData?.shareContent ?: "",
                        imageUri = imageUri
                    )
                } else {
                    CommonToast.showToast("生成图片失败，请重试")
                }
            } catch (e: IOException) {
                XHSLog.errorAppLogWithThrowable(
                    logTag,
                    "shareToXhs error: ${e.message}",
                    e
                )
                CommonToast.showToast("分享失败，请重试")
            } catch (e: IllegalArgumentException) {
                XHSLog.errorAppLogWithThrowable(
                    logTag,
                    "shareToXhs error: ${e.message}",
                    e
                )
                CommonToast.showToast("分享失败，请重试")
            } catch (e: SecurityException) {
                XHSLog.errorAppLogWithThrowable(
                    logTag,
                    "shareToXhs error: ${e.message}",
                    e
                )
                CommonToast.showToast("分享失败，请重试")
            } catch (e: android.content.ActivityNotFoundException) {
                XHSLog.errorAppLogWithThrowable(
                    logTag,
                    "shareToXhs error: ${e.message}",
                    e
                )
                CommonToast.showToast("分享失败，请重试")
            } finally {
                // Runs on success and on every caught failure; the JPEG already in the cache file
                // no longer needs the bitmap.
                if (!bitmap.isRecycled) bitmap.recycle()
            }
        }
    }

    /**
     * 分享到微信
     */
    private fun shareToWeChat() {
        // 上报：微信分享
        UBATrackerUtils.shareWechatClick(
            messageId = msgId ?: "",
            source = "picture",
            sessionType = sessionType
        )
        // Tracking is sent before capture, so it is recorded even when the snapshot fails.
        lifecycleScope.launch {
            CommonToast.showToast("正在生成图片...")
            val bitmap = captureContentBitmap()
            bitmap?.let {
                WeiXinApi.shareImageToFriend(it)
            } ?: run {
                CommonToast.showToast("生成图片失败，请重试")
            }
        }
    }

    /**
     * 分享到微信朋友圈
     */
    private fun shareToWeChatMoments() {
        // 上报：朋友圈分享
        UBATrackerUtils.shareMomentClick(
            messageId = msgId ?: "",
            source = "picture",
            sessionType = sessionType
        )
        // Same flow as shareToWeChat, but the bitmap goes to WeiXinApi's moments method.
        lifecycleScope.launch {
            CommonToast.showToast("正在生成图片...")
            val bitmap = captureContentBitmap()
            bitmap?.let {
                WeiXinApi.shareImageToMoments(it)
            } ?: run {
                CommonToast.showToast("生成图片失败，请重试")
            }
        }
    }

    /**
     * 捕获内容区域的Bitmap
     */
    private fun captureContentBitmap(): Bitmap? {
        // The card is painted white just for the capture, so the snapshot gets that white fill
        // behind its content; there is no suspension point before the original background is
        // restored.
        val originalBackground = binding.contentCard.background
        binding.contentCard.setBackgroundColor(Color.WHITE) // 设置白色背景
        val bitmap = ViewToBitmapUtils.toBitmap(binding.contentCard)
        binding.contentCard.background = originalBackground
        return bitmap
    }

    /**
     * 保存Bitmap到临时文件，返回文件
     */
    private fun saveBitmapToTempFile(bitmap: Bitmap): File? {
        // Any failure while opening or writing the file is logged and turns into null.
        return try {
            // Files are named by timestamp in the app cache directory and are not deleted in this
            // method.
            val imageFile = File(cacheDir, "share_xhs_${System.currentTimeMillis()}.jpg")
            val out = FileOutputStream(imageFile)
            out.use {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                it.flush()
            }
            imageFile
        } catch (e: Exception) {
            XHSLog.errorAppLogWithThrowable(
                logTag,
                "saveBitmapToTempFile error: ${e.message}",
                e
            )
            null
        }
    }

}
