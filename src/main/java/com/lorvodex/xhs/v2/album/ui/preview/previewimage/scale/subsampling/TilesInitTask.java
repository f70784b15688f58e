/*
 * Finds an image's dimensions and EXIF rotation in the background, then passes them to the view.
 * doInBackground initialises the region decoder with the source URI, which yields the width and
 * height. It reads the orientation from the file and packs the three values into an int array. Any
 * exception is logged, kept in loadException and turned into a null result. onPostExecute forwards
 * a three-element result to setImageDimensions and ignores a null one.
 */
package com.lorvodex.xhs.v2.album.ui.preview.previewimage.scale.subsampling;

import android.content.Context;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;

import androidx.exifinterface.media.ExifInterface;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhs.log.XHSLog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.List;

public class TilesInitTask extends AsyncTask<Void, Void, int[]> {
    public static final List<Integer> ORIENTATIONS = Arrays.asList(
            0,
            90,
            180,
            270,
            -1);
    public final WeakReference<SubsamplingScaleImageView> viewRef;
    public final WeakReference<Context> contextRef;
    public final WeakReference<ImageRegionDecoder> decoderRef;
    /**
     * The URI is held strongly, unlike the view, context and decoder, which the task may outlive.
     */
    public final Uri sourceUri;
    public Exception loadException;

    public TilesInitTask(SubsamplingScaleImageView view, Context context, ImageRegionDecoder decoder, Uri source) {
        this.viewRef = new WeakReference<>(view);
        this.contextRef = new WeakReference<>(context);
        this.decoderRef = new WeakReference<>(decoder);
        this.sourceUri = source;
    }

    /**
     * Async task used to initialise the image tiles. Loads the dimensions of the image in the background,
     * then initialises tiles.
     */

    @Override
    public int[] doInBackground(Void... params) {
        PatchProxyResult result = PatchProxy.proxy1Para(params, this, TilesInitTask.class, 8394);
        if (result.isSupported) {
            return (int[]) result.result;
        }
        try {
            String sourceUriString = sourceUri.toString();
            Context context = contextRef.get();
            ImageRegionDecoder decoder = decoderRef.get();
            SubsamplingScaleImageView view = viewRef.get();
            if (context != null && decoder != null && view != null) {
                Point dimensions = decoder.init(context, sourceUri);
                int exifOrientation = TilesInitTask.readExifOrientation(sourceUriString);
                // The result layout is {x, y, rotation}: a 4000 by 3000 file tagged ROTATE_90
                // gives {4000, 3000, 90}.
                return new int[]{dimensions.x, dimensions.y, exifOrientation};
            }
        } catch (Exception e) {
            XHSLog.infoAppLog("ContentValues", "Failed to initialise bitmap decoder: " + e);
            loadException = e;
        }
        return null;
    }

    @Override
    public void onPostExecute(int[] xyo) {
        if (PatchProxy.proxyVoid1Para(xyo, this, TilesInitTask.class, 8395)) {
            return;
        }
        SubsamplingScaleImageView view = viewRef.get();
        if (view != null) {
            // The length check rejects a result of any other shape; a null result, from a failure
            // or a cleared reference, leaves the view unchanged.
            if (xyo != null && xyo.length == 3) {
                view.setImageDimensions(xyo[0], xyo[1], xyo[2]);
            }
        }
    }

    /**
     * Helper method for load tasks. Examines the EXIF info on the image file to determine the orientation.
     * This will only work for external files, not assets, resources or other URIs.
     */
    public static int readExifOrientation(String sourceUri) {
        PatchProxyResult result = PatchProxy.proxy1Para(sourceUri, null, TilesInitTask.class, 8396);
        if (result.isSupported) {
            return (Integer) result.result;
        }
        int exifRotation = 0;
        if (sourceUri.startsWith("file:///")) {
            try {
                ExifInterface exifInterface = new ExifInterface(sourceUri.substring(7));
                int orientationAttr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                if (orientationAttr == ExifInterface.ORIENTATION_NORMAL || orientationAttr == ExifInterface.ORIENTATION_UNDEFINED) {
                    exifRotation = 0;
                } else if (orientationAttr == ExifInterface.ORIENTATION_ROTATE_90) {
                    exifRotation = 90;
                } else if (orientationAttr == ExifInterface.ORIENTATION_ROTATE_180) {
                    exifRotation = 180;
                } else if (orientationAttr == ExifInterface.ORIENTATION_ROTATE_270) {
                    exifRotation = 270;
                } else {
                    XHSLog.infoAppLog("ContentValues", "Unsupported EXIF orientation: " + orientationAttr);
                }
            } catch (Exception e) {
                XHSLog.infoAppLog("ContentValues", "Could not get EXIF orientation of image");
            }
        }
        return exifRotation;
    }
}
