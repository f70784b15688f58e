package com.lorvodex.foundation.framework.v2;

import android.view.View;

/**
 * A [Linker] that owns a view; hosts (activity, fragment, dialog, view holder) add this view to their layout.
 */
public abstract class ViewLinker<V extends View, C extends Controller<?, C, L>, L extends Linker<C, L, D>, D extends ControllerBaseComponent<C>>
        extends Linker<C, L, D> {

    private V view;

    public V getView() {
        return view;
    }

    public void setView(V view) {
        this.view = view;
    }
}
