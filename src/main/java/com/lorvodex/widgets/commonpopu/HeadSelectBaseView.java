/*
 * Abstract header view base that holds a title TextView, the index of the selected item and a
 * listener, with accessors that consult PatchProxy first. titleView must be assigned before
 * setTitle runs, because that method dereferences it.
 */
package com.lorvodex.widgets.commonpopu;

import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public abstract class HeadSelectBaseView extends RelativeLayout {
    public int selectedItem;
    public HeadSelectViewListener listener;
    public TextView titleView;

    /**
     * Declares no methods, so any object can be registered as the listener.
     */
    public interface HeadSelectViewListener {
    }

    protected HeadSelectBaseView() {
        super(null);
    }

    public TextView getTv_title() {
        return this.titleView;
    }

    public void setTitle(String title) {
        if (!PatchProxy.proxyVoid1Para(title, this, HeadSelectBaseView.class, 58891)) {
            this.titleView.setText(title);
        }
    }

    /**
     * Returns the stored index unless PatchProxy supplies one; nothing in this class changes
     * selectedItem.
     */
    public int getCurrentSelectItem() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, HeadSelectBaseView.class, 58893);
        if (result.isSupported) {
            return ((Integer) result.result).intValue();
        }
        return this.selectedItem;
    }

    public void setHeadSelectViewListener(HeadSelectViewListener listener) {
        if (!PatchProxy.proxyVoid1Para(listener, this, HeadSelectBaseView.class, 58892)) {
            this.listener = listener;
        }
    }
}
