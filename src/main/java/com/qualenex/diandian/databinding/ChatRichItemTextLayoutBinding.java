/*
 * Holds direct references to the chat_rich_item_text_layout views: a ConstraintLayout root holding
 * a TextSelectionLayout and a TextView. inflate builds the tree and passes the root to bind, which
 * finds the two children by id and throws a NullPointerException naming the first missing one. The
 * root appears twice, as rootLayout and rootContainer. Each public method defers to PatchProxy
 * first and returns its result when isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.redview.textview.selection.TextSelectionLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ChatRichItemTextLayoutBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * bind sets this to the same view as rootLayout; it is not looked up by id.
     */
    @NonNull
    public final ConstraintLayout rootContainer;

    @NonNull
    public final TextSelectionLayout textSelectionLayout;

    @NonNull
    public final TextView richText;

    public ChatRichItemTextLayoutBinding(@NonNull ConstraintLayout rootLayout, @NonNull ConstraintLayout rootContainer, @NonNull TextSelectionLayout textSelectionLayout, @NonNull TextView richText) {
        this.rootLayout = rootLayout;
        this.rootContainer = rootContainer;
        this.textSelectionLayout = textSelectionLayout;
        this.richText = richText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatRichItemTextLayoutBinding.class, 87355);
        if (proxyResult.isSupported) {
            return (ConstraintLayout) proxyResult.result;
        }
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so the parent only supplies layout params; attachToParent
     * true requires a non-null parent for the later addView.
     */
    @NonNull
    public static ChatRichItemTextLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ChatRichItemTextLayoutBinding.class, 87362);
        if (proxyResult.isSupported) {
            return (ChatRichItemTextLayoutBinding) proxyResult.result;
        }
        View root = inflater.inflate(R.layout.chat_rich_item_text_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ChatRichItemTextLayoutBinding bind(@NonNull View rootView) {
        PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatRichItemTextLayoutBinding.class, 87365);
        if (proxyResult.isSupported) {
            return (ChatRichItemTextLayoutBinding) proxyResult.result;
        }
        // Cast before any lookup, so a root that is not a ConstraintLayout throws
        // ClassCastException even when a child is missing too.
        ConstraintLayout rootContainer = (ConstraintLayout) rootView;
        // If both children are missing, the chain stops at text_selection_layout and that id is
        // reported.
        int id = R.id.text_selection_layout;
        TextSelectionLayout textSelectionLayout = (TextSelectionLayout) ViewBindings.findChildViewById(rootView,
                R.id.text_selection_layout);
        if (textSelectionLayout != null) {
            id = R.id.tv_rich_text;
            TextView richText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tv_rich_text);
            if (richText != null) {
                // The same root is passed for both root parameters.
                return new ChatRichItemTextLayoutBinding(rootContainer, rootContainer, textSelectionLayout,
                        richText);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
