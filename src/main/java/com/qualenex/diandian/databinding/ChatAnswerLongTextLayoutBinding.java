/*
 * Holds typed references to the two TextViews of chat_answer_long_text_layout and inflates that
 * layout through the data-binding library. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.chat_answer_long_text_layout. The three-argument
 * overload passes DataBindingUtil.getDefaultComponent() as the component. A subclass supplies the
 * views through the constructor.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.R;

public abstract class ChatAnswerLongTextLayoutBinding extends ViewDataBinding {
    @NonNull
    public final TextView content;

    @NonNull
    public final TextView viewAll;

    /**
     * Stores the passed views in the final fields as given, so they must be the views found in the
     * inflated layout; the subclass takes them from its bindings array.
     */
    public ChatAnswerLongTextLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            TextView content, TextView viewAll) {
        super(_bindingComponent, _root, _localFieldCount);
        this.content = content;
        this.viewAll = viewAll;
    }

    @NonNull
    public static ChatAnswerLongTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatAnswerLongTextLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatAnswerLongTextLayoutBinding>inflateInternal(
                inflater, R.layout.chat_answer_long_text_layout, root, attachToRoot, component);
    }
}
