/*
 * Phases of a camera recording session: preview, recording, cancelled or finished.
 */
package com.lorvodex.capa.camerakit.media

enum class RecordState {
    /**
     * 相机预览"状态"
     */
    PREVIEW,

    /**
     *正在录像...
     */
    RECORDING,

    CANCEL,

    /**
     * 录像完成
     */
    FINISH
}
