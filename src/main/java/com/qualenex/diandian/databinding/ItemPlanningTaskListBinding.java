/*
 * Wraps the item_planning_task_list layout, a LinearLayout root holding one TaskListView. inflate
 * creates the tree and passes it to bind. bind looks up that single child and throws a
 * NullPointerException with its resource name when it is absent. getRoot, inflate and bind each
 * try PatchProxy first and return its result if it is supported.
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
import com.qualenex.diandian.view.TaskListView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ItemPlanningTaskListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Filled from the view with id task_list_view; the field name and the id differ, so search by
   * the id when tracing the layout.
   */
  @NonNull
  public final TaskListView taskList;

  public ItemPlanningTaskListBinding(@NonNull LinearLayout rootView,
      @NonNull TaskListView taskList) {
    this.rootView = rootView;
    this.taskList = taskList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, ItemPlanningTaskListBinding.class, 88596);
    if (proxyResult.isSupported) {
      return (LinearLayout)proxyResult.result;
    }
    return rootView;
  }

  @NonNull
  public static ItemPlanningTaskListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        ItemPlanningTaskListBinding.class, 88598);
    if (proxyResult.isSupported) {
      return (ItemPlanningTaskListBinding)proxyResult.result;
    }
    // Inflates without attaching, then adds to parent only when asked; parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.item_planning_task_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPlanningTaskListBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, ItemPlanningTaskListBinding.class, 88599);
    if (proxyResult.isSupported) {
      return (ItemPlanningTaskListBinding)proxyResult.result;
    }
    int id;
    missingId: {
      id = R.id.task_list_view;
      TaskListView taskList = ViewBindings.findChildViewById(rootView, id);
      if (taskList == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemPlanningTaskListBinding((LinearLayout) rootView, taskList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
