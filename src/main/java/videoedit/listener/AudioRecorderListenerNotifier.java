/*
 * Static notifiers for an IXavAudioRecorderListener cover start, progress, finish, error and audio
 * info. All five bodies are empty, so none passes its arguments to the listener.
 */
package videoedit.listener;

import com.lorvodex.library.videoedit.callback.IXavAudioRecorderListener;
import com.lorvodex.library.videoedit.define.REAudioRecorderAudioInfo;

public final class AudioRecorderListenerNotifier {
    public static void notifyStart(IXavAudioRecorderListener listener, String path) {
    }

    /**
     * Progress arrives as a String alongside a duration in milliseconds.
     */
    public static void notifyProgress(IXavAudioRecorderListener listener, String progress, long durationMs) {
    }

    public static void notifyFinished(IXavAudioRecorderListener listener, String info, long durationMs) {
    }

    public static void notifyError(IXavAudioRecorderListener listener, String error, int errorCode) {
    }

    public static void notifyAudioInfo(IXavAudioRecorderListener listener, REAudioRecorderAudioInfo info) {
    }
}
