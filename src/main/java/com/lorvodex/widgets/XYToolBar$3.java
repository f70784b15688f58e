/*
 * Click listener that forwards each click to callback, skipping it when PatchProxy returns true;
 * callback must be set first.
 */
package com.lorvodex.widgets;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$3 implements View.OnClickListener {
    public Runnable callback;

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxyVoid1Para(v, this, XYToolBar$3.class, 57532)) {
            return;
        }
        this.callback.run();
    }
}
