/*
 * Stand-in: BindingX's runnable wrapper (the library is served by no registry). It holds the task
 * weakly and runs it if it is still reachable.
 */
package com.alibaba.android.bindingx.core;

import java.lang.ref.WeakReference;

public class WeakRunnable implements Runnable {
    private final WeakReference<Runnable> delegate;

    public WeakRunnable(Runnable runnable) {
        this.delegate = new WeakReference<>(runnable);
    }

    @Override
    public void run() {
        Runnable runnable = delegate.get();
        if (runnable != null) {
            runnable.run();
        }
    }
}
