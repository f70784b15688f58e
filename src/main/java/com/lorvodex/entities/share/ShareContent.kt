/*
 * Holds the parameters of one share request as mutable fields, most of them defaulting to an empty
 * string. Its static helpers translate channel names between three vocabularies: the web names in
 * the constants, client platform names such as "Wechat" or "QZone", and TYPE_SHARE_* share types.
 * getShareLink takes the link from the JSON in extra, not from linkurl.
 */
package com.lorvodex.entities.share

import com.lorvodex.entities.BaseType
import com.lorvodex.xhs.log.XHSLog
import org.json.JSONException
import org.json.JSONObject

class ShareContent : BaseType() {
    //标题
    var title = ""
    var content = ""
    var contentType = ""
    var imageurl = ""
    var linkurl = ""
    var type = ""
    var track = ""

    //开屏广告
    var activityImg = ""

    //长按保存为品牌卡片的图片
    var brandPath = ""

    //外部图片地址，以base64为协议头，再接图片字节流
    var base64string: String? = null

    /**
     * Null until set; toString then prints it as "null", since contentToString accepts a null
     * array.
     */
    var shareTypes: Array<String>? = null

    var extension: ShareExtCorrect? = null
    //分享面板的样式类型
    var sheetType = ""

    var componentName = ""
    //唯一实例id 需要传入
    var instanceId = ""

    //额外字段，JSON 格式，分享链接取自其中的 link
    var extra = ""

    //分享到IM业务名字
    var imShareBusinessName = ""

    /**
     * Defaults to the web-share business name. Any string may be assigned, because the constants
     * in ShareDownGradeBussinessName are plain strings.
     */
    var businessName = ShareDownGradeBussinessName.WEB_SHARE


    //分享到IM是否显示 分享成功失败toast
    var imShareShowToast: Boolean = true

    //页面来源，给引导页面使用
    var pageSource: String = ""

    //导购
    private var isFromBuyer = false;
    var enableDarkMode = true;

    // 原生降级分享时用于streamInfo的字段
    var downgradeInfo = ""

    var previewImg = ""

    //IM分享业务配置
    var imConfig: ShareBridgeIMConfig? = null


    /**
     * The flag is private, so this setter and isFromBuyer() are the only way to write and read it.
     */
    fun setFromBuyer(fromBuyer: Boolean) {
        isFromBuyer = fromBuyer
    }

    fun isFromBuyer(): Boolean {
        return isFromBuyer
    }

    override fun toString(): String {
        return "ShareContent{" +
                "title='" + title + '\'' +
                ", content='" + content + '\'' +
                ", contentType='" + contentType + '\'' +
                ", imageurl='" + imageurl + '\'' +
                ", linkurl='" + linkurl + '\'' +
                ", type='" + type + '\'' +
                ", track='" + track + '\'' +
                ", brandPath='" + brandPath + '\'' +
                ", shareTypes=" + shareTypes.contentToString() +
                ", extension=" + extension +
                ", sheetType=" + sheetType +
                ", componentName=" + componentName +
                ", instanceId=" + instanceId +
                ", extra=" + extra +
                ", imShareBusinessName=" + imShareBusinessName +
                ", businessName=" + businessName +
                ", imShareShowToast=" + imShareShowToast +
                ", enableDarkMode=" + enableDarkMode +
                ", downgradeInfo=" + downgradeInfo +
                '}'
    }

    /**
     * Parses extra as a JSON object and returns its "link" value, or "" when that key is absent.
     * Text that does not parse as a JSON object is logged and also yields "", so an empty result
     * covers both cases. For example, extra = {"link":"a"} gives "a".
     */
    fun getShareLink(): String{
        return try {
            JSONObject(extra).optString("link") ?: ""
        } catch (e: JSONException) {
            XHSLog.errorAppLog("ShareContent", "getShareLink json exception!!")
            ""
        }
    }

    /**
     * The first group holds the channel names used on the web side, shared between client and web.
     */
    companion object {
        //客户端与web共用
        const val COPY = "copy" //复制链接
        const val REPORT = "report" //举报
        const val REPORT_URL = "reportUrl" //举报URL
        const val QQ = "QQ" //QQ
        const val QQ_SPACE = "QQSpace" //qq空间
        const val SINA_WEIBO = "SinaWeibo" //新浪微博
        const val WEIXIN_SESSION = "WeixinSession" //微信
        const val WEIXIN_TIMELINE = "WeixinTimeline" //微信朋友圈
        const val DOWNLOAD = "Download" //下载
        const val CERTIFICATION = "certificationUrl"
        const val BROWSER = "browser" //网页打开
        const val SHARE_MOMENT_SNAPSHOT = "image" //分享长图
        const val SHARE_TO_FRIEND = "ShareToFriend" //分享好友

        const val DIAN_DIAN = "DIANDIAN" //分享点点


        /**
         * Maps a web channel name to a platform name, e.g. "QQSpace" to "QZone", and DIANDIAN to
         * itself. Unlisted names, including "report", "reportUrl" and "certificationUrl", give
         * null.
         */
        @JvmStatic
        fun getPlatformNameFromWeb(name: String): String? {
            when (name) {
                COPY -> return "TYPE_LINKED"
                QQ -> return "QQ"
                QQ_SPACE -> return "QZone"
                SINA_WEIBO -> return "SinaWeibo"
                WEIXIN_SESSION -> return "Wechat"
                WEIXIN_TIMELINE -> return "WechatMoments"
                DIAN_DIAN -> return DIAN_DIAN

                DOWNLOAD -> return "TYPE_DOWNLOAD"
                BROWSER -> return "TYPE_BROWSER"

                SHARE_MOMENT_SNAPSHOT -> return "TYPE_MOMENT_COVER_SNAPSHOT"
                SHARE_TO_FRIEND -> return "TYPE_FRIEND"

                else -> return null
            }
        }

        /**
         * Works in the direction opposite to getPlatformNameFromWeb, but unknown names come back
         * unchanged instead of null. For example, "WeixinTimeline" becomes "WechatMoments" there
         * and returns here as "WeixinTimeline".
         */
        @JvmStatic
        fun translatePlatformNameToWeb(name: String): String? {
            when (name) {
                "TYPE_LINKED" -> return COPY
                "QQ" -> return QQ
                "QZone" -> return QQ_SPACE
                "SinaWeibo" -> return SINA_WEIBO
                "Wechat" -> return WEIXIN_SESSION
                "WechatMoments" -> return WEIXIN_TIMELINE
                "TYPE_FRIEND" -> return SHARE_TO_FRIEND
                "TYPE_DOWNLOAD" -> return DOWNLOAD
                "TYPE_BROWSER" -> return BROWSER
                "TYPE_MOMENT_COVER_SNAPSHOT" -> return SHARE_MOMENT_SNAPSHOT
                "TYPE_REPORT" -> return REPORT_URL
                "TYPE_CERTIFICATION" -> return CERTIFICATION
                else -> return name
            }
        }


        /**
         * Both "TYPE_SHARE_WECHAT" and "TYPE_INVITE_WECHAT_FRIEND" become "Wechat". Unlisted types
         * pass through unchanged.
         */
        @JvmStatic
        fun translateShareTypeToPlatformName(oldType: String): String {
            return when (oldType) {
                "TYPE_SHARE_WECHAT", "TYPE_INVITE_WECHAT_FRIEND" -> "Wechat"
                "TYPE_SHARE_QQ" -> "QQ"
                "TYPE_SHARE_WECHAT_FRIEND_CIRCLE" -> "WechatMoments"
                "TYPE_SHARE_WEIBO" -> "SinaWeibo"
                "TYPE_SHARE_QZONE" -> "QZone"
                else -> oldType
            }
        }

        //客户端与客户端传过来的字段转换为前端的ShareType
        @JvmStatic
        fun translateToShareType(oldType: String): String {
            // "Wechat" always yields "TYPE_SHARE_WECHAT", so an invite type comes back as the
            // plain WeChat type after a round trip. Unknown names pass through.
            return when (oldType) {
                "Wechat" -> "TYPE_SHARE_WECHAT"
                "WechatMoments" -> "TYPE_SHARE_WECHAT_FRIEND_CIRCLE"
                "QQ" -> "TYPE_SHARE_QQ"
                "QZone" -> "TYPE_SHARE_QZONE"
                "SinaWeibo" -> "TYPE_SHARE_WEIBO"
                DIAN_DIAN -> "TYPE_SHARE_DIAN_DIAN"
                else -> oldType
            }
        }
    }


}
