/*
 * Wires the inquire item layout to its binding. The view-based constructor collects the layout's
 * views into an array by walking the hierarchy, and the array constructor hands each slot to the
 * base class. The layout has no variables or observed fields, so the dirty flag only records
 * whether the first bind pass has run, and executeBindings just clears it.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.R;

public class ItemInquireViewLayoutBindingImpl extends ItemInquireViewLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public ItemInquireViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View view) {
        // An array of 5 holds the tagged root at slot 0 plus the four ids in sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 5, sIncludes, sViewsWithIds));
    }

    public ItemInquireViewLayoutBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // Slot order comes from sViewsWithIds, not field order: barrier is slot 2 while ivSelect
        // is slot 1, so these casts must track that table whenever a view is added or renumbered.
        super(bindingComponent, view, 0
                , (androidx.constraintlayout.widget.Barrier) bindings[2]
                , (com.qualenex.common.view.GlideImageView) bindings[1]
                , (com.qualenex.diandian.view.ConstraintItemLayout) bindings[0]
                , (androidx.recyclerview.widget.RecyclerView) bindings[4]
                , (com.qualenex.common.view.LineHeightTextView) bindings[3]
        );
        // Clears the tag the layout used to mark the root for mapping, freeing the view's tag.
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be found again from that view.
        setRootTag(view);
        // Sets the flag to 1 and schedules the first executeBindings pass.
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_select, 1);
        sViewsWithIds.put(R.id.barrier, 2);
        sViewsWithIds.put(R.id.tv_title, 3);
        sViewsWithIds.put(R.id.recyclerview, 4);
    }

    /**
     * Starts with all bits set, and the constructor's invalidateAll replaces that with 1; only
     * zero versus non-zero matters here.
     */
    public long mDirtyFlags = -1L;

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // The layout declares no variables, so the value is discarded and success is reported
            // for any id.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // No view is updated; clearing the flag under the lock makes hasPendingBindings return
            // false until the next invalidateAll.
            this.mDirtyFlags = 0;
        }
    }
}
