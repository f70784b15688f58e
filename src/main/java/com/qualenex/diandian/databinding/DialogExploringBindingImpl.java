/*
 * Binds the exploring dialog's views and gives four of its text views rounded, resource-colored
 * backgrounds. The constructor maps a 13-slot array: the root at 0, tagged views at 1 to 4 and
 * id-found views at 5 to 12. It passes the slots to the parent in its parameter order, clears the
 * tags and sets the one dirty bit. executeBindings takes and clears that bit under the lock and
 * applies the backgrounds when the bit was set.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualenex.diandian.R;
import com.qualenex.diandian.view.BindingAdapters;

public class DialogExploringBindingImpl extends DialogExploringBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 4 are not listed here, so they come from binding tags: queries one, two and
        // three at 1 to 3, and the hint at 4.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.content_list, 5);
        sViewsWithIds.put(R.id.tv_title, 6);
        sViewsWithIds.put(R.id.iv_refresh, 7);
        sViewsWithIds.put(R.id.loading_layout, 8);
        sViewsWithIds.put(R.id.animationView, 9);
        sViewsWithIds.put(R.id.error_layout, 10);
        sViewsWithIds.put(R.id.iv_error, 11);
        sViewsWithIds.put(R.id.tv_error, 12);
    }

    public DialogExploringBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    public DialogExploringBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot for each parameter: animation 9, root 0, content list 5, error layout 10, error
        // image 11, refresh 7, loading 8, error text 12, hint 4, queries 1 to 3, title 6.
        super(bindingComponent, root, 0
            , (com.airbnb.lottie.LottieAnimationView) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (com.qualenex.common.view.GlideImageView) bindings[11]
            , (com.qualenex.common.view.GlideImageView) bindings[7]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[6]
            );
        // Only the root and the four tagged views carried mapping tags, so only they are cleared.
        this.rootLayout.setTag(null);
        this.tvHint.setTag(null);
        this.tvQueryOne.setTag(null);
        this.tvQueryTwo.setTag(null);
        this.tvQueryThree.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with the single bit executeBindings reads.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // No variables are stored: every id is reported as set and the value is ignored.
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Reading and clearing together under the lock keeps an invalidateAll made during the
            // pass for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: right after construction the flags are 0x1, so all four backgrounds are applied
        // once and the flags end at 0.
        if ((dirtyFlags & 0x1L) != 0) {
            // The hint gets 100 in the first radius argument and the query texts get 12. Each
            // color is read from its resource through the view's own context.
            BindingAdapters.setRoundedBackground(this.tvHint, 100f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(tvHint, R.color.main_input_bg));
            BindingAdapters.setRoundedBackground(this.tvQueryOne, 12f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(tvQueryOne, R.color.item_query_bg));
            BindingAdapters.setRoundedBackground(this.tvQueryTwo, 12f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(tvQueryTwo, R.color.item_query_bg));
            BindingAdapters.setRoundedBackground(this.tvQueryThree, 12f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(tvQueryThree, R.color.item_query_bg));
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
