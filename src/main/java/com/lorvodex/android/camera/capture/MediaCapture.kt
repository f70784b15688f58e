/*
 * Declares the media capture contract and its callback interfaces; EmptyMediaCapture is an
 * implementation with no members, and only the video recording callback declares methods.
 */
package com.lorvodex.android.camera.capture

import java.io.File

interface MediaCapture {

    /**
     * A single shared instance that can stand in wherever a MediaCapture is required.
     */
    object EmptyMediaCapture : MediaCapture

    /**
     * 自定义相机-拍照回调
     */
    interface TakePictureCallback {

    }

    /**
     * 自定义相机-截屏回调
     */
    interface TakeScreenShotCallBack {

    }

    /**
     * 自定义相机-录制回调
     */
    interface VideoRecordingCallback {

        /**
         * 开始录制回调
         */
        fun onRecordStart()

        /**
         * 录制完成后回调
         */
        fun onRecordComplete(file: File)
    }
}
