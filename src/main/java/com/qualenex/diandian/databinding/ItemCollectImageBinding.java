/*
 * Gives typed access to the views of R.layout.item_collect_image: a RoundConstraintLayout root
 * holding an image and a play icon. inflate builds the layout unattached, attaches it on request
 * and passes it to bind. bind casts the root, then finds both required children by id, throwing
 * with the id of the first missing one. getRoot, inflate and bind return a supported PatchProxy
 * result instead of running their normal body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemCollectImageBinding implements ViewBinding {
    @NonNull
    public final com.lorvodex.ui.roudview.RoundConstraintLayout rootView;

    @NonNull
    public final com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout;

    @NonNull
    public final ImageView imageView;

    @NonNull
    public final ImageView playIcon;

    /**
     * Stores the given views unchecked. bind supplies the root for both of the first two
     * parameters.
     */
    public ItemCollectImageBinding(@NonNull com.lorvodex.ui.roudview.RoundConstraintLayout rootView,
                                    @NonNull com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout, @NonNull ImageView imageView,
                                    @NonNull ImageView playIcon) {
        this.rootView = rootView;
        this.rootLayout = rootLayout;
        this.imageView = imageView;
        this.playIcon = playIcon;
    }

    @Override
    @NonNull
    public com.lorvodex.ui.roudview.RoundConstraintLayout getRoot() {
        // When the proxy result is supported, its value is cast and returned rather than rootView.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemCollectImageBinding.class, 88215);
        if(proxyResult.isSupported){
            return (com.lorvodex.ui.roudview.RoundConstraintLayout) proxyResult.result;
        }
        return rootView;
    }

    @NonNull
    public static ItemCollectImageBinding inflate(@NonNull LayoutInflater inflater,
                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemCollectImageBinding.class, 88217);
        if(proxyResult.isSupported){
            return (ItemCollectImageBinding) proxyResult.result;
        }
        // The parent is handed to the inflater only for layout params; addView below attaches it
        // and needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.item_collect_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemCollectImageBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemCollectImageBinding.class, 88218);
        if(proxyResult.isSupported){
            return (ItemCollectImageBinding) proxyResult.result;
        }
        // id holds the view being looked up so a missing one can be named in the exception.
        int id;
        // If iv_collect_image is found but iv_collect_play_icon is not, id stays on the play icon
        // and the exception names iv_collect_play_icon. If the image itself is missing, the play
        // icon is never searched.
        missingId: {
            // Though inside the labelled block, this cast cannot break out; a root of the wrong
            // type propagates a ClassCastException instead of reaching the missing-id path.
            com.lorvodex.ui.roudview.RoundConstraintLayout rootLayout = (com.lorvodex.ui.roudview.RoundConstraintLayout) rootView;

            id = R.id.iv_collect_image;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = R.id.iv_collect_play_icon;
            ImageView playIcon = ViewBindings.findChildViewById(rootView, id);
            if (playIcon == null) {
                break missingId;
            }

            // Reached only when both lookups succeed. The cast root fills both rootView and
            // rootLayout.
            return new ItemCollectImageBinding(rootLayout, rootLayout, imageView, playIcon);
        }
        // id is always assigned here, because every break follows an assignment to id.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
