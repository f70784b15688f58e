/*
 * Binds a ConstraintLayout root that carries four views found by id: two ImageViews, a
 * TextTokenCustomView title and a title ImageView. inflate inflates the layout and optionally adds
 * it to a parent before calling bind. bind resolves the four children in order and throws on the
 * first one missing. The fifth view, contentLayout, is not looked up: bind passes the root itself,
 * so root and contentLayout refer to one object. Every public method defers to PatchProxy first
 * when it reports the call as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

public class NordaDorPageNavigationBarFloatBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout root;

    /**
     * Does not check that contentLayout is the same object as root; bind passes the same object
     * for both, but a direct caller could pass different views.
     */
    public NordaDorPageNavigationBarFloatBinding(@NonNull ConstraintLayout root, @NonNull ImageView fullButton,
                                                   @NonNull ImageView closeIcon, @NonNull TextTokenCustomView title, @NonNull ImageView titleIcon,
                                                   @NonNull ConstraintLayout contentLayout) {
        this.root = root;

        this.fullButton = fullButton;

        this.closeIcon = closeIcon;

        this.title = title;

        this.titleIcon = titleIcon;

        this.contentLayout = contentLayout;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorPageNavigationBarFloatBinding.class, 88274);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return root;
    }

    @NonNull
    public final ImageView fullButton;

    @NonNull
    public final ImageView closeIcon;

    @NonNull
    public final TextTokenCustomView title;

    @NonNull
    public final ImageView titleIcon;

    /**
     * Set to the root view by bind, so changes made through this field, such as padding or
     * constraints, affect the root too.
     */
    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public static NordaDorPageNavigationBarFloatBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorPageNavigationBarFloatBinding.class, 88277);
        if (proxy.isSupported) {
            return (NordaDorPageNavigationBarFloatBinding) proxy.result;
        }
        // parent must be non-null when attachToParent is true, since attaching is done by the
        // addView call below rather than by the inflater.
        View root = inflater.inflate(R.layout.dots_agent_page_navigation_bar_float, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NordaDorPageNavigationBarFloatBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, NordaDorPageNavigationBarFloatBinding.class, 88279);
        if (proxy.isSupported) {
            return (NordaDorPageNavigationBarFloatBinding) proxy.result;
        }
        // After a break this holds the missing child's id; lookups run in the order btFull,
        // ivClose, title, titleIcon.
        int id;
        missingId: {
            id = R.id.btFull;
            ImageView fullButton = ViewBindings.findChildViewById(rootView, id);
            if (fullButton == null) {
                break missingId;
            }

            id = R.id.ivClose;
            ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
            if (closeIcon == null) {
                break missingId;
            }

            id = R.id.title;
            TextTokenCustomView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.titleIcon;
            ImageView titleIcon = ViewBindings.findChildViewById(rootView, id);
            if (titleIcon == null) {
                break missingId;
            }

            // No lookup is needed here, so this step cannot raise the missing-view error; a root
            // that is not a ConstraintLayout fails with ClassCastException instead.
            ConstraintLayout contentLayout = (ConstraintLayout) rootView;

            return new NordaDorPageNavigationBarFloatBinding((ConstraintLayout) rootView, fullButton,
                    closeIcon, title, titleIcon, contentLayout);
        }
        // Reached only from a break above, when id holds one of the four looked-up ids.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
