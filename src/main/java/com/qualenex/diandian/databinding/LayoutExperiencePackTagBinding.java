/*
 * Binds a LinearLayout-rooted tag view made of a close icon, a pack icon and a name text. bind
 * looks up the three children by id in that order, tracking the current id so a missing one can be
 * named, then builds the binding through the constructor; getRoot returns the root. Both methods
 * first return a PatchProxy result when it reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LayoutExperiencePackTagBinding implements ViewBinding {
    @NonNull
    public final ImageView ivPackTagClose;
    @NonNull
    public final ImageView ivPackTagIcon;
    @NonNull
    public final LinearLayout root;
    @NonNull
    public final TextView tvPackTagName;

    public LayoutExperiencePackTagBinding(@NonNull LinearLayout root, @NonNull ImageView ivPackTagClose, @NonNull ImageView ivPackTagIcon, @NonNull TextView tvPackTagName) {
        this.root = root;
        this.ivPackTagClose = ivPackTagClose;
        this.ivPackTagIcon = ivPackTagIcon;
        this.tvPackTagName = tvPackTagName;
    }

    @NonNull
    public static LayoutExperiencePackTagBinding bind(@NonNull View view) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(view, null, LayoutExperiencePackTagBinding.class, 88006);
        if (proxy.isSupported) {
            return (LayoutExperiencePackTagBinding) proxy.result;
        }
        // id starts at the first lookup and moves forward before each later one, so on failure it
        // names the first absent view. For example, if only the close icon is found, the message
        // names R.id.iv_pack_tag_icon.
        int id = R.id.iv_pack_tag_close;
        ImageView ivPackTagClose = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_pack_tag_close);
        if (ivPackTagClose != null) {
            id = R.id.iv_pack_tag_icon;
            ImageView ivPackTagIcon = (ImageView) ViewBindings.findChildViewById(view, R.id.iv_pack_tag_icon);
            if (ivPackTagIcon != null) {
                id = R.id.tv_pack_tag_name;
                TextView tvPackTagName = (TextView) ViewBindings.findChildViewById(view, R.id.tv_pack_tag_name);
                if (tvPackTagName != null) {
                    // The passed view becomes the root through a LinearLayout cast, which throws
                    // ClassCastException for any other view type.
                    return new LayoutExperiencePackTagBinding((LinearLayout) view, ivPackTagClose, ivPackTagIcon, tvPackTagName);
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(id)));
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutExperiencePackTagBinding.class, 88003);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return this.root;
    }
}
