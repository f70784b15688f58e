/*
 * Binds the edit profile screen's views, including a nested binding for its top bar, into one
 * object. The inflate overloads inflate the layout and pass the root to bind. bind looks up six
 * children by ID, wraps the top_bar view with ActivityTopBarBinding.bind, and then calls the
 * constructor; a missing child raises NullPointerException naming its ID. getRoot, inflate and
 * bind first offer the call to PatchProxy and return its result when it is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ProfileItemView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

/**
 * ViewBinding for {@code R.layout.activity_edit_profile}.
 * <p>
 * Root layout is a {@link LinearLayout} with a top bar and a round info card
 * holding {@link ProfileItemView} elements and a {@link GlideImageView} avatar.
 */
public class ActivityEditProfileBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootView;

    /** Avatar image. */
    @NonNull
    public final GlideImageView avatar;

    /** Divider view. */
    @NonNull
    public final android.view.View divider;

    /** Round constraint card holding the profile items. */
    @NonNull
    public final RoundConstraintLayout infoCard;

    /** Profile item for the user's location. */
    @NonNull
    public final ProfileItemView locationItem;

    /** Profile item for the user's nickname. */
    @NonNull
    public final ProfileItemView nickNameItem;

    /** Top navigation bar. */
    @NonNull
    public final ActivityTopBarBinding topBar;

    /**
     * When built by bind, this is the same object as rootView, because the root is passed for both
     * parameters.
     */
    @NonNull
    public final LinearLayout rootContainer;

    /**
     * rootContainer sits between locationItem and nickNameItem here, unlike the field order.
     * rootContainer and rootView are both LinearLayout, so swapping them compiles without error.
     */
    public ActivityEditProfileBinding(
            @NonNull LinearLayout rootView,
            @NonNull GlideImageView avatar,
            @NonNull android.view.View divider,
            @NonNull RoundConstraintLayout infoCard,
            @NonNull ProfileItemView locationItem,
            @NonNull LinearLayout rootContainer,
            @NonNull ProfileItemView nickNameItem,
            @NonNull ActivityTopBarBinding topBar) {
        this.rootView = rootView;
        this.avatar = avatar;
        this.divider = divider;
        this.infoCard = infoCard;
        this.locationItem = locationItem;
        this.rootContainer = rootContainer;
        this.nickNameItem = nickNameItem;
        this.topBar = topBar;
    }

    @NonNull
    @Override
    public LinearLayout getRoot() {
        // A supported proxy result replaces the stored root.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityEditProfileBinding.class, 87866);
        if (proxy.isSupported) {
            return (LinearLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ActivityEditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivityEditProfileBinding.class, 87867);
        if (proxy.isSupported) {
            return (ActivityEditProfileBinding) proxy.result;
        }
        // Passes a null parent and attachToParent false, so the root's layout_ attributes are not
        // turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityEditProfileBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ActivityEditProfileBinding.class, 87869);
        if (proxy.isSupported) {
            return (ActivityEditProfileBinding) proxy.result;
        }
        // Inflated with attach set to false, so parent only supplies layout params. A true
        // attachToParent needs a non-null parent for addView.
        View root = inflater.inflate(R.layout.activity_edit_profile, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityEditProfileBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityEditProfileBinding.class, 87871);
        if (proxy.isSupported) {
            return (ActivityEditProfileBinding) proxy.result;
        }
        // id tracks the lookup in progress, and a break keeps it at the first missing ID. The
        // checks run in the order avatar, divider, info_card, location_item, nick_name_item,
        // top_bar.
        int id;
        missingId:
        {
            id = R.id.avatar;
            GlideImageView avatar = (GlideImageView) ViewBindings.findChildViewById(rootView, R.id.avatar);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.divider;
            // The divider is kept as a plain View with no cast, so a view of any type at this ID
            // is accepted.
            android.view.View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
            if (divider == null) {
                break missingId;
            }

            id = R.id.info_card;
            RoundConstraintLayout infoCard = (RoundConstraintLayout) ViewBindings.findChildViewById(rootView,
                    R.id.info_card);
            if (infoCard == null) {
                break missingId;
            }

            id = R.id.location_item;
            ProfileItemView locationItem = (ProfileItemView) ViewBindings.findChildViewById(rootView, R.id.location_item);
            if (locationItem == null) {
                break missingId;
            }

            id = R.id.nick_name_item;
            ProfileItemView nickNameItem = (ProfileItemView) ViewBindings.findChildViewById(rootView,
                    R.id.nick_name_item);
            if (nickNameItem == null) {
                break missingId;
            }

            id = R.id.top_bar;
            // top_bar is found as a plain View first, so its null check runs before any binding of
            // its contents.
            android.view.View topBarView = ViewBindings.findChildViewById(rootView, R.id.top_bar);
            if (topBarView == null) {
                break missingId;
            }

            // ActivityTopBarBinding.bind is called only after all six lookups here have succeeded.
            // The result is stored as a binding object, not as a view.
            ActivityTopBarBinding topBar = ActivityTopBarBinding.bind(topBarView);
            // rootView is passed twice, as the root and as rootContainer, and must be a
            // LinearLayout for both casts.
            return new ActivityEditProfileBinding((LinearLayout) rootView, avatar, divider, infoCard, locationItem,
                    (LinearLayout) rootView, nickNameItem, topBar);
        }

        // For example, if avatar is absent, id still holds R.id.avatar and the message names that
        // entry.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
