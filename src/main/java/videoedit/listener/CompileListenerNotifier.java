/*
 * Static notifiers for compile start, progress and error on an IXavCompileListener. Each body is
 * empty, and the listener is never called.
 */
package videoedit.listener;

import com.lorvodex.library.videoedit.callback.IXavCompileListener;

public final class CompileListenerNotifier {
    public static void notifyCompileStart(IXavCompileListener listener) {
    }

    public static void notifyCompileProgress(IXavCompileListener listener, long progress, long id, String info) {
    }

    public static void notifyCompileError(IXavCompileListener listener, int error) {
    }
}
