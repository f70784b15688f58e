/*
 * Binds the chat_ask_xhs_card_layout tree: a card with a title, content text, cover images, a
 * source row with a logo and text, a state icon and a select image. inflate builds the tree,
 * optionally adds it to a parent, and calls bind. bind resolves ten required children in a fixed
 * order through nested null checks, keeping the last tried ID so the final throw names the first
 * missing view. The root view is stored only in rootLayout, while cardRoot is a separate child
 * found by cl_card_root. Each method returns a PatchProxy result instead when that result is
 * supported.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatAskXhsCardLayoutBinding implements ViewBinding {
    /**
     * The inflated root itself, cast in bind; it is a different view from cardRoot.
     */
    public final ConstraintLayout rootLayout;
    /**
     * The child found under cl_card_root, not the root view.
     */
    public final ConstraintLayout cardRoot;
    public final TextView contentText;
    public final GlideImageView cover;
    public final GlideImageView coverOval;
    public final LinearLayout sourceLayout;
    public final GlideImageView logo;
    public final ImageView stateIcon;
    public final TextView sourceText;
    public final GlideImageView select;
    public final TextView titleText;

    /**
     * Parameters are grouped by type (the GlideImageViews, then ImageView, LinearLayout and the
     * TextViews) rather than following the field order. bind passes its arguments in this order,
     * so reordering three same-typed TextViews here would compile but swap their meanings.
     */
    public ChatAskXhsCardLayoutBinding(ConstraintLayout rootLayout,
            ConstraintLayout cardRoot,
            GlideImageView select,
            GlideImageView cover,
            GlideImageView coverOval,
            GlideImageView logo,
            ImageView stateIcon,
            LinearLayout sourceLayout,
            TextView contentText,
            TextView sourceText,
            TextView titleText) {
        this.rootLayout = rootLayout;
        this.cardRoot = cardRoot;
        this.select = select;
        this.cover = cover;
        this.coverOval = coverOval;
        this.logo = logo;
        this.stateIcon = stateIcon;
        this.sourceLayout = sourceLayout;
        this.contentText = contentText;
        this.sourceText = sourceText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // A supported proxy result is cast and returned in place of rootLayout.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAskXhsCardLayoutBinding.class, 87545);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ChatAskXhsCardLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean attachToRoot) {
        // Boxes the flag alongside the other proxy arguments; a supported result bypasses
        // inflation and binding.
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(attachToRoot), null, ChatAskXhsCardLayoutBinding.class, 87547);
        if (proxyResult.isSupported) {
            return (ChatAskXhsCardLayoutBinding) proxyResult.result;
        }
        // Inflates against viewGroup without attaching so the root gets the parent's layout
        // parameters; the flag below decides attachment.
        View root = layoutInflater.inflate(R.layout.chat_ask_xhs_card_layout, viewGroup, false);
        // viewGroup must be non-null when attachToRoot is true, since addView is called on it
        // directly.
        if (attachToRoot) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAskXhsCardLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAskXhsCardLayoutBinding.class, 87548);
        if (proxyResult.isSupported) {
            return (ChatAskXhsCardLayoutBinding) proxyResult.result;
        }

        // Holds the ID of the lookup in progress, so the throw after the labeled block can name
        // it. For example, if everything through iv_logo is found but iv_state is absent, id is
        // R.id.iv_state.
        int id;
        missingId: {
            id = R.id.cl_card_root;
            ConstraintLayout clCardRoot = ViewBindings.findChildViewById(rootView, id);
            if (clCardRoot != null) {

                id = R.id.giv_select;
                GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
                if (givSelect != null) {

                    id = R.id.iv_cover;
                    GlideImageView ivCover = ViewBindings.findChildViewById(rootView, id);
                    if (ivCover != null) {

                        id = R.id.iv_cover_oval;
                        GlideImageView ivCoverOval = ViewBindings.findChildViewById(rootView, id);
                        if (ivCoverOval != null) {

                            id = R.id.iv_logo;
                            GlideImageView ivLogo = ViewBindings.findChildViewById(rootView, id);
                            if (ivLogo != null) {

                                id = R.id.iv_state;
                                ImageView ivState = ViewBindings.findChildViewById(rootView, id);
                                if (ivState != null) {

                                    id = R.id.ll_source;
                                    LinearLayout llSource = ViewBindings.findChildViewById(rootView, id);
                                    if (llSource != null) {

                                        id = R.id.tv_content;
                                        TextView tvContent = ViewBindings.findChildViewById(rootView, id);
                                        if (tvContent != null) {

                                            id = R.id.tv_source;
                                            TextView tvSource = ViewBindings.findChildViewById(rootView, id);
                                            if (tvSource != null) {

                                                id = R.id.tv_title;
                                                TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                                if (tvTitle != null) {

                                                    // The root is cast only here, after all ten children
                                                    // are found, so a root of the wrong type surfaces as
                                                    // ClassCastException only when no view is missing.
                                                    return new ChatAskXhsCardLayoutBinding((ConstraintLayout) rootView,
                                                            clCardRoot,
                                                            givSelect,
                                                            ivCover,
                                                            ivCoverOval,
                                                            ivLogo,
                                                            ivState,
                                                            llSource,
                                                            tvContent,
                                                            tvSource,
                                                            tvTitle);
                                                }

                                            }

                                        }

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }
        // Reached only when a nested null check fails; the resource name of the last tried ID
        // identifies the missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
