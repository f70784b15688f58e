/*
 * Click listener that runs its clickAction field on each click, so the field must be set before
 * the first click.
 */
package com.lorvodex.xhstheme.view;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$2 implements View.OnClickListener {

    public Runnable clickAction;

    @Override
    public void onClick(View paramView) {
        if (PatchProxy.proxyVoid1Para(paramView, this, XYToolBar$2.class, 43755)) return;
        this.clickAction.run();
    }
}
