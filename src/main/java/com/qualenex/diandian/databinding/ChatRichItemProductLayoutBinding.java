/*
 * Holds direct references to the chat_rich_item_product_layout views: a FrameLayout root with two
 * LinearLayouts and a ShoppingSelectGuideView. inflate builds the tree and passes the root to
 * bind. bind looks up three children by id in a fixed order and throws a NullPointerException
 * naming the first one absent. bind stores the root FrameLayout twice, as rootLayout and
 * rootContainer. Each public method first asks PatchProxy and returns its result when isSupported
 * is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ShoppingSelectGuideView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatRichItemProductLayoutBinding implements ViewBinding {

    @NonNull
    public final FrameLayout rootLayout;

    @NonNull
    public final LinearLayout productCardContent;

    /**
     * Not a child lookup: bind sets it to the same root view as rootLayout, though the constructor
     * accepts any two views.
     */
    @NonNull
    public final FrameLayout rootContainer;

    @NonNull
    public final LinearLayout productContainer;

    @NonNull
    public final ShoppingSelectGuideView shoppingSelectGuide;

    public ChatRichItemProductLayoutBinding(@NonNull FrameLayout rootLayout, @NonNull LinearLayout productCardContent, @NonNull FrameLayout rootContainer, @NonNull LinearLayout productContainer, @NonNull ShoppingSelectGuideView shoppingSelectGuide) {
        this.rootLayout = rootLayout;
        this.productCardContent = productCardContent;
        this.rootContainer = rootContainer;
        this.productContainer = productContainer;
        this.shoppingSelectGuide = shoppingSelectGuide;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        // With isSupported set, the PatchProxy result is returned cast to FrameLayout in place of
        // rootLayout.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatRichItemProductLayoutBinding.class, 88046);
        if (proxyResult.isSupported) {
            return (FrameLayout) proxyResult.result;
        }
        return rootLayout;
    }

    /**
     * The parent only supplies layout params during inflation; with attachToParent true it must be
     * non-null, as the root is then added by parent.addView.
     */
    @NonNull
    public static ChatRichItemProductLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatRichItemProductLayoutBinding.class, 88051);
        if (proxyResult.isSupported) {
            return (ChatRichItemProductLayoutBinding) proxyResult.result;
        }
        View root = inflater.inflate(R.layout.chat_rich_item_product_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRichItemProductLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatRichItemProductLayoutBinding.class, 88052);
        if (proxyResult.isSupported) {
            return (ChatRichItemProductLayoutBinding) proxyResult.result;
        }
        int id = R.id.ll_product_card_content;
        LinearLayout productCardContent = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_product_card_content);
        if (productCardContent != null) {
            // The root is cast only after ll_product_card_content is found: a non-FrameLayout root
            // lacking that child reports the missing id, but one that has it throws
            // ClassCastException here.
            FrameLayout rootContainer = (FrameLayout) rootView;
            id = R.id.ll_product_container;
            LinearLayout productContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_product_container);
            if (productContainer != null) {
                id = R.id.shopping_select_guide;
                ShoppingSelectGuideView shoppingSelectGuide = (ShoppingSelectGuideView) ViewBindings.findChildViewById(rootView,
                        R.id.shopping_select_guide);
                if (shoppingSelectGuide != null) {
                    // rootContainer fills both the rootLayout and the rootContainer parameters.
                    return new ChatRichItemProductLayoutBinding(rootContainer, productCardContent,
                            rootContainer, productContainer, shoppingSelectGuide);
                }
            }
        }
        // id still holds the lookup that returned null, one of the three child ids, converted to
        // its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
