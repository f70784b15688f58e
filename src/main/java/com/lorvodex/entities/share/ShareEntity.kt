/*
 * Holds one share request as a Parcelable record: the kind of content (ShareType), the target app
 * (SharePlatformType), image sources, texts, links and note ids. writeToParcel and the Parcel
 * constructor must list the same fields in the same order, because a Parcel is read back by
 * position, not by name. Only some fields cross a Parcel: the lists, config data, searchId,
 * copyLinkUrl, shareScene, shareUserIndex and topSelectShareList come back at their defaults. Each
 * Parcelable method first calls a PatchProxy method, and when it reports a result as supported,
 * that result replaces the method's own body.
 */
package com.lorvodex.entities.share

import android.os.Parcel
import android.os.Parcelable
import com.lorvodex.entities.im.ShareTargetBean
import com.lorvodex.entities.share.model.ShareContentConfigData
import com.lorvodex.robust.PatchProxy
import com.lorvodex.robust.PatchProxyResult

class ShareEntity() : Parcelable {

    companion object CREATOR : Parcelable.Creator<ShareEntity> {
        override fun createFromParcel(parcel: Parcel): ShareEntity {
            // When PatchProxy reports the call as supported, its object is returned as the new
            // entity and the Parcel constructor is skipped.
            val result: PatchProxyResult = PatchProxy.proxy1Para(parcel, this, CREATOR::class.java, 1820)
            if (result.isSupported) {
                return result.result as ShareEntity
            }
            return ShareEntity(parcel)
        }

        /**
         * The cast of result.result to a generic array cannot be checked at runtime, so the
         * warning is suppressed.
         */
        @Suppress("UNCHECKED_CAST")
        override fun newArray(size: Int): Array<ShareEntity?> {
            val result: PatchProxyResult = PatchProxy.proxy1Para(Integer.valueOf(size), this, CREATOR::class.java, 1821)
            if (result.isSupported) {
                return result.result as Array<ShareEntity?>
            }
            // Without a supported proxy result, the array is filled with nulls, as
            // Parcelable.Creator allows.
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads must match writeToParcel one for one: for example, the third write is imgUrl, so the
     * third read is imgUrl. A field added, removed or reordered in only one of the two methods
     * shifts every later read.
     */
    constructor(parcel: Parcel) : this() {
        shareType = parcel.readInt()
        sharePlatform = parcel.readInt()
        imgUrl = parcel.readString()
        imgPath = parcel.readString()
        // writeToParcel stores the flag as byte 1 or 0, so any nonzero byte reads back as true.
        bitmapCanRecycle = parcel.readByte().toInt() != 0
        // createByteArray gives null when a null array was written, so thumbData keeps its
        // nullability across the Parcel.
        thumbData = parcel.createByteArray()
        defaultImgRes = parcel.readInt()
        // A null string read here falls back to "", so the non-null title field is never null.
        title = parcel.readString() ?: ""
        description = parcel.readString()
        pageUrl = parcel.readString() ?: ""
        userName = parcel.readString()
        path = parcel.readString()
        miniProgramLink = parcel.readString()
        shareContentType = parcel.readInt()
        shareCodeFlag = parcel.readInt()
        disableCoverWeibo = parcel.readByte() != 0.toByte()
        noteId = parcel.readString() ?: ""
        noteAuthorId = parcel.readString() ?: ""
        copyText = parcel.readString() ?: ""
        // extra, messageType and source are nullable, but a null written for them is read back as
        // "", so a round trip does not keep null.
        extra = parcel.readString() ?: ""
        messageType = parcel.readString() ?: ""
        source = parcel.readString() ?: ""
        downgradeInfo = parcel.readString() ?: ""
    }

    /**
     * These annotations declare no retention or targets; here they only mark which constant group
     * shareType, sharePlatform and shareContentType take values from.
     */
    annotation class ShareInt

    annotation class SharePlatformInt

    annotation class ShareContentInt

    // 分享方式
    object ShareType {
        const val SHARE_TYPE_UNKNOWN = -1
        const val SHARE_TYPE_TEXT = 0
        const val SHARE_TYPE_LINK = 1
        const val SHARE_TYPE_IMAGE = 2
        const val SHARE_TYPE_EMOJI = 3
        const val SHARE_TYPE_COPY = 4
        const val SHARE_TYPE_COPY_AND_WAKE = 5 // 拷贝并唤起原生
        const val SHARE_TYPE_FILE = 6
    }

    // 分享第三方App
    object SharePlatformType {
        const val SHARE_PLATFORM_UNKNOWN = -1      // 未知
        const val SHARE_PLATFORM_FRIENDS = 0        // 朋友
        const val SHARE_PLATFORM_WEIXIN_SESSION = 1        // 微信聊天
        const val SHARE_PLATFORM_WEIXIN_TIMELINE = 2       // 朋友圈
        /**
         * The three private ids (3, 7, 8) can be used only inside SharePlatformType, so callers
         * outside it have no named constant for those values.
         */
        private const val SHARE_PLATFORM_WEIXIN_MINIPROGRAM = 3  // 小程序
        const val SHARE_PLATFORM_SINA_WEIBO = 4   // 微博
        const val SHARE_PLATFORM_QQ = 5           // qq
        const val SHARE_PLATFORM_QZONE = 6           // QZone
        private const val SHARE_PLATFORM_QQ_MINI_PROGRAM = 7  // qq小程序
        private const val SHARE_PLATFORM_QZONE_MINI_PROGRAM = 8  // qzone小程序
        const val SHARE_PLATFORM_HUAWEI_CAAS = 9   // 华为
        const val SHARE_PLATFORM_FACEBOOK = 10     // Facebook
        const val SHARE_PLATFORM_COPY = 11         // 复制

        const val SHARE_PLATFORM_DINGDING = 12     // 钉钉
        const val SHARE_PLATFORM_DIAN_DIAN = 13    // 点点
        const val SHARE_PLATFORM_HI = 14           // hi

        const val SHARE_PLATFORM_INSTAGRAM_DIRECT = 15   // ins 私信
        const val SHARE_PLATFORM_INSTAGRAM_STORY = 16     // ins 限时动态
        const val SHARE_PLATFORM_WHATSAPP = 17    // whats app
        const val SHARE_PLATFORM_FB_MESSENGER = 18    // fb messenger
        const val SHARE_PLATFORM_TELEGRAM = 19    // telegram
        const val SHARE_PLATFORM_LINE = 20        // line
        const val SHARE_PLATFORM_SYSTEM_MESSAGES = 21 // 系统消息
        const val SHARE_PLATFORM_SYSTEM_SHARE = 22 // 系统分享
    }

    object SharePlatformSupportShareType {
        /**
         * These sets hold SharePlatformType ids; INSTAGRAM_DIRECT is in both the no-image set and
         * the oversea set.
         */
        val platformsNotSupportImage = setOf(
            SharePlatformType.SHARE_PLATFORM_INSTAGRAM_DIRECT
        )
        val platformsNotSupportText = setOf(
            SharePlatformType.SHARE_PLATFORM_INSTAGRAM_STORY
        )
        val overseaSharePlatformList = setOf(
            SharePlatformType.SHARE_PLATFORM_INSTAGRAM_DIRECT,
            SharePlatformType.SHARE_PLATFORM_INSTAGRAM_STORY,
            SharePlatformType.SHARE_PLATFORM_WHATSAPP,
            SharePlatformType.SHARE_PLATFORM_TELEGRAM,
            SharePlatformType.SHARE_PLATFORM_LINE
        )
    }

    // 可能是Note，可能是View, 视所要分享的内容而定
    object ShareContentType {
        const val SHARE_CONTENT_TYPE_UNKNOWN = -1
        const val SHARE_CONTENT_TYPE_NOTE = 0
    }

    /**
     * The messageType field is a String, not this enum, so nothing here ties the two together.
     */
    enum class ShareMessageType {
        NOTE, VIDEO, PROFILE, PRODUCT, POI
    }

    /**
     * Nothing from here down to shareUserIndex is written to a Parcel, so all of these fields are
     * null or 0 on an entity rebuilt from one.
     */
    var shareContentConfigData: ShareContentConfigData? = null
    var searchId: String? = null
    var shareHashtagList: List<String>? = null
    var shareQuoteList: List<String>? = null
    var shareUserList: List<ShareTargetBean>? = null
    var customShareList: List<ShareItem>? = null
    var customOperateList: List<ShareItem>? = null
    var shareDownGradeChangeInfoObj: ShareDownGradeInfoObj? = null
    var downgradeList: List<String>? = null
    var topShareBgUrl: String? = null
    var customShareTraceList: List<String>? = null
    var shareUserIndex: Int = 0

    @ShareInt
    var shareType: Int = ShareType.SHARE_TYPE_UNKNOWN

    @SharePlatformInt
    var sharePlatform: Int = SharePlatformType.SHARE_PLATFORM_UNKNOWN

    /**
     * Written to the Parcel as a single byte, 1 or 0.
     */
    var bitmapCanRecycle: Boolean = true

    var imgUrl: String? = null
    var imgPath: String? = null

    var thumbData: ByteArray? = null
    var defaultImgRes: Int = 0

    var title: String = ""
    var description: String? = null

    var pageUrl: String = ""
    /**
     * copyLinkUrl is not parceled, so it comes back as "" on an entity rebuilt from a Parcel.
     */
    var copyLinkUrl: String = ""

    var userName: String? = null
    var path: String? = null
    var miniProgramLink: String? = null

    @ShareContentInt
    var shareContentType: Int = ShareContentType.SHARE_CONTENT_TYPE_UNKNOWN

    // 分享码
    var shareCodeFlag: Int = 0

    // 分享到微博时，是否去除封面图
    var disableCoverWeibo: Boolean = false

    var noteId: String = ""
    var noteAuthorId: String = ""

    // 置顶智能选择列表
    var topSelectShareList: ArrayList<ShareTarget> = arrayListOf<ShareTarget>()


    var copyText: String = ""

    var downgradeInfo: String = ""

    /**
     * shareScene is not parceled either, so it also comes back as "".
     */
    var shareScene: String = ""


    var extra: String? = null

    var messageType: String? = null

    var source: String? = null

    /**
     * If the proxy returns true, nothing is written; otherwise flags is ignored and the fields are
     * written in the fixed order that the Parcel constructor reads.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        if (PatchProxy.proxyVoid2Para(parcel, Integer.valueOf(flags), this, ShareEntity::class.java, 2107)) {
            return
        }
        parcel.writeInt(shareType)
        parcel.writeInt(sharePlatform)
        parcel.writeString(imgUrl)
        parcel.writeString(imgPath)
        // A Boolean is stored as one byte, which the constructor turns back into true for any
        // nonzero value.
        parcel.writeByte((if (bitmapCanRecycle) 1 else 0).toByte())
        parcel.writeByteArray(thumbData)
        parcel.writeInt(defaultImgRes)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(pageUrl)
        parcel.writeString(userName)
        parcel.writeString(path)
        parcel.writeString(miniProgramLink)
        parcel.writeInt(shareContentType)
        parcel.writeInt(shareCodeFlag)
        parcel.writeByte((if (disableCoverWeibo) 1 else 0).toByte())
        parcel.writeString(noteId)
        parcel.writeString(noteAuthorId)
        parcel.writeString(copyText)
        parcel.writeString(extra)
        parcel.writeString(messageType)
        parcel.writeString(source)
        parcel.writeString(downgradeInfo)
    }

    /**
     * Unless the proxy supplies a value, 0 is returned, meaning no special objects such as file
     * descriptors are in the Parcel.
     */
    override fun describeContents(): Int {
        val result: PatchProxyResult = PatchProxy.proxy0Para(this, ShareEntity::class.java, 2110)
        if (result.isSupported) {
            return result.result as Int
        }
        return 0
    }

}
