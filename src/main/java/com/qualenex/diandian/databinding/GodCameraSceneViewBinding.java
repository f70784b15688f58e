/*
 * Binds a GodCameraSceneView root to its FrameLayout card container and close ImageView. There is
 * no inflate method, so callers obtain this binding only by passing an already built
 * GodCameraSceneView to bind. bind finds both children by ID, casts the root, and throws
 * NullPointerException naming the first missing child. bind and getRoot return a PatchProxy result
 * instead of running their body whenever it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.godcamera.view.GodCameraSceneView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class GodCameraSceneViewBinding implements ViewBinding {
    @NonNull
    public final GodCameraSceneView rootView;
    @NonNull
    public final FrameLayout cardContainer;
    @NonNull
    public final ImageView closeButton;

    public GodCameraSceneViewBinding(
            @NonNull GodCameraSceneView rootView,
            @NonNull FrameLayout cardContainer,
            @NonNull ImageView closeButton
    ) {
        this.rootView = rootView;
        this.cardContainer = cardContainer;
        this.closeButton = closeButton;
    }

    @NonNull
    public static GodCameraSceneViewBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, GodCameraSceneViewBinding.class, 87172);
        if (proxyResult.isSupported) {
            return (GodCameraSceneViewBinding) proxyResult.result;
        }
        // flCardContainer is searched before ivClose, so when both are absent the error names
        // flCardContainer.
        int id;
        id = R.id.flCardContainer;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container != null) {
            id = R.id.ivClose;
            ImageView close = ViewBindings.findChildViewById(rootView, id);
            if (close != null) {
                // The unchecked cast means bind accepts only a GodCameraSceneView root; any other
                // view throws ClassCastException once both children are found.
                return new GodCameraSceneViewBinding((GodCameraSceneView) rootView, container, close);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @Override
    @NonNull
    public GodCameraSceneView getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, GodCameraSceneViewBinding.class, 87168);
        return proxyResult.isSupported ? (GodCameraSceneView) proxyResult.result : rootView;
    }

}
