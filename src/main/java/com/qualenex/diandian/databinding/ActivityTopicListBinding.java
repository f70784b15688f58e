/*
 * Binds the topic list screen, which has a fragment container and an included top bar; the top bar
 * is wrapped in its own ActivityTopBarBinding rather than kept as a raw view. Callers either call
 * inflate, which inflates the layout and passes its root to bind, or call bind on a view they
 * already have. bind resolves the two children in order and throws, naming the first missing id.
 * Each method defers to PatchProxy first and returns its result whenever isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class ActivityTopicListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentTopicListContainer;

  /**
   * This is a nested holder for the included bar, so its images and title are reached as
   * topBar.ivLeft and so on, not through this class.
   */
  @NonNull
  public final ActivityTopBarBinding topBar;

  public ActivityTopicListBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragmentTopicListContainer,
      @NonNull ActivityTopBarBinding topBar) {
    this.rootView = rootView;
    this.fragmentTopicListContainer = fragmentTopicListContainer;
    this.topBar = topBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    PatchProxyResult ctrl=PatchProxy.proxy0Para(this,ActivityTopicListBinding.class,88513);
    if(ctrl.isSupported)
      return ((ConstraintLayout)ctrl.result);
    return rootView;
  }

  @NonNull
  public static ActivityTopicListBinding inflate(@NonNull LayoutInflater inflater) {
    PatchProxyResult ctrl=PatchProxy.proxy1Para(inflater,null,ActivityTopicListBinding.class,88514);
    if(ctrl.isSupported)
      return (ActivityTopicListBinding)ctrl.result;
    // Delegates with no parent and no attach, so the root is returned detached for the caller to
    // place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTopicListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    PatchProxyResult ctrl=PatchProxy.proxy3Para(inflater,parent,new Boolean(attachToParent),null,ActivityTopicListBinding.class,88515);
    if(ctrl.isSupported)
      return (ActivityTopicListBinding)ctrl.result;
    // Inflates with attachToRoot false even when attaching and then adds the root by hand; a true
    // attachToParent therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_topic_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTopicListBinding bind(@NonNull View rootView) {
    PatchProxyResult ctrl=PatchProxy.proxy1Para(rootView,null,ActivityTopicListBinding.class,88516);
    if(ctrl.isSupported)
      return (ActivityTopicListBinding)ctrl.result;
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.fragment_topic_list_container;
      FragmentContainerView fragmentTopicListContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentTopicListContainer == null) {
        break missingId;
      }

      id = R.id.top_bar;
      View topBar = ViewBindings.findChildViewById(rootView, id);
      if (topBar == null) {
        break missingId;
      }
      // Binding the nested bar can throw on its own: if top_bar exists but has no iv_left child,
      // the exception names iv_left, not top_bar.
      ActivityTopBarBinding binding_topBar = ActivityTopBarBinding.bind(topBar);

      return new ActivityTopicListBinding((ConstraintLayout) rootView, fragmentTopicListContainer,
          binding_topBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
