/*
 * A list footer that shows one of four states by switching the visibility of itself, its
 * container, a progress bar and an end marker. setState records the state and applies its set of
 * visibilities, and keepVisible stops HIDE from hiding the footer.
 */
package com.lorvodex.widgets.recyclerviewwidget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ProgressFootView extends RelativeLayout {

    public LinearLayout footContainer;
    public ProgressBar progressBar;
    public View endView;
    public boolean keepVisible;
    /**
     * setState needs a non-null value, since a switch on a null enum throws NullPointerException.
     */
    public FOOTVIEW_STATE state;

    public FOOTVIEW_STATE getState() {
        PatchProxyResult result = PatchProxy.proxy0Para(this, ProgressFootView.class, 66105);
        if (result.isSupported) {
            return (FOOTVIEW_STATE) result.result;
        }

        return state;
    }

    public void setState(FOOTVIEW_STATE state) {
        if (PatchProxy.proxyVoid1Para(state, this, ProgressFootView.class, 66118)) {
            return;
        }

        this.state = state;
        // LOADING, NULL and END all show the footer and its container and differ only in which of
        // progressBar and endView is visible; NULL shows neither, leaving an empty footer.
        switch (state) {
            case LOADING:
                footContainer.setVisibility(View.VISIBLE);
                this.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                endView.setVisibility(View.GONE);
                break;
            case NULL:
                footContainer.setVisibility(View.VISIBLE);
                this.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                endView.setVisibility(View.GONE);
                break;
            case END:
                footContainer.setVisibility(View.VISIBLE);
                this.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                endView.setVisibility(View.VISIBLE);
                break;
            case HIDE:
                // With keepVisible set, HIDE only records the state, and whatever content was last
                // shown stays on screen.
                if (!keepVisible) {
                    // Neither branch touches progressBar or endView, so each visible state sets
                    // both of them explicitly.
                    footContainer.setVisibility(View.GONE);
                    this.setVisibility(View.GONE);
                }
                break;
        }
    }

    protected ProgressFootView() {
        super(null);
    }

    public enum FOOTVIEW_STATE {
        HIDE, LOADING, END, NULL
    }

}
