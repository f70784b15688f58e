/*
 * Exposes the share-mode top bar's root, a title and a count TextView, and an exit button view as
 * public fields. getRoot returns rootView unless PatchProxy first supplies a supported result, and
 * nothing here assigns the fields.
 */
package com.qualenex.diandian.databinding;

import androidx.annotation.NonNull;
import android.widget.TextView;
import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class MainTopShareLayoutBinding implements ViewBinding {
  @NonNull
  public ConstraintLayout rootView;

  @NonNull
  public TextView tvShareTitle;

  @NonNull
  public TextView tvShareCount;

  @NonNull
  public View btnExitShare;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, MainTopShareLayoutBinding.class, 87680);
    if (result.isSupported) {
      return (ConstraintLayout) result.result;
    }
    return rootView;
  }
}
