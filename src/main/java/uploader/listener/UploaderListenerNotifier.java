/*
 * Three static notifiers take an UploaderResultListener plus finish, start or token data, and each
 * returns without calling the listener.
 */
package uploader.listener;

import com.lorvodex.uploader.api.MixedToken;
import com.lorvodex.uploader.api.UploaderResultListener;

public final class UploaderListenerNotifier {
    public static void notifyUploadFinished(UploaderResultListener listener, boolean success) {
    }

    public static void notifyUploadStarted(UploaderResultListener listener) {
    }

    public static void notifyTokenRefreshed(UploaderResultListener listener, MixedToken mixedToken) {
    }
}
