/*
 * Binds a ConstraintLayout profile header to five child views, checking all of them in bind before
 * any binding object exists. bind uses a labeled block: each failed lookup breaks out with id
 * still set to the view just sought, and the code after the block turns that id into an exception
 * message. getRoot checks PatchProxy before returning root.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * Binding of the profile header: a public, reassignable root ConstraintLayout that getRoot returns,
 * with the avatar, nickname and location views the profile page binds.
 */
public class LayoutProfileInfoBinding implements ViewBinding {
    @NonNull
    public ConstraintLayout root;

    /**
     * Looked up as a GlideImageView, so the view with id avatar must be of that type, or the
     * assignment in bind throws ClassCastException.
     */
    @NonNull
    public final GlideImageView avatar;

    @NonNull
    public final TextView location;

    @NonNull
    public final LinearLayout locationRow;

    @NonNull
    public final TextView nickname;

    @NonNull
    public final TextView nicknameHint;

    /**
     * Stores the views without any checks; bind passes rootView itself, cast to ConstraintLayout,
     * as root.
     */
    public LayoutProfileInfoBinding(@NonNull ConstraintLayout root, @NonNull GlideImageView avatar,
            @NonNull TextView location, @NonNull LinearLayout locationRow, @NonNull TextView nickname,
            @NonNull TextView nicknameHint) {
        this.root = root;
        this.avatar = avatar;
        this.location = location;
        this.locationRow = locationRow;
        this.nickname = nickname;
        this.nicknameHint = nicknameHint;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, LayoutProfileInfoBinding.class, 87180);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return this.root;
    }

    @NonNull
    public static LayoutProfileInfoBinding bind(@NonNull View rootView) {
        int id;
        // Breaking out of this block is the only way to reach the throw. Finishing every lookup
        // returns from inside the block.
        missingId: {
            id = R.id.avatar;
            GlideImageView avatar = ViewBindings.findChildViewById(rootView, id);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.location;
            TextView location = ViewBindings.findChildViewById(rootView, id);
            if (location == null) {
                break missingId;
            }

            id = R.id.location_row;
            LinearLayout locationRow = ViewBindings.findChildViewById(rootView, id);
            if (locationRow == null) {
                break missingId;
            }

            id = R.id.nickname;
            TextView nickname = ViewBindings.findChildViewById(rootView, id);
            if (nickname == null) {
                break missingId;
            }

            id = R.id.nickname_hint;
            TextView nicknameHint = ViewBindings.findChildViewById(rootView, id);
            if (nicknameHint == null) {
                break missingId;
            }

            // The ConstraintLayout cast comes only after all five children are found, so a wrong
            // root type surfaces as ClassCastException, not as a missing view.
            return new LayoutProfileInfoBinding((ConstraintLayout) rootView, avatar, location,
                    locationRow, nickname, nicknameHint);
        }
        // Example: if avatar, location and location_row are found but nickname is absent, id is
        // R.id.nickname here and its full resource name is appended.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
