/*
 * Binds the processing item layout. The view-based constructor maps the hierarchy into 17 slots,
 * and the array constructor hands slots 1 to 16 to the base class while keeping the root in its
 * own field. Unlike the other item bindings here, clBackground carries a binding, so the first
 * executeBindings pass, triggered by the constructor's invalidateAll, paints its rounded
 * background. After that pass the flag is zero, and with no variables or observed fields nothing
 * asks for another bind unless invalidateAll is called again.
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
import com.qualenex.diandian.view.BindingAdapters;

public class ItemProcessingViewLayoutBindingImpl extends ItemProcessingViewLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;

    @NonNull
    public final ConstraintLayout rootLayout;

    public ItemProcessingViewLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent,
            @NonNull View view) {
        // 17 slots: the root at 0, clBackground at 1 found by its tag, and ids 2 to 16 from
        // sViewsWithIds.
        this(bindingComponent, view, mapBindings(bindingComponent, view, 17, sIncludes, sViewsWithIds));
    }

    public ItemProcessingViewLayoutBindingImpl(DataBindingComponent bindingComponent, View view,
            Object[] bindings) {
        // Each cast must match the slot numbers in the static table; for example, clCotLayout is
        // slot 12 and clFileParseLayout is slot 5, so field order and slot order differ
        // throughout.
        super(bindingComponent, view, 0
                , (com.airbnb.lottie.LottieAnimationView) bindings[2]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
                , (com.google.android.material.divider.MaterialDivider) bindings[13]
                , (com.qualenex.diandian.view.ProcessThinkView) bindings[14]
                , (com.qualenex.diandian.view.ProcessThinkView) bindings[6]
                , (com.qualenex.common.view.GlideImageView) bindings[10]
                , (com.qualenex.common.view.GlideImageView) bindings[15]
                , (com.qualenex.diandian.view.ObservationIconView) bindings[11]
                , (com.qualenex.common.view.GlideImageView) bindings[3]
                , (com.qualenex.common.view.GlideImageView) bindings[4]
                , (com.google.android.material.divider.MaterialDivider) bindings[8]
                , (com.qualenex.diandian.view.ProcessThinkView) bindings[9]
                , (com.qualenex.common.view.LineHeightTextView) bindings[16]
        );
        // clBackground is not in the id table and was located by its tag, which is cleared here
        // once mapping is done.
        this.clBackground.setTag(null);
        // The root is slot 0 and is kept in this class, not the base class.
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(view);
        // Sets bit 0x1, which executeBindings needs in order to apply the background on the first
        // pass.
        invalidateAll();
    }

    static {
        sIncludes = null;
        // Slot 1 is absent because clBackground is reached by its tag, so any new view needs a
        // number that collides neither with it nor with the root at 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.animationView, 2);
        sViewsWithIds.put(R.id.icon_mindos, 3);
        sViewsWithIds.put(R.id.iv_select, 4);
        sViewsWithIds.put(R.id.cl_file_parse_layout, 5);
        sViewsWithIds.put(R.id.file_think_view, 6);
        sViewsWithIds.put(R.id.cl_obs_layout, 7);
        sViewsWithIds.put(R.id.obs_divider, 8);
        sViewsWithIds.put(R.id.obs_think_view, 9);
        sViewsWithIds.put(R.id.giv_entry, 10);
        sViewsWithIds.put(R.id.icon_list, 11);
        sViewsWithIds.put(R.id.cl_cot_layout, 12);
        sViewsWithIds.put(R.id.cot_divider, 13);
        sViewsWithIds.put(R.id.cot_think_view, 14);
        sViewsWithIds.put(R.id.giv_fold_think, 15);
        sViewsWithIds.put(R.id.tv_deep_think, 16);
    }

    /**
     * Bit 0x1 means the background has yet to be applied; the constructor replaces the initial -1
     * with 1.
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
            // No variables exist, so any value is dropped and the call reports success.
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No fields are observed, so nothing here triggers a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        // Copies and clears the flags under the lock, then works on the copy, so an invalidateAll
        // arriving mid-bind sets fresh bits for the next pass instead of being erased.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0;
        }
            // With flags at 1 after construction, 1 & 0x1 is non-zero and the background is
            // applied; after that pass the flags are 0 and the branch is skipped until
            // invalidateAll runs again. The colour is read from resources through the view on each
            // pass.
            if ((dirtyFlags & 0x1L) != 0) {
                // Rounded background (corner radius 12) in the text background colour
                BindingAdapters.setRoundedBackground(this.clBackground, 12.00f, null, null, null, null, ViewDataBinding.getColorFromResource(clBackground, R.color.mindos_text_bg));
            }
    }
}
