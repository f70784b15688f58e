/*
 * Exposes the single time label of R.layout.item_history_time as a field. inflate builds the tree
 * and passes it to bind, which looks the label up by id and throws naming that id when it is
 * absent. getRoot, inflate and bind each return PatchProxy's result instead whenever isSupported
 * is true.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemHistoryTimeBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView topicTime;

  public ItemHistoryTimeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView topicTime) {
    this.rootView = rootView;
    this.topicTime = topicTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult proxyResult =  PatchProxy.proxy0Para(this, ItemHistoryTimeBinding.class, 88346);
    if(proxyResult.isSupported){
        return (ConstraintLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemHistoryTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boxed flag lets the boolean pass with the other arguments; a supported result replaces
    // the whole inflate-and-bind path.
    PatchProxyResult proxyResult =  PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null, ItemHistoryTimeBinding.class, 88348);
    if(proxyResult.isSupported){
        return (ItemHistoryTimeBinding)proxyResult.result;
    }
    // Passing false uses the parent only for layout params; the add below is the sole attach and
    // needs a non-null parent when requested.
    View root = inflater.inflate(R.layout.item_history_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemHistoryTimeBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult =  PatchProxy.proxy1Para(rootView, null, ItemHistoryTimeBinding.class, 88349);
    if(proxyResult.isSupported){
        return (ItemHistoryTimeBinding)proxyResult.result;
    }
    int id;
    // With one lookup, any break here means topic_time was not found, so the message always names
    // that id.
    missingId: {
      id = R.id.topic_time;
      TextView topicTime = ViewBindings.findChildViewById(rootView, id);
      if (topicTime == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails this cast with ClassCastException even when
      // the label exists.
      return new ItemHistoryTimeBinding((ConstraintLayout) rootView, topicTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
