package com.lorvodex.library.videoedit.callback;

import android.graphics.Bitmap;

/**
 * Result of one picture taken by the capture engine (RECapture.setCaptureTakePictureListener).
 */
public interface IXavCaptureTakePictureListener {
    void notifyTakePictureFinished(String pictureKey, Bitmap bitmap);

    void notifyTakePictureFailed(String pictureKey);
}
