/*
 * Declares the four text views of R.layout.dialog_common2 for a general dialog and inflates that
 * layout through the data binding library. The library picks the concrete binding by looking up
 * the layout id.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.R;

/**
 * 通用弹框
 */
public abstract class DialogCommon2Binding extends ViewDataBinding {

    @NonNull
    public final TextView tvCancel;
    @NonNull
    public final TextView tvConfirm;
    @NonNull
    public final TextView tvMessage;
    @NonNull
    public final TextView tvTitle;

    /**
     * All four views share one type, so callers must pass them in this order: cancel, confirm,
     * message, title. A swap still compiles but puts the wrong view in each field.
     */
    public DialogCommon2Binding(Object _bindingComponent, View _root, int _localFieldCount,
                                   TextView tvCancel, TextView tvConfirm, TextView tvMessage, TextView tvTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.tvCancel = tvCancel;
        this.tvConfirm = tvConfirm;
        this.tvMessage = tvMessage;
        this.tvTitle = tvTitle;
    }

    @NonNull
    public static DialogCommon2Binding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogCommon2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // Inflates with no parent and unattached, so the caller has to add the root to a window or
        // container itself.
        return ViewDataBinding.<DialogCommon2Binding>inflateInternal(inflater, R.layout.dialog_common2, null, false, component);
    }
}
