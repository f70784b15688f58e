/*
 * Binds the image-input screen's views and gives seven of them rounded, resource-colored
 * backgrounds. The constructor maps the inflated tree into a 23-slot array holding the root, seven
 * tagged views and fifteen views found by id. It hands those slots to the parent class, clears the
 * mapping tags and marks the binding dirty. The binding library later calls executeBindings, which
 * takes and clears the single dirty bit under the instance lock and, if the bit was set, applies
 * the backgrounds. In this class only invalidateAll sets that bit again.
 */
package com.qualenex.diandian.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qualenex.diandian.R;
import com.qualenex.diandian.view.BindingAdapters;

public class ActivityImageInputBindingImpl extends ActivityImageInputBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 8 to 22 are views found by their id. Slots 1 to 7 are not listed, so mapBindings
        // fills them from the tags on views that carry binding expressions, and slot 0 is the
        // root.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.image_bg, 8);
        sViewsWithIds.put(R.id.space_status_bar, 9);
        sViewsWithIds.put(R.id.image_content, 10);
        sViewsWithIds.put(R.id.space_panel_header, 11);
        sViewsWithIds.put(R.id.panel_layout, 12);
        sViewsWithIds.put(R.id.may_question_layout, 13);
        sViewsWithIds.put(R.id.loading_animation, 14);
        sViewsWithIds.put(R.id.questions_layout, 15);
        sViewsWithIds.put(R.id.error_layout, 16);
        sViewsWithIds.put(R.id.space_input_layout, 17);
        sViewsWithIds.put(R.id.input_layout, 18);
        sViewsWithIds.put(R.id.space_input, 19);
        sViewsWithIds.put(R.id.iv_voice, 20);
        sViewsWithIds.put(R.id.send, 21);
        sViewsWithIds.put(R.id.space_bottom, 22);
    }

    public ActivityImageInputBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 is the slot count: the root, the seven tagged views and the fifteen ids above. It has
        // to grow when a view is added to either group.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    public ActivityImageInputBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts are positional and go in the parent constructor's parameter order. The 0 is
        // the number of observed local fields, which agrees with onFieldChange having no cases.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[5]
            , (android.widget.LinearLayout) bindings[16]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.EditText) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[18]
            , (android.widget.ImageView) bindings[20]
            , (com.airbnb.lottie.LottieAnimationView) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.LinearLayout) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[12]
            , (android.widget.LinearLayout) bindings[15]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[21]
            , (android.view.View) bindings[22]
            , (android.widget.Space) bindings[19]
            , (android.widget.Space) bindings[17]
            , (android.view.View) bindings[11]
            , (android.view.View) bindings[9]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            );
        // mapBindings found these views by their tags, so clearing the tags afterwards leaves each
        // view's tag free for other use.
        this.tvPillButton.setTag(null);
        this.ivOverlayButton.setTag(null);
        this.etInput.setTag(null);
        this.rootLayout.setTag(null);
        this.panelBackground.setTag(null);
        this.tvQueryOne.setTag(null);
        this.tvQueryTwo.setTag(null);
        this.tvQueryThree.setTag(null);
        // Stores this binding as the root's tag, so the root view can be mapped back to its
        // binding.
        setRootTag(root);
        // Sets the dirty bit, so the first executeBindings pass applies the backgrounds.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the flags rather than ORing into them. 0x1 is the only bit this class
                // reads, so the all-ones starting value is cut down to it here.
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings rather than running it on the spot.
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
        // No variables are stored: every id is reported as set and the value is ignored.
        boolean variableSet = true;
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
            // Reading and clearing in one locked block means an invalidateAll that runs while the
            // backgrounds are being applied keeps its bit for the next pass instead of losing it.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Example: after construction the flags are 0x1, so the first pass applies all seven
        // backgrounds and leaves 0. A second pass sees 0 and does nothing.
        if ((dirtyFlags & 0x1L) != 0) {
            // Each color is read from a color resource through the view's own context. The pill
            // text gets 100 in the first radius argument and the overlay button 8.
            BindingAdapters.setRoundedBackground(this.tvPillButton, 100f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(tvPillButton, R.color.main_input_bg));
            BindingAdapters.setRoundedBackground(this.ivOverlayButton, 8f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(ivOverlayButton, R.color.black_35));
            BindingAdapters.setRoundedBackground(this.etInput, 12f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(etInput, R.color.main_input_bg));
            // Unlike the other calls, the panel passes null in the first radius argument and 24 in
            // each of the next two.
            BindingAdapters.setRoundedBackground(this.panelBackground, null, 24f, 24f, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(panelBackground, R.color.white));
            BindingAdapters.setRoundedBackground(this.tvQueryOne, 12f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(tvQueryOne, R.color.item_query_bg));
            BindingAdapters.setRoundedBackground(this.tvQueryTwo, 12f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(tvQueryTwo, R.color.item_query_bg));
            BindingAdapters.setRoundedBackground(this.tvQueryThree, 12f, null, null, null, null, androidx.databinding.ViewDataBinding.getColorFromResource(tvQueryThree, R.color.item_query_bg));
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
