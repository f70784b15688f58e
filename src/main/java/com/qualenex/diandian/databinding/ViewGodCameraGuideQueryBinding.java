/*
 * Binds the guide query layout, whose views are inflated straight into a parent the caller
 * supplies, so the parent itself becomes the binding's root. inflate checks parent, inflates
 * R.layout.view_god_camera_guide_query into it and binds the parent. bind then requires
 * ll_guide_query_container somewhere under that root. Each static method and getRoot first let
 * PatchProxy supply a substitute result.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ViewGodCameraGuideQueryBinding implements ViewBinding {
    @NonNull
    public final View rootView;

    @NonNull
    public final LinearLayout queryContainer;

    public ViewGodCameraGuideQueryBinding(@NonNull View rootView,
                                          @NonNull LinearLayout queryContainer) {
        this.rootView = rootView;
        this.queryContainer = queryContainer;
    }

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ViewGodCameraGuideQueryBinding.class, 88746);
        if (proxyResult.isSupported) {
            return (View) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ViewGodCameraGuideQueryBinding inflate(@NonNull LayoutInflater inflater,
                                                         @NonNull ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(inflater, parent, null, ViewGodCameraGuideQueryBinding.class, 88748);
        if (proxyResult.isSupported) {
            return (ViewGodCameraGuideQueryBinding) proxyResult.result;
        }
        // parent is required because the layout is attached to it and then used as the root; a
        // null parent fails here, with its name as the message.
        if (parent == null) {
            throw new NullPointerException("parent");
        }

        // The two-argument inflate attaches the inflated views to parent, so bind searches
        // everything under parent, including any views it already held.
        inflater.inflate(R.layout.view_god_camera_guide_query, parent);
        return ViewGodCameraGuideQueryBinding.bind(parent);
    }

    @NonNull
    public static ViewGodCameraGuideQueryBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ViewGodCameraGuideQueryBinding.class, 88750);
        if (proxyResult.isSupported) {
            return (ViewGodCameraGuideQueryBinding) proxyResult.result;
        }
      // Leaves the block with the id of the first missing child view.
        int id;
        missingId: {
            id = R.id.ll_guide_query_container;
            @NonNull LinearLayout queryContainer = ViewBindings.findChildViewById(rootView, id);
            if (queryContainer == null) {
                break missingId;
            }

            // rootView is kept as a plain View without a cast, so the root may be of any type.
            return new ViewGodCameraGuideQueryBinding(rootView, queryContainer);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
