/*
 * Holds typed references to the four views of chat_answer_note_layout, two image views and two
 * TextViews, and inflates that layout through ViewDataBinding.inflateInternal. The three-argument
 * inflate fills in DataBindingUtil.getDefaultComponent() and delegates to the four-argument form,
 * which names R.layout.chat_answer_note_layout. The constructor takes the views in the order
 * avatar, cover, name, title, which differs from their slot order in the subclass.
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

import com.qualenex.common.view.GlideImageView;
import com.qualenex.diandian.R;

public abstract class ChatAnswerNoteLayoutBinding extends ViewDataBinding {
    @NonNull
    public final GlideImageView avatarView;

    @NonNull
    public final GlideImageView coverView;

    @NonNull
    public final TextView nameView;

    @NonNull
    public final TextView titleView;

    /**
     * Arguments are positional, so swapping avatarView and coverView, which share a type, would
     * still compile but bind the wrong images.
     */
    public ChatAnswerNoteLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
            GlideImageView avatarView, GlideImageView coverView, TextView nameView, TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.avatarView = avatarView;
        this.coverView = coverView;
        this.nameView = nameView;
        this.titleView = titleView;
    }

    @NonNull
    public static ChatAnswerNoteLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ChatAnswerNoteLayoutBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<ChatAnswerNoteLayoutBinding>inflateInternal(
                inflater, R.layout.chat_answer_note_layout, root, attachToRoot, component);
    }
}
