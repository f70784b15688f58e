/*
 * Binds the welcome question item layout by mapping its views into three slots, root at 0, icon at
 * 1 and question at 2, and passing all three to the base class. The layout has no variables or
 * observed fields, so the dirty flag only marks whether the first bind pass has run, and
 * executeBindings clears it without touching any view.
 */
package com.qualenex.diandian.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.qualenex.diandian.R;

public class ItemWelcomeQuestionViewLayoutBindingImpl extends ItemWelcomeQuestionViewLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    public ItemWelcomeQuestionViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View view) {
        // Three slots: the tagged root plus the two ids in sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 3, sIncludes, sViewsWithIds));
    }

    public ItemWelcomeQuestionViewLayoutBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // The root is bindings[0] and lands in the base-class rootLayout field, which is why its
        // tag is cleared through that field below.
        super(bindingComponent, view, 0
                , (com.qualenex.common.view.GlideImageView) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
                , (android.widget.TextView) bindings[2]
        );
        this.rootLayout.setTag(null);
        // Stores this binding on the root view so it can be looked up from that view later.
        setRootTag(view);
        invalidateAll();
    }

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_icon, 1);
        sViewsWithIds.put(R.id.tv_question, 2);
    }

    /**
     * Non-zero means a bind is pending; the constructor's invalidateAll sets it to 1.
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
            // No variables: the value is discarded and success is reported for any id.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so field changes never request a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Only resets the flag, so hasPendingBindings turns false until the next
            // invalidateAll.
            this.mDirtyFlags = 0;
        }
    }
}
