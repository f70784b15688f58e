/*
 * Backs the share panels by fetching share data from the chat and god-camera repositories, loading
 * images through Glide, and handing the results to WeiXinApi, the Xhs share SDK or the clipboard.
 * The five request methods follow one pattern: a coroutine on Dispatchers.IO wraps a repository
 * call in runCatching, logs the Result, and calls the callback only on success, so failures reach
 * the caller only as log lines. Image work is callback-driven: a share that needs a thumbnail or a
 * local file waits for Glide to deliver it, then calls the platform share. The shareInProgress
 * flag is kept for callers, and no method here reads it.
 */
package com.qualenex.diandian.viewmodel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.qualenex.common.utils.ClipboardUtils
import com.qualenex.common.widgets.CommonToast
import com.qualenex.common.wxapi.WeiXinApi
import com.qualenex.diandian.R
import com.qualenex.diandian.activity.PanelType
import com.qualenex.diandian.activity.ShareData
import com.qualenex.diandian.bean.GenerateLongImageBean
import com.qualenex.diandian.bean.GenerateLongImageResponse
import com.qualenex.diandian.bean.RequestSharePictureBean
import com.qualenex.diandian.bean.RequestShareBean
import com.qualenex.diandian.bean.RequestXhsNoteBean
import com.qualenex.diandian.bean.RequestXhsNoteResponse
import com.qualenex.diandian.bean.SharePictureBean
import com.qualenex.diandian.bean.ShareUrlBean
import com.qualenex.diandian.godcamera.bean.RequestGenerateShareContentBean
import com.qualenex.diandian.godcamera.repository.GodCameraRepository
import com.qualenex.diandian.repository.ChatRepository
import com.qualenex.diandian.utils.ChatUtils
import com.qualenex.diandian.view.ContentShareBottomView
import com.lorvodex.utils.XYUtilsCenter
import com.lorvodex.widgets.toast.XHSToast
import com.lorvodex.xhs.log.XHSLog
import com.lorvodex.xhssharesdk.callback.XhsShareCallback
import com.lorvodex.xhssharesdk.callback.XhsShareRegisterCallback
import com.lorvodex.xhssharesdk.core.XhsShareSdk
import com.lorvodex.xhssharesdk.model.config.XhsShareGlobalConfig
import com.lorvodex.xhssharesdk.model.sharedata.XhsImageInfo
import com.lorvodex.xhssharesdk.model.sharedata.XhsImageResourceBean
import com.lorvodex.xhssharesdk.model.sharedata.XhsNote
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import java.io.ByteArrayOutputStream
import java.io.File
import kotlin.math.max

class ShareViewModel : ViewModel() {
    internal val logTag: String = "dian-ShareViewModel"
    /**
     * Changed only through the three accessors below; nothing in this class reads it or sets it
     * automatically, so callers must reset it themselves once a share flow ends.
     */
    private var shareInProgress: Boolean = false


    /**
     * 小红书分享 SDK 的 AppKey
     */
    private val shareAppKey: String
        get() = "YOUR_XHS_APP_KEY"

    // 调用repositroy
    internal val chatRepository = ChatRepository()

    /**
     * Used only by requestGodCameraShareData; every other request goes through chatRepository.
     */
    private val godCameraRepository = GodCameraRepository()

    fun isShareInProgress(): Boolean = shareInProgress

    fun setShareInProgress(inProgress: Boolean) {
        shareInProgress = inProgress
    }

    /**
     * 重置 shareInProgress
     */
    fun resetShareInProgress() {
        shareInProgress = false
    }

    /**
     * The callback runs on a Dispatchers.IO thread, not the main thread, and only when the request
     * succeeds with non-null data.
     */
    fun requestShare(
        msgIdList: List<String>,
        chatId: String?,
        callBack: (ShareUrlBean) -> Unit,
    ) {
        // 分享逻辑请求
        viewModelScope.launch(Dispatchers.IO) {
            // The flow emits exactly one Result, so collect runs once. Because `data!!` sits
            // inside runCatching, a response with null data becomes a NullPointerException failure
            // and takes the same log-only path as a network error. A null chatId is sent as an
            // empty string.
            flow { emit(runCatching { chatRepository.share(RequestShareBean(chatId.orEmpty(), msgIdList)).data!! }) }.collect { result ->
                XHSLog.infoAppLog(logTag, result.toString())
                // onFailure only logs, so a caller waiting on callBack gets no signal that the
                // request failed.
                result.fold(
                    onSuccess = { response ->
                        XHSLog.infoAppLog(logTag, response.toString())
                        callBack(response)
                    },
                    onFailure = {
                        XHSLog.infoAppLog(logTag, it.toString())
                    }
                )
            }
        }
    }

    // 请求分享图片信息
    fun requestSharePictureInfo(
        msgId: String,
        chatId: String?,
        callBack: (SharePictureBean) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Same single-emission pattern as requestShare, but for one message id; the
            // SharePictureBean is delivered on the IO thread.
            flow { emit(runCatching { chatRepository.sharePictureCreate(RequestSharePictureBean(chatId.orEmpty(), msgId)).data!! }) }.collect { result ->
                XHSLog.infoAppLog(logTag, result.toString())
                result.fold(
                    onSuccess = { response ->
                        XHSLog.infoAppLog(logTag, response.toString())
                        callBack(response)
                    },
                    onFailure = {
                        XHSLog.infoAppLog(logTag, it.toString())
                    }
                )
            }
        }
    }

    /**
     * 请求长图分享数据
     */
    fun requestLongImageUrl(
        msgIdList: List<String>,
        chatId: String?,
        chatIdMapUrl: List<String>,
        callBack: (GenerateLongImageResponse) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // chatIdMapUrl is forwarded unchanged; generateLongImageLocalUrl passes an empty list
            // here.
            flow { emit(runCatching { chatRepository.requestLongImageUrl(GenerateLongImageBean(chatId.orEmpty(), msgIdList, chatIdMapUrl)).data!! }) }.collect { result ->
                XHSLog.infoAppLog(logTag, result.toString())
                result.fold(
                    onSuccess = { response ->
                        XHSLog.infoAppLog(logTag, response.toString())
                        callBack(response)
                    },
                    onFailure = {
                        XHSLog.infoAppLog(logTag, it.toString())
                    }
                )
            }
        }
    }

    /**
     * 请求小红书分享数据
     */
    fun requestXhsNoteData(
        msgIdList: List<String>,
        chatId: String,
        type: String,
        callBack: (RequestXhsNoteResponse) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Unlike the other requests, chatId is non-null here, and type is passed by name into
            // RequestXhsNoteBean.
            flow { emit(runCatching { chatRepository.shareXhsNote(RequestXhsNoteBean(chatId, msgIdList, type = type)).data!! }) }.collect { result ->
                XHSLog.infoAppLog(logTag, result.toString())
                result.fold(
                    onSuccess = { response ->
                        XHSLog.infoAppLog(logTag, response.toString())
                        callBack(response)
                    },
                    onFailure = {
                        XHSLog.infoAppLog(logTag, it.toString())
                    }
                )
            }
        }
    }

    /**
     * 请求包含小红书和微信分享数据
     */
    fun requestGodCameraShareData(
        msgIds: List<String>,
        chatId: String,
        imageUrls: List<String> = emptyList(),
        callBack: (RequestXhsNoteResponse) -> Unit,
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Adapts the god-camera share content into the same RequestXhsNoteResponse shape used
            // by requestXhsNoteData, so both can feed the same callers.
            flow {
                emit(runCatching {
                    val share = godCameraRepository.generateShareContent(RequestGenerateShareContentBean(chatId, msgIds, imageUrls)).data!!
                    // The image list is the caller's imageUrls, not anything from the server.
                    // Hashtag texts are joined with single spaces, so tags with texts "x" and "y"
                    // become "x y".
                    RequestXhsNoteResponse(imageUrls, share.title, share.content, share.hashTags.joinToString(" ") { it.text })
                })
            }.collect { result ->
                XHSLog.infoAppLog(logTag, result.toString())
                result.fold(
                    onSuccess = { response ->
                        XHSLog.infoAppLog(logTag, response.toString())
                        callBack(response)
                    },
                    onFailure = {
                        XHSLog.infoAppLog(logTag, it.toString())
                    }
                )
            }
        }
    }

    /**
     * Chains two asynchronous steps. It first requests the long-image data through
     * requestLongImageUrl, then reports the remote URL and ids through preloadUrlCallBack, and
     * finally downloads the file through Glide and reports its local path through
     * generateUrlCallBack. Both callbacks depend on the request succeeding.
     */
    fun generateLongImageLocalUrl(
        context: Context,
        chatId: String?,
        msgIdList: List<String>,
        generateUrlCallBack: (String) -> Unit,
        preloadUrlCallBack:(String, historyId : Int, chatId : Int) -> Unit,
    ) {
        // 先取分享链接
        requestLongImageUrl(
            msgIdList,
            chatId,
            emptyList()
        ) { response ->
            val imageUrl = response.imageUrl
            // This lambda's chatId shadows the method parameter; it is the Int from the response,
            // not the String that was passed in.
            val historyId = response.chatHistoryId
            val chatId = response.chatId
            // Fires before the download starts, so the caller can use the remote URL while the
            // file is still loading.
            preloadUrlCallBack(imageUrl, historyId, chatId)
            // 下载长图到本地缓存后回调本地路径
            Glide.with(context)
                .asFile()
                .load(imageUrl)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .into(object : CustomTarget<File>() {
                    // DiskCacheStrategy.DATA keeps the downloaded source bytes in Glide's disk
                    // cache, and the path delivered here is the cached file.
                    override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                        generateUrlCallBack(resource.absolutePath)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // 不需要处理
                    }
                })
        }
    }

    /**
     * 摘要图片缩放后的最大边长
     */
    private val SUMMARY_IMAGE_SIZE = 256

    /**
     * @param callBack 参数是文件bytes
     */
    private fun loadSummaryImageBytes(
        context: Context,
        bean: ShareUrlBean,
        callBack: (ByteArray) -> Unit,
    ) {
        // A null or empty summary URL skips Glide entirely and answers at once with the bundled
        // icon bytes, so callers always get some image data.
        if (bean.summaryImgUrl.isNullOrEmpty()) {
            // 如果没有图片URL，使用默认图标
            val defaultImageBytes = ChatUtils.readRawResource(context, R.drawable.icon_app_log)
            callBack(defaultImageBytes)
            return
        }

        // 使用 Glide 加载图片
        Glide.with(context)
            .asBitmap()
            .load(bean.summaryImgUrl)
            .into(object : CustomTarget<Bitmap>() {
                // Each image is scaled so its longer side is at most SUMMARY_IMAGE_SIZE, then
                // JPEG-encoded before being handed over.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // 缩放图片
                    val scaledBitmap = scaleBitmap(resource, SUMMARY_IMAGE_SIZE)
                    // 转换为字节数组
                    val imageBytes = compressBitmapToBytes(scaledBitmap)
                    callBack(imageBytes)
                    // 释放Bitmap
                    if (scaledBitmap != resource) {
                        scaledBitmap.recycle()
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // 不需要处理
                }

                // A failed load falls back to the same icon bytes as the empty-URL case, so the
                // share still proceeds.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    super.onLoadFailed(errorDrawable)
                    // 加载失败，使用默认图标
                    val defaultImageBytes = ChatUtils.readRawResource(context, R.drawable.icon_app_log)
                    callBack(defaultImageBytes)
                }
            })
    }

    /**
     * 缩放Bitmap到指定尺寸
     */
    private fun scaleBitmap(bitmap: Bitmap, maxSize: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        
        // Images already within the limit on both sides are returned as-is, with no copy.
        if (width <= maxSize && height <= maxSize) {
            return bitmap
        }
        
        // The longer side sets the ratio and the aspect ratio is kept. For example, 1024x512 with
        // maxSize 256 gives ratio 0.25 and a 256x128 result. The `toInt` calls truncate fractional
        // pixels.
        val ratio = maxSize.toFloat() / max(width, height)
        val scaledWidth = (width * ratio).toInt()
        val scaledHeight = (height * ratio).toInt()
        
        return Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, true)
    }

    /**
     * 压缩Bitmap为字节数组
     */
    private fun compressBitmapToBytes(bitmap: Bitmap): ByteArray {
        val outputStream = ByteArrayOutputStream()
        // Quality 80 on a 0–100 scale; the whole encoded image is held in memory.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)
        return outputStream.toByteArray()
    }

    /**
     * @param callBack 参数是长图url
     */
    fun requestLongImageLocalUrl(
        context: Context,
        url: String,
        callBack: (String) -> Unit,
        onFailed: () -> Unit = {},
    ) {
        // Unlike generateLongImageLocalUrl, this method takes an already known URL and reports
        // failure through onFailed, which defaults to doing nothing.
        Glide.with(context)
            .asFile()
            .load(url)
            .diskCacheStrategy(DiskCacheStrategy.DATA) // 关键：存入缓存
            .into(object : CustomTarget<File>() {
                override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                    callBack(resource.absolutePath)
                }

                // Does not call super, so any error drawable is ignored and only onFailed runs.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    onFailed()
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // 不需要处理
                }
            })
    }

    /**
     * Fetches share data through requestShare, with ShareItemClickHandler supplied as the success
     * callback. It therefore runs only on success, and on the IO thread.
     */
    fun handleShareItemClick(
        context: Context,
        shareType: ContentShareBottomView.ShareType,
        msgIdList: List<String>,
        chatId: String,
        callBack: (shareType: ContentShareBottomView.ShareType, ShareUrlBean) -> Unit
    ) {
        // 请求分享数据
        requestShare(
            msgIdList = msgIdList,
            chatId = chatId,
            callBack = ShareItemClickHandler(shareType, this, context, msgIdList, callBack)
        )
    }

    fun shareWechat(context: Context, shareUrl: ShareUrlBean) {
        // The shared link is the server URL passed through ChatUtils.appendThemeToUrl. Title and
        // description come straight from the bean's summary fields.
        val shareUrlWithTheme = ChatUtils.appendThemeToUrl(shareUrl.url)
        val shareTitle = shareUrl.summaryTitleStr
        val shareDescription = shareUrl.summaryContentStr

        // 使用回调方式加载图片
        loadSummaryImageBytes(context, shareUrl) { shareImageData ->
            // 在图片加载完成后执行分享
            shareWechatLink(shareUrlWithTheme, shareTitle, shareDescription, shareImageData)
        }
    }

    /**
     * 分享到朋友圈
     */

    fun shareWechatMoment(context: Context, shareUrl: ShareUrlBean) {
        // Identical to shareWechat except that the final call targets moments. The share is sent
        // only after loadSummaryImageBytes delivers bytes, which it does on both success and
        // failure of the image load.
        val shareUrlWithTheme = ChatUtils.appendThemeToUrl(shareUrl.url)
        val shareTitle = shareUrl.summaryTitleStr
        val shareDescription = shareUrl.summaryContentStr

        // 使用回调方式加载图片
        loadSummaryImageBytes(context, shareUrl) { shareImageData ->
            // 在图片加载完成后执行分享
            shareWechatMomentsLink(shareUrlWithTheme, shareTitle, shareDescription, shareImageData)
        }
    }

    /**
     * shareUrlList is not used. The copied text is a fixed Chinese prompt followed by the themed
     * URL, and the success toast is shown right after ClipboardUtils.copy without checking any
     * result.
     */
    internal fun copyShareLink(shareBean: ShareUrlBean, shareUrlList: List<String>) {
        ClipboardUtils.copy(
            XYUtilsCenter.d(),
            null,
            "点击链接查看我和点点的对话 ${ChatUtils.appendThemeToUrl(shareBean.url)}"
        )
        CommonToast.showToast("复制链接成功")
    }

    /**
     * 分享网络图片到微信朋友圈
     *
     * @param imageUrl 网络图片URL
     */
    fun shareNetworkImageToMoments(context: Context, imageUrl: String) {
        // 使用 Glide 加载网络图片
        Glide.with(context)
            .asBitmap()
            .load(imageUrl)
            .into(object : SimpleTarget<Bitmap>() {
                // The bitmap is passed straight to WeiXinApi with no scaling or compression here.
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    WeiXinApi.shareImageToMoments(resource)
                }

                // On failure the only effect is this error log line; the user sees nothing.
                override fun onLoadFailed(errorDrawable: Drawable?) {
                    // 加载失败时的处理
                    XHSLog.errorAppLog(logTag, "shareNetworkImageToMoments: 图片加载失败")
                }
            })
    }

    /**
     * 分享网络图片到微信好友
     *
     * @param context Context
     * @param imageUrl 网络图片URL
     */
    fun shareNetworkImage(context: Context, imageUrl: String) {
        // Unlike the moments variant, loading is left to WeiXinApi, which receives the URL and
        // context.
        WeiXinApi.shareNetworkImage(imageUrl, context)
    }

    fun shareWechatLink(
        url: String,
        title: String,
        description: String,
        imageBase64Data: ByteArray
    ) {
        // Thin pass-through; the byte array is whatever loadSummaryImageBytes produced, i.e. JPEG
        // bytes or the raw icon resource.
        WeiXinApi.shareLink(url, title, description, imageBase64Data)
    }

    fun shareWechatMomentsLink(
        url: String,
        title: String,
        description: String,
        imageBase64Data: ByteArray
    ) {
        // Moments counterpart of shareWechatLink, with the same arguments.
        WeiXinApi.shareLinkToMoments(url, title, description, imageBase64Data)
    }

    /**
     * 通过小红书 SDK 分享单张图片的笔记。
     */
    fun shareXhsNoteWithImageUri(
        context: Context,
        title: String,
        content: String,
        imageUri: Uri
    ) {
        // The SDK is registered and the share callback installed on every call, both before
        // shareNote. Registration failure is only logged here, whereas shareXhsNoteWithImageList
        // also shows a toast.
        XhsShareSdk.registerApp(
            context,
            shareAppKey,
           XhsShareGlobalConfig()
                    .setEnableLog(true)
                    .setClearCacheWhenShareComplete(true)
                    .setFileProviderAuthority("com.qualenex.diandian.fileprovider"),
            object : XhsShareRegisterCallback {
                override fun onError(
                    errorCode: Int,
                    errorMessage: String,
                    exception: java.lang.Exception?
                ) {
                    XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 注册失败！errorCode: ${errorCode} errorMessage: ${errorMessage} exception: ${exception}")
                }
                override fun onSuccess() {
                    XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 注册成功！")
                }
            }
        )

        //监听分享回调
        XhsShareSdk.setShareCallback(object : XhsShareCallback{
            override fun onSuccess(sessionId: String?) {
                XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 分享成功！！！")
            }
            override fun onError(
                sessionId: String,
                errorCode: Int,
                errorMessage: String,
                e: Throwable?
            ) {
                XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 分享失败!! $sessionId $errorCode $errorMessage $e")
            }
            override fun onError2(
                sessionId: String,
                errorCode: Int,
                subCode: Int,
                errorMessage: String,
                e: Throwable?
            ) {
                XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 分享失败!! $sessionId $errorCode $subCode $errorMessage $e")
                // Only error codes greater than -20200000 show the failure toast; codes at or
                // below it are logged and nothing more.
                if(errorCode>-20200000){
                    XHSToast.i("分享失败")
                }
            }
        })

        // Wraps the single Uri as a one-element image list.
        val note = XhsNote().apply {
            setTitle(title)
            setContent(content)
            setImageInfo(XhsImageInfo(listOf(XhsImageResourceBean(imageUri))))
        }
        XhsShareSdk.shareNote(context, note)
    }

    /**
     * 支持多图：可传 Uri / URL 字符串。
     */
    fun shareXhsNoteWithImageList(
        context: Context,
        title: String?,
        content: String?,
        imageUriList: List<Any>,
    ) {
        // Same registration and callback setup as shareXhsNoteWithImageUri, except that a
        // registration error also shows the failure toast.
        XhsShareSdk.registerApp(
            context,
            shareAppKey,
           XhsShareGlobalConfig()
                    .setEnableLog(true)
                    .setClearCacheWhenShareComplete(true)
                    .setFileProviderAuthority("com.qualenex.diandian.fileprovider"),
            object : XhsShareRegisterCallback {
                override fun onError(
                    errorCode: Int,
                    errorMessage: String,
                    exception: java.lang.Exception?
                ) {
                    XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 注册失败！errorCode: ${errorCode} errorMessage: ${errorMessage} exception: ${exception}")
                    XHSToast.i("分享失败")
                }
                override fun onSuccess() {
                    XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 注册成功！")
                }
            }
        )

        //监听分享回调
        XhsShareSdk.setShareCallback(object : XhsShareCallback{
            override fun onSuccess(sessionId: String?) {
                XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 分享成功！！！")
            }
            override fun onError(
                sessionId: String,
                errorCode: Int,
                errorMessage: String,
                e: Throwable?
            ) {
                XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 分享失败!! $sessionId $errorCode $errorMessage $e")
            }
            override fun onError2(
                sessionId: String,
                errorCode: Int,
                subCode: Int,
                errorMessage: String,
                e: Throwable?
            ) {
                XHSLog.infoAppLog(logTag, "shareXhsNoteWithImage: 分享失败!! $sessionId $errorCode $subCode $errorMessage $e")
                // Same threshold as the single-image variant: codes at or below -20200000 produce
                // no toast.
                if(errorCode>-20200000){
                    XHSToast.i("分享失败")
                }
            }
        })

        // Each Uri becomes a direct resource and each String is treated as a URL. The mapping is
        // one-to-one, so the note receives as many entries as the input list holds.
        val resources = imageUriList.map { item ->
            when (item) {
                is Uri -> XhsImageResourceBean(item)
                is String -> XhsImageResourceBean.fromUrl(item)
                else -> {
                    // An item of any other type is logged as a warning but still yields an entry,
                    // so it is not dropped from the list.
                    XHSLog.warnAppLog(logTag, "shareXhsNoteWithImage: 未知的图片源类型: ${item.javaClass.simpleName}")
                    XhsImageResourceBean.fromUrl("")
                }
            }
        }

        // title and content may be null; getShareData passes null for both.
        val note = XhsNote().apply {
            setTitle(title)
            setContent(content)
            setImageInfo(XhsImageInfo(resources))
        }
        XhsShareSdk.shareNote(context, note)
    }

    /**
     * 图片预览分享：按 data.panelType 把图片发到对应渠道。A type with no channel here is only logged.
     */
    fun getShareData(imageUrl: String, data: ShareData?) {
        // The context comes from XYUtilsCenter.d(), not from a caller, so this method needs no
        // Context argument.
        val context = XYUtilsCenter.d()
        // A null data gives a null panelType, which falls to the else branch and is logged as
        // "null".
        when (data?.panelType) {
            // The single URL is wrapped in a list of Strings, so shareXhsNoteWithImageList treats
            // it as a URL resource.
            PanelType.XhsFriend -> shareXhsNoteWithImageList(context, null, null, listOf(imageUrl))
            // Wechat sends the URL to WeiXinApi, which does the loading itself, while Timeline
            // loads the bitmap through Glide first.
            PanelType.Wechat -> shareNetworkImage(context, imageUrl)
            PanelType.Timeline -> shareNetworkImageToMoments(context, imageUrl)
            else -> XHSLog.infoAppLog(logTag, "getShareData: no share channel for ${data?.panelType}")
        }
    }
}
