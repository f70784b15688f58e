/*
 * Binds chat_rich_item_button_layout, a FrameLayout root holding a RoundConstraintLayout and a
 * TextView. inflate builds the tree and passes the root to bind. bind finds the button first, then
 * the text, and throws an exception naming the first one that is absent. getRoot, inflate and bind
 * defer to PatchProxy's result when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatRichItemButtonLayoutBinding implements ViewBinding {
    @NonNull
    public final FrameLayout root;

    @NonNull
    public final RoundConstraintLayout button;

    @NonNull
    public final TextView text;

    public ChatRichItemButtonLayoutBinding(@NonNull FrameLayout root,
            @NonNull RoundConstraintLayout button, @NonNull TextView text) {
        this.root = root;
        this.button = button;
        this.text = text;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatRichItemButtonLayoutBinding.class, 87752);
        if (proxyResult.isSupported) {
            return (FrameLayout)proxyResult.result;
        }
        return root;
    }

    @NonNull
    public static ChatRichItemButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatRichItemButtonLayoutBinding.class, 87754);
        if (proxyResult.isSupported) {
            return (ChatRichItemButtonLayoutBinding)proxyResult.result;
        }
        // attachToRoot stays false, so the inflated root, not parent, is returned to bind; addView
        // then attaches it when attachToParent is true, which requires a non-null parent.
        View root = inflater.inflate(R.layout.chat_rich_item_button_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRichItemButtonLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatRichItemButtonLayoutBinding.class, 87755);
        if (proxyResult.isSupported) {
            return (ChatRichItemButtonLayoutBinding)proxyResult.result;
        }
        int id;
        missingId: {
            // The button is checked before the text, so when both rcl_button and tv_button_text
            // are missing the message names rcl_button.
            id = R.id.rcl_button;
            RoundConstraintLayout button = ViewBindings.findChildViewById(rootView, id);
            if (button == null) {
                break missingId;
            }

            id = R.id.tv_button_text;
            TextView text = ViewBindings.findChildViewById(rootView, id);
            if (text == null) {
                break missingId;
            }

            // The root is cast to FrameLayout only after both lookups succeed, so a root of
            // another type surfaces as ClassCastException rather than as the missing-view error.
            return new ChatRichItemButtonLayoutBinding((FrameLayout) rootView, button, text);
        }
        // The message appends the name from getResourceName, which has the form
        // "package:id/entry", for example ending in "id/tv_button_text".
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
