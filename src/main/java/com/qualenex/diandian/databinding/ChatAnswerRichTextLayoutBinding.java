/*
 * Gives typed access to the twelve views of the chat_answer_rich_text_layout layout: a
 * ConstraintLayout root with two RecyclerViews, collect, share, more and select icons, a collect
 * Lottie animation, a source count text, a bottom icon row and rounded and shadow wrappers.
 * inflate builds the layout and passes its root to bind, which resolves eleven children by ID in a
 * fixed order and throws at the first one missing. A returned instance therefore has every field
 * set. Each entry point first asks PatchProxy for a result and returns it instead when one is
 * supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.lihang.ShadowLayout;
import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerRichTextLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Bound from collect_icon; collectLottie is found separately under collect_lottie.
     */
    @NonNull
    public final GlideImageView collectIcon;

    @NonNull
    public final LottieAnimationView collectLottie;

    @NonNull
    public final GlideImageView selectImage;

    /**
     * Bound from icon_bottom, not from an ID matching the field name.
     */
    @NonNull
    public final ConstraintLayout bottomIconLayout;

    @NonNull
    public final GlideImageView moreIcon;

    @NonNull
    public final ShadowLayout richShadowLayout;

    /**
     * Bound from rl_layout, the rounded container, while the separate rich_shadow_layout goes to
     * richShadowLayout.
     */
    @NonNull
    public final RoundConstraintLayout roundLayout;

    /**
     * Bound from rv_rich_text; tabList is a second RecyclerView, found under tv_tab_list.
     */
    @NonNull
    public final RecyclerView richTextList;

    @NonNull
    public final GlideImageView shareIcon;

    @NonNull
    public final TextView sourceCountText;

    @NonNull
    public final RecyclerView tabList;


    /**
     * Arguments are matched by position only: four are GlideImageView (collectIcon, selectImage,
     * moreIcon, shareIcon), two are RecyclerView and two are ConstraintLayout, so reordering them
     * still compiles but binds the wrong views. bind passes them in field order.
     */
    public ChatAnswerRichTextLayoutBinding(@NonNull ConstraintLayout rootLayout,
                                           @NonNull GlideImageView collectIcon,
                                           @NonNull LottieAnimationView collectLottie,
                                           @NonNull GlideImageView selectImage,
                                           @NonNull ConstraintLayout bottomIconLayout,
                                           @NonNull GlideImageView moreIcon,
                                           @NonNull ShadowLayout richShadowLayout,
                                           @NonNull RoundConstraintLayout roundLayout,
                                           @NonNull RecyclerView richTextList,
                                           @NonNull GlideImageView shareIcon,
                                           @NonNull TextView sourceCountText,
                                           @NonNull RecyclerView tabList) {
        this.rootLayout = rootLayout;
        this.collectIcon = collectIcon;
        this.collectLottie = collectLottie;
        this.selectImage = selectImage;
        this.bottomIconLayout = bottomIconLayout;
        this.moreIcon = moreIcon;
        this.richShadowLayout = richShadowLayout;
        this.roundLayout = roundLayout;
        this.richTextList = richTextList;
        this.shareIcon = shareIcon;
        this.sourceCountText = sourceCountText;
        this.tabList = tabList;
    }

    @NonNull
    public static ChatAnswerRichTextLayoutBinding bind(@NonNull View rootView) {
        // A supported PatchProxy result is returned directly and skips all eleven lookups.
        PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerRichTextLayoutBinding.class, 88682);
        if (proxy.isSupported) {
            return (ChatAnswerRichTextLayoutBinding) proxy.result;
        }

        // id is reassigned before each lookup, so when the nested checks fall through it still
        // holds the first ID that returned null. For example, if rv_rich_text is missing, the
        // seven lookups from collect_icon to rl_layout succeed, id stays at R.id.rv_rich_text, and
        // the exception names it even if share_icon, tv_source_count or tv_tab_list are missing
        // too.
        int id = R.id.collect_icon;
        GlideImageView collectIcon = ViewBindings.findChildViewById(rootView, id);
        if (collectIcon != null) {
            id = R.id.collect_lottie;
            LottieAnimationView collectLottie = ViewBindings.findChildViewById(rootView, id);
            if(collectLottie != null) {
                id = R.id.giv_select;
                GlideImageView select = ViewBindings.findChildViewById(rootView, id);
                if(select != null) {
                    id = R.id.icon_bottom;
                    ConstraintLayout iconBottom = ViewBindings.findChildViewById(rootView, id);
                    if(iconBottom != null) {
                        id = R.id.more_icon;
                        GlideImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
                        if(moreIcon != null) {
                            id = R.id.rich_shadow_layout;
                            ShadowLayout shadowLayout = ViewBindings.findChildViewById(rootView, id);
                            if(shadowLayout != null) {
                                id = R.id.rl_layout;
                                RoundConstraintLayout roundLayout = ViewBindings.findChildViewById(rootView, id);
                                if(roundLayout != null) {
                                    id = R.id.rv_rich_text;
                                    RecyclerView richText = ViewBindings.findChildViewById(rootView, id);
                                    if(richText != null) {
                                        id = R.id.share_icon;
                                        GlideImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
                                        if(shareIcon != null) {
                                            id = R.id.tv_source_count;
                                            TextView sourceCount = ViewBindings.findChildViewById(rootView, id);
                                            if(sourceCount != null) {
                                                id = R.id.tv_tab_list;
                                                RecyclerView tabList = ViewBindings.findChildViewById(rootView, id);
                                                if(tabList != null) {
                                                    // The root is not looked up but cast from rootView,
                                                    // which must be a ConstraintLayout;
                                                    // bottomIconLayout, also a ConstraintLayout, is a
                                                    // distinct child found under icon_bottom.
                                                    return new ChatAnswerRichTextLayoutBinding((ConstraintLayout) rootView,
                                                            collectIcon,
                                                            collectLottie,
                                                            select,
                                                            iconBottom,
                                                            moreIcon,
                                                            shadowLayout,
                                                            roundLayout,
                                                            richText,
                                                            shareIcon,
                                                            sourceCount,
                                                            tabList);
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
        // Only reached after a null lookup; the int ID is turned into its resource name for the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static ChatAnswerRichTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent,
                                                          boolean attachToParent) {

        // proxy3Para takes its arguments as objects, so attachToParent is boxed into a Boolean
        // first.
        PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatAnswerRichTextLayoutBinding.class, 88681);
        if (proxy.isSupported) {
            return (ChatAnswerRichTextLayoutBinding) proxy.result;
        }

        // The layout is inflated unattached and parent only supplies layout params; a null parent
        // is allowed only when attachToParent is false, since addView is called on it otherwise.
        View root = inflater.inflate(R.layout.chat_answer_rich_text_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The freshly inflated root goes through the same required-ID checks as a direct bind
        // call.
        return bind(root);
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerRichTextLayoutBinding.class, 88679);
        if (proxy.isSupported) {
            return (ConstraintLayout) proxy.result;
        }
        // This is the ConstraintLayout that bind received as rootView.
        return rootLayout;
    }

}
