/*
 * Static notifiers for playback errors and captured frames on an IXavPlaybackListener; both return
 * without using their arguments.
 */
package videoedit.listener;

import android.graphics.Bitmap;

import com.lorvodex.library.videoedit.callback.IXavPlaybackListener;

public final class PlaybackListenerNotifier {
    public static void notifyPlaybackError(IXavPlaybackListener listener, int errorType, String errorMsg) {
    }

    public static void notifyFrameCaptured(IXavPlaybackListener listener, Bitmap bitmap, int isEnd, String error) {

    }
}
