/*
 * Binds chat_planning_content_layer, a LinearLayout holding an ImageView, a LottieAnimationView
 * and three LineHeightTextView children. inflate makes the tree and hands its root to bind. bind
 * looks up the five children in a fixed order and builds the binding only when all of them are
 * present. The first missing child stops the search and is named in a NullPointerException.
 * getRoot, inflate and bind first ask PatchProxy and return its result when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.qualenex.common.view.LineHeightTextView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatPlanningContentLayerBinding implements ViewBinding {
    @NonNull
    public final LinearLayout root;

    @NonNull
    public final ImageView arrowIcon;

    @NonNull
    public final LottieAnimationView lottieAnimation;

    /**
     * The three text fields share the LineHeightTextView type, so each of tv_content, tv_time and
     * tv_title must be that class or a subclass in the layout; otherwise the typed assignment in
     * bind throws ClassCastException.
     */
    @NonNull
    public final LineHeightTextView contentText;

    @NonNull
    public final LineHeightTextView timeText;

    @NonNull
    public final LineHeightTextView titleText;

    public ChatPlanningContentLayerBinding(@NonNull LinearLayout root,
            @NonNull ImageView arrowIcon, @NonNull LottieAnimationView lottieAnimation,
            @NonNull LineHeightTextView contentText, @NonNull LineHeightTextView timeText,
            @NonNull LineHeightTextView titleText) {
        this.root = root;
        this.arrowIcon = arrowIcon;
        this.lottieAnimation = lottieAnimation;
        this.contentText = contentText;
        this.timeText = timeText;
        this.titleText = titleText;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatPlanningContentLayerBinding.class, 87728);
        if (proxyResult.isSupported) {
            return (LinearLayout)proxyResult.result;
        }
        return root;
    }

    @NonNull
    public static ChatPlanningContentLayerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatPlanningContentLayerBinding.class, 87731);
        if (proxyResult.isSupported) {
            return (ChatPlanningContentLayerBinding)proxyResult.result;
        }
        // Inflating with attachToRoot false returns this layout's root, which bind later casts to
        // LinearLayout; the parent is used for layout params and, when attachToParent is true, for
        // the addView below.
        View root = inflater.inflate(R.layout.chat_planning_content_layer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatPlanningContentLayerBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatPlanningContentLayerBinding.class, 87734);
        if (proxyResult.isSupported) {
            return (ChatPlanningContentLayerBinding)proxyResult.result;
        }
        int id;
        missingId: {
            // Lookups run as arrow_icon, lottie_anim, tv_content, tv_time, tv_title, and that
            // order decides which id is reported: if both tv_time and tv_title are absent, the
            // message names tv_time.
            id = R.id.arrow_icon;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.lottie_anim;
            LottieAnimationView lottieAnimation = ViewBindings.findChildViewById(rootView, id);
            if (lottieAnimation == null) {
                break missingId;
            }

            id = R.id.tv_content;
            LineHeightTextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.tv_time;
            LineHeightTextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = R.id.tv_title;
            LineHeightTextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            // The root is cast only here, after all five lookups, so a wrong root type shows up as
            // ClassCastException only when every child exists.
            return new ChatPlanningContentLayerBinding((LinearLayout) rootView, arrowIcon,
                    lottieAnimation, contentText, timeText, titleText);
        }
        // id holds the last value assigned before the break, which is exactly the lookup that
        // returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
