/*
 * Shows one long image in a full-screen, bottom-anchored dialog with a share panel offering save,
 * WeChat friend and WeChat Moments. The image path is either an http(s) URL, which Glide downloads
 * to a cached file, or a local file path; either way it becomes a file Uri kept in imageUri, which
 * the save and share actions read and refuse to use until it is set. The bitmap is decoded as
 * RGB_565 on the IO dispatcher and shown on Main, with Glide as fallback. All coroutine work runs
 * in one scope that dismiss cancels, after recycling only the bitmap this dialog decoded itself.
 */
package com.qualenex.diandian.dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qualenex.common.tracker.UBATrackerUtils
import com.qualenex.common.view.show
import com.qualenex.common.widgets.CommonToast
import com.qualenex.common.wxapi.WeiXinApi
import com.qualenex.diandian.R
import com.qualenex.diandian.databinding.DialogLongImagePreviewBinding
import com.qualenex.diandian.utils.FileCopyUtils
import com.qualenex.diandian.utils.ImageSaveUtils
import com.qualenex.diandian.utils.ThemeManager
import com.qualenex.diandian.view.ContentShareBottomView
import com.lorvodex.xhs.log.XHSLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A zero initialWidth or initialHeight makes showImage read the size from the file. msgIdList is
 * joined with commas for the share panel events, while trackMessageId and dotsSessionId go to the
 * dots events.
 */
class LongImagePreviewDialog(
    private val activity: Activity,
    private val imagePath: String,
    private val initialWidth: Int,
    private val initialHeight: Int,
    private val msgIdList: List<String>,
    private val sessionType: String = "",
    private val trackMessageId: String = "",
    private val dotsSessionId: String = ""
) : Dialog(activity, R.style.BottomDialogStyle) {

    /**
     * Assigned in onCreate; dismiss checks isInitialized because dismiss can run before onCreate
     * has inflated it.
     */
    private lateinit var binding: DialogLongImagePreviewBinding
    /**
     * Stays null until showImage runs, and also stays null if a local file is missing or a
     * download fails, so save and share then only show a waiting toast.
     */
    private var imageUri: Uri? = null
    /**
     * Start as the constructor values; showImage replaces both only when either is zero and the
     * bounds decode succeeds.
     */
    private var imageWidth: Int = initialWidth
    private var imageHeight: Int = initialHeight
    /**
     * Holds only a bitmap decoded by decodeBitmapWithRgb565, so dismiss can tell it apart from a
     * Glide-loaded image and recycle only its own.
     */
    private var decodedBitmap: Bitmap? = null
    /**
     * SupervisorJob keeps one failing child from cancelling the others, and the Main dispatcher
     * lets launched blocks touch views directly after withContext returns.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DialogLongImagePreviewBinding.inflate(LayoutInflater.from(context))
        setContentView(binding.root)
        // The window fills the screen with a transparent background and is laid out edge to edge,
        // so the content draws under the system bars; applyWindowInsets adds the status bar gap
        // back.
        window?.let { window ->
            window.setGravity(Gravity.BOTTOM)
            window.setLayout(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )

            window.setBackgroundDrawableResource(android.R.color.transparent)

            window.setDimAmount(0.06f)

            WindowCompat.setDecorFitsSystemWindows(window, false)

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT

            val bottomColor = ContextCompat.getColor(window.context, R.color.dots_share_panel)
            window.navigationBarColor = bottomColor

            val isDarkMode = ThemeManager.isDarkMode(window.context)

            // Clearing with and/inv or setting with or changes only the light-status-bar bit,
            // keeping every other visibility flag as it was.
            window.decorView.systemUiVisibility = if (isDarkMode) {
                window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            } else {
                window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }

            // The light navigation bar flag exists only from API 26, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                window.decorView.systemUiVisibility = if (isDarkMode) {
                    window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
                } else {
                    window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                }
            }
        }
        setCancelable(true)
        setCanceledOnTouchOutside(true)

        // Registered before loadImage so the container already has its top padding when the image
        // appears.
        ViewCompat.setOnApplyWindowInsetsListener(binding.contentLayout) { view, insets ->
            applyWindowInsets(view, insets)
        }

        initViews()
        loadImage()

        UBATrackerUtils.sharePanelExpose(
            triggerAction = "long_img_preview",
            pageSource = "long_img_page",
            imageId = "",
            messageId = msgIdList.joinToString(","),
            isGodCameraMsg = false,
            sessionType = sessionType
        )

        UBATrackerUtils.dotsImagePanelImpression(
            dotsSessionId = dotsSessionId,
            messageId = trackMessageId
        )

        // Uses the same "share" directory that shareToWeChat copies into, with 3600000 ms, one
        // hour, as the age argument.
        scope.launch {
            FileCopyUtils.cleanShareCache(activity, "share", 3600000L)
        }
    }

    /**
     * Only the top padding changes, e.g. a 96 px status bar inset gives the container 96 px top
     * padding while left, right and bottom keep their current values. The insets are returned
     * unconsumed so descendants still receive them.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        val statusBarHeight = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top
        binding!!.shortImageContainer.setPadding(
            binding!!.shortImageContainer.paddingLeft,
            statusBarHeight,
            binding!!.shortImageContainer.paddingRight,
            binding!!.shortImageContainer.paddingBottom
        )
        return insets
    }

    private fun initViews() {
        binding.bottomShareLayout.setCloseVisible(true) { dismiss() }

        binding.bottomShareLayout.setButtonVisibilities(
            saveImageVisible = true,
            generateImageVisible = false,
            generateLinkVisible = false,
            xhsNoteVisible = false,
            wechatVisible = true,
            wechatMomentVisible = true
        )

        // Sends one impression event per visible button, three in all, matching the three buttons
        // enabled above.
        val panelBtns = listOf("wechat_friend", "wechat_moments", "save_img")
        panelBtns.forEach { btnName ->
            UBATrackerUtils.dotsLongImgPanelImpression(
                dotsSessionId = dotsSessionId,
                messageId = trackMessageId,
                buttonName = btnName
            )
        }


        // Each handled type sends two click events, one to the share panel tracker and one to the
        // dots tracker, before acting; other types do nothing because their buttons are hidden.
        binding.bottomShareLayout.setOnShareClickListener { shareType ->
            val joinToString = msgIdList.joinToString(",")
            when (shareType) {
                ContentShareBottomView.ShareType.SAVE_IMAGE -> {
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "save_img", triggerAction = "long_img_preview",
                        pageSource = "long_img_page", subjectType = null, subDetailNumber = 0,
                        messageId = joinToString
                    )

                    UBATrackerUtils.dotsImagePanelClick(
                        dotsSessionId = dotsSessionId,
                        messageId = trackMessageId,
                        buttonName = "save_img"
                    )
                    checkStoragePermissionAndSave()
                }

                ContentShareBottomView.ShareType.WECHAT -> {
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "wechat_friend", triggerAction = "long_img_preview",
                        pageSource = "long_img_page", subjectType = null, subDetailNumber = 0,
                        messageId = joinToString
                    )

                    UBATrackerUtils.dotsImagePanelClick(
                        dotsSessionId = dotsSessionId,
                        messageId = trackMessageId,
                        buttonName = "wechat_friend"
                    )
                    shareToWeChat("friend")
                }

                ContentShareBottomView.ShareType.WECHAT_MOMENTS -> {
                    UBATrackerUtils.sharePanelClick(
                        buttonName = "wechat_moments", triggerAction = "long_img_preview",
                        pageSource = "long_img_page", subjectType = null, subDetailNumber = 0,
                        messageId = joinToString
                    )

                    UBATrackerUtils.dotsImagePanelClick(
                        dotsSessionId = dotsSessionId,
                        messageId = trackMessageId,
                        buttonName = "wechat_moments"
                    )
                    shareToWeChat("moments")
                }

                else -> {}
            }
        }

        // A tap on the content area dismisses too, in addition to setCanceledOnTouchOutside.
        binding.contentLayout.setOnClickListener { dismiss() }
    }

    private fun loadImage() {
        if (isHttpUrl(imagePath)) {
            loadNetImage(imagePath)
        } else {
            loadLocalImage(imagePath)
        }
    }

    /**
     * A missing file only shows a toast; imageUri stays null.
     */
    private fun loadLocalImage(path: String) {
        val file = File(path)
        if (file.exists()) {
            showImage(Uri.fromFile(file))
        } else {
            CommonToast.showToast("图片加载失败")
        }
    }

    /**
     * asFile with DiskCacheStrategy.DATA gives the downloaded original bytes as a file in Glide's
     * disk cache, so the result follows the same Uri.fromFile path as a local image.
     */
    private fun loadNetImage(url: String) {
        Glide.with(context)
            .asFile()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA)
            .into(object : CustomTarget<File>() {
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    XHSLog.h("dian-LongImagePreviewDialog", "loadNetImage failed: $url")
                    CommonToast.showToast("图片加载失败")
                }

                override fun onResourceReady(
                    resource: File,
                    transition: Transition<in File>?
                ) {
                    showImage(Uri.fromFile(resource))
                }

                // Nothing to release because no view holds the File.
                override fun onLoadCleared(placeholder: Drawable?) {}
            })
    }

    /**
     * imageUri is set before any decoding, so save and share work while the bitmap is still
     * loading. For a 1080 by 0 size the IO block reads bounds from the file; if that returns null
     * the old values stay and are only logged.
     */
    private fun showImage(uri: Uri) {
        this.imageUri = uri
        scope.launch {
            val size = withContext(Dispatchers.IO) {
                if (imageWidth != 0 && imageHeight != 0) {
                    Pair(imageWidth, imageHeight)
                } else {
                    decodeImageSize(uri)
                }
            }
            size?.let {
                imageWidth = it.first
                imageHeight = it.second
            }
            XHSLog.r("dian-LongImagePreviewDialog", "showImage: width=$imageWidth, height=$imageHeight")
            showWithImageView(uri)
        }
    }

    /**
     * If the RGB_565 decode returns null, including after an OutOfMemoryError, Glide loads the
     * same Uri instead, and decodedBitmap stays unset.
     */
    private fun showWithImageView(uri: Uri) {
        binding.shortImageContainer.show()
        scope.launch {
            val bitmap = withContext(Dispatchers.IO) {
                decodeBitmapWithRgb565(uri)
            }
            if (bitmap != null) {
                decodedBitmap = bitmap
                binding.shortImageView.setImageBitmap(bitmap)
            } else {
                Glide.with(context)
                    .load(uri)
                    .into(binding.shortImageView)
            }
        }
    }

    /**
     * uri.path is used as a file path, which works here because every Uri reaching this method
     * comes from Uri.fromFile. RGB_565 takes 2 bytes per pixel instead of 4 for ARGB_8888: a 1080
     * by 8000 image needs about 17.3 MB instead of 34.6 MB.
     */
    private fun decodeBitmapWithRgb565(uri: Uri): Bitmap? {
        val contentStr = uri.path ?: return null
        return try {
            val options = BitmapFactory.Options().apply {
                inPreferredConfig = Bitmap.Config.RGB_565
            }
            BitmapFactory.decodeFile(contentStr, options)
        } catch (e: Throwable) {
            XHSLog.j("dian-LongImagePreviewDialog", "decodeBitmapWithRgb565 failed: ${e.message}", e)
            null
        }
    }

    /**
     * inJustDecodeBounds fills only outWidth and outHeight without allocating pixels. Null is
     * returned when the stream cannot open, decoding throws, or either dimension is not positive.
     */
    private fun decodeImageSize(uri: Uri): Pair<Int, Int>? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        return try {
            activity.contentResolver.openInputStream(uri)?.use { inputStream ->
                BitmapFactory.decodeStream(inputStream, null, options)
            }
            if (options.outWidth > 0 && options.outHeight > 0) {
                Pair(options.outWidth, options.outHeight)
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * A plain file path has no scheme, so it compares false and goes to loadLocalImage.
     */
    private fun isHttpUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        return uri.scheme == "http" || uri.scheme == "https"
    }


    /**
     * The save event is sent before the permission check, so it counts attempts that end in the
     * permission toast as well.
     */
    private fun checkStoragePermissionAndSave() {

        UBATrackerUtils.shareSaveClick("", sessionType)

        if (ImageSaveUtils.hasStoragePermission(context)) {
            saveImage()
        } else {
                CommonToast.showToast("需要存储权限才能保存图片，请在系统设置中开启")
        }
    }

    /**
     * The millisecond timestamp gives each save a distinct name.
     */
    private fun saveImage() {
        val uri = imageUri ?: run {
                CommonToast.showToast("请先等待图片加载完成")
            return
        }
        ImageSaveUtils.saveImageWithToast(
            activity.contentResolver,
            uri,
            "long_image_${System.currentTimeMillis()}"
        )
    }

    /**
     * Only "friend" and "moments" are passed in; any other value would give an empty platform name
     * and no WeChat call.
     */
    private fun shareToWeChat(shareType: String) {
        val uri = imageUri ?: run {
                CommonToast.showToast("请先等待图片加载完成")
            return
        }

        when (shareType) {
            "friend" -> UBATrackerUtils.shareWechatClick("", "long_image", sessionType)
            "moments" -> UBATrackerUtils.shareMomentClick("", "long_image", sessionType)
        }

        val platformName = when (shareType) {
            "friend" -> "微信"
            "moments" -> "朋友圈"
            else -> ""
        }

        scope.launch {
            try {
                CommonToast.showToast("正在分享到${platformName}...")

                // Copies the image into the "share" directory and returns a content Uri under the
                // app's FileProvider authority, or null on failure.
                val localUri = FileCopyUtils.copyToShareableUri(
                    context = activity,
                    uri = uri,
                    authority = "com.qualenex.diandian.fileprovider",
                    fileName = "share_wechat_${System.currentTimeMillis()}.jpg",
                    dirName = "share"
                )

                if (localUri != null) {
                    // Grants the WeChat package read access to that content Uri so it can open the
                    // copied file.
                    activity.grantUriPermission(
                        "com.tencent.mm",
                        localUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    when (shareType) {
                        "friend" -> WeiXinApi.shareImageToFriend(localUri)
                        "moments" -> WeiXinApi.shareImageToMoments(localUri)
                    }
                } else {
                        CommonToast.showToast("分享失败，请重试")
                }
            } catch (e: Exception) {
                XHSLog.j("dian-LongImagePreviewDialog", "shareToWeChat error: ${e.message}", e)
                CommonToast.showToast("分享失败")
            }
        }
    }

    /**
     * Runs the cleanup even when dismissed before onCreate, skipping only the view part.
     */
    override fun dismiss() {
        if (::binding.isInitialized) {
            try {
                val drawable = binding.shortImageView.drawable
                if (drawable is BitmapDrawable) {
                    val bitmap = drawable.bitmap
                    // The identity check leaves Glide-loaded bitmaps to Glide, and isRecycled
                    // prevents a second recycle if dismiss runs twice.
                    if (bitmap != null && bitmap === decodedBitmap && !bitmap.isRecycled) {
                        bitmap.recycle()
                    }
                }
                binding.shortImageView.setImageBitmap(null)
            } catch (e: Throwable) {
                // ignore
            }
        }
        // Cancelling stops any pending decode or share coroutine before the window goes away.
        scope.cancel()
        super.dismiss()
    }

    companion object
}
