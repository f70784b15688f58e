/*
 * Binds the chat_answer_shopping_sug_layout tree, whose RoundConstraintLayout root is exposed
 * twice, as rootLayout and contentLayout, along with one TextView. inflate builds the tree,
 * attaches it to a parent if asked, and hands it to bind. bind needs only the tv_sug_text child
 * and throws with that id's resource name when it is absent. getRoot, inflate and bind each first
 * return a PatchProxy result when one is supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.ui.roudview.RoundConstraintLayout;

public class ChatAnswerShoppingSugLayoutBinding implements ViewBinding {
  @NonNull
  public final RoundConstraintLayout rootLayout;

  /**
   * Holds the same object as rootLayout, because bind passes the cast root view for both
   * parameters.
   */
  @NonNull
  public final RoundConstraintLayout contentLayout;

  @NonNull
  public final TextView sugText;

  public ChatAnswerShoppingSugLayoutBinding(@NonNull RoundConstraintLayout rootLayout,
      @NonNull RoundConstraintLayout root, @NonNull TextView sug_text) {
    this.rootLayout = rootLayout;
    this.contentLayout = root;
    this.sugText = sug_text;
  }

  @Override
  @NonNull
  public RoundConstraintLayout getRoot() {
    PatchProxyResult proxy = PatchProxy.proxy0Para(this, ChatAnswerShoppingSugLayoutBinding.class, 88481);
    if (proxy.isSupported) {
      return (RoundConstraintLayout) proxy.result;
    }
    return rootLayout;
  }

  @NonNull
  public static ChatAnswerShoppingSugLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxy = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ChatAnswerShoppingSugLayoutBinding.class, 88483);
    if (proxy.isSupported) {
      return (ChatAnswerShoppingSugLayoutBinding) proxy.result;
    }
    // Inflating against parent without attaching gives the root layout params from parent;
    // attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.chat_answer_shopping_sug_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatAnswerShoppingSugLayoutBinding bind(@NonNull View rootView) {
    PatchProxyResult proxy = PatchProxy.proxy1Para(rootView, null, ChatAnswerShoppingSugLayoutBinding.class, 88484);
    if (proxy.isSupported) {
      return (ChatAnswerShoppingSugLayoutBinding) proxy.result;
    }
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type fails with ClassCastException
      // rather than with the missing-view message.
      RoundConstraintLayout root = (RoundConstraintLayout) rootView;

      id = R.id.tv_sug_text;
      TextView tvSugText = ViewBindings.findChildViewById(rootView, id);
      if (tvSugText == null) {
        break missingId;
      }

      return new ChatAnswerShoppingSugLayoutBinding((RoundConstraintLayout) rootView, root,
          tvSugText);
    }
    // Reached only when tv_sug_text is absent, since it is the single lookup in the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
