/*
 * Writes a bitmap to the file at path, first passing it through ImageDecoder.scaleBitmap with the
 * same config. It then compresses the bitmap as JPEG when config.fileType is JPEG and as WebP
 * otherwise, and a JPEG compress that fails is retried as WebP in the same file. The result of the
 * last compress is returned. A null bitmap, a file that cannot be opened or an I/O error gives
 * false, and once the stream is opened it is closed in every case.
 */
package com.lorvodex.library.videoedit.internal.image;

import android.graphics.Bitmap;
import android.os.Build;

import com.lorvodex.library.videoedit.imageWrapper.XavImageEncodeConfig;
import com.lorvodex.library.videoedit.imageWrapper.XavImageInfo;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageEncoder {
    private static final String TAG = "ImageEncoder";

    public static boolean encodeImage(Bitmap bitmap, String path, XavImageEncodeConfig config) {
        // When the patch proxy reports the call as supported, its result replaces the whole method
        // body.
        PatchProxyResult result = PatchProxy.proxy3Para(bitmap, path, config, null, ImageEncoder.class, 60389);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // A null bitmap returns before the file is opened, so an existing file at path is not
        // truncated.
        if (bitmap == null) {
            XHSLog.errorAppLog(TAG, "bitmap is null");
            return false;
        }
        File file = new File(path);
        XavImageInfo.FileType fileType = config.fileType;
        boolean compressResult = false;
        FileOutputStream fileOutputStream = null;
        try {
            bitmap = ImageDecoder.scaleBitmap(bitmap, config);
            fileOutputStream = new FileOutputStream(file);
            // The config quality is cast to int and used if positive, so 80 stays 80 while 0 or a
            // negative value becomes 95.
            int quality = (int) config.encodeQuality > 0 ? (int) config.encodeQuality : 95;
            XHSLog.warnAppLog(TAG, "encode Image quality:" + quality + " type:" + fileType + " expW=" + config.expWidth + " expH=" + config.expHeight);
            if (fileType == XavImageInfo.FileType.JPEG) {
                compressResult = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fileOutputStream);
                if (!compressResult) {
                    // A failed JPEG compress is retried as lossy WebP into the same stream, after
                    // discarding any partial JPEG bytes already written.
                    fileOutputStream.getChannel().truncate(0);
                    // WEBP_LOSSY exists only from API 30, so older devices use WEBP.
                    compressResult = bitmap.compress(Build.VERSION.SDK_INT >= 30 ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP, quality, fileOutputStream);
                    XHSLog.warnAppLog(TAG, "using webp encode");
                }
            } else {
                // Every file type other than JPEG is written as WebP.
                compressResult = bitmap.compress(Build.VERSION.SDK_INT >= 30 ? Bitmap.CompressFormat.WEBP_LOSSY : Bitmap.CompressFormat.WEBP, quality, fileOutputStream);
            }
            XHSLog.warnAppLog(TAG, "save bitmap ret:" + compressResult);
            // The file is not deleted when compress returns false; that false is still returned
            // after the flush.
            fileOutputStream.flush();
            return compressResult;

        } catch (FileNotFoundException e) {
            XHSLog.errorAppLog(TAG, "file not found");
        } catch (IOException e) {
            XHSLog.errorAppLog(TAG, "flush fileOutputStream error");

        } finally {
            // The stream stays null when the FileOutputStream constructor threw, so there is
            // nothing to close.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    XHSLog.errorAppLog(TAG, "close stream error");
                }
            }
        }
        return false;
    }
}
