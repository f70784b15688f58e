/*
 * Binds the dots_message_user_input layout: a FrameLayout root and one RecyclerView of input
 * elements. inflate creates the layout detached, optionally attaches it, and hands its root to
 * bind. bind finds the RecyclerView by id or throws with that id's resource name. Every method
 * consults PatchProxy first and uses its result when it is supported.
 */
package com.lorvodex.dots.component.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorvodex.dots.component.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsMessageUserInputBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootLayout;

  @NonNull
  public final RecyclerView inputElements;

  public DotsMessageUserInputBinding(@NonNull FrameLayout rootLayout,
      @NonNull RecyclerView inputElements) {
    this.rootLayout = rootLayout;
    this.inputElements = inputElements;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult result = PatchProxy.proxy0Para(this, DotsMessageUserInputBinding.class, 71840);
    if (result.isSupported) {
      return (FrameLayout) result.result;
    }else {
      return rootLayout;
    }
  }

  /**
   * The layout is inflated with attachToParent false and added by hand afterwards, so bind always
   * receives the inflated root itself; parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static DotsMessageUserInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult result = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        DotsMessageUserInputBinding.class, 71843);
    if (result.isSupported) {
      return (DotsMessageUserInputBinding) result.result;
    }else {
      View root = inflater.inflate(R.layout.dots_message_user_input, parent, false);
      if (attachToParent) {
        parent.addView(root);
      }
      return bind(root);
    }
  }

  @NonNull
  public static DotsMessageUserInputBinding bind(@NonNull View rootView) {
    PatchProxyResult result = PatchProxy.proxy1Para(rootView, null, DotsMessageUserInputBinding.class, 71845);
    if (result.isSupported) {
      return (DotsMessageUserInputBinding) result.result;
    }else {
      int id = R.id.rv_input_elements;
      RecyclerView inputElements = ViewBindings.findChildViewById(rootView, id);
      // A missing child is reported as a NullPointerException carrying the full resource name,
      // rather than being left as a null field.
      if (inputElements == null) {
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
      }
      // rootView must be a FrameLayout, or this cast throws ClassCastException.
      return new DotsMessageUserInputBinding((FrameLayout) rootView, inputElements);
    }
  }
}
