/*
 * Gives typed access to the activity_scan_code layout. The bound views are a CameraX PreviewView,
 * a ScanMaskView, frame and line images, a back icon and two text views. inflate builds the tree
 * from R.layout.activity_scan_code and passes the root to bind. bind finds the seven required
 * children by id in a fixed order and builds the binding, or throws a NullPointerException naming
 * the first missing id. getRoot and the static methods each return a supported PatchProxy result
 * in place of their body.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.scanner.ScanMaskView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityScanCodeBinding implements ViewBinding {
  /**
   * Root of the layout. Unlike the other bindings here, no second field aliases it.
   */
  @NonNull public final ConstraintLayout rootView;

  @NonNull
  public final ImageView backIcon;

  @NonNull
  public final ImageView scanFrame;

  @NonNull
  public final ImageView scanLine;

  /**
   * Only the reference is stored; this class connects no camera to the preview.
   */
  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final ScanMaskView scanMask;

  @NonNull
  public final TextView scanHintText;

  @NonNull
  public final TextView titleText;

  /**
   * Stores its arguments without checks. The three ImageView and two TextView parameters would
   * compile in any order among themselves, so the argument order must match the call in bind.
   */
  public ActivityScanCodeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView backIcon, @NonNull ImageView scanFrame, @NonNull ImageView scanLine,
      @NonNull PreviewView previewView, @NonNull ScanMaskView scanMask,
      @NonNull TextView scanHintText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.scanFrame = scanFrame;
    this.scanLine = scanLine;
    this.previewView = previewView;
    this.scanMask = scanMask;
    this.scanHintText = scanHintText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, ActivityScanCodeBinding.class, 88358);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }

  @NonNull
  public static ActivityScanCodeBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult result = PatchProxy.proxy1Para(inflater, null, ActivityScanCodeBinding.class, 88359);
    if (result.isSupported) {
      return (ActivityScanCodeBinding) result.result;
    }
    // No parent is given, so the root is inflated detached and without layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityScanCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ActivityScanCodeBinding.class, 88360);
    if (result.isSupported) {
      return (ActivityScanCodeBinding) result.result;
    }
    // The root is always inflated unattached. parent only shapes its layout params, and attaching
    // is the separate step below.
    View root = inflater.inflate(R.layout.activity_scan_code, parent, false);
    // When true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityScanCodeBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, ActivityScanCodeBinding.class, 88361);
    if (result.isSupported) {
      return (ActivityScanCodeBinding) result.result;
    }
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    // A break leaves this block at the first missing view, with id naming it. The return inside
    // the block runs only when all lookups succeed.
    missingId: {
      // These ids must match the layout's id names. Renaming one in the layout without updating
      // the constant here leaves an R.id reference that no longer compiles.
      id = R.id.ivBack;
      ImageView backIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.ivScanFrame;
      ImageView scanFrame = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (scanFrame == null) {
        break missingId;
      }

      id = R.id.ivScanLine;
      ImageView scanLine = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (scanLine == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.scanMaskView;
      ScanMaskView scanMask = (ScanMaskView) ViewBindings.findChildViewById(rootView, id);
      if (scanMask == null) {
        break missingId;
      }

      id = R.id.tvScanHint;
      TextView scanHintText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (scanHintText == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // The root is cast only here, after all seven lookups. A root of another type therefore
      // fails with a ClassCastException only once every child was found.
      return new ActivityScanCodeBinding((ConstraintLayout) rootView, backIcon, scanFrame, scanLine,
          previewView, scanMask, scanHintText, titleText);
    }
    // Example: if both previewView and tvTitle are absent, the search stops at previewView, the
    // fourth lookup, and only its resource name appears after the fixed prefix in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
