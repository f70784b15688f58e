/*
 * Runnable that passes its view to the stored size listener when run. Set both fields before
 * posting it, because a null listener makes the run do nothing.
 */
package com.lorvodex.utils.core;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

public class GetSizeRunnable implements Runnable {
    public View view;
    public SizeUtils.onGetSizeListener listener;

    @Override
    public void run() {
        if (PatchProxy.proxyVoid0Para(this, GetSizeRunnable.class, 32231)) {
            return;
        }
        if(listener != null){
            listener.onGetSize(view);
        }
    }
}
