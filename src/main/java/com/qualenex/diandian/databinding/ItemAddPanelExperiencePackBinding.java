/*
 * Holds typed references to the three child views of the item_add_panel_experience_pack layout
 * under its ConstraintLayout root. inflate builds the tree and hands its root to bind. bind looks
 * each child up by id, throws naming the first one absent, and otherwise calls the constructor
 * with all four views. Every public method consults PatchProxy first and returns its result when
 * that reports isSupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemAddPanelExperiencePackBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootLayout;

    @NonNull
    public final ImageView packIcon;
    @NonNull
    public final TextView packDesc;
    @NonNull
    public final TextView packName;

    /**
     * Assigns without checks. packDesc and packName are both TextView and positional, so passing
     * them in swapped order compiles but binds the wrong views.
     */
    public ItemAddPanelExperiencePackBinding(@NonNull ConstraintLayout rootLayout, @NonNull ImageView packIcon, @NonNull TextView packDesc, @NonNull TextView packName) {
        this.rootLayout = rootLayout;
        this.packIcon = packIcon;
        this.packDesc = packDesc;
        this.packName = packName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // The proxy gets this instance and an integer key. Its value is cast and returned only
        // when isSupported is set; otherwise rootLayout is returned.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ItemAddPanelExperiencePackBinding.class, 88664);
        if (result.isSupported) {
            return (ConstraintLayout) result.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ItemAddPanelExperiencePackBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, Boolean.valueOf(attachToParent), null, ItemAddPanelExperiencePackBinding.class, 88668);
        if (result.isSupported) {
            return (ItemAddPanelExperiencePackBinding) result.result;
        }

        View root;
        // Inflates without attaching, so the returned binding wraps the layout root itself.
        // Setting attachToParent to true makes parent required, since addView is then called on
        // it.
        root = inflater.inflate(R.layout.item_add_panel_experience_pack, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemAddPanelExperiencePackBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ItemAddPanelExperiencePackBinding.class, 88670);
        if (result.isSupported) {
            return (ItemAddPanelExperiencePackBinding) result.result;
        }

        // Each lookup records its id first, so a missing child can be reported by name.
        int id;
        missingId: {
            // If both text ids are absent, only tv_pack_desc is reported, because it is looked up
            // first.
            id = R.id.iv_pack_icon;
            ImageView packIcon = ViewBindings.findChildViewById(rootView, id);
            if (packIcon == null) {
                break missingId;
            }

            id = R.id.tv_pack_desc;
            TextView packDesc = ViewBindings.findChildViewById(rootView, id);
            if (packDesc == null) {
                break missingId;
            }

            id = R.id.tv_pack_name;
            TextView packName = ViewBindings.findChildViewById(rootView, id);
            if (packName == null) {
                break missingId;
            }

            // A ClassCastException follows if rootView is not a ConstraintLayout.
            return new ItemAddPanelExperiencePackBinding((ConstraintLayout) rootView, packIcon, packDesc, packName);
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
