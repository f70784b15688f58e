/*
 * Data binding form of the chat screen that binds nothing itself and coordinates its five included
 * layouts. The static tables give 14 slots: the root at 0, the includes at 1 to 5 in the order of
 * the name array, and eight id-found views at 6 to 13. A child's whole-object change lands in bits
 * 0 to 4 through onFieldChange, and bit 5 marks a full invalidation. invalidateAll,
 * hasPendingBindings and setLifecycleOwner each reach all five children, and executeBindings
 * clears the bits and runs each child's pending work.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualenex.diandian.R;

/**
 * 聊天页
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // 14 is the slot count. The includes are registered on slot 0, the root, so they sit
        // directly inside it.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(14);
        // The three arrays line up by position: the first name goes into slot 1 with the first
        // layout id, and so on up to slot 5. Reordering them here also means reordering the
        // constructor's casts.
        sIncludes.setIncludes(0, 
            new String[] {"main_top_bar_layout", "main_top_share_layout", "main_input_layout", "main_bottom_search_sug_view", "main_bottom_share_layout"},
            new int[] {1, 2, 3, 4, 5},
            new int[] {R.layout.main_top_bar_layout, R.layout.main_top_share_layout,
                R.layout.main_input_layout, R.layout.main_bottom_search_sug_view,
                R.layout.main_bottom_share_layout});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.barrier_top, 6);
        sViewsWithIds.put(R.id.refresh_layout, 7);
        sViewsWithIds.put(R.id.recyclerview, 8);
        sViewsWithIds.put(R.id.barrier_bottom, 9);
        sViewsWithIds.put(R.id.keyboard_placeholder, 10);
        sViewsWithIds.put(R.id.chatBottomOperate, 11);
        sViewsWithIds.put(R.id.view_intercept, 12);
        sViewsWithIds.put(R.id.iv_scroll_bottom, 13);
    }

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 5 sizes the table of observed local fields, one entry per included binding, matching
        // the five cases in onFieldChange.
        super(bindingComponent, root, 5
            , (androidx.constraintlayout.widget.Barrier) bindings[9]
            , (androidx.constraintlayout.widget.Barrier) bindings[6]
            , (com.qualenex.diandian.view.ChatBottomOperateView) bindings[11]
            , (com.qualenex.diandian.databinding.MainBottomShareLayoutBinding) bindings[5]
            , (com.qualenex.diandian.databinding.MainTopShareLayoutBinding) bindings[2]
            , (com.qualenex.diandian.databinding.MainInputLayoutBinding) bindings[3]
            , (com.qualenex.common.view.GlideImageView) bindings[13]
            , (android.widget.FrameLayout) bindings[10]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.qualenex.diandian.view.ChatRecyclerView) bindings[8]
            , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[7]
            , (com.qualenex.diandian.databinding.MainBottomSearchSugViewBinding) bindings[4]
            , (com.qualenex.diandian.databinding.MainTopBarLayoutBinding) bindings[1]
            , (android.view.View) bindings[12]
            );
        // setContainedBinding links each child to this binding, so a child's rebind request goes
        // through this binding instead of being scheduled on its own.
        setContainedBinding(this.bottomShareLayout);
        setContainedBinding(this.topShareLayout);
        setContainedBinding(this.inputLayout);
        // Clears the mapping tag so the root's tag is free before setRootTag stores the binding in
        // it.
        this.rootLayout.setTag(null);
        setContainedBinding(this.bottomSearchSugLayout);
        setContainedBinding(this.topBarLayout);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x20 stands for a full invalidation and is not tied to any child.
                mDirtyFlags = 0x20L;
        }
        // Each child is invalidated too, so every included layout rebinds, not only this one.
        topBarLayout.invalidateAll();
        topShareLayout.invalidateAll();
        inputLayout.invalidateAll();
        bottomSearchSugLayout.invalidateAll();
        bottomShareLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Checks this binding's own bits first, then each child in turn, and returns at the first
        // that has work. It returns false only when all six checks find nothing.
        if (topBarLayout.hasPendingBindings()) {
            return true;
        }
        if (topShareLayout.hasPendingBindings()) {
            return true;
        }
        if (inputLayout.hasPendingBindings()) {
            return true;
        }
        if (bottomSearchSugLayout.hasPendingBindings()) {
            return true;
        }
        if (bottomShareLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are stored: every id is reported as set and the value is ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        // Passing the owner down lets each included binding observe with the same lifecycle as the
        // screen.
        super.setLifecycleOwner(lifecycleOwner);
        this.topBarLayout.setLifecycleOwner(lifecycleOwner);
        this.topShareLayout.setLifecycleOwner(lifecycleOwner);
        this.inputLayout.setLifecycleOwner(lifecycleOwner);
        this.bottomSearchSugLayout.setLifecycleOwner(lifecycleOwner);
        this.bottomShareLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId n sets bit n, following the flag mapping below. Any other id is ignored and
        // returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeTopBarLayout((com.qualenex.diandian.databinding.MainTopBarLayoutBinding) object, fieldId);
            case 1 :
                return onChangeBottomSearchSugLayout((com.qualenex.diandian.databinding.MainBottomSearchSugViewBinding) object, fieldId);
            case 2 :
                return onChangeTopShareLayout((com.qualenex.diandian.databinding.MainTopShareLayoutBinding) object, fieldId);
            case 3 :
                return onChangeBottomShareLayout((com.qualenex.diandian.databinding.MainBottomShareLayoutBinding) object, fieldId);
            case 4 :
                return onChangeInputLayout((com.qualenex.diandian.databinding.MainInputLayoutBinding) object, fieldId);
        }
        return false;
    }
    // fieldId 0 is BR._all
    public final boolean onChangeTopBarLayout(com.qualenex.diandian.databinding.MainTopBarLayoutBinding TopBarLayout, int fieldId) {
        // Only a whole-object change (fieldId 0) is recorded; a change to a single property of the
        // child returns false and sets nothing. Example: the top bar reports fieldId 0, the flags
        // go from 0 to 0x1, and the true result makes the library request a rebind.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule as the top bar handler, recording into bit 1.
     */
    public final boolean onChangeBottomSearchSugLayout(com.qualenex.diandian.databinding.MainBottomSearchSugViewBinding BottomSearchSugLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule, recording into bit 2.
     */
    public final boolean onChangeTopShareLayout(com.qualenex.diandian.databinding.MainTopShareLayoutBinding TopShareLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule, recording into bit 3.
     */
    public final boolean onChangeBottomShareLayout(com.qualenex.diandian.databinding.MainBottomShareLayoutBinding BottomShareLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    /**
     * Same rule, recording into bit 4.
     */
    public final boolean onChangeInputLayout(com.qualenex.diandian.databinding.MainInputLayoutBinding InputLayout, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // The flags are cleared without being read, because every pass does the same thing: it
            // asks each child to execute whatever it has pending.
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs a child's bindings only when that child has pending work. The
        // children run in this fixed order.
        executeBindingsOn(topBarLayout);
        executeBindingsOn(topShareLayout);
        executeBindingsOn(inputLayout);
        executeBindingsOn(bottomSearchSugLayout);
        executeBindingsOn(bottomShareLayout);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): topBarLayout
        flag 1 (0x2L): bottomSearchSugLayout
        flag 2 (0x4L): topShareLayout
        flag 3 (0x8L): bottomShareLayout
        flag 4 (0x10L): inputLayout
        flag 5 (0x20L): null
    flag mapping end*/
}
