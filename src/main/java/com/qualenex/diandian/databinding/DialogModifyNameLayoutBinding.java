/*
 * Holds typed references to the views of R.layout.dialog_modify_name_layout: one EditText and
 * three TextViews under a RoundConstraintLayout root. Both inflate overloads end in bind, which
 * requires all four children and throws an exception naming the first one that is missing. getRoot
 * and the factory methods defer to PatchProxy first and fall back to their own bodies when the
 * proxy reports the call as unsupported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class DialogModifyNameLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootView;

  @NonNull
  public final EditText etInput;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvDesc;

  @NonNull
  public final TextView tvSubmit;

  public DialogModifyNameLayoutBinding(@NonNull RoundConstraintLayout rootView,
      @NonNull EditText etInput, @NonNull TextView tvCancel, @NonNull TextView tvDesc,
      @NonNull TextView tvSubmit) {
    this.rootView = rootView;
    this.etInput = etInput;
    this.tvCancel = tvCancel;
    this.tvDesc = tvDesc;
    this.tvSubmit = tvSubmit;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, DialogModifyNameLayoutBinding.class, 87939);
  if (proxy.isSupported) {
  return (RoundConstraintLayout) proxy.result;
  }

    return rootView;
  }

  @NonNull
  public static DialogModifyNameLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(inflater, null, DialogModifyNameLayoutBinding.class, 87940);
  if (proxy.isSupported) {
  return (DialogModifyNameLayoutBinding) proxy.result;
  }

    // Delegates with no parent and attachToParent false, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogModifyNameLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, DialogModifyNameLayoutBinding.class, 87941);
  if (proxy.isSupported) {
  return (DialogModifyNameLayoutBinding) proxy.result;
  }

    // The root is attached manually and only when attachToParent is true; parent must then be
    // non-null, because addView on a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_modify_name_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogModifyNameLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, DialogModifyNameLayoutBinding.class, 87942);
  if (proxy.isSupported) {
  return (DialogModifyNameLayoutBinding) proxy.result;
  }

    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Each missing lookup breaks out of this labeled block with id naming the view that was not
    // found; et_input is checked first, so it is the one reported when every child is absent.
    missingId: {
      id = R.id.et_input;
      EditText etInput = ViewBindings.findChildViewById(rootView, id);
      if (etInput == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_desc;
      TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvDesc == null) {
        break missingId;
      }

      id = R.id.tv_submit;
      TextView tvSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvSubmit == null) {
        break missingId;
      }

      // Reached only when all four lookups succeed; the cast requires a RoundConstraintLayout root
      // and otherwise throws ClassCastException.
      return new DialogModifyNameLayoutBinding((RoundConstraintLayout) rootView, etInput, tvCancel,
          tvDesc, tvSubmit);
    }
    // getResourceName turns the recorded numeric id into a readable name, so the message
    // identifies the view, for example by ending in id/tv_submit.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
