package com.lorvodex.rn.bridge

/**
 * The events that native code emits to React Native pages; type is the event name the page
 * listens for (isSupport answers whether a name is one of them).
 */
enum class ReactBridgeEvents(val type: String) {
    THEME_CHANGE("themeChange"),
    NATIVE_TO_REACT("nativeToReact"),
    BROADCAST_FACE_RECONGNITION_RESULT("faceRecognitionResult"),
    RINGER_MODE_CHANGED("ringerModeChanged"),
    DATA_FREE("dataFree"),
    UPLOAD_PROGRESS("uploadProgress"),
    UPLOAD_ERROR("uploadError"),
    UPLOAD_COMPLETED("uploadCompleted")
}
