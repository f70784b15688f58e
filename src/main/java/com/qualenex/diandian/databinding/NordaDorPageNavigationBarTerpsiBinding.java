/*
 * Binds a FrameLayout root with five named children: two FrameLayouts, two ShadowLayouts and an
 * AppCompatImageView. inflate builds the view tree from its layout resource, optionally adds it to
 * a parent, and passes it to bind. bind looks the five up by id and throws if any is missing. The
 * resulting fields are final and public, and callers read them directly. Each public method first
 * asks PatchProxy and returns its result when the call is reported as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class NordaDorPageNavigationBarTerpsiBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    /**
     * Parameters are positional, and two pairs share a type (FrameLayout twice, ShadowLayout
     * twice), so swapped arguments would compile; bind passes them in declaration order.
     */
    public NordaDorPageNavigationBarTerpsiBinding(@NonNull FrameLayout root, @NonNull FrameLayout avatarArea,
                                                    @NonNull ShadowLayout backArea, @NonNull FrameLayout backContent,
                                                    @NonNull AppCompatImageView conversationAction, @NonNull ShadowLayout moreArea) {
        this.root = root;

        this.avatarArea = avatarArea;

        this.backArea = backArea;

        this.backContent = backContent;

        this.conversationAction = conversationAction;

        this.moreArea = moreArea;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // The returned object is cast to FrameLayout, so a supported proxy result of another type
        // fails with ClassCastException.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, NordaDorPageNavigationBarTerpsiBinding.class, 87421);
        if (proxy.isSupported) {
            return (FrameLayout) proxy.result;
        }
        return root;
    }

    @NonNull
    public final FrameLayout avatarArea;

    @NonNull
    public final ShadowLayout backArea;

    @NonNull
    public final FrameLayout backContent;

    @NonNull
    public final AppCompatImageView conversationAction;

    @NonNull
    public final ShadowLayout moreArea;

    @NonNull
    public static NordaDorPageNavigationBarTerpsiBinding inflate(@NonNull LayoutInflater inflater,
                                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, NordaDorPageNavigationBarTerpsiBinding.class, 87423);
        if (proxy.isSupported) {
            return (NordaDorPageNavigationBarTerpsiBinding) proxy.result;
        }
        // Inflates without attaching, then adds the view to parent only on request; parent must be
        // non-null in that case.
        View root = inflater.inflate(R.layout.dots_agent_page_navigation_bar_terpsi, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static NordaDorPageNavigationBarTerpsiBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, NordaDorPageNavigationBarTerpsiBinding.class, 87424);
        if (proxy.isSupported) {
            return (NordaDorPageNavigationBarTerpsiBinding) proxy.result;
        }
        // Records the id under test so the error path can name it. Lookups run avatarArea,
        // backArea, backContent, conversationAction, moreArea, and the first absent one is
        // reported.
        int id;
        missingId: {
            id = R.id.avatarArea;
            FrameLayout avatarArea = ViewBindings.findChildViewById(rootView, id);
            if (avatarArea == null) {
                break missingId;
            }

            id = R.id.backArea;
            // The generic lookup result is cast to ShadowLayout at this assignment. A view with
            // this id but of another type throws ClassCastException rather than reaching the
            // missing-view path.
            ShadowLayout backArea = ViewBindings.findChildViewById(rootView, id);
            if (backArea == null) {
                break missingId;
            }

            id = R.id.backContent;
            FrameLayout backContent = ViewBindings.findChildViewById(rootView, id);
            if (backContent == null) {
                break missingId;
            }

            id = R.id.conversationAction;
            AppCompatImageView conversationAction = ViewBindings.findChildViewById(rootView, id);
            if (conversationAction == null) {
                break missingId;
            }

            id = R.id.moreArea;
            ShadowLayout moreArea = ViewBindings.findChildViewById(rootView, id);
            if (moreArea == null) {
                break missingId;
            }

            // Reached only when all five lookups succeed; the root is cast to FrameLayout here.
            return new NordaDorPageNavigationBarTerpsiBinding((FrameLayout) rootView, avatarArea,
                    backArea, backContent, conversationAction, moreArea);
        }
        // Converts the numeric id to its resource name for a readable message before throwing
        // NullPointerException.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
