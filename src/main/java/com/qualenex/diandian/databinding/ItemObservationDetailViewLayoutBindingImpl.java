/*
 * Binds the observation detail item layout. The view-based constructor maps the hierarchy into a
 * 4-slot array, and the array constructor casts each slot into the base-class fields while keeping
 * the root ConstraintLayout in this class. No variables or observed fields exist, so the dirty
 * flag only tracks whether the first bind pass has happened, and executeBindings clears it without
 * touching any view.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.R;

public class ItemObservationDetailViewLayoutBindingImpl extends ItemObservationDetailViewLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    /**
     * Kept here rather than in the base class; it is slot 0 of the bindings array.
     */
    @NonNull
    public final ConstraintLayout rootLayout;

    public ItemObservationDetailViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View view) {
        // 4 slots: the tagged root at 0 plus the three ids in sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 4, sIncludes, sViewsWithIds));
    }

    public ItemObservationDetailViewLayoutBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        super(bindingComponent, view, 0
                , (com.qualenex.common.view.GlideImageView) bindings[1]
                , (android.widget.TextView) bindings[2]
                , (android.widget.TextView) bindings[3]
        );
        // Assigned after super because Java allows no use of this before the superclass
        // constructor returns.
        this.rootLayout = (ConstraintLayout) bindings[0];
        // Clears the tag the layout used to mark the root for mapping.
        this.rootLayout.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    static {
        sIncludes = null;
        // These slot numbers must agree with the casts in the array constructor: iv_icon 1 goes to
        // ivIcon, tv_content 2 to tvContent and tv_time 3 to tvTime.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_content, 2);
        sViewsWithIds.put(R.id.tv_time, 3);
    }

    /**
     * Non-zero means a bind is pending; the constructor sets it to 1 through invalidateAll.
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
            // Only the lock-protected flag decides, since with no variables there is nothing else
            // to check.
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
            // Accepts any id and drops the value, because the layout has no variables.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Clearing under the same lock that invalidateAll uses keeps a concurrent invalidate
            // from being half-seen.
            this.mDirtyFlags = 0;
        }
    }
}
