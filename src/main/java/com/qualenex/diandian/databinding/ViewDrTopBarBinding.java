/*
 * Binds the top progress bar layout: a FrameLayout root holding a Lottie status icon, a
 * ShadowLayout container and two TextViews for the title and status. inflate builds
 * R.layout.view_dr_top_bar, adds it to parent if asked, and passes the new root to bind. bind
 * resolves the four children in a fixed order and either returns the binding or throws, naming the
 * first missing id. Each static method and getRoot first defer to PatchProxy when it reports a
 * supported substitute result.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 顶部进度条布局
 */
public class ViewDrTopBarBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final LottieAnimationView statusIcon;

    @NonNull
    public final ShadowLayout progressContainer;

    @NonNull
    public final TextView progressStatus;

    @NonNull
    public final TextView progressTitle;

    /**
     * Stores the views unchecked, so a binding built directly here carries none of the presence
     * checks that bind makes.
     */
    public ViewDrTopBarBinding(@NonNull FrameLayout rootView,
                               @NonNull LottieAnimationView statusIcon,
                               @NonNull ShadowLayout progressContainer,
                               @NonNull TextView progressStatus,
                               @NonNull TextView progressTitle) {
        this.rootView = rootView;
        this.statusIcon = statusIcon;
        this.progressContainer = progressContainer;
        this.progressStatus = progressStatus;
        this.progressTitle = progressTitle;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // Returns the PatchProxy result instead of rootView whenever isSupported is set.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewDrTopBarBinding.class, 88032);
        if (proxyResult.isSupported) {
            return (FrameLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ViewDrTopBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ViewDrTopBarBinding.class, 88035);
        if (proxyResult.isSupported) {
            return (ViewDrTopBarBinding) proxyResult.result;
        }
        // Inflating with attachToRoot false keeps root pointing at the layout's top view. The
        // manual addView needs a non-null parent whenever attachToParent is true.
        View root = inflater.inflate(R.layout.view_dr_top_bar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ViewDrTopBarBinding.bind(root);
    }

    @NonNull
    public static ViewDrTopBarBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewDrTopBarBinding.class, 88037);
        if (proxyResult.isSupported) {
            return (ViewDrTopBarBinding) proxyResult.result;
        }
        // Leaves the block with the id of the first missing child view.
        int id;
        missingId:
        {
            // Because id is reassigned before each lookup, it always holds the id that failed when
            // the block is left. For example, if tv_progress_status and tv_progress_title are both
            // absent, the message names tv_progress_status.
            id = R.id.lottie_status_icon;
            @NonNull LottieAnimationView statusIcon = ViewBindings.findChildViewById(rootView, id);
            if (statusIcon == null) {
                break missingId;
            }

            id = R.id.sl_progress_container;
            @NonNull ShadowLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
            if (progressContainer == null) {
                break missingId;
            }

            id = R.id.tv_progress_status;
            @NonNull TextView progressStatus = ViewBindings.findChildViewById(rootView, id);
            if (progressStatus == null) {
                break missingId;
            }

            id = R.id.tv_progress_title;
            @NonNull TextView progressTitle = ViewBindings.findChildViewById(rootView, id);
            if (progressTitle == null) {
                break missingId;
            }

            // The FrameLayout cast is reached only after all four children are found, so a wrong
            // root type surfaces here as ClassCastException rather than as a missing-view error.
            return new ViewDrTopBarBinding((FrameLayout) rootView, statusIcon, progressContainer,
                    progressStatus, progressTitle);
        }
        // getResourceName gives the package-qualified name of the failed id, which is appended to
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
