/*
 * View click listener that runs the clickAction field on every click, so that field must be
 * non-null first.
 */
package com.lorvodex.xhstheme.view;

import android.view.View;

import com.lorvodex.robust.PatchProxy;

public class XYToolBar$6 implements View.OnClickListener {

    public Runnable clickAction;

    @Override
    public void onClick(View paramView) {
        if (PatchProxy.proxyVoid1Para(paramView, this, XYToolBar$6.class, 43781)) return;
        this.clickAction.run();
    }
}
