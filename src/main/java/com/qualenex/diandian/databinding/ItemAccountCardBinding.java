/*
 * Holds references to an account card laid out inside a ShadowLayout root: an avatar image, a
 * selection radio button and two text views. bind finds the children by id in order and reuses the
 * root as rootLayout. It either returns the binding or throws a NullPointerException naming the
 * first missing id. getRoot and bind first ask PatchProxy and return its result instead whenever
 * isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemAccountCardBinding implements ViewBinding {
    @NonNull
    public final ShadowLayout rootView;

    @NonNull
    public final ImageView avatarImage;

    @NonNull
    public final RadioButton selectRadio;

    /**
     * Same object as rootView; bind casts the one root for both.
     */
    @NonNull
    public final ShadowLayout rootLayout;

    @NonNull
    public final TextView accountTypeText;

    @NonNull
    public final TextView userNameText;

    public ItemAccountCardBinding(@NonNull ShadowLayout rootView, @NonNull ImageView avatarImage,
            @NonNull RadioButton selectRadio, @NonNull ShadowLayout rootLayout,
            @NonNull TextView accountTypeText, @NonNull TextView userNameText) {
        this.rootView = rootView;
        this.avatarImage = avatarImage;
        this.selectRadio = selectRadio;
        this.rootLayout = rootLayout;
        this.accountTypeText = accountTypeText;
        this.userNameText = userNameText;
    }

    @Override
    @NonNull
    public ShadowLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ItemAccountCardBinding.class, 88255);
        if (proxy.isSupported) {
            return (ShadowLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ItemAccountCardBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ItemAccountCardBinding.class, 88258);
        if (proxy.isSupported) {
            return (ItemAccountCardBinding) proxy.result;
        }
        int id;
        missingId: {
            // Setting id before each search lets a break report the view that failed. With
            // radio_select missing, id stays R.id.radio_select and the text views are not
            // searched.
            id = R.id.iv_avatar;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = R.id.radio_select;
            RadioButton selectRadio = ViewBindings.findChildViewById(rootView, id);
            if (selectRadio == null) {
                break missingId;
            }

            // The root is cast only after the avatar and radio button are found, so if either is
            // missing, a NullPointerException is thrown even when the root is not a ShadowLayout.
            ShadowLayout rootLayout = (ShadowLayout) rootView;

            id = R.id.tv_account_type;
            TextView accountTypeText = ViewBindings.findChildViewById(rootView, id);
            if (accountTypeText == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView userNameText = ViewBindings.findChildViewById(rootView, id);
            if (userNameText == null) {
                break missingId;
            }

            return new ItemAccountCardBinding((ShadowLayout) rootView, avatarImage, selectRadio,
                    rootLayout, accountTypeText, userNameText);
        }
        // Reached only through a break; the id left set is shown by its resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
