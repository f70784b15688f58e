/*
 * Gives typed access to a FrameLayout root and its four LinearLayout children: empty, error,
 * errorText and loading. bind looks the children up by id in that fixed order and builds the
 * binding only when every one is found. Otherwise it throws, naming the first id that came back
 * null. getRoot and bind both let PatchProxy supply a result first and return it when supported.
 */
package com.qualenex.diandian.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class DotsElementHistoryStateBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final LinearLayout empty;

  @NonNull
  public final LinearLayout error;

  @NonNull
  public final LinearLayout errorText;

  @NonNull
  public final LinearLayout loading;

  public DotsElementHistoryStateBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout empty, @NonNull LinearLayout error, @NonNull LinearLayout errorText,
      @NonNull LinearLayout loading) {
    this.rootView = rootView;
    this.empty = empty;
    this.error = error;
    this.errorText = errorText;
    this.loading = loading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
      // PatchProxy is consulted with this instance and a fixed key; a supported result is cast and
      // returned instead of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para(this,DotsElementHistoryStateBinding.class,88209);
      if(proxy.isSupported){
      return (FrameLayout)proxy.result;} 

                                              
    return rootView;
  }

  @NonNull
  public static DotsElementHistoryStateBinding bind(@NonNull View rootView) {
      // No instance exists yet, so null is passed where getRoot passes this; a supported result
      // skips all the lookups below.
      PatchProxyResult proxy = PatchProxy.proxy1Para(rootView,null,DotsElementHistoryStateBinding.class,88213);
      if(proxy.isSupported){
      return (DotsElementHistoryStateBinding)proxy.result;} 

                              
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Breaking out skips the return. For example, if error is absent, id stays R.id.error,
    // errorText and loading are never searched, and only that one name is reported.
    missingId: {
      id = R.id.empty;
      LinearLayout empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.error;
      LinearLayout error = ViewBindings.findChildViewById(rootView, id);
      if (error == null) {
        break missingId;
      }

      id = R.id.error_text;
      LinearLayout errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.loading;
      LinearLayout loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }

      // rootView itself must be a FrameLayout, or this cast throws ClassCastException rather than
      // the missing-view error.
      return new DotsElementHistoryStateBinding((FrameLayout) rootView, empty, error, errorText,
          loading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
