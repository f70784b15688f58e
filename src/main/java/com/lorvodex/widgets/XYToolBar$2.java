/*
 * Click listener that runs callback on every click unless PatchProxy returns true.
 */
package com.lorvodex.widgets;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$2 implements View.OnClickListener {
    public Runnable callback;

    @Override
    public void onClick(View v) {
        if (!PatchProxy.proxyVoid1Para(v, this, XYToolBar$2.class, 57510)) {
            this.callback.run();
        }
    }
}
