/*
 * Shows one image whose local path or http/https URL arrives in intent extras, and offers save,
 * share-to-note and WeChat share actions from a bottom panel. On create, initData reads the
 * extras, and loadLocalImage or loadNetImage turns the source into a file Uri. showImage stores
 * that Uri, works out the dimensions off the main thread, and renders the image with either
 * SubsamplingScaleImageView or a Glide-backed ImageView. Save and WeChat share read imageUri, so
 * before an image has loaded they only show a toast. Note sharing uses msgIdList and chatId
 * instead, through ShareViewModel, and analytics events fire on exposure and on every panel click.
 */
package com.qualenex.diandian.activity

import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import androidx.activity.viewModels
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.utils.NavigationBarUtil
import com.qualenex.common.utils.StatusBarUtils
import com.qualenex.common.view.show
import com.qualenex.common.widgets.CommonToast
import com.qualenex.common.wxapi.WeiXinApi
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.ActivityLongImagePreviewBinding
import com.qualenex.diandian.dialog.LongImageLoadingDialog
import com.qualenex.diandian.utils.FileCopyUtils
import com.qualenex.diandian.utils.ImageSaveUtils
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.view.ContentShareBottomView
import com.qualenex.diandian.viewmodel.ShareViewModel
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LongImagePreviewActivity : BaseActivity() {

    private lateinit var binding: ActivityLongImagePreviewBinding

    /**
     * Set only by showImage, from a file Uri. It stays null while the network load is pending, or
     * when the path is missing or the extra is absent.
     */
    private var imageUri: Uri? = null
    /**
     * Starts from the intent extras. showImage replaces it with the decoded bounds when either
     * extra is zero. A zero left here makes isExtremeLongImage return false.
     */
    private var imageWidth: Int = 0
    private var imageHeight: Int = 0
    private var msgIdList: List<String>? = null
    private var chatId: String? = null
    private var fromTag: String? = null
    /**
     * Created on the first showLoadingDialog call and reused after that. onDestroy dismisses it
     * and clears the reference.
     */
    private var loadingDialog: LongImageLoadingDialog? = null

    /**
     * Lazy, so the extra is read on first use. A missing extra becomes an empty string for the
     * tracker calls.
     */
    private val sessionType by lazy {
        intent.getStringExtra("session_type") ?: ""
    }

    private val shareViewModel: ShareViewModel by viewModels()

    /**
     * Registered as a property initializer, so the launcher exists before the activity is started.
     * A denial only shows a toast.
     */
    private val storagePermissionLauncher = ImageSaveUtils.registerPermissionLauncher(
        activity = this,
        onResult = { granted ->
            if (granted) saveImageToAlbum() else CommonToast.showToast("需要存储权限才能保存图片")
        }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLongImagePreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // binding must be inflated first, because all three calls use it. initViews runs before
        // initData so the share listener is attached before any image is shown.
        applyTheme()
        initViews()
        initData()

        // Built after initData because msgIdList is only filled there. An absent list becomes an
        // empty string, and a list such as [a, b] becomes "a,b".
        val msgIds = msgIdList?.joinToString(",") ?: ""
        UBATrackerUtils.sharePanelExpose(
            triggerAction = "long_img_preview",
            pageSource = "long_img_page",
            imageId = "",
            messageId = msgIds,
            isGodCameraMsg = false,
            sessionType = sessionType
        )

        // Runs in lifecycleScope, so it is cancelled if the activity is destroyed first.
        cleanExpiredShareCache()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Frees the subsampling view's tiles even if it was never shown, and dismisses the dialog
        // so the window is not leaked.
        binding.longImageView.recycle()
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun applyTheme() {
        // The dark-mode flag is only written to the log. Both bar colors come from color
        // resources.
        val isNightMode = ThemeManager.isDarkMode(this)
        XHSLog.infoAppLog("dian-LongImagePreviewActivity", "applyTheme: isNightMode=$isNightMode")
        
        val colorShareBg = getColor(R.color.dots_share_panel)
        NavigationBarUtil.setNavigationColor(this, colorShareBg)
        StatusBarUtils.applyStatusBarColor(this,  getColor(R.color.dots_Bg))

    }

    private fun initData() {
        val src = intent.getStringExtra(KEY_LONG_IMAGE_LOCAL_PATH)
        imageWidth = intent.getIntExtra(KEY_LONG_IMAGE_LOCAL_PATH_WIDTH, 0)
        imageHeight = intent.getIntExtra(KEY_LONG_IMAGE_LOCAL_PATH_HEIGHT, 0)
        msgIdList = intent.getStringArrayListExtra(KEY_LONG_IMAGE_MSG_ID_LIST)
        chatId = intent.getStringExtra(KEY_LONG_IMAGE_CHAT_ID)
        fromTag = intent.getStringExtra(KEY_LONG_IMAGE_FROM_TAG)
        
        XHSLog.infoAppLog("dian-LongImagePreviewActivity", "initData: msgIdList=$msgIdList, chatId=$chatId")

        // When no path extra is given, nothing loads and imageUri stays null.
        if (null != src) {
            if (isNetUrl(src)) {
                loadNetImage(src)
            } else {
                loadLocalImage(src)
            }
        }
    }

    private fun initViews() {
        binding.closeImage.setOnClickListener {
            finish()
        }

        // Only save, note, WeChat friend and WeChat moments are shown. The generate-image and
        // generate-link branches below handle those types if they are ever sent.
        binding.bottomShareLayout.setButtonVisibilities(
            saveImageVisible = true,
            generateImageVisible = false,
            generateLinkVisible = false,
            xhsNoteVisible = true,
            wechatVisible = true,
            wechatMomentVisible = true
        )

        binding.bottomShareLayout.setOnShareClickListener { shareType ->
            val msgIds = msgIdList?.joinToString(",") ?: ""
            when (shareType) {
                ContentShareBottomView.ShareType.SAVE_IMAGE -> {
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "save_img",
                        triggerAction = "long_img_preview",
                        pageSource = "long_img_page",
                        subjectType = null,
                        subDetailNumber = 0,
                        messageId = msgIds
                    )
                    onSaveImageClick()
                }
                ContentShareBottomView.ShareType.XHS_NOTE -> {
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "post_note",
                        triggerAction = "long_img_preview",
                        pageSource = "long_img_page",
                        subjectType = null,
                        subDetailNumber = 0,
                        messageId = msgIds
                    )
                    shareToXhs()
                }
                ContentShareBottomView.ShareType.WECHAT -> {
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "wechat_friend",
                        triggerAction = "long_img_preview",
                        pageSource = "long_img_page",
                        subjectType = null,
                        subDetailNumber = 0,
                        messageId = msgIds
                    )
                    shareToWeChat("friend")
                }
                ContentShareBottomView.ShareType.WECHAT_MOMENTS -> {
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "wechat_moments",
                        triggerAction = "long_img_preview",
                        pageSource = "long_img_page",
                        subjectType = null,
                        subDetailNumber = 0,
                        messageId = msgIds
                    )
                    shareToWeChat("moments")
                }
                ContentShareBottomView.ShareType.GENERATE_IMAGE -> showGenerateImageUnsupported()
                ContentShareBottomView.ShareType.GENERATE_LINK -> showGenerateLinkUnsupported()
                else -> {}
            }
        }
    }

    /**
     * Only the http and https schemes count as remote. Anything else, including a bare file path
     * with no scheme, goes to loadLocalImage.
     */
    private fun isNetUrl(url: String): Boolean {
        val uri = url.toUri()
        return uri.scheme == "http" || uri.scheme == "https"
    }

    /**
     * Treats src as a filesystem path. A missing file ends in a toast, with no Uri stored.
     */
    private fun loadLocalImage(src: String) {
        val file = File(src)
        if (file.exists()) {
            val localUri = Uri.fromFile(file)
            showImage(localUri)
        } else {
            CommonToast.showToast("图片加载失败")
        }
    }

    private fun loadNetImage(url: String) {
        // asFile with DiskCacheStrategy.DATA hands back Glide's cached copy of the downloaded
        // bytes. showImage, saving and sharing then all read that file through a file Uri.
        Glide.with(this)
            .asFile()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA) 
            .into(object : CustomTarget<File>() {
                override fun onLoadCleared(placeholder: Drawable?) {
                }

                override fun onResourceReady(
                    resource: File,
                    transition: Transition<in File>?
                ) {
                    val localUri = Uri.fromFile(resource)
                    showImage(localUri)
                }

                // On failure imageUri stays null, so later save or share taps stop at their null
                // check.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    XHSLog.errorAppLog("dian-LongImagePreviewActivity", "loadNetImage failed: $url")
                    CommonToast.showToast("图片加载失败")
                }
            })
    }

    /**
     * imageUri is set before the coroutine starts, so save and share can use it while the
     * dimensions are still being resolved.
     */
    private fun showImage(uri: Uri) {
        this.imageUri = uri
        lifecycleScope.launch {
            val dimensions = withContext(Dispatchers.IO) {
                // Both extras must be non-zero to skip decoding. For example, width 1080 with
                // height 0 still reads the bounds from the file.
                if (imageWidth != 0 && imageHeight != 0) {
                    Pair(imageWidth, imageHeight)
                } else {
                    readImageSize(uri)
                }
            }
            // A null result keeps the current values, so an unreadable header with zero extras
            // leads to the Glide path.
            dimensions?.let { 
                imageWidth = it.first
                imageHeight = it.second
            }
            XHSLog.infoAppLog("dian-LongImagePreviewActivity", "ImageInfo: width=$imageWidth, height=$imageHeight")
            if (isExtremeLongImage()) {
                showSubsamplingImage(uri)
            } else {
                showGlideImage(uri)
            }
        }
    }

    private fun showGlideImage(uri: Uri) {
        // Makes the short-image container visible and lets Glide load the Uri into the ImageView
        // in it.
        binding.shortImageContainer.show()
        Glide.with(this)
            .load(uri)
            .into(binding.shortImageView)
    }

    private fun showSubsamplingImage(uri: Uri) {
        binding.longImageView.apply {
            // With minScale and maxScale both 1.0, the image cannot be zoomed. The view starts
            // center-cropped and can only be scrolled.
            setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
            minScale = 1.0f
            maxScale = 1.0f
            setBackgroundColor(getColor(R.color.dots_Bg))
        }

        // Clears any earlier source before the new setImage call.
        binding.longImageView.recycle()

        binding.longImageContainer.show()
        binding.longImageView.setImage(ImageSource.uri(uri))
    }

    private fun readImageSize(uri: Uri): Pair<Int, Int>? {
        val opt = BitmapFactory.Options()
        // Only the header is decoded: outWidth and outHeight are filled and no pixel memory is
        // allocated.
        opt.inJustDecodeBounds = true
        // A failure to open or decode returns null. A null stream from the resolver falls through
        // to the size check below.
        try {
            contentResolver.openInputStream(uri)?.use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, opt)
            }
        } catch (e: Exception) {
            return null
        }

        // Non-positive bounds, as left after a failed decode, give null rather than a zero size.
        return if (opt.outWidth > 0 && opt.outHeight > 0) {
            Pair(opt.outWidth, opt.outHeight)
        } else {
            null
        }
    }

    private fun isExtremeLongImage(): Boolean {
        // With unknown dimensions, the image is treated as normal and goes to Glide.
        if (imageWidth == 0 || imageHeight == 0) return false

        // Multiplying as Long avoids Int overflow. For example, 50000 × 50000 = 2,500,000,000
        // exceeds Int.MAX_VALUE.
        val pixels = imageWidth.toLong() * imageHeight.toLong()
        XHSLog.infoAppLog("dian-LongImagePreviewActivity", "pixels: $pixels")
        // A 6000 × 5000 image gives 30,000,000 pixels and uses subsampling whatever its ratio.
        if (pixels > 25_000_000) return true

        // The longer side over the shorter, so both tall and wide images count. For 1080 × 8000 it
        // is about 7.41 and returns true; for 1080 × 1920 it is about 1.78 and returns false.
        val ratio = maxOf(imageWidth, imageHeight).toFloat() / minOf(imageWidth, imageHeight)
        XHSLog.infoAppLog("dian-LongImagePreviewActivity", "ratio: $ratio")
        return ratio > 5f
    }

    /**
     * Only logs. The button is configured hidden in initViews.
     */
    private fun showGenerateImageUnsupported() {
        XHSLog.infoAppLog("dian-LongImagePreviewActivity", "长图预览页面不支持配置生成图片icon")
    }

    private fun showGenerateLinkUnsupported() {
        CommonToast.showToast("长图预览暂不支持生成链接")
    }

    /**
     * If permission is already held, the image is saved right away. Otherwise permission is
     * requested only where ImageSaveUtils says legacy storage permission applies; in every other
     * case a toast is shown.
     */
    private fun onSaveImageClick() {
        UBATrackerUtils.shareSaveClick(messageId = "", sessionType = sessionType)

        when {
            ImageSaveUtils.hasStoragePermission(this) -> saveImageToAlbum()
            ImageSaveUtils.needsLegacyStoragePermission() -> {
                ImageSaveUtils.requestStoragePermission(storagePermissionLauncher)
            }
            else -> CommonToast.showToast("需要存储权限才能保存图片")
        }
    }

    private fun saveImageToAlbum() {
        val sourceUri = imageUri
        if (sourceUri == null) {
            CommonToast.showToast("请先选择图片")
            return
        }

        lifecycleScope.launch {
            CommonToast.showToast("正在保存图片...")
            // The millisecond timestamp gives each save a distinct file name.
            val fileName = "long_image_${System.currentTimeMillis()}"
            when (val result = ImageSaveUtils.saveImageByStream(contentResolver, sourceUri, fileName)) {
                is ImageSaveUtils.SaveResult.Success -> {
                    XHSLog.infoAppLog("dian-LongImagePreviewActivity", "saveImage success: ${result.bytesCopied} bytes")
                    CommonToast.showToast("已保存至相册")
                }
                is ImageSaveUtils.SaveResult.Failure -> {
                    // Maps three known errors to specific toasts. Any other SaveError gets the
                    // generic retry message.
                    val msg = when (result.error) {
                        ImageSaveUtils.SaveError.SOURCE_NOT_FOUND -> "图片不存在，保存失败"
                        ImageSaveUtils.SaveError.OUT_OF_MEMORY -> "图片过大，保存失败"
                        ImageSaveUtils.SaveError.PERMISSION_DENIED -> "没有存储权限，保存失败"
                        else -> "保存失败，请重试"
                    }
                    XHSLog.errorAppLog("dian-LongImagePreviewActivity", "saveImage failed: ${result.error}")
                    CommonToast.showToast(msg)
                }
            }
        }
    }

    /**
     * target is expected to be "friend" or "moments". Any other value skips tracking, uses an
     * empty label and, after copying, shares nothing.
     */
    private fun shareToWeChat(target: String) {
        val sourceUri = imageUri ?: run {
            CommonToast.showToast("请先选择图片")
            return
        }

        if (target == "friend") {
            UBATrackerUtils.shareWechatClick("", "long_image", sessionType)
        } else if (target == "moments") {
            UBATrackerUtils.shareMomentClick("", "long_image", sessionType)
        }

        val shareTypeText = when (target) {
            "friend" -> "微信"
            "moments" -> "朋友圈"
            else -> ""
        }

        lifecycleScope.launch {
            try {
                CommonToast.showToast("正在分享到${shareTypeText}...")

                // Copies the source into the share directory and exposes it through the app's
                // FileProvider authority. The copy gets a timestamped .jpg name, and a null return
                // counts as failure.
                val shareUri = FileCopyUtils.copyToShareableUri(
                    context = this@LongImagePreviewActivity,
                    uri = sourceUri,
                    authority = "com.qualenex.diandian.fileprovider",
                    fileName = "share_wechat_${System.currentTimeMillis()}.jpg",
                    dirName = "share"
                )

                if (shareUri != null) {
                    // Read access is granted to the package named in this call before the Uri is
                    // handed to WeiXinApi, since a FileProvider Uri is not readable by other apps
                    // without a grant.
                    grantUriPermission("com.tencent.mm", shareUri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                    when (target) {
                        "friend" -> WeiXinApi.shareImageToFriend(shareUri)
                        "moments" -> WeiXinApi.shareImageToMoments(shareUri)
                    }
                } else {
                    CommonToast.showToast("分享失败，请重试")
                }
            } catch (e: Exception) {
                XHSLog.errorAppLogWithThrowable("dian-LongImagePreviewActivity", "shareToWeChat error: ${e.message}", e)
                CommonToast.showToast("分享失败")
            }
        }
    }

    private fun shareToXhs() {
        val messageIds = msgIdList
        val chatIdValue = chatId
        
        // Requires a non-empty message list and a non-empty chat id. Otherwise it logs a warning
        // and returns without showing the user anything.
        if (messageIds == null || messageIds.isEmpty() || chatIdValue.isNullOrEmpty()) {
            XHSLog.warnAppLog("dian-LongImagePreviewActivity", "shareToXhs: msgIdList or chatId is null, fallback to default share")
            return
        }

        showLoadingDialog()

        val shareStartTime = System.currentTimeMillis()
        // "H5" is compared exactly, and a null or any other fromTag selects "chatTx".
        val shareType = if (fromTag == "H5") "dr" else "chatTx"

        shareViewModel.requestXhsNoteData(
            msgIdList = messageIds,
            chatId = chatIdValue,
            type = shareType
        ) { response ->
            dismissLoadingDialog()
            if (response != null) {
                val endTime = System.currentTimeMillis()
                val duration = endTime - shareStartTime
                // The duration runs from just before the request to the callback and is reported
                // with the message count, e.g. 3 ids and 850 ms.
                UBATrackerUtils.shareImageTimeConsuming("post", "success", messageIds.size, duration)
                
                // The share call is posted to the root view's queue and runs 120 ms after the
                // dismissal has been issued.
                binding.root.postDelayed({
                    shareViewModel.shareXhsNoteWithImageList(
                        context = this,
                        title = response.noteTitle,
                        content = response.content,
                        imageUriList = response.imageUrls
                    )
                }, 120)
            } else {
                val endTime = System.currentTimeMillis()
                val duration = endTime - shareStartTime
                UBATrackerUtils.shareImageTimeConsuming("post", "fail", messageIds.size, duration)
                CommonToast.showToast("获取笔记数据失败")
            }
        }
    }

    /**
     * Reuses one dialog instance, so repeated taps show the same dialog instead of stacking new
     * ones.
     */
    private fun showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = LongImageLoadingDialog(this)
        }
        loadingDialog?.show()
    }

    private fun dismissLoadingDialog() {
        loadingDialog?.dismiss()
    }

    /**
     * Asks FileCopyUtils to clear the same "share" directory that shareToWeChat writes to.
     * maxAgeMillis is 60 × 60 × 1000 = 3,600,000 ms, one hour.
     */
    private fun cleanExpiredShareCache() {
        lifecycleScope.launch {
            FileCopyUtils.cleanShareCache(
                context = this@LongImagePreviewActivity,
                dirName = "share",
                maxAgeMillis = 60 * 60 * 1000L
            )
        }
    }


    /**
     * The keys are private, so callers that build the Intent must use the same literal strings for
     * the extras.
     */
    companion object {
        /**
         * 字段来源: data源图片路径
         * 字段类型：string
         */
        private const val KEY_LONG_IMAGE_LOCAL_PATH = "long_image_local_path"

        /**
         * 字段来源: data源图片宽度
         * 字段类型：int
         */
        private const val KEY_LONG_IMAGE_LOCAL_PATH_WIDTH = "long_image_local_path_width"

        /**
         * 字段来源: data源图片高度
         * 字段类型：int
         */
        private const val KEY_LONG_IMAGE_LOCAL_PATH_HEIGHT = "long_image_local_path_height"

        /**
         * 字段来源: data源图片msgId
         * 字段类型：ArrayList<String>
         */
        private const val KEY_LONG_IMAGE_MSG_ID_LIST = "long_image_msg_id_list"

        /**
         * 字段来源: 会话id
         * 字段类型：string
         */
        private const val KEY_LONG_IMAGE_CHAT_ID = "long_image_chat_id"

        /**
         * 字段来源: 页面来源标记（如 H5）
         * 字段类型：string,可能为空
         */
        private const val KEY_LONG_IMAGE_FROM_TAG = "long_image_from_tag"
    }
}
