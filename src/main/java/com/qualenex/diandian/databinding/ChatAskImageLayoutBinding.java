/*
 * Wraps the views of the chat_ask_image_layout resource so callers reach them through typed final
 * fields instead of repeated lookups. inflate creates the view tree, optionally adds it to a
 * parent, and hands the tree to bind. bind finds each required child by ID in a fixed order and
 * either builds the binding or throws an error that names the first ID it could not find. Each
 * public method first asks PatchProxy for a result; when that result is marked supported, the
 * method returns it and skips its own body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundTextView;

public class ChatAskImageLayoutBinding implements ViewBinding {
    /**
     * Holds the same object as root, because bind passes its single cast root view into both
     * constructor slots; getRoot returns this one.
     */
    public final ConstraintLayout rootLayout;
    public final ConstraintLayout root;
    public final GlideImageView image;
    public final GlideImageView image1;
    public final GlideImageView image2;
    public final GlideImageView image3;
    public final ConstraintLayout imageLayout;
    public final GlideImageView select;
    public final ImageView stateIcon;
    public final View mask2;
    public final View mask3;
    public final RoundTextView numberText;

    /**
     * Arguments are matched by position, and the parameter order (rootLayout, imageLayout, root,
     * then the images) differs from the field order. The call in bind must therefore be kept in
     * step with this signature, since swapping two views of the same type would still compile.
     */
    public ChatAskImageLayoutBinding(ConstraintLayout rootLayout,
            ConstraintLayout imageLayout,
            ConstraintLayout root,
            GlideImageView image,
            GlideImageView image1,
            GlideImageView image2,
            GlideImageView image3,
            GlideImageView select,
            ImageView stateIcon,
            View mask2,
            View mask3,
            RoundTextView numberText) {
        this.rootLayout = rootLayout;
        this.root = root;
        this.imageLayout = imageLayout;
        this.image = image;
        this.image1 = image1;
        this.image2 = image2;
        this.image3 = image3;
        this.select = select;
        this.stateIcon = stateIcon;
        this.mask2 = mask2;
        this.mask3 = mask3;
        this.numberText = numberText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // When the proxy reports isSupported, its result is cast and returned in place of
        // rootLayout; otherwise the field is returned unchanged.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatAskImageLayoutBinding.class, 87456);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    @NonNull
    public static ChatAskImageLayoutBinding inflate(@NonNull LayoutInflater layoutInflater,
            @Nullable ViewGroup viewGroup, boolean b) {
        // The flag is boxed so it can travel with the other arguments to the proxy; a supported
        // proxy result replaces the whole inflate-and-bind path.
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(layoutInflater, viewGroup, new Boolean(b), null, ChatAskImageLayoutBinding.class, 87458);
        if (proxyResult.isSupported) {
            return (ChatAskImageLayoutBinding) proxyResult.result;
        }
        // Passing viewGroup with attach set to false lets LayoutInflater build layout parameters
        // from the parent without adding the view yet, so only the flag below decides attachment.
        View root = layoutInflater.inflate(R.layout.chat_ask_image_layout, viewGroup, false);
        // When b is true, viewGroup must be non-null, because addView is called on it directly.
        if (b) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatAskImageLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatAskImageLayoutBinding.class, 87459);
        if (proxyResult.isSupported) {
            return (ChatAskImageLayoutBinding) proxyResult.result;
        }

        // id always holds the most recently looked-up ID, so when a lookup returns null and
        // control falls out of the nested ifs, the thrown message names that view. For example, if
        // giv_image and giv_image1 are found but giv_image2 is not, id is R.id.giv_image2 when the
        // throw runs.
        int id;
        missingId: {
            id = R.id.cl_image_layout;
            ConstraintLayout clImageLayout = ViewBindings.findChildViewById(rootView, id);
            if (clImageLayout != null) {
                // The cast runs only after cl_image_layout is found, so a root that is not a
                // ConstraintLayout fails here with ClassCastException rather than with the
                // missing-view message.
                ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

                id = R.id.giv_image;
                GlideImageView givImage = ViewBindings.findChildViewById(rootView, id);
                if (givImage != null) {

                    id = R.id.giv_image1;
                    GlideImageView givImage1 = ViewBindings.findChildViewById(rootView, id);
                    if (givImage1 != null) {

                        id = R.id.giv_image2;
                        GlideImageView givImage2 = ViewBindings.findChildViewById(rootView, id);
                        if (givImage2 != null) {

                            id = R.id.giv_image3;
                            GlideImageView givImage3 = ViewBindings.findChildViewById(rootView, id);
                            if (givImage3 != null) {

                                id = R.id.giv_select;
                                GlideImageView givSelect = ViewBindings.findChildViewById(rootView, id);
                                if (givSelect != null) {

                                    id = R.id.iv_state;
                                    ImageView ivState = ViewBindings.findChildViewById(rootView, id);
                                    if (ivState != null) {

                                        id = R.id.mask_image2;
                                        View maskImage2 = ViewBindings.findChildViewById(rootView, id);
                                        if (maskImage2 != null) {

                                            id = R.id.mask_image3;
                                            View maskImage3 = ViewBindings.findChildViewById(rootView, id);
                                            if (maskImage3 != null) {

                                                id = R.id.tv_num;
                                                RoundTextView tvNum = ViewBindings.findChildViewById(rootView, id);
                                                if (tvNum != null) {

                                                    // constraintLayout fills both the rootLayout and
                                                    // root slots, and the remaining arguments follow the
                                                    // constructor's parameter order, not the field
                                                    // order.
                                                    return new ChatAskImageLayoutBinding(constraintLayout,
                                                            clImageLayout,
                                                            constraintLayout,
                                                            givImage,
                                                            givImage1,
                                                            givImage2,
                                                            givImage3,
                                                            givSelect,
                                                            ivState,
                                                            maskImage2,
                                                            maskImage3,
                                                            tvNum);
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
        // Reached only when some lookup returned null; getResourceName turns the numeric ID into a
        // readable name such as package:id/giv_image2.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
