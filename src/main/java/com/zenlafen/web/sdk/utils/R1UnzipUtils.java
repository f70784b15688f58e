/*
 * Extracts an archive into a directory and reports the outcome through IUnzipCallback. unzip first
 * checks that the file exists, then chooses a path by zipType. "7z" goes to a host-registered
 * IUn7zip, "zip" is extracted synchronously by FileUtils2.unzip on the calling thread, and any
 * other type fails at once. Failures carry negative codes from -1 to -4. On the 7z path, callbacks
 * that arrive on the main thread are moved to a new thread named r1_after_unzip.
 */
package com.zenlafen.web.sdk.utils;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenlafen.web.sdk.FileUtils2;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class R1UnzipUtils {

    public interface IUn7zip {
        void un7zip(File zipFile, File dirFile, IUnzipCallback callback);
    }

    public interface IUnzipCallback {
        void onSucceed();
        void onError(int errorCode, String message);
    }

    private static final int ERROR_ZIP_FILE_NOT_EXISTS = -1;
    private static final int ERROR_UNZIP_7Z_NOT_SUPPORT = -2;
    private static final int ERROR_UNZIP_FAILED = -3;
    private static final int ERROR_UNZIP_TYPE_NOT_SUPPORT = -4;
    private static final String TAG = "R1UnzipUtils";
    private static IUn7zip sUn7zip;

    public static void setUn7zip(IUn7zip un7zip){
        sUn7zip = un7zip;
    }

    /**
     * zipType is compared case-sensitively, so "ZIP" or null goes to the unsupported branch and
     * reports code -4.
     */
    public static void unzip(File zipFile, File dirFile, String zipType, @NonNull IUnzipCallback callback){

        if(zipFile == null || !zipFile.exists()){
            callback.onError(ERROR_ZIP_FILE_NOT_EXISTS, "Zip file not exists!");
            return;
        }

        if(TextUtils.equals(zipType, "7z")){
            R1Log.i(TAG, "Start unzip 7z file ...");
            if(sUn7zip == null){
                callback.onError(ERROR_UNZIP_7Z_NOT_SUPPORT, "Unzip 7z not support!");
                return;
            }

            // The wrapper keeps the caller's callback off the main thread. A result delivered on
            // the main thread is handed to a fresh thread, and a result from a background thread
            // is passed straight through.
            sUn7zip.un7zip(zipFile, dirFile, new IUnzipCallback() {
                @Override
                public void onError(int errorCode, String message) {
                    // 在主线程回调时切换到子线程执行。
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        Thread afterUnzipThread = new Thread(() -> {
                            callback.onError(errorCode, message);
                        });
                        afterUnzipThread.setName("r1_after_unzip");
                        afterUnzipThread.start();
                    } else {
                        callback.onError(errorCode, message);
                    }
                }

                @Override
                public void onSucceed() {
                    // 在主线程回调时切换到子线程执行。
                    if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                        Thread afterUnzipThread = new Thread(callback::onSucceed);
                        afterUnzipThread.setName("r1_after_unzip");
                        afterUnzipThread.start();
                    } else {
                        callback.onSucceed();
                    }
                }
            });

        } else if(TextUtils.equals(zipType, "zip")) {
            R1Log.i(TAG, "Start unzip zip file ...");
            try {
                FileUtils2.unzip(zipFile, dirFile);
                // onSucceed runs inside the try block. If the callback itself throws, the
                // exception is caught and reported to the same callback as ERROR_UNZIP_FAILED.
                callback.onSucceed();
            } catch (Exception e){
                // The full stack trace replaces the bare message when it can be printed. Otherwise
                // the bare message, which may be null, is sent.
                String eMessage = e.getMessage();
                try {
                    StringWriter sw = new StringWriter();
                    PrintWriter pw = new PrintWriter(sw);
                    e.printStackTrace(pw);
                    eMessage = sw.toString();
                } catch (Exception ignore) {

                }
                callback.onError(ERROR_UNZIP_FAILED, eMessage);
            }
        } else {
            callback.onError(ERROR_UNZIP_TYPE_NOT_SUPPORT, "Unzip type not support!");
        }
    }

}
