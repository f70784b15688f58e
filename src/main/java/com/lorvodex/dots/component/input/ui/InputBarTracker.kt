/*
 * Declares the tracking callbacks of the input bar, grouped into clicks, impressions and long
 * presses. Every method has a default body that returns Unit, so an implementer overrides only the
 * events it records and the rest are ignored. Each callback receives an InputBarTrackingContext.
 * The plus-button click also receives the panel status. Callers do not usually invoke these
 * directly: dispatchTrackingEvent maps each target and action pair onto one of them. Only the
 * input field and the voice bar have long-press callbacks.
 */
package com.lorvodex.dots.component.input.ui

/**
 * Every callback declared here is reached by dispatchTrackingEvent for at least one target and
 * action pair.
 */
interface InputBarTracker {
    // 点击事件
    /**
     * 语音图标被点击。
     */
    fun onVoiceIconClick(context: InputBarTrackingContext) = Unit

    /**
     * 相机图标被点击。
     */
    fun onCameraIconClick(context: InputBarTrackingContext) = Unit

    /**
     * "+" 按钮被点击，同时提供面板状态。
     */
    fun onPlusButtonClick(
        context: InputBarTrackingContext,
        status: InputBarPanelStatus,
    ) = Unit

    /**
     * 输入框被点击。
     */
    fun onInputFieldClick(context: InputBarTrackingContext) = Unit

    /**
     * 发送按钮被点击。
     */
    fun onSendButtonClick(context: InputBarTrackingContext) = Unit

    /**
     * 键盘图标被点击。
     */
    fun onKeyboardIconClick(context: InputBarTrackingContext) = Unit

    /**
     * 相机入口被点击。
     */
    fun onCameraEntryClick(context: InputBarTrackingContext) = Unit

    /**
     * 相册入口被点击。
     */
    fun onAlbumEntryClick(context: InputBarTrackingContext) = Unit

    /**
     * 笔记入口被点击。
     */
    fun onNoteEntryClick(context: InputBarTrackingContext) = Unit

    // 曝光事件
    /**
     * 语音图标曝光。
     */
    fun onVoiceIconImpression(context: InputBarTrackingContext) = Unit

    /**
     * 相机图标曝光。
     */
    fun onCameraIconImpression(context: InputBarTrackingContext) = Unit

    /**
     * "+" 按钮曝光。
     */
    fun onPlusButtonImpression(context: InputBarTrackingContext) = Unit

    /**
     * 输入框曝光。
     */
    fun onInputFieldImpression(context: InputBarTrackingContext) = Unit

    /**
     * 发送按钮曝光。
     */
    fun onSendButtonImpression(context: InputBarTrackingContext) = Unit

    /**
     * 入口（相机 / 相册 / 笔记）曝光。
     */
    fun onCameraEntryImpression(context: InputBarTrackingContext) = Unit

    /**
     * Album entry impression, reached from dispatchTrackingEvent for ALBUM_ENTRY with IMPRESSION.
     */
    fun onAlbumEntryImpression(context: InputBarTrackingContext) = Unit

    /**
     * Note entry impression, reached from dispatchTrackingEvent for NOTE_ENTRY with IMPRESSION.
     */
    fun onNoteEntryImpression(context: InputBarTrackingContext) = Unit

    // 长按事件
    /**
     * 输入框长按。
     */
    fun onInputFieldLongPress(context: InputBarTrackingContext) = Unit

    /**
     * 语音条长按。
     */
    fun onVoiceBarLongPress(context: InputBarTrackingContext) = Unit

    /**
     * 语音条曝光。
     */
    fun onVoiceBarImpression(context: InputBarTrackingContext) = Unit

    /**
     * 键盘图标曝光。
     */
    fun onKeyboardIconImpression(context: InputBarTrackingContext) = Unit
}
