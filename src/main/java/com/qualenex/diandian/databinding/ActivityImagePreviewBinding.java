/*
 * Binds the views of the activity_image_preview layout, whose root is a DragToDismissLayout, to
 * typed final fields. Both inflate overloads inflate the layout and pass its root to bind; bind
 * can also take a root that is already inflated. bind looks up eight child views in a fixed order
 * and returns a binding only when every lookup succeeds; the first missing view ends the search
 * and is named in the exception. Each public method first asks PatchProxy and, when the result
 * reports isSupported, returns that result instead.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.view.DragToDismissLayout;
import com.qualenex.diandian.view.ImageSharePanelView;
import com.qualenex.diandian.view.SafeViewPager;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityImagePreviewBinding implements ViewBinding {
    /**
     * Returned by getRoot. bind casts the root it is given to DragToDismissLayout, so any other
     * root type throws a ClassCastException.
     */
    @NonNull
    public final DragToDismissLayout rootView;

    @NonNull
    public final View dragMask;

    @NonNull
    public final FrameLayout dragSnapshotHost;

    /**
     * Not found by ID. It is the cast root view, so it is the same object as rootView.
     */
    @NonNull
    public final DragToDismissLayout dragToDismissLayout;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final ImageSharePanelView shareBottomView;

    @NonNull
    public final View shareMask;

    @NonNull
    public final ConstraintLayout topBar;

    @NonNull
    public final TextView tvPageIndicator;

    @NonNull
    public final SafeViewPager viewPager;

    public ActivityImagePreviewBinding(@NonNull DragToDismissLayout rootView, @NonNull View dragMask,
            @NonNull FrameLayout dragSnapshotHost, @NonNull DragToDismissLayout dragToDismissLayout,
            @NonNull ImageView ivClose, @NonNull ImageSharePanelView shareBottomView, @NonNull View shareMask,
            @NonNull ConstraintLayout topBar, @NonNull TextView tvPageIndicator, @NonNull SafeViewPager viewPager) {
        this.rootView = rootView;
        this.dragMask = dragMask;
        this.dragSnapshotHost = dragSnapshotHost;
        this.dragToDismissLayout = dragToDismissLayout;
        this.ivClose = ivClose;
        this.shareBottomView = shareBottomView;
        this.shareMask = shareMask;
        this.topBar = topBar;
        this.tvPageIndicator = tvPageIndicator;
        this.viewPager = viewPager;
    }

    @Override
    @NonNull
    public DragToDismissLayout getRoot() {
        // The stored root is returned unless PatchProxy supplies a result that reports
        // isSupported.
        PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityImagePreviewBinding.class, 87336);
        if (result.isSupported) {
            return (DragToDismissLayout) result.result;
        }
        return rootView;
    }

    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and no attaching, so the inflated root has no parent layout params
        // and is not added anywhere.
        PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityImagePreviewBinding.class, 87337);
        if (result.isSupported) {
            return (ActivityImagePreviewBinding) result.result;
        }
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityImagePreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The boolean is boxed to travel with the proxy's other arguments.
        PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
                ActivityImagePreviewBinding.class, 87338);
        if (result.isSupported) {
            return (ActivityImagePreviewBinding) result.result;
        }
        // attachToRoot false makes inflate return the layout root itself, which bind needs to
        // search.
        View root = inflater.inflate(R.layout.activity_image_preview, parent, false);
        // Attached by hand, so a null parent with attachToParent set to true throws a
        // NullPointerException.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityImagePreviewBinding bind(@NonNull View rootView) {
        PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityImagePreviewBinding.class, 87339);
        if (result.isSupported) {
            return (ActivityImagePreviewBinding) result.result;
        }
        // id tracks the lookup in progress, so a break out of missingId leaves it naming the view
        // that was not found.
        int id;
        missingId: {
            // If share_mask were absent, for example, the three lookups before it and the root
            // cast would succeed, id would stay R.id.share_mask, and the exception would name
            // share_mask.
            id = R.id.drag_mask;
            View dragMask = ViewBindings.findChildViewById(rootView, id);
            if (dragMask == null) {
                break missingId;
            }

            id = R.id.drag_snapshot_host;
            FrameLayout dragSnapshotHost = ViewBindings.findChildViewById(rootView, id);
            if (dragSnapshotHost == null) {
                break missingId;
            }

            // The child search never matches the root itself, so the root's entry comes from a
            // cast, done after two lookups have already passed.
            DragToDismissLayout dragToDismissLayout = (DragToDismissLayout) rootView;

            id = R.id.ivClose;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.share_bottom_view;
            ImageSharePanelView shareBottomView = ViewBindings.findChildViewById(rootView, id);
            if (shareBottomView == null) {
                break missingId;
            }

            id = R.id.share_mask;
            View shareMask = ViewBindings.findChildViewById(rootView, id);
            if (shareMask == null) {
                break missingId;
            }

            id = R.id.top_bar;
            ConstraintLayout topBar = ViewBindings.findChildViewById(rootView, id);
            if (topBar == null) {
                break missingId;
            }

            id = R.id.tvPageIndicator;
            TextView tvPageIndicator = ViewBindings.findChildViewById(rootView, id);
            if (tvPageIndicator == null) {
                break missingId;
            }

            id = R.id.viewPager;
            SafeViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // Reached only after all eight lookups succeed. The root view fills both rootView and
            // dragToDismissLayout.
            return new ActivityImagePreviewBinding((DragToDismissLayout) rootView, dragMask, dragSnapshotHost,
                    dragToDismissLayout, ivClose, shareBottomView, shareMask, topBar, tvPageIndicator, viewPager);
        }
        // A missing view is reported with its full resource name, such as "Missing required view
        // with ID: com.qualenex.diandian:id/viewPager".
        String missingId = rootView.getResources().getResourceName(id);
        // Throwing here means no binding with a null field is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
