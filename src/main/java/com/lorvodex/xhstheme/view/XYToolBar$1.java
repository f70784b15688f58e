/*
 * Menu-item click listener that runs the stored clickAction only when the clicked item has the id
 * R.id.right_btn. clickAction must be set before such a click arrives. Both branches return false,
 * so the click is never reported as consumed.
 */
package com.lorvodex.xhstheme.view;

import android.view.MenuItem;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.R;

public class XYToolBar$1 implements MenuItem.OnMenuItemClickListener {

    public Runnable clickAction;

    @Override
    public boolean onMenuItemClick(MenuItem paramMenuItem) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(paramMenuItem, this, XYToolBar$1.class, 43749);
        if (proxy.isSupported) return (Boolean) proxy.result;
        if (paramMenuItem.getItemId() == R.id.right_btn) {
            this.clickAction.run();
            return false;
        }
        return false;
    }
}
