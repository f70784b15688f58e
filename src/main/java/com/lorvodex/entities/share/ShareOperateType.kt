/*
 * Collects the string keys that identify each entry of a share or more-actions panel, plus two
 * lookups that turn a key into an outgoing name. Callers pass one of these constants around as the
 * chosen action. genFunctionName and getSharePlatform then compare it by exact, case-sensitive
 * string equality, so what counts is the constant's value, which for several keys is not its name.
 * Both lookups return an empty string for any key they do not list and keep no state, so they can
 * be called in any order.
 */
package com.lorvodex.entities.share

/**
 * 更多操作项类型定义
 */
object ShareOperateType {
    /**
     * In these share destination keys, each value equals its constant's name, so the raw string
     * and the constant compare equal.
     */
    const val TYPE_SHARE_WECHAT = "TYPE_SHARE_WECHAT"
    const val TYPE_SHARE_WECHAT_FRIEND_CIRCLE = "TYPE_SHARE_WECHAT_FRIEND_CIRCLE"
    const val TYPE_SHARE_QZONE = "TYPE_SHARE_QZONE"
    const val TYPE_SHARE_WEIBO = "TYPE_SHARE_WEIBO"
    const val TYPE_SHARE_QQ = "TYPE_SHARE_QQ"
    const val TYPE_SHARE_DINGDING = "TYPE_SHARE_DINGDING"
    /**
     * TYPE_SHARE_DIANDIAN and TYPE_SHARE_DIAN_DIAN hold different strings, so a when branch on one
     * never matches the other, and neither is listed in getSharePlatform.
     */
    const val TYPE_SHARE_DIANDIAN = "TYPE_SHARE_DIANDIAN"
    const val TYPE_SHARE_DIAN_DIAN = "TYPE_SHARE_DIAN_DIAN"
    const val TYPE_SHARE_FB_MESSENGER = "TYPE_SHARE_FB_MESSENGER"
    const val TYPE_SHARE_FACEBOOK = "TYPE_SHARE_FACEBOOK"
    const val TYPE_SHARE_WHATSAPP = "TYPE_SHARE_WHATSAPP"
    const val TYPE_SHARE_LINE = "TYPE_SHARE_LINE"
    const val TYPE_SHARE_TELEGRAM = "TYPE_SHARE_TELEGRAM"
    const val TYPE_SHARE_INSTAGRAM_STORY = "TYPE_SHARE_INSTAGRAM_STORY"
    const val TYPE_SHARE_INSTAGRAM_DM = "TYPE_SHARE_INSTAGRAM_DM"

    const val TYPE_INVITE_WECHAT_FRIEND = "TYPE_INVITE_WECHAT_FRIEND" //邀请微信好友
    const val TYPE_BLOCK = "TYPE_BLOCK"
    const val TYPE_UNBLOCK = "TYPE_UNBLOCK"
    const val TYPE_CORRECT = "TYPE_CORRECT"
    const val TYPE_CORRECT_V2 = "TYPE_CORRECT_V2"
    const val TYPE_PRIVACY = "TYPE_PRIVACY"
    const val TYPE_VIDEO_SCREENSHOT = "TYPE_VIDEO_SCREENSHOT"
    const val TYPE_SCREENSHOT = "TYPE_SCREENSHOT"
    const val TYPE_VIDEO_FEEDBACK = "TYPE_VIDEO_FEEDBACK"
    const val TYPE_REPORT = "TYPE_REPORT"
    const val TYPE_LINKED = "TYPE_LINKED"
    const val TYPE_BOARD = "TYPE_BOARD"

    const val TYPE_MODIFY = "TYPE_MODIFY"
    const val TYPE_STICKY = "TYPE_STICKY"
    const val TYPE_UNSTICKY = "TYPE_UNSTICKY"
    const val TYPE_STAR = "TYPE_STAR"
    const val TYPE_UNSTAR = "TYPE_UNSTAR"
    const val TYPE_DELETE = "TYPE_DELETE"
    const val TYPE_PROMOTION = "TYPE_PROMOTION"
    const val TYPE_CUSTOMER_SERVICE = "TYPE_CUSTOMER_SERVICE"
    const val TYPE_SETTING = "TYPE_SETTING"
    /**
     * Unlike most keys here, these two values are lowercase words that differ from the constant
     * names, so code matching on the text "TYPE_AUDIT_PROGRESS" or "TYPE_URGE_VERIFICATION" will
     * not find them.
     */
    const val TYPE_AUDIT_PROGRESS = "audit_progress"
    const val TYPE_URGE_VERIFICATION = "urge_verify"
    const val TYPE_EDIT_COLLECTION = "TYPE_EDIT_COLLECTION"
    const val TYPE_TAGGED_ME = "TYPE_TAGGED_ME"

    const val TYPE_TRANS_DAILY = "TYPE_TRANS_DAILY"
    const val TYPE_QUOTE_NOTE = "TYPE_QUOTE_NOTE"
    const val TYPE_ASK_DIAN_DIAN = "TYPE_ASK_DIAN_DIAN"
    const val TYPE_TRANS_NOTE = "TYPE_TRANS_NOTE"
    const val TYPE_GENERATE_NOTE = "TYPE_GENERATE_NOTE"
    const val TYPE_UNFOLLOW = "TYPE_UNFOLLOW"
    const val TYPE_MORE_OPERATE = "TYPE_MORE_OPERATE"
    const val TYPE_BACKGROUND_MUSIC = "TYPE_BACKGROUND_MUSIC" //背景音乐
    const val TYPE_BACKGROUND_PLAY = "TYPE_BACKGROUND_PLAY" //后台播放
    const val TYPE_VIDEO_SPEED = "TYPE_VIDEO_SPEED" //视频倍速
    const val TYPE_CAPTION_SETTING = "TYPE_CAPTION_SETTING" //字幕设置
    const val TYPE_PLAY_SETTING = "TYPE_PLAY_SETTING" //播放方案
    const val TYPE_NATIVE_VOICE = "TYPE_NATIVE_VOICE" //原声
    const val TYPE_DANMAKU_SETTING = "TYPE_DANMAKU_SETTING" //弹幕设置
    const val TYPE_DATA_ANALYSIS = "TYPE_DATA_ANALYSIS" //数据分析
    const val TYPE_SMALL_WINDOW = "TYPE_SMALL_WINDOW" //小窗播放
    const val TYPE_SHARE = "TYPE_SHARE" //分享
    const val TYPE_IP = "TYPE_IP" //ip属地
    const val TYPE_NOT_SEE_HER = "TYPE_NOT_SEE_HER" // 不让ta看
    const val TYPE_NOT_SEE_HER_CANCEL = "TYPE_NOT_SEE_HER_CANCEL" // 让ta看
    const val TYPE_NOT_GIVE_2_HER = "TYPE_NOT_GIVE_2_HER" // 不给ta推荐
    const val TYPE_NOT_GIVE_2_HER_CANCEL = "TYPE_NOT_GIVE_2_HER_CANCEL" // 给ta推荐
    const val TYPE_SHOW_SPECIFIC_FRIEND = "TYPE_SHOW_SPECIFIC_FRIEND" //选定部分好友可见
    const val TYPE_BROWSER = "TYPE_BROWSER" //浏览器
    const val TYPE_OPERATE_NOT_LIKE = "TYPE_OPERATE_NOT_LIKE" //不喜欢
    /**
     * These keys, down to TYPE_PERSONALIZED_OPERATE, hold lowercase snake_case values rather than
     * the constant names, so compare them through the constants.
     */
    const val TYPE_ORIGIN_NOTE = "origin_note"
    const val TYPE_BUILD_GROUP = "build_group" //建群
    /**
     * TYPE_CREATE_GROUP_SHARE and TYPE_CREATE_GROUP_OPERATE are distinct keys, yet
     * getSharePlatform reports both as "directmsg".
     */
    const val TYPE_CREATE_GROUP_SHARE = "create_group_share"
    const val TYPE_CREATE_GROUP_OPERATE = "create_group_operate"
    const val TYPE_OPEN_BY_OTHER_APP = "open_by_other_app" //用其他应用打开
    const val TYPE_PERSONALIZED_OPERATE = "personalized_setting" //个性化推荐内容设置
    const val TYPE_FRIEND = "TYPE_FRIEND" //选择群好友
    const val TYPE_CODE_TO_PROFILE = "TYPE_CODE_TO_PROFILE" //房间号转换成用户
    const val TYPE_DOWNLOAD_VIDEO = "TYPE_DOWNLOAD_VIDEO" // 下载视频
    const val TYPE_DOWNLOAD_SECRETLY = "TYPE_DOWNLOAD_SECRETLY"

    const val TYPE_SHARE_HI = "TYPE_SHARE_HI" //转发给hi
    const val TYPE_HEY_DOWNLOAD = "TYPE_HEY_DOWNLOAD" //hey moments下载
    const val TYPE_HEY_DELETE = "TYPE_HEY_DELETE" //hey moments删除
    const val TYPE_SHARE_SYSTEM_MESSAGES = "TYPE_SHARE_SYSTEM_MESSAGES" // 发送到消息
    const val TYPE_HEY_REPORT = "TYPE_HEY_REPORT" // hey moments 举报
    const val TYPE_HEY_COPY_LINK = "TYPE_HEY_COPY_LINK" // hey moments 复制链接
    const val TYPE_HEY_IMAGE_SHARE = "TYPE_HEY_IMAGE_SHARE" // hey moments 外部分享图片

    const val TYPE_DOWNLOAD_IMAGE = "TYPE_DOWNLOAD_IMAGE" // 下载图片
    const val TYPE_DOWNLOAD_ALL_IMAGE = "TYPE_DOWNLOAD_ALL_IMAGE"
    const val TYPE_DOWNLOAD_ALL_IMAGE_NEW = "TYPE_DOWNLOAD_ALL_IMAGE_NEW"
    const val TYPE_SHARE_SYSTEM_SHARE = "TYPE_SHARE_SYSTEM_SHARE" //系统分享
    const val TYPE_DETECT_IMAGE = "TYPE_DETECT_IMAGE" // 以图搜图

    const val TYPE_GROUP_TOPIC_DELETE = "TYPE_GROUP_TOPIC_DELETE" //删除号码本话题帖
    const val TYPE_GROUP_TOPIC_NOTE = "TYPE_GROUP_TOPIC_NOTE" //查看号码本原文
    const val TYPE_GROUP_TOPIC_EDIT = "TYPE_GROUP_TOPIC_EDIT" //  编辑号码本话题帖
    const val TYPE_GROUP_TOPIC_IMAGE = "TYPE_GROUP_TOPIC_IMAGE" // 精选图片
    const val TYPE_GROUP_TOPIC_END = "TYPE_GROUP_TOPIC_END" // 结束话题

    const val TYPE_DOWNLOAD = "TYPE_DOWNLOAD" //下载
    const val TYPE_SCREEN_TV = "TYPE_SCREEN_TV" //电视投屏
    const val TYPE_LIVE_PLAY_DEFINITION = "TYPE_LIVE_PLAY_DEFINITION" // 直播播放清晰度点击
    const val TYPE_LIVE_PLAY_SETTING = "TYPE_LIVE_PLAY_SETTING"
    const val TYPE_LIVE_DLNA_SCREEN = "TYPE_LIVE_DLNA_SCREEN" //直播投屏
    const val TYPE_LIVE_REPORT = "TYPE_LIVE_REPORT" //直播举报

    const val TYPE_LIVE_AUTO_OPEN_SMALL_WINDOW = "TYPE_LIVE_AUTO_OPEN_SMALL_WINDOW" //直播默认开启小窗
    const val TYPE_LIVE_SEND_GIFT_LIMIT = "TYPE_LIVE_SEND_GIFT_LIMIT" //扭蛋机总时长上限限制
    const val TYPE_LIVE_GIFT_EFFECT = "TYPE_LIVE_GIFT_EFFECT" //礼物特效类型
    const val TYPE_LIVE_LINK = "TYPE_LIVE_LINK" //直播连麦
    const val TYPE_LIVE_MY_GROUP_LIST = "TYPE_LIVE_MY_GROUP_LIST" //我的号码本
    const val TYPE_LIVE_FEEDBACK = "TYPE_LIVE_FEEDBACK" // 直播反馈
    /**
     * The value leaves out the LIVE part of the name and reads "TYPE_FLOAT_LIVE", so any string
     * comparison must go through this constant.
     */
    const val TYPE_LIVE_FLOAT_LIVE = "TYPE_FLOAT_LIVE" // 直播浮窗

    const val TYPE_HEAT_FOR_AUTHOR = "TYPE_HEAT_FOR_AUTHOR" //多推作者
    const val TYPE_GROUP_COMMENT_LINK = "TYPE_GROUP_COMMENT_LINK" // 复制号码本评论链接
    const val TYPE_LIVE_CLEAR = "TYPE_LIVE_CLEAR"  // 退出清屏

    const val TYPE_CERTIFICATION = "TYPE_CERTIFICATION"  // 笔记认证
    /**
     * The value is "TYPE_MERCHANT_CONFIRM", not the constant's name.
     */
    const val TYPE_MERCHANT = "TYPE_MERCHANT_CONFIRM"  // 笔记标记

    //商城
    const val TYPE_STORE_WISHLIST = "StoreWishList"       //我的心愿单
    /**
     * The other store keys are mixed-case strings containing "Store", which isStoreOperate matches
     * case-sensitively. This lowercase value does not contain it, so
     * isStoreOperate(TYPE_STORE_DETAIL) is false.
     */
    const val TYPE_STORE_DETAIL = "store_detail"    //收藏
    const val TYPE_STORE_ADDRESS = "StoreAddress"     //收货地址列表
    const val TYPE_STORE_COUPON = "StoreCoupon"         //优惠券
    const val TYPE_STORE_CART = "StoreCart"           //购物车
    const val TYPE_STORE_ORDER = "StoreOrder"         //我的订单
    const val TYPE_STORE_REFUND = "StoreRefund"       //我的售后
    const val TYPE_STORE_SERVICE = "StoreService"       //客服
    const val TYPE_STORE_MAIN = "StoreHome"       //首页
    const val TYPE_STORE_IMAGE_SEARCH = "StoreImageSearch"       //以图搜物
    const val TYPE_STORE_SHOP_MEMBER = "StoreVip"       //开店入驻
    /**
     * The value is "TYPE_COPY_ONLY", without the SHARE part of the constant name.
     */
    const val TYPE_SHARE_COPY_ONLY = "TYPE_COPY_ONLY"  // 仅复制
    const val TYPE_SHARE_COPY_AND_WAKE = "TYPE_SHARE_COPY_AND_WAKE"  // 复制并去口令
    const val TYPE_CODE_TO_NOTE_DETAIL = "TYPE_CODE_TO_NOTE_DETAIL"

    //边看边聊
    const val TYPE_SAVE_GROUP_QR_CODE = "TYPE_SAVE_GROUP_QR_CODE"
    const val TYPE_SAVE_GROUP_TOPIC_IMAGE = "TYPE_SAVE_GROUP_TOPIC_IMAGE"
    const val TYPE_GROUP_TOPIC_RESTORE = "TYPE_GROUP_TOPIC_RESTORE"
    //comment
    const val TYPE_GROUP_COMMAND = "TYPE_GROUP_COMMAND"
    const val TYPE_GROUP_QR_CODE = "TYPE_GROUP_QR_CODE"

    const val TYPE_MOMENT_COVER_SNAPSHOT = "TYPE_MOMENT_COVER_SNAPSHOT"

    /*系统分享*/
    const val TYPE_INVITE_FRIEND = "TYPE_INVITE_FRIEND"
    const val TYPE_MY_QRCODE = "TYPE_MY_QRCODE"
    const val TYPE_APPLY = "TYPE_APPLY"
    const val TYPE_POI_QR_CODE = "TYPE_POI_QR_CODE"

    //Ads share
    const val TYPE_ADS_COOPERATION_CODE = "TYPE_ADS_COOPERATION_CODE"  // 合作码
    const val TYPE_ADS_LITE = "TYPE_ADS_LITE"  // ads lite
    /**
     * The value is the plain string "report_ask", not a TYPE_-prefixed name.
     */
    const val TYPE_SEARCH_AGENT_SHARE_PANEL_REPORT = "report_ask"

    //GAEA
    const val TYPE_SHARE_TO_RED_CIRCLE = "TYPE_REPOST_TO_RED_CIRCLE" // 转发到小红圈

    const val TYPE_SHARE_HUAWEI_CAAS = "TYPE_SHARE_HUAWEI_CAAS"

    /**
     * The value "report" is not TYPE_REPORT. genFunctionName("report") falls to else and returns
     * "", while genFunctionName(TYPE_REPORT) returns "report".
     */
    const val TYPE_SHARE_PANEL_REPORT = "report"

    /**
     * Maps an operate key to a lowercase name by exact string match on 14 listed keys and returns
     * "" for every other key, never null. For example, TYPE_LINKED gives "copy_link" and
     * TYPE_MOMENT_COVER_SNAPSHOT gives "generate_image", whereas share destination keys such as
     * TYPE_SHARE_WECHAT give "".
     */
    fun genFunctionName(operateType: String) : String {
        return when(operateType) {
            TYPE_DELETE -> "delete" //删除
            TYPE_UNFOLLOW -> "unfollow" //取关
            TYPE_REPORT -> "report"  // 举报
            TYPE_LINKED -> "copy_link"
            TYPE_MODIFY ->{"edit"}
            TYPE_PROMOTION ->{"promotion"}
            TYPE_ADS_LITE ->{"ads_lite"}
            TYPE_ADS_COOPERATION_CODE ->{"cooperation_code"}
            TYPE_OPERATE_NOT_LIKE ->{"dislike"}
            TYPE_PRIVACY ->{"privacy"}
            TYPE_TAGGED_ME ->{"tagged_me"}
            TYPE_DATA_ANALYSIS -> "data_analysis"
            TYPE_MOMENT_COVER_SNAPSHOT -> "generate_image"
            TYPE_HEAT_FOR_AUTHOR -> "heat_for_author"
            else -> {""}
        }
    }

    /**
     * Maps a share key to a platform name, with the result type inferred as String. Five direct
     * share keys map to their own names. TYPE_INVITE_WECHAT_FRIEND gives the same "wechat" as
     * TYPE_SHARE_WECHAT, and the four friend and group keys all collapse to "directmsg", so the
     * result cannot tell those apart. Any other key, including TYPE_SHARE_FACEBOOK or the store
     * keys, yields "".
     */
    fun getSharePlatform(shareType: String) = when(shareType) {
        ShareOperateType.TYPE_SHARE_WECHAT ->{"wechat"}//分享到微信
        ShareOperateType.TYPE_SHARE_WECHAT_FRIEND_CIRCLE ->{"wechatMoment"} //分享到微信朋友圈
        ShareOperateType.TYPE_SHARE_QZONE ->{"qzone"} //分享到QQ空间
        ShareOperateType.TYPE_SHARE_WEIBO ->{"weibo"} //分享到微博
        ShareOperateType.TYPE_SHARE_QQ ->{"qq"} // 分享到QQ
        ShareOperateType.TYPE_FRIEND ->{"directmsg"}//选择群好友
        ShareOperateType.TYPE_SHOW_SPECIFIC_FRIEND ->{"directmsg"}//选定部分好友可见
        ShareOperateType.TYPE_INVITE_WECHAT_FRIEND ->{"wechat"}//邀请微信好友
        ShareOperateType.TYPE_CREATE_GROUP_SHARE ->{"directmsg"}// sns 建群
        ShareOperateType.TYPE_CREATE_GROUP_OPERATE->{"directmsg"}
        else ->{""}
    }
}
