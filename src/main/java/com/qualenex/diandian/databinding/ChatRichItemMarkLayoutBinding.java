/*
 * Holds direct references to the chat_rich_item_mark_layout views: a RoundConstraintLayout root
 * containing a TextSelectionLayout and a TextView. inflate builds the tree and passes the root to
 * bind, which finds the two children by id and throws a NullPointerException naming the first one
 * missing. Each public method defers to PatchProxy first and returns its result when isSupported
 * is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.redview.textview.selection.TextSelectionLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatRichItemMarkLayoutBinding implements ViewBinding {

    @NonNull
    public final RoundConstraintLayout rootLayout;

    @NonNull
    public final TextSelectionLayout textSelectionLayout;

    @NonNull
    public final TextView richText;

    /**
     * Assigns the views unchecked; bind calls it only once both children are found.
     */
    public ChatRichItemMarkLayoutBinding(@NonNull RoundConstraintLayout rootLayout, @NonNull TextSelectionLayout textSelectionLayout, @NonNull TextView richText) {
        this.rootLayout = rootLayout;
        this.textSelectionLayout = textSelectionLayout;
        this.richText = richText;
    }

    @Override
    @NonNull
    public RoundConstraintLayout getRoot() {
        // When PatchProxy reports isSupported, its result is returned cast to
        // RoundConstraintLayout and rootLayout is not read.
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatRichItemMarkLayoutBinding.class, 87393);
        if (proxyResult.isSupported) {
            return (RoundConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout params, then adds the
     * root itself; attachToParent true therefore needs a non-null parent.
     */
    @NonNull
    public static ChatRichItemMarkLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatRichItemMarkLayoutBinding.class, 87395);
        if (proxyResult.isSupported) {
            return (ChatRichItemMarkLayoutBinding) proxyResult.result;
        }
        View root = inflater.inflate(R.layout.chat_rich_item_mark_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRichItemMarkLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatRichItemMarkLayoutBinding.class, 87396);
        if (proxyResult.isSupported) {
            return (ChatRichItemMarkLayoutBinding) proxyResult.result;
        }
        // text_selection_layout is checked before tv_rich_text, so if both are missing the
        // exception names text_selection_layout.
        int id = R.id.text_selection_layout;
        TextSelectionLayout textSelectionLayout = (TextSelectionLayout) ViewBindings.findChildViewById(rootView,
                R.id.text_selection_layout);
        if (textSelectionLayout != null) {
            id = R.id.tv_rich_text;
            TextView richText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_rich_text);
            if (richText != null) {
                // rootView itself must be a RoundConstraintLayout; any other root type throws
                // ClassCastException here even with both children present.
                return new ChatRichItemMarkLayoutBinding((RoundConstraintLayout) rootView, textSelectionLayout,
                        richText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
