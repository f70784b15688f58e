/*
 * Lets a Handler subclass pull one chosen callback's messages ahead of their scheduled time.
 * Static fields, shared with the nested handler, hold the callback to match, the enabled and
 * immediate switches, an optional Printer, and the Handler that finally handles messages.
 * DoFrameOpt's reset runnable clears the enabled switch.
 */
package com.lorvodex.xhs.sysoptimizer.optimise.doframe;

import android.os.Handler;
import android.os.Message;
import android.util.Printer;

import androidx.annotation.NonNull;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DoFrameBooster {
  public static Handler handler;
  public static final ProxyFrameHandler frameHandler = new ProxyFrameHandler();

  /**
   * Compared by reference with each message's callback in sendMessageAtTime, so while it is null,
   * messages without a callback match.
   */
  public static Object callback = null;
  public static volatile boolean enabled = false;
  public static volatile boolean immediate = false;
  public static Printer printer;

  public static Handler getHandler() {
    return handler;
  }

  public static Object getCallback() {
    return callback;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  public static boolean isImmediate() {
    return immediate;
  }

  public static Printer getPrinter() {
    return printer;
  }

  public static ProxyFrameHandler getFrameHandler() {
    return frameHandler;
  }

  public static void setEnabled(boolean enabled) {
    if (PatchProxy.proxyVoid1Para(new Boolean(enabled), null, DoFrameBooster.class, 27941)) {
      return;
    }
    DoFrameBooster.enabled = enabled;
  }

  public static class ProxyFrameHandler extends Handler {
    public String prefix = "<";
    public String suffix = ">";

    private ProxyFrameHandler() {}

    @Override public void handleMessage(@NonNull Message msg) {
      if (PatchProxy.proxyVoid1Para(msg, this, ProxyFrameHandler.class, 27922)) {
        return;
      }
      // Delegates to the static handler, which must be assigned first or this throws
      // NullPointerException.
      getHandler().handleMessage(msg);
    }

    public final void dispatchMessageLogged(Message msg) {
      if (PatchProxy.proxyVoid1Para(msg, this, ProxyFrameHandler.class, 27925)) {
        return;
      }
      // Makes this handler the target, then dispatches on the caller's thread, bracketed by prefix
      // and suffix lines when a Printer is set.
      msg.setTarget(this);
      if (getPrinter() != null) {
        getPrinter().println(getFrameHandler().prefix);
        dispatchMessage(msg);
        getPrinter().println(getFrameHandler().suffix);
      } else {
        dispatchMessage(msg);
      }
      // Recycled here because this path dispatches the message without enqueuing it.
      msg.recycle();
    }

    @Override public boolean sendMessageAtTime(@NonNull Message msg, long uptimeMillis) {
      PatchProxyResult proxyResult =
          PatchProxy.proxy2Para(msg, new Long(uptimeMillis), this, ProxyFrameHandler.class, 27923);
      if (proxyResult.isSupported) {
        return (Boolean) proxyResult.result;
      }
      // Only a matching callback, while enabled, skips the timed queue; immediate dispatch reports
      // true without queuing.
      if (msg.getCallback() == getCallback()) {
        if (isEnabled()) {
          if (isImmediate()) {
            dispatchMessageLogged(msg);
            return true;
          } else {
            return sendMessageAtFrontOfQueue(msg);
          }
        }
      }
      return super.sendMessageAtTime(msg, uptimeMillis);
    }
  }
}
