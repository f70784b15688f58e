/*
 * Binds a FrameLayout root with a back ImageView and a TextView. inflate inflates the layout
 * resource, optionally adds it to a parent and calls bind. bind finds the two children by id in a
 * fixed order and throws a NullPointerException naming the first id it cannot find. PatchProxy
 * gets the first chance at every public method, and a supported result replaces the normal return
 * value.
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

public class NordaDorPageNavigationBarBackBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    public NordaDorPageNavigationBarBackBinding(@NonNull FrameLayout root, @NonNull ImageView backIcon,
                                                  @NonNull TextView guideText) {
        this.root = root;

        this.backIcon = backIcon;

        this.guideText = guideText;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorPageNavigationBarBackBinding.class, 88675);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return root;
    }

    @NonNull
    public final ImageView backIcon;

    /**
     * Resolved from the id xhsConversationGuideText, whose name differs from this field.
     */
    @NonNull
    public final TextView guideText;

    @NonNull
    public static NordaDorPageNavigationBarBackBinding inflate(@NonNull LayoutInflater inflater,
                                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // A supported proxy result is returned as is; in that case no layout is inflated and
        // nothing is added to parent.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorPageNavigationBarBackBinding.class, 88677);
        if (proxy.isSupported) {
            return (NordaDorPageNavigationBarBackBinding) proxy.result;
        }
        // Passing parent with attachToRoot false lets the inflater apply layout params derived
        // from it while the code below decides about attaching. parent must be non-null if
        // attachToParent is true.
        View root = inflater.inflate(R.layout.dots_agent_page_navigation_bar_back, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NordaDorPageNavigationBarBackBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, NordaDorPageNavigationBarBackBinding.class, 88678);
        if (proxy.isSupported) {
            return (NordaDorPageNavigationBarBackBinding) proxy.result;
        }
        // Keeps the last id tried, so after a break the message names backIcon when it is absent,
        // otherwise xhsConversationGuideText.
        int id;
        missingId: {
            id = R.id.backIcon;
            ImageView backIcon = ViewBindings.findChildViewById(rootView, id);
            if (backIcon == null) {
                break missingId;
            }

            id = R.id.xhsConversationGuideText;
            TextView guideText = ViewBindings.findChildViewById(rootView, id);
            if (guideText == null) {
                break missingId;
            }

            return new NordaDorPageNavigationBarBackBinding((FrameLayout) rootView, backIcon, guideText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The resource name, not the raw integer, goes into the message carried by the
        // NullPointerException.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
