/*
 * Binds an empty-state view made of an illustration ImageView and a hint TextView. inflate adds
 * the layout's views into the given parent and binds that parent, so the parent serves as root.
 * bind finds both children by ID and throws NullPointerException naming the first one that is
 * absent. Both static methods and getRoot defer to a PatchProxy result whenever it reports
 * isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

import java.util.Objects;

public class GodCameraEmptyStateViewBinding implements ViewBinding {

    @NonNull
    public final View rootView;
    @NonNull
    public final ImageView illustration;

    @NonNull
    public final TextView hintText;

    public GodCameraEmptyStateViewBinding(
            @NonNull View rootView,
            @NonNull ImageView illustration,
            @NonNull TextView hintText
    ) {
        this.rootView = rootView;
        this.illustration = illustration;
        this.hintText = hintText;
    }

    @NonNull
    public static GodCameraEmptyStateViewBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, GodCameraEmptyStateViewBinding.class, 88719);
        if (proxyResult.isSupported) {
            return (GodCameraEmptyStateViewBinding) proxyResult.result;
        }
        // The illustration is looked up first, so if both views are absent the error reports
        // ivPlaceholderIllustration.
        int id;
        id = R.id.ivPlaceholderIllustration;
        ImageView illustration = ViewBindings.findChildViewById(rootView, id);
        if (illustration != null) {
            id = R.id.tvHintText;
            TextView hint = ViewBindings.findChildViewById(rootView, id);
            if (hint != null) {
                // rootView is stored as given with no cast, so it may be any view that contains
                // both IDs.
                return new GodCameraEmptyStateViewBinding(rootView, illustration, hint);
            }
        }

        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static GodCameraEmptyStateViewBinding inflate(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        PatchProxyResult proxyResult = PatchProxy.proxy2Para(inflater, parent, null, GodCameraEmptyStateViewBinding.class,
                88718);
        if (proxyResult.isSupported) {
            return (GodCameraEmptyStateViewBinding) proxyResult.result;
        }
        // This null check runs before inflation, so a null parent fails with the message "parent"
        // and nothing is inflated.
        Objects.requireNonNull(parent, "parent");
        inflater.inflate(R.layout.god_camera_empty_state_view, parent);
        // The inflated views were added into parent, so parent is both the search root and the
        // binding's root.
        return bind(parent);
    }

    @Override
    @NonNull
    public View getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, GodCameraEmptyStateViewBinding.class, 88717);
        return proxyResult.isSupported ? (View) proxyResult.result : rootView;
    }
}
