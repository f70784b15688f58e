/*
 * Holds typed references to a lens-list screen built on a LinearLayout root: a close ImageView, a
 * RecyclerView, and title and empty TextViews. inflate builds the tree from
 * R.layout.fragment_master_lens, adds it to the parent only when attachToParent is true, and then
 * calls bind. bind looks up the four children in a fixed order and throws NullPointerException for
 * the first one it cannot find. Each static method and getRoot returns a PatchProxy result instead
 * of running its body whenever that result reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class FragmentMasterLensBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView closeButton;
    @NonNull
    public final RecyclerView lensList;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final TextView titleText;

    public FragmentMasterLensBinding(
            @NonNull LinearLayout rootLayout,
            @NonNull ImageView closeButton,
            @NonNull RecyclerView lensList,
            @NonNull TextView emptyText,
            @NonNull TextView titleText
    ) {
        this.rootLayout = rootLayout;
        this.closeButton = closeButton;
        this.lensList = lensList;
        this.emptyText = emptyText;
        this.titleText = titleText;
    }

    @NonNull
    public static FragmentMasterLensBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, FragmentMasterLensBinding.class, 87207);
        if (proxyResult.isSupported) {
            return (FragmentMasterLensBinding) proxyResult.result;
        }
        // Lookups run in the order ivClose, rvLensList, tvEmpty, tvTitle, and each one is reached
        // only if the previous one succeeded. If tvEmpty is absent, id stays at R.id.tvEmpty and
        // the error message names it, even though tvTitle was never searched.
        int id;
        id = R.id.ivClose;
        ImageView close = ViewBindings.findChildViewById(rootView, id);
        if (close != null) {
            id = R.id.rvLensList;
            RecyclerView list = ViewBindings.findChildViewById(rootView, id);
            if (list != null) {
                id = R.id.tvEmpty;
                TextView empty = ViewBindings.findChildViewById(rootView, id);
                if (empty != null) {
                    id = R.id.tvTitle;
                    TextView title = ViewBindings.findChildViewById(rootView, id);
                    if (title != null) {
                        // rootView is cast without a check, so bind accepts only a LinearLayout
                        // root; any other type throws ClassCastException.
                        return new FragmentMasterLensBinding(
                                (LinearLayout) rootView,
                                close,
                                list,
                                empty,
                                title
                        );
                    }
                }
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static FragmentMasterLensBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                FragmentMasterLensBinding.class, 87206);
        if (proxyResult.isSupported) {
            return (FragmentMasterLensBinding) proxyResult.result;
        }
        // attachToRoot is false here so that attaching stays under the caller's flag; with
        // attachToParent true, parent must not be null because addView is called on it.
        View root = inflater.inflate(R.layout.fragment_master_lens, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, FragmentMasterLensBinding.class, 87204);
        // Unless PatchProxy supplies a result, this returns the LinearLayout stored at
        // construction, which is the same view that was passed to bind.
        return proxyResult.isSupported ? (LinearLayout) proxyResult.result : rootLayout;
    }
}
