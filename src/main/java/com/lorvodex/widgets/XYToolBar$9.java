/*
 * Click listener that calls callback.run for every click, unless PatchProxy returns true, in which
 * case nothing runs.
 */
package com.lorvodex.widgets;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$9 implements View.OnClickListener {
    public Runnable callback;

    @Override
    public void onClick(View v) {
        if (PatchProxy.proxyVoid1Para(v, this, XYToolBar$9.class, 57596)) {
            return;
        }
        this.callback.run();
    }
}
