/*
 * Holds process-wide state about how the app was entered. setInputType and setPushId record that
 * state, and each consume function returns one stored value and then clears it. inputType keeps
 * its value until reset. launchInputType, both push IDs and the chat_show flag are read-and-clear,
 * so a second consumer gets the empty value. getLaunchInputTypeStr asks the share callback first
 * and falls back to the launch type.
 */
package com.qualenex.common.config

/**
 * 进入方式管理器
 * 用于存储和获取进入方式（主页、推送等）等逻辑
 */
object InputTypeManager {
    
    /**
     * 进入方式类型常量
     */
    object Type {
        const val MAIN = "main_page"
        const val PUSH = "push"
        const val SHARE_DIANDIAN = "share_diandian"
    }
    
    // 进入方式（不断覆盖，用于最新状态判断）
    @Volatile
    private var inputType: String = ""
    
    // 启动时的进入方式（读取后清除）
    @Volatile
    private var launchInputType: String = ""
    
    // 从推送进入时存储的推送ID（读取后清除）
    @Volatile
    private var launchPushId: String? = null
    
    // 曝光用的推送ID（读取后清除）
    @Volatile
    private var impressionPushId: String? = null
    
    // chat_show 是否来自推送
    @Volatile
    private var chatShowFromPush: Boolean = false
    
    // 外部判断是否来自分享调用的回调
    private var isFromShareInvoke: ((Unit) -> Boolean)? = null
    
    /**
     * 设置进入方式
     * @param type 进入方式类型（main_page, push等）
     */
    fun setInputType(type: String) {
        // Both the lasting copy and the launch copy are set; consumeLaunchInputType clears only
        // the launch copy.
        inputType = type
        launchInputType = type
        // Non-push types leave chatShowFromPush as it was, so an earlier push flag stays set until
        // it is consumed.
        if (type == Type.PUSH) {
            chatShowFromPush = true
        }
    }
    
    /**
     * 设置从推送进入时的推送ID
     * @param pushId 推送ID
     */
    fun setPushId(pushId: String?) {
        launchPushId = pushId
        // The same ID is stored twice so the launch reader and the impression reader can each take
        // it once.
        impressionPushId = pushId
    }
    
    /**
     * 获取chat_show是否来自推送，并消费该标记。
     */
    fun consumeChatShowFromPush(): Boolean {
        val fromPush = chatShowFromPush
        chatShowFromPush = false
        return fromPush
    }
    
    /**
     * 获取并清除曝光用的 pushId
     * @return 曝光用的推送ID，如果未设置则返回null
     */
    fun consumeImpressionPushId(): String? {
        val pushId = impressionPushId
        impressionPushId = null
        return pushId
    }

    /**
     * 获取并清除从推送进入时存储的推送ID
     * @return 推送ID，如果未设置则返回null
     */
    fun consumeLaunchPushId(): String? {
        // 读取后删除
        val pushId = launchPushId
        launchPushId = null
        return pushId
    }

    /**
     * 获取并清除启动时的进入方式
     *
     * @return 启动时的进入方式，如果未设置则返回空字符串
     */
    fun consumeLaunchInputType(): String {
        // 读取后删除
        val type = launchInputType
        launchInputType = ""
        return type
    }

    /**
     * 判断启动时是否从推送进入（会清除启动时的进入方式）
     * @return true 如果启动时的进入方式是推送
     */
    private fun isFromPushForLaunch(): Boolean {
        // This reads and clears launchInputType, so a second call returns false even after a push
        // launch.
        return consumeLaunchInputType() == "push"
    }

    /**
     * 判断当前是否是从推送进入
     * @return true 如果当前进入方式是推送
     */
    fun isFromPush(): Boolean {
        return inputType == "push"
    }
    
    /**
     * 获取启动时的进入方式值
     * @return 启动时的进入方式字符串（share_diandian, push, main_page）
     */
    fun getLaunchInputTypeStr(): String {
        return when {
            // Share wins: when the callback returns true, launchInputType is not consumed and
            // stays for a later call.
            isFromShareInvoke?.invoke(Unit) == true -> Type.SHARE_DIANDIAN
            isFromPushForLaunch() -> Type.PUSH
            else -> Type.MAIN
        }
    }

    /**
     * 重置进入方式
     */
    fun reset() {
        // Clears only inputType; the launch type, both push IDs and the chat_show flag keep their
        // values.
        inputType = ""
    }
    
    /**
     * 设置判断是否来自分享调用的回调
     * @param callback 回调函数，返回 true 表示来自分享调用
     */
    fun setFromShareInvoke(callback: ((Unit) -> Boolean)?) {
        isFromShareInvoke = callback
    }
    
    /**
     * 获取判断是否来自分享调用的回调
     * @return 回调函数，如果未设置则返回 null
     */
    fun isFromShareInvoke(): ((Unit) -> Boolean)? = isFromShareInvoke
}
