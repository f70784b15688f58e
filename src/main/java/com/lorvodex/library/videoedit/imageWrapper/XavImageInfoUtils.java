/*
 * Reads an image's size, file type, color space, EXIF rotation and size, from a file path or a
 * stream-readable URI, into XavImageInfo. getImageInfo consults a native cache first and stores
 * results back to it. It decodes the full bitmap only to learn its color space, then recycles it.
 * getImageBasicInfoQuickly skips both the cache and pixel decoding and reports the color space as
 * unknown. The file type comes from the decoder's MIME type, with the path's extension as
 * fallback, and ImageDecoder.isUri chooses between stream and direct file access for size and
 * rotation.
 */
package com.lorvodex.library.videoedit.imageWrapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;

import com.facebook.imageformat.DefaultImageFormats;
import com.facebook.imageformat.ImageFormatChecker;
import com.lorvodex.library.videoedit.imageWrapper.XavImageInfo.ColorSpaceId;
import com.lorvodex.library.videoedit.imageWrapper.XavImageInfo.FileType;
import com.lorvodex.library.videoedit.imageWrapper.XavImageParsConfig.EImageColorSpace;
import com.lorvodex.library.videoedit.internal.image.ColorMode;
import com.lorvodex.library.videoedit.internal.image.ImageDecoder;
import com.lorvodex.xhs.log.XHSLog;

import java.io.IOException;
import java.io.InputStream;

public class XavImageInfoUtils {
    private static final String TAG = "XavImageInfoUtils";

    /**
     * get image info quickly
     */
    public static XavImageInfo getImageBasicInfoQuickly(String imageUri, Context context) {
        // Only bounds are decoded here, so no pixel memory is allocated, and the result is neither
        // read from nor written to the cache.
        XavImageInfo info = new XavImageInfo();
        info.filePath = imageUri;
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        outOptions.inJustDecodeBounds = true;

        if (ImageDecoder.isUri(imageUri)) {
            // For URIs, null is returned only when no stream opens. The file branch goes on with
            // whatever bounds the options hold.
            Boolean ret = getOptionsInfoQuickly(imageUri, context, outOptions);
            if (!ret) {
                XHSLog.warnAppLog(TAG, "parse image info failed");
                return null;
            }
        } else {
            BitmapFactory.decodeFile(imageUri, outOptions);
        }
        info.originWidth = outOptions.outWidth;
        info.originHeight = outOptions.outHeight;
        info.fileType = getImageFileType(imageUri, outOptions);
        info.colorSpace = XavImageParsConfig.EImageColorSpace.IMAGE_UNKNOWN;
        XHSLog.warnAppLog(TAG, "XavImageInfo image, width:" + outOptions.outWidth + " h:" + info.originHeight + " type:" + info.fileType);
        info.originAngle = getAngle(imageUri, context);
        // Integer division: a native size of 5000 becomes 4.
        info.fileSize = getFileSize(imageUri) / 1024;
        return info;
    }

    /**
     * get image info by imageUri
     */
    public static XavImageInfo getImageInfo(String imageUri, Context context) {
        XavImageInfo info = new XavImageInfo();
        //get imageInfo from cache
        if (getCacheImageInfo(imageUri, info)) {
            XHSLog.warnAppLog(TAG, "has cache imageInfo");
            return info;
        }

        info.filePath = imageUri;
        BitmapFactory.Options outOptions = new BitmapFactory.Options();
        // Pixels are decoded because ColorMode takes the loaded bitmap, not just the header, to
        // choose the output color space.
        outOptions.inJustDecodeBounds = false;
        Bitmap loadBitmap = null;
        if (ImageDecoder.isUri(imageUri)) {
            Bitmap ret = getOptionsInfoByStream(imageUri, context, outOptions);
            if (ret == null) {
                return null;
            } else {
                loadBitmap = ret;
            }
        } else {
            loadBitmap = BitmapFactory.decodeFile(imageUri, outOptions);
        }
        info.originWidth = outOptions.outWidth;
        info.originHeight = outOptions.outHeight;
        info.fileType = getImageFileType(imageUri, outOptions);
        XHSLog.warnAppLog(TAG, "XavImageInfo image, width:" + outOptions.outWidth + " h:" + info.originHeight + " type:" + info.fileType);
        // outColorSpace exists from API 26. Older devices are reported as sRGB.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && outOptions.outColorSpace != null) {
            EImageColorSpace inputColorSpace;
            int colorSpaceId = outOptions.outColorSpace.getId();
            // Ids outside the enum's range, such as -1 for a non-named space, fall back to sRGB.
            if (colorSpaceId < 0 || colorSpaceId >= ColorSpaceId.values().length) {
                inputColorSpace = EImageColorSpace.IMAGE_SRGB;
            } else {
                ColorSpaceId cId = ColorSpaceId.values()[colorSpaceId];
                inputColorSpace = cId.getColorSpace();
            }
            // When the file decode yields no bitmap, colorSpace stays null even though a platform
            // id was read.
            if (loadBitmap != null) {
                info.colorSpace = ColorMode.getOutputColorSpace(loadBitmap, inputColorSpace, context);
            }
        } else {
            info.colorSpace = EImageColorSpace.IMAGE_SRGB;
        }
        // The bitmap was needed only for the color check, so its pixel memory is freed before
        // returning.
        if (loadBitmap != null) {
            loadBitmap.recycle();
        }
        info.originAngle = getAngle(imageUri, context);
        info.fileSize = getFileSize(imageUri) / 1024;
        // Stores the result in the native cache by path, so later calls for the same path take the
        // cache branch.
        saveImageInfo(imageUri, info);
        return info;
    }

    private static FileType getImageFileType(String imageUri, BitmapFactory.Options imageOptions) {
        FileType fileType = FileType.UNKNOWN;
        // Any non-null MIME type decides on its own. An unlisted one gives UNKNOWN without trying
        // the extension.
        String outMimeType = imageOptions.outMimeType;
        if (outMimeType != null) {
            if (outMimeType.equalsIgnoreCase("image/jpeg") || outMimeType.equalsIgnoreCase("image/jpg")) {
                fileType = FileType.JPEG;
            } else if (outMimeType.equalsIgnoreCase("image/png")) {
                fileType = FileType.PNG;
            } else if (outMimeType.equalsIgnoreCase("image/webp")) {
                fileType = FileType.WEBP;
            } else if (outMimeType.equalsIgnoreCase("image/bmp")) {
                fileType = FileType.BMP;
            } else if (outMimeType.equalsIgnoreCase("image/gif")) {
                fileType = FileType.GIF;
            } else if (outMimeType.equalsIgnoreCase("image/heic")) {
                fileType = FileType.HEIC;
            } else if (outMimeType.equalsIgnoreCase("image/heif")) {
                fileType = FileType.HEIF;
            } else if (outMimeType.equalsIgnoreCase("image/tiff")) {
                fileType = FileType.TIFF;
            }
        } else {
            String nameWithoutExtension = "";
            if (imageUri == null) {
                return fileType;
            }
            nameWithoutExtension = imageUri.toLowerCase();
            // Scheme-prefixed strings are not read as paths, so no extension is taken from them.
            if (nameWithoutExtension.startsWith("http://") || nameWithoutExtension.startsWith("https://") ||
                    nameWithoutExtension.startsWith("file://")) {
                return fileType;
            }
            int index = nameWithoutExtension.lastIndexOf('.');
            String extension = "";
            // A character must follow the last dot. "photo.JPG" lowercases to extension "jpg" and
            // gives JPEG, while "photo." keeps the empty extension and gives UNKNOWN.
            if (index != -1 && index < nameWithoutExtension.length() - 1) {
                extension = nameWithoutExtension.substring(index + 1);
            }
            switch (extension) {
                case "webp":
                    fileType = FileType.WEBP;
                    break;
                case "png":
                    fileType = FileType.PNG;
                    break;
                case "heic":
                    fileType = FileType.HEIC;
                    break;
                case "heif":
                    fileType = FileType.HEIF;
                    break;
                case "jpg":
                case "jpeg":
                    fileType = FileType.JPEG;
                    break;
                case "gif":
                    fileType = FileType.GIF;
                    break;
                case "bmp":
                    fileType = FileType.BMP;
                    break;
                case "tif":
                case "tiff":
                    fileType = FileType.TIFF;
                    break;
                default:
                    fileType = FileType.UNKNOWN;
                    break;
            }
        }
        return fileType;
    }

    private static Bitmap getOptionsInfoByStream(String imageUri, Context context, BitmapFactory.Options imageOptions) {
        InputStream inputStream = ImageDecoder.getInputStream(imageUri, context);
        if (inputStream == null) {
            return null;
        }
        // The decoded bitmap, possibly null, becomes the caller's to recycle. The stream is closed
        // here in either case.
        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, imageOptions);
        try {
            inputStream.close();
        } catch (IOException e) {
            XHSLog.errorAppLogWithThrowable(TAG, "getOptionsInfoByStream: inputStream close failed", e);
        }
        return bitmap;
    }

    private static Boolean getOptionsInfoQuickly(String imageUri, Context context, BitmapFactory.Options imageOptions) {
        InputStream inputStream = ImageDecoder.getInputStream(imageUri, context);
        if (inputStream == null) {
            return false;
        }
        // With the caller's inJustDecodeBounds set, this fills only bounds and MIME type. Its
        // result is ignored, so true means only that a stream was opened.
        BitmapFactory.decodeStream(inputStream, null, imageOptions);
        try {
            inputStream.close();
        } catch (IOException e) {
            XHSLog.errorAppLog(TAG, "getOptionsInfoQuickly: inputStream close failed");
        }
        return true;
    }

    private static int getAngle(String imageUri, Context context) {
        int angle = 0;
        try {
            ExifInterface exif = null;
            // ExifInterface's stream constructor needs API 24, so below that a URI gets no EXIF
            // and angle 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ImageDecoder.isUri(imageUri)) {
                InputStream inputStream = ImageDecoder.getInputStream(imageUri, context);
                if (inputStream != null) {
                    try {
                        exif = new ExifInterface(inputStream);
                    } finally {
                        inputStream.close();
                    }
                }
            } else if (!ImageDecoder.isUri(imageUri)) {
                exif = new ExifInterface(imageUri);
            }
            if (exif == null) {
                return 0;
            }
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Only the three pure rotations map to angles. Mirrored or transposed orientations and
            // a missing tag give 0.
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL: // no rotation
                default:
                    angle = 0;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (IOException ex) {
            // An IO failure is logged and 0 is returned, so a rotation read failure does not stop
            // the other fields.
            XHSLog.errorAppLogWithThrowable(TAG, "getAngle: failed to get orientation", ex);
        }
        return angle;
    }

    private static boolean isHeif(String imageUri, Context context) {
        boolean isHeif = false;
        InputStream inputStream = ImageDecoder.getInputStream(imageUri, context);
        if (inputStream != null) {
            try {
                // The format is sniffed from the stream header by Fresco's ImageFormatChecker
                // rather than from the name or MIME type.
                if (ImageFormatChecker.getImageFormat(inputStream) == DefaultImageFormats.HEIF) {
                    isHeif = true;
                }
                inputStream.close();
            } catch (IOException e) {
                XHSLog.errorAppLogWithThrowable(TAG, "isHeif: inputStream close failed", e);
            }
        }
        return isHeif;
    }

    /**
     * getImageInfo treats a true result from getCacheImageInfo as meaning the passed object has
     * been filled.
     */
    private static native long getFileSize(String filePath);

    private static native boolean saveImageInfo(String filePath, XavImageInfo info);

    private static native boolean getCacheImageInfo(String filePath, XavImageInfo info);
}
