/*
 * Printer wrapper installed as the looper's message logging. Each line starting with '>' is
 * reported as a dispatch start and any other line as a dispatch end, then the line is passed on to
 * the wrapped printer. After stop, it neither reports nor forwards.
 */
package com.lorvodex.xhs.sliver.looper;

import android.util.Printer;

import com.lorvodex.robust.PatchProxy;

public class SliverPrinter implements Printer {
    public boolean stopped = false;
    public Printer delegate;
    public ILooperDispatch dispatcher;

    public SliverPrinter(Printer listener, ILooperDispatch dispatcher) {
        this.delegate = listener;
        this.dispatcher = dispatcher;
    }

    @Override
    public void println(String message) {
        if (PatchProxy.proxyVoid1Para(message, this, com.lorvodex.xhs.sliver.looper.SliverPrinter.class, 23148)) {
            return;
        }
        if (stopped) {
            return;
        }

        try {
            // A null or empty line throws here; the catch absorbs it, so the delegate still
            // receives the line.
            if (message.charAt(0) == '>') {
                if (dispatcher != null) {
                    dispatcher.onDispatchStart(message);
                }
            } else {
                if (dispatcher != null) {
                    dispatcher.onDispatchEnd(message);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (delegate != null) {
            delegate.println(message);
        }
    }

    public void stop() {
        if(PatchProxy.proxyVoid0Para(this, com.lorvodex.xhs.sliver.looper.SliverPrinter.class, 23149)) {
            return;
        }
        // From now on println returns at once, before both the dispatcher and the delegate.
        stopped = true;
    }

}
