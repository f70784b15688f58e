/*
 * Four static notifiers for edit state, error, progress and warning on an
 * IXavREEditNotifyListener. Every body is empty, so calls have no effect on the listener.
 */
package videoedit.listener;

import com.lorvodex.library.videoedit.callback.IXavREEditNotifyListener;

public final class EditNotifyListenerNotifier {
    public static void notifyEditState(IXavREEditNotifyListener listener, boolean success, int index, int triggerType) {
    }

    public static void notifyEditError(IXavREEditNotifyListener listener, int id, String message) {
    }

    public static void notifyEditProgress(IXavREEditNotifyListener listener, int duration, int bitrate, String error) {
    }

    public static void notifyEditWarning(IXavREEditNotifyListener listener, int clipId, int clipType, String clipName) {
    }
}
