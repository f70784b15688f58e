/*
 * Click listener that runs callback for each click; the clicked view is ignored, and PatchProxy
 * returning true skips the call.
 */
package com.lorvodex.widgets;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$6 implements View.OnClickListener {
    public Runnable callback;

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxyVoid1Para(v, this, XYToolBar$6.class, 57542)) {
            return;
        }
        this.callback.run();
    }
}
