/*
 * Binds the god_camera_sug_view layout to typed references for its scroll view, LinearLayout
 * container and Lottie animation view. inflate attaches the layout to the given parent and passes
 * that parent to bind. bind resolves each child id in turn and either constructs the binding or
 * throws a NullPointerException naming the missing id. Every public method first calls PatchProxy
 * and returns its result unchanged when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class GodCameraSugViewBinding implements ViewBinding {
    /**
     * When the binding is built by inflate, this is the parent given there; bind itself stores
     * whatever view it was handed.
     */
    @NonNull
    public final View rootView;

    @NonNull
    public final HorizontalScrollView horizontalScrollView;

    @NonNull
    public final LinearLayout llSugContainer;

    @NonNull
    public final LottieAnimationView lottieLoading;

    public GodCameraSugViewBinding(@NonNull View rootView,
            @NonNull HorizontalScrollView horizontalScrollView, @NonNull LinearLayout llSugContainer,
            @NonNull LottieAnimationView lottieLoading) {
        this.rootView = rootView;
        this.horizontalScrollView = horizontalScrollView;
        this.llSugContainer = llSugContainer;
        this.lottieLoading = lottieLoading;
    }

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, GodCameraSugViewBinding.class, 88684);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static GodCameraSugViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        PatchProxyResult proxy = PatchProxy.proxy2Para(inflater, parent, null, GodCameraSugViewBinding.class, 88686);
        if (proxy.isSupported) {
            return (GodCameraSugViewBinding) proxy.result;
        }
        // A null parent fails here with the message "parent". A non-null one makes the
        // two-argument inflate attach the layout's views to it, so bind(parent) finds them beneath
        // parent.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.god_camera_sug_view, parent);
        return bind(parent);
    }

    @NonNull
    public static GodCameraSugViewBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, GodCameraSugViewBinding.class, 88688);
        if (proxy.isSupported) {
            return (GodCameraSugViewBinding) proxy.result;
        }
        int id;
        // The label lets any failed lookup jump straight to the error code below. Because id is
        // set before each search, a missing llSugContainer leaves id at R.id.llSugContainer, and
        // lottieLoading is never searched.
        missingId: {
            id = R.id.horizontalScrollView;
            HorizontalScrollView horizontalScrollView = ViewBindings.findChildViewById(rootView, id);
            if (horizontalScrollView == null) {
                break missingId;
            }

            id = R.id.llSugContainer;
            LinearLayout llSugContainer = ViewBindings.findChildViewById(rootView, id);
            if (llSugContainer == null) {
                break missingId;
            }

            id = R.id.lottieLoading;
            LottieAnimationView lottieLoading = ViewBindings.findChildViewById(rootView, id);
            if (lottieLoading == null) {
                break missingId;
            }

            return new GodCameraSugViewBinding(rootView, horizontalScrollView, llSugContainer, lottieLoading);
        }
        // getResourceName converts the failing id into a readable name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
