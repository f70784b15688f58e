/*
 * Menu click listener that runs callback only when the clicked item's id is right_btn, then
 * returns false, so the click is reported as not consumed.
 */
package com.lorvodex.widgets;

import android.view.MenuItem;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class XYToolBar$1 implements MenuItem.OnMenuItemClickListener {
    public Runnable callback;

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A supported proxy result replaces the whole method body.
        PatchProxyResult result = PatchProxy.proxy1Para(item, this, XYToolBar$1.class, 57487);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        if (item.getItemId() == R.id.right_btn) {
            this.callback.run();
        }
        return false;
    }
}
