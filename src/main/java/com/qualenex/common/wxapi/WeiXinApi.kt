/*
 * Wraps one lazily created WeChat OpenSDK client to share images, web links and mini-program
 * cards, open a customer service chat, and receive SDK responses. Every sending method first calls
 * isWXAppInstalled(), which reads mWXApi and so creates the client and registers APPID before any
 * request is built. When WeChat is missing, a toast is shown and nothing is sent. Each share
 * request gets a transaction id from buildTransaction and a scene, 0 for chat and 1 for Moments.
 * handleIntent passes incoming intents to the same client, and onResp logs result codes when this
 * object is the handler.
 */
package com.qualenex.common.wxapi

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Base64
import android.util.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.qualenex.common.widgets.CommonToast
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelbiz.WXOpenCustomerServiceChat
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.mm.opensdk.utils.ILog
import com.lorvodex.utils.XYUtilsCenter
import java.io.ByteArrayOutputStream

object WeiXinApi : IWXAPIEventHandler {
    // IWXAPI 是第三方app和微信通信的openapi接口
    private val mWXApi: IWXAPI by lazy {
        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        val mContext = XYUtilsCenter.getApp()
        // Runs once, on the first read of mWXApi; APPID is already set by then because that read
        // only happens from methods called after the object is initialised.
        val wxapi: IWXAPI = WXAPIFactory.createWXAPI(mContext, APPID, true)
        // The registerApp result is only logged; the client is returned and used even when
        // registration reports false.
        val isRegisterSuc = wxapi.registerApp(APPID)//将应用的appId注册到微信
        Log.i(TAG, "WeixinApi createWXAPI registerApp $isRegisterSuc")
        wxapi
    }

    val APPID = "YOUR_WECHAT_APP_ID" //微信APPID
    val TAG = "app-weixin"

    /**
     * 将bitmap转换为byteArray
     */
    @JvmStatic
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        // PNG is lossless, so Android ignores the quality value of 100 and the bytes keep full
        // detail.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        // Recycling happens only after compress has copied the pixels into output, so the returned
        // bytes stay valid, but the caller must not use bmp afterwards when needRecycle is true.
        if (needRecycle) {
            bmp.recycle()
        }

        val result = output.toByteArray()
        try {
            output.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return result
    }

    /**
     * 将bitmap转换为byteArray
     */
    fun bitmapToByteArray(bitmap: Bitmap): ByteArray {
        val output = ByteArrayOutputStream()
        // Lossy JPEG at quality 80 with no recycle, so the caller still owns bitmap; shareImage
        // uses this as its first encoding step.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, output)
        return output.toByteArray()
    }

    private fun buildTransaction(type: String?): String {
        // The prefix is followed by the current milliseconds, so type "img" at time 12345 gives
        // "img12345", and a null type gives only the digits.
        return if (type == null) System.currentTimeMillis()
            .toString() else type + System.currentTimeMillis()
    }

    /**
     * 压缩数据
     */
    private fun imageCompress(body: String): ByteArray {
        // 将Base64编码的图片数据解码为字节数组
        val decodedBytes = Base64.decode(body, Base64.NO_PADDING)
        // body 大于128kb 则进行压缩
        return if (decodedBytes.size / 1024 < 128) {
            // The threshold uses whole kilobytes after integer division: 131071 bytes gives 127
            // and is returned unchanged, while 131072 bytes gives 128 and is re-encoded.
            decodedBytes
        } else {
            // 加载图片到Bitmap对象
            val bitmap = BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
            val byteArrayOutputStream = ByteArrayOutputStream()
            // 压缩质量按目标大小(128kb)与原大小之比乘以100估算
            val qualityNum = 128 * 100 / (decodedBytes.size / 1024)
            // For example, 524288 bytes is 512 KB, so quality is 128*100/512 = 25; the divisor is
            // at least 128 in this branch, so quality never exceeds 100, and it drops to 0 once
            // the size passes 12800 KB.
            bitmap.compress(Bitmap.CompressFormat.JPEG, qualityNum, byteArrayOutputStream)
            // 回收图片资源
            bitmap.recycle()
            val new_decodedBytes = byteArrayOutputStream.toByteArray()
            new_decodedBytes
        }
    }

    /**
     * 发送到微信
     */
    private fun shareImage(bitmap: Bitmap, scene: Int) {
        if (!isWXAppInstalled()) {
            CommonToast.showToast("请先安装微信");
        } else {
            // A request is sent only when the reported support API value is at least 671090490;
            // below that, this overload shows no toast and sends nothing.
            if (mWXApi.getWXAppSupportAPI() >= 671090490) {
                // The bitmap becomes JPEG bytes and then a Base64 string; imageCompress decodes
                // that string and re-encodes it only when it is 128 KB or more.
                val body = Base64.encodeToString(bitmapToByteArray(bitmap), Base64.DEFAULT)
                val decodedBytes = imageCompress(body)
                val imgObj = WXImageObject(decodedBytes)
                val msg = WXMediaMessage()
                msg.mediaObject = imgObj
                val req = SendMessageToWX.Req()
                req.transaction = this.buildTransaction("img")
                req.message = msg
                req.scene = scene
                val isSendImageSuc = mWXApi.sendReq(req)
                Log.i(TAG, "shareImage: 发送结果： $isSendImageSuc")
            }
        }
    }


    /**
     * 分享图片到微信
     */
    fun shareNetworkImage(imageUrl: String, context: Context) {
        // 创建一个Glide请求
        Glide.with(context).asBitmap().load(imageUrl)
            .into(object : CustomTarget<Bitmap>() {
                // Glide calls this on the main thread once the bitmap is ready, and it always
                // shares to chat (scene 0); onLoadFailed is not overridden, so a failed download
                // sends nothing.
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // 此处的resource就是Glide下载的网络图片
                    shareImageToFriend(resource)
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * 分享单张图片到好友
     *
     * @param bitmap
     */
    fun shareImageToFriend(bitmap: Bitmap) {
        // Scene 0 is the value of WXSceneSession, the chat target.
        this.shareImage(bitmap, 0)
    }

    /**
     * 分享单张图片到朋友圈
     */
    fun shareImageToMoments(bitmap: Bitmap) {
        // Scene 1 is the value of WXSceneTimeline, the Moments target.
        this.shareImage(bitmap, 1)
    }

    /**
     * 分享单张图片到好友
     */
    fun shareImageToFriend(imageUri: Uri) {
        this.shareImage(imageUri, 0)
    }

    /**
     * 分享单张图片到朋友圈
     */
    fun shareImageToMoments(imageUri: Uri) {
        this.shareImage(imageUri, 1)
    }

    /**
     * 发送到微信
     * @uri 本地图
     */
    private fun shareImage(uri: Uri, scene: Int) {
        if (!isWXAppInstalled()) {
            CommonToast.showToast("请先安装微信");
        } else {
            if (mWXApi.getWXAppSupportAPI() >= 671090490) {
                // No image bytes are loaded here; only the text form of the Uri is sent as
                // imagePath.
                val imageObj = WXImageObject()
                // 以Uri字符串作为图片路径
                imageObj.imagePath = uri.toString()
                val msg = WXMediaMessage()
                msg.mediaObject = imageObj
                val req = SendMessageToWX.Req()
                req.transaction = this.buildTransaction("img")
                req.message = msg
                req.scene = scene
                val isSendImageSuc = mWXApi.sendReq(req)
                Log.i(TAG, "shareImage: 发送结果： $isSendImageSuc")
            }
        }
    }


    //分享链接到朋友圈
    fun shareLinkToMoments(
        url: String,
        title: String,
        description: String,
        imageBase64Data: ByteArray
    ) {
        // Passes the ByteArray through unchanged as the thumbnail.
        shareLink(url, title, description, imageBase64Data, 1)
    }

    /**
     * 分享链接到微信
     *
     * @scene 0 会话(微信聊天)，1 朋友圈
     */
    fun shareLink(
        url: String,
        title: String,
        description: String,
        imageBase64Data: ByteArray,
        scene: Int = 0
    ) {
        if (!isWXAppInstalled()) {
            CommonToast.showToast("请先安装微信");
        } else {
            // Unlike the image methods, no support API check is made before a link is sent.
            val webpage = WXWebpageObject()
            webpage.webpageUrl = url
            val msg = WXMediaMessage(webpage)
            msg.title = title
            msg.description = description
            // The bytes are used as they are for thumbData, whatever the parameter name says; they
            // are not decoded or reduced.
            msg.thumbData = imageBase64Data
            val req = SendMessageToWX.Req()
            req.transaction = this.buildTransaction("webpage")
            req.message = msg
            req.scene = scene
            mWXApi.sendReq(req)
        }
    }

    /**
     * 分享小程序
     *
     * @path 拉起小程序页面的可带参路径，为空时不分享
     */
    fun shareMiniProgram(
        path: String?, title: String?, description: String?,
        imageData: ByteArray
    ) {
        if (!isWXAppInstalled()) {
            CommonToast.showToast("请先安装微信");
        } else if (path.isNullOrEmpty() || title.isNullOrEmpty()) {
            return
        } else {
            // 设置日志实现类为空实现
            mWXApi.setLogImpl(object : ILog {
                // Every ILog method is empty and the logger is set on the shared client, so SDK
                // log output is dropped from this point on.
                override fun v(tag: String?, msg: String?) {
                }

                override fun d(tag: String?, msg: String?) {
                }

                override fun i(tag: String?, msg: String?) {
                }

                override fun w(tag: String?, msg: String?) {
                }

                override fun e(tag: String?, msg: String?) {
                }
            })


            // Only path, title, description and thumbnail change per call; the fallback web URL,
            // mini-program type 0 and userName are fixed.
            val mp = WXMiniProgramObject()
            mp.webpageUrl = "https://www.app.example/home" // 兼容低版本的网页链接
            mp.miniprogramType = 0 // 正式版:0，测试版:1，体验版:2
            mp.userName = "YOUR_MINI_PROGRAM_ORIGIN_ID" // 小程序原始id
            mp.path = path // 小程序页面路径;对于小游戏，可以只传入 query 部分，来实现传参效果，如：传入 "?foo=bar"。
            val msg = WXMediaMessage(mp)
            msg.title = title // 小程序消息title
            msg.description = description // 小程序消息desc
            msg.thumbData = imageData  //缩略图
            // The ?: 0 covers a null thumbData.
            Log.i(TAG, "缩略图大小: ${msg.thumbData?.size ?: 0}")
            val req = SendMessageToWX.Req()
            req.transaction = this.buildTransaction("miniProgram")
            req.message = msg
            // Always sent to chat; this method takes no scene parameter.
            req.scene = SendMessageToWX.Req.WXSceneSession // 目前支持会话(微信聊天)和朋友圈两种 将该成员赋值SendMessageToWX.Req.WXSceneSession或WXSceneTimeline
            val isSendMiniProgramSuc = mWXApi.sendReq(req)
            Log.i(TAG, "shareMiniProgram: 发送结果： $isSendMiniProgramSuc")
        }
    }

    override fun onResp(resp: BaseResp?) {
        // A null resp gives a null errCode, which matches no branch and is logged by the else case
        // as null.
        when (resp?.errCode) {
            BaseResp.ErrCode.ERR_OK -> {
                // 分享成功
                Log.d("ShareImage", "分享成功")
            }

            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                // 用户取消
                Log.d("ShareImage", "用户取消分享")
            }

            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                // 授权失败
                Log.e("ShareImage", "认证被拒绝")
            }

            BaseResp.ErrCode.ERR_SENT_FAILED -> {
                // 发送失败
                Log.e("ShareImage", "分享发送失败")
            }

            BaseResp.ErrCode.ERR_UNSUPPORT -> {
                // 不支持错误
                Log.e("ShareImage", "不支持的操作")
            }

            else -> {
                // 其他错误
                Log.e("ShareImage", "未知错误: ${resp?.errCode}")
            }
        }
    }


    /**
     * Requests that WeChat sends to the app are ignored.
     */
    override fun onReq(baseReq: BaseReq?) {

    }


    /**
     * 微信客服
     */
    fun weiXinService() {
        if (!isWXAppInstalled()) {
            CommonToast.showToast("请先安装微信");
        } else {
            // Below 671090490 a toast is shown, unlike the image methods, which stay silent.
            if (mWXApi.getWXAppSupportAPI() >= 671090490) {
                val req = WXOpenCustomerServiceChat.Req()
                req.corpId = "YOUR_CORP_ID"
                req.url =
                    "https://work.weixin.qq.com/kfid/YOUR_KF_ID"
                mWXApi.sendReq(req)
            } else {
                CommonToast.showToast("当前微信版本暂不支持")
            }
        }
    }


    /**
     * 是否安装了微信
     */
    private fun isWXAppInstalled(): Boolean {
        // Reading mWXApi here creates and registers the client on first use, so every public entry
        // point gets registration before it sends a request.
        return mWXApi.isWXAppInstalled
    }

    /**
     * 处理intent
     *
     * @param intent
     * @param handler
     */
    @JvmStatic
    fun handleIntent(intent: Intent, handler: IWXAPIEventHandler) {
        // handler receives the onReq and onResp callbacks; passing WeiXinApi itself sends
        // responses to the logging in onResp.
        mWXApi.handleIntent(intent, handler)
    }

}
