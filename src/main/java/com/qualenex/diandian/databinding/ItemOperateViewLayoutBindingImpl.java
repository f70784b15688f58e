/*
 * Connects the operate item layout to its binding by mapping the view tree into a 4-slot array and
 * passing the icon slots to the base class, with the root item layout kept in this class. The
 * layout has no variables, so the dirty flag only marks whether the first bind pass has run, and
 * executeBindings clears it without changing any view.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ConstraintItemLayout;

public class ItemOperateViewLayoutBindingImpl extends ItemOperateViewLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final ConstraintItemLayout rootLayout;

    public ItemOperateViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View view) {
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    public ItemOperateViewLayoutBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // Share and unlike are swapped relative to field order: iv_unlike is slot 2 and iv_share
        // is slot 3 in sViewsWithIds, so ivShare takes bindings[3] and ivUnlike takes bindings[2].
        super(bindingComponent, view, 0
                , (com.qualenex.common.view.GlideImageView) bindings[1]
                , (com.qualenex.common.view.GlideImageView) bindings[3]
                , (com.qualenex.common.view.GlideImageView) bindings[2]
        );
        // Slot 0 is the root, which is found by its tag rather than by an id.
        this.rootLayout = (ConstraintItemLayout) bindings[0];
        // Clears the mapping tag so the root's tag is free.
        this.rootLayout.setTag(null);
        // Lets the binding be found again from the root view.
        setRootTag(view);
        // Marks the binding dirty and schedules the first bind pass.
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_copy, 1);
        sViewsWithIds.put(R.id.iv_unlike, 2);
        sViewsWithIds.put(R.id.iv_share, 3);
    }

    /**
     * Any non-zero value means a bind is pending; invalidateAll resets it to 1.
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
            // No variables exist, so the value is dropped and success is reported for every id.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so no change ever asks for a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            this.mDirtyFlags = 0;
        }
    }
}
