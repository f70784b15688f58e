/*
 * Binds chat_go_to_open_location_layout: a LinearLayout root with a single-line container and a
 * multi-line container, plus four TextTokenCustomView hint views split into left and right, single
 * and multi. inflate creates the tree and hands it to bind. bind looks up six ids in a fixed
 * order, takes rootLayout from the root itself and constructs the binding, or throws naming the
 * first id that is missing. Each public method first lets PatchProxy answer and returns its result
 * when the call is reported as supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

public class ChatGoToOpenLocationLayoutBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextTokenCustomView hintLeftMulti;

  @NonNull
  public final TextTokenCustomView hintLeftSingle;

  @NonNull
  public final TextTokenCustomView hintRightMulti;

  @NonNull
  public final TextTokenCustomView hintRightSingle;

  @NonNull
  public final LinearLayout multiLineContainer;

  /**
   * Not looked up by id: bind sets it to the root view itself, so it is the same object as
   * rootView.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final LinearLayout singleLineContainer;

  /**
   * After rootView, the parameters follow the alphabetical order of the field names, so four
   * arguments share the type TextTokenCustomView and three share LinearLayout. Passing them in
   * another order would swap same-typed references with no compile error.
   */
  public ChatGoToOpenLocationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextTokenCustomView hintLeftMulti, @NonNull TextTokenCustomView hintLeftSingle,
      @NonNull TextTokenCustomView hintRightMulti, @NonNull TextTokenCustomView hintRightSingle,
      @NonNull LinearLayout multiLineContainer, @NonNull LinearLayout rootLayout,
      @NonNull LinearLayout singleLineContainer) {
    this.rootView = rootView;
    this.hintLeftMulti = hintLeftMulti;
    this.hintLeftSingle = hintLeftSingle;
    this.hintRightMulti = hintRightMulti;
    this.hintRightSingle = hintRightSingle;
    this.multiLineContainer = multiLineContainer;
    this.rootLayout = rootLayout;
    this.singleLineContainer = singleLineContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ChatGoToOpenLocationLayoutBinding.class, 87289);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ChatGoToOpenLocationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ChatGoToOpenLocationLayoutBinding.class, 87293);
    if (proxyResult.isSupported) {
      return (ChatGoToOpenLocationLayoutBinding)proxyResult.result;
    }
    // Inflated unattached, so parent only supplies layout params. attachToParent true needs a
    // non-null parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.chat_go_to_open_location_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatGoToOpenLocationLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ChatGoToOpenLocationLayoutBinding.class, 87294);
    if (proxyResult.isSupported) {
      return (ChatGoToOpenLocationLayoutBinding)proxyResult.result;
    }
    // Holds the id being looked up. Lookups run hint_left_multi, hint_left_single,
    // hint_right_multi, hint_right_single, multi_line_container, then single_line_container, so
    // the first one missing in that order is the one reported.
    int id;
    missingId: {
      id = R.id.hint_left_multi;
      TextTokenCustomView hintLeftMulti = ViewBindings.findChildViewById(rootView, id);
      if (hintLeftMulti == null) {
        break missingId;
      }

      id = R.id.hint_left_single;
      TextTokenCustomView hintLeftSingle = ViewBindings.findChildViewById(rootView, id);
      if (hintLeftSingle == null) {
        break missingId;
      }

      id = R.id.hint_right_multi;
      TextTokenCustomView hintRightMulti = ViewBindings.findChildViewById(rootView, id);
      if (hintRightMulti == null) {
        break missingId;
      }

      id = R.id.hint_right_single;
      TextTokenCustomView hintRightSingle = ViewBindings.findChildViewById(rootView, id);
      if (hintRightSingle == null) {
        break missingId;
      }

      id = R.id.multi_line_container;
      LinearLayout multiLineContainer = ViewBindings.findChildViewById(rootView, id);
      if (multiLineContainer == null) {
        break missingId;
      }

      // The root is cast between two lookups, so a root that is not a LinearLayout throws
      // ClassCastException before single_line_container is checked.
      LinearLayout rootLayout = (LinearLayout) rootView;

      id = R.id.single_line_container;
      LinearLayout singleLineContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleLineContainer == null) {
        break missingId;
      }

      return new ChatGoToOpenLocationLayoutBinding((LinearLayout) rootView, hintLeftMulti,
          hintLeftSingle, hintRightMulti, hintRightSingle, multiLineContainer, rootLayout,
          singleLineContainer);
    }
    // getResourceName turns the int id into its package:type/name form for the message, and throws
    // Resources.NotFoundException if the id is unknown.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
