/*
 * Declares the views of R.layout.dialog_exploring_list_bottom_sheet and inflates that layout
 * through the data binding library. The constructor stores each view passed to it, including the
 * child binding of the included exploring dialog. The sheet's code reaches that dialog's views
 * through exploringLayout. Unlike the two dialog bindings, inflate here takes a parent and an
 * attach flag and passes both to the library.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.divider.MaterialDivider;
import com.qualenex.diandian.R;

/**
 * Bottom sheet binding holding a title, a list inside a scroll view, three option texts, the
 * related search word with its suffix and an
 * included exploring dialog binding.
 */
public abstract class DialogExploringListBottomSheetBinding extends ViewDataBinding {

    @NonNull
    public final MaterialDivider divider;
    @NonNull
    public final ConstraintLayout contentLayout;
    @NonNull
    public final TextView tvTitle;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final NestedScrollView scrollView;
    @NonNull
    public final TextView tvOption1;
    @NonNull
    public final TextView tvOption2;
    @NonNull
    public final TextView tvOption3;
    @NonNull
    public final TextView tvSearchWord;
    @NonNull
    public final TextView tvSearchSuffix;
    @NonNull
    public final DialogExploringBinding exploringLayout;
    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * rootLayout comes first among the parameters although it is declared last among the fields.
     * Several parameters share a type (two ConstraintLayouts, six TextViews), so the caller's
     * argument order must match exactly or fields get the wrong views.
     */
    public DialogExploringListBottomSheetBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                 ConstraintLayout rootLayout,
                                                 MaterialDivider divider, ConstraintLayout contentLayout, TextView tvTitle,
                                                 RecyclerView recyclerView, NestedScrollView scrollView,
                                                 TextView tvOption1, TextView tvOption2, TextView tvOption3,
                                                 TextView tvSearchWord, TextView tvSearchSuffix,
                                                 DialogExploringBinding exploringLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.rootLayout = rootLayout;
        this.divider = divider;
        this.contentLayout = contentLayout;
        this.tvTitle = tvTitle;
        this.recyclerView = recyclerView;
        this.scrollView = scrollView;
        this.tvOption1 = tvOption1;
        this.tvOption2 = tvOption2;
        this.tvOption3 = tvOption3;
        this.tvSearchWord = tvSearchWord;
        this.tvSearchSuffix = tvSearchSuffix;
        this.exploringLayout = exploringLayout;
    }

    @NonNull
    public static DialogExploringListBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Delegates with the library's default component, which is null unless the app has set
        // one.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static DialogExploringListBottomSheetBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // With attachToRoot true the inflated view is added to root. With a null root the layout
        // parameters on the XML root are dropped.
        return ViewDataBinding.<DialogExploringListBottomSheetBinding>inflateInternal(inflater, R.layout.dialog_exploring_list_bottom_sheet, root, attachToRoot, component);
    }
}
