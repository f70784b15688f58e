/*
 * Gathers the views of the content share screen, a scrolling card with a bottom share bar, into
 * one object of typed fields. inflate(LayoutInflater) calls the three-argument inflate, which
 * inflates the layout, attaches it only when asked, and hands the root to bind. bind resolves
 * fourteen children by ID in a fixed order, then either builds the binding or throws for the first
 * one that is absent. getRoot, inflate and bind each first let PatchProxy take the call, returning
 * its result when the proxy reports it as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ContentShareBottomView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * ViewBinding for {@code R.layout.activity_content_share}.
 *
 * <p>Root layout: {@link ConstraintLayout} containing a {@link NestedScrollView}
 * content card with a {@link ShadowLayout} and a {@link ContentShareBottomView}.
 */
public class ActivityContentShareBinding implements ViewBinding {
    /**
     * This is the view getRoot returns, and bind only accepts a root that is a ConstraintLayout.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final LinearLayout bottomInfoLayout;

    @NonNull
    public final ContentShareBottomView bottomShareLayout;

    @NonNull
    public final LinearLayout contentCard;

    @NonNull
    public final ImageView avatar;

    @NonNull
    public final GlideImageView closeButton;

    @NonNull
    public final GlideImageView qrCode;

    @NonNull
    public final ImageView titleIcon;

    @NonNull
    public final NestedScrollView scrollView;

    /**
     * This field uses the ShadowLayout class imported above, so the layout must declare that same
     * class at shadow_layout or the cast in bind fails.
     */
    @NonNull
    public final ShadowLayout shadowLayout;

    @NonNull
    public final LinearLayout titleLayout;

    @NonNull
    public final TextView aiTag;

    @NonNull
    public final TextView author;

    @NonNull
    public final TextView content;

    @NonNull
    public final TextView title;

    /**
     * The fourteen views and the root include three LinearLayouts, four TextViews, two ImageViews
     * and two GlideImageViews. Arguments of the same type can be swapped without a compile error,
     * so the order must match this list exactly.
     */
    public ActivityContentShareBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull LinearLayout bottomInfoLayout,
            @NonNull ContentShareBottomView bottomShareLayout,
            @NonNull LinearLayout contentCard,
            @NonNull ImageView avatar,
            @NonNull GlideImageView closeButton,
            @NonNull GlideImageView qrCode,
            @NonNull ImageView titleIcon,
            @NonNull NestedScrollView scrollView,
            @NonNull ShadowLayout shadowLayout,
            @NonNull LinearLayout titleLayout,
            @NonNull TextView aiTag,
            @NonNull TextView author,
            @NonNull TextView content,
            @NonNull TextView title) {
        this.rootView = rootView;
        this.bottomInfoLayout = bottomInfoLayout;
        this.bottomShareLayout = bottomShareLayout;
        this.contentCard = contentCard;
        this.avatar = avatar;
        this.closeButton = closeButton;
        this.qrCode = qrCode;
        this.titleIcon = titleIcon;
        this.scrollView = scrollView;
        this.shadowLayout = shadowLayout;
        this.titleLayout = titleLayout;
        this.aiTag = aiTag;
        this.author = author;
        this.content = content;
        this.title = title;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        // If PatchProxy reports the call as supported, its result is returned instead of rootView.
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ActivityContentShareBinding.class, 87442);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        return rootView;
    }

    @NonNull
    public static ActivityContentShareBinding inflate(@NonNull LayoutInflater inflater) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, ActivityContentShareBinding.class, 87443);
        if (proxy.isSupported) {
            return (ActivityContentShareBinding) proxy.result;
        }
        // Calls the three-argument overload with no parent and no attaching, so the XML's layout_
        // attributes on the root are not turned into layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityContentShareBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is boxed because the proxy takes object arguments.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ActivityContentShareBinding.class, 87445);
        if (proxy.isSupported) {
            return (ActivityContentShareBinding) proxy.result;
        }
        // The layout is always inflated with attach set to false, so a given parent only supplies
        // layout params and the add happens on the next line. A true attachToParent with a null
        // parent throws NullPointerException from addView.
        View root = inflater.inflate(R.layout.activity_content_share, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityContentShareBinding bind(@NonNull View rootView) {
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ActivityContentShareBinding.class, 87446);
        if (proxy.isSupported) {
            return (ActivityContentShareBinding) proxy.result;
        }
        // id is reassigned before each lookup so that breaking out of the labelled block carries
        // the failing ID to the throw below. The fourteen checks run from bottom_info_layout to
        // tv_title, and only the first absent view in that order is reported.
        int id;
        missingId:
        {
            id = R.id.bottom_info_layout;
            LinearLayout bottomInfoLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.bottom_info_layout);
            if (bottomInfoLayout == null) {
                break missingId;
            }

            id = R.id.bottom_share_layout;
            // The cast requires the layout to declare ContentShareBottomView at this ID. Any other
            // view type fails with ClassCastException, not with the missing-view error.
            ContentShareBottomView bottomShareLayout = (ContentShareBottomView) ViewBindings.findChildViewById(rootView,
                    R.id.bottom_share_layout);
            if (bottomShareLayout == null) {
                break missingId;
            }

            id = R.id.content_card;
            LinearLayout contentCard = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.content_card);
            if (contentCard == null) {
                break missingId;
            }

            id = R.id.iv_avatar;
            ImageView avatar = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_avatar);
            if (avatar == null) {
                break missingId;
            }

            id = R.id.iv_close;
            GlideImageView closeButton = (GlideImageView) ViewBindings.findChildViewById(rootView, R.id.iv_close);
            if (closeButton == null) {
                break missingId;
            }

            id = R.id.iv_qr_code;
            GlideImageView qrCode = (GlideImageView) ViewBindings.findChildViewById(rootView, R.id.iv_qr_code);
            if (qrCode == null) {
                break missingId;
            }

            id = R.id.iv_title_icon;
            ImageView titleIcon = (ImageView) ViewBindings.findChildViewById(rootView, R.id.iv_title_icon);
            if (titleIcon == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(rootView, R.id.scroll_view);
            if (scrollView == null) {
                break missingId;
            }

            id = R.id.shadow_layout;
            ShadowLayout shadowLayout = (ShadowLayout) ViewBindings.findChildViewById(rootView, R.id.shadow_layout);
            if (shadowLayout == null) {
                break missingId;
            }

            id = R.id.title_layout;
            LinearLayout titleLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.title_layout);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.tv_ai_tag;
            TextView aiTag = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_ai_tag);
            if (aiTag == null) {
                break missingId;
            }

            id = R.id.tv_author;
            TextView author = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_author);
            if (author == null) {
                break missingId;
            }

            id = R.id.tv_content;
            TextView content = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_content);
            if (content == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView title = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_title);
            if (title == null) {
                break missingId;
            }

            // This line is reached only when all fourteen lookups returned non-null. rootView is
            // cast here, so a root that is not a ConstraintLayout throws at this point.
            return new ActivityContentShareBinding((ConstraintLayout) rootView, bottomInfoLayout, bottomShareLayout,
                    contentCard, avatar, closeButton, qrCode, titleIcon, scrollView, shadowLayout,
                    titleLayout, aiTag, author, content, title);
        }

        // The lookups stop at the first miss: if tv_author and tv_title are both absent, the
        // message names only tv_author, in its full resource-name form.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
