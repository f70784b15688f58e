/*
 * Binds the dots_agent_history_list_nav layout, whose FrameLayout root holds a back ImageView and
 * a title TextView. inflate builds the layout detached, optionally adds it to parent, and passes
 * the new root to bind. bind resolves both children or throws, naming the missing one. Each method
 * returns PatchProxy's result instead when the proxy reports support.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorHistoryListNavBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;
    @NonNull
    public final ImageView backIcon;
    @NonNull
    public final TextView titleText;

    public NordaDorHistoryListNavBinding(@NonNull FrameLayout rootView,
            @NonNull ImageView iv_back, @NonNull TextView tv_title) {
        this.rootView = rootView;
        this.backIcon = iv_back;
        this.titleText = tv_title;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorHistoryListNavBinding.class, 88195);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return this.rootView;
    }

    @NonNull
    public static NordaDorHistoryListNavBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToParent is boxed so it can travel in the proxy's argument list.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                NordaDorHistoryListNavBinding.class, 88197);
        if (proxy.isSupported) {
            return (NordaDorHistoryListNavBinding) proxy.result;
        }
        // Passing parent with attach set to false lets the inflater use parent's layout params
        // without adding the view; attaching is done just below instead.
        View root = inflater.inflate(R.layout.dots_agent_history_list_nav, parent, false);
        // parent must be non-null when attachToParent is true, because addView is called on it.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NordaDorHistoryListNavBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null,
                NordaDorHistoryListNavBinding.class, 88198);
        if (proxy.isSupported) {
            return (NordaDorHistoryListNavBinding) proxy.result;
        }
        // i starts as iv_back's ID and is replaced by i2 only once iv_back is found, so the throw
        // names whichever view is missing first.
        int i = R.id.iv_back;
        ImageView iv_back = (ImageView)
                ViewBindings.findChildViewById(rootView, i);
        if (iv_back != null) {
            int i2 = R.id.tv_title;
            TextView tv_title = (TextView)
                    ViewBindings.findChildViewById(rootView, i2);
            if (tv_title != null) {
                // rootView must be a FrameLayout; any other type fails this cast.
                return new NordaDorHistoryListNavBinding((FrameLayout) rootView, iv_back,
                        tv_title);
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
