/*
 * Binds the fragment_chat_list layout: a ConstraintLayout root holding a SwipeRefreshLayout and a
 * ChatRecyclerView. inflate builds the layout and passes its root to bind. bind finds both
 * children by id and throws, naming the first missing one. PatchProxy may supply each method's
 * result first.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.qualenex.diandian.view.ChatRecyclerView;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class FragmentChatListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  /**
   * Filled from the view with id rvChat, so the field name and the layout id differ.
   */
  @NonNull
  public final ChatRecyclerView chatList;

  public FragmentChatListBinding(@NonNull ConstraintLayout rootView,
      @NonNull SwipeRefreshLayout refreshLayout, @NonNull ChatRecyclerView chatList) {
    this.rootView = rootView;
    this.refreshLayout = refreshLayout;
    this.chatList = chatList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
      // A supported proxy result is returned in place of rootView.
      PatchProxyResult proxy = PatchProxy.proxy0Para(this,FragmentChatListBinding.class,88053);
      if(proxy.isSupported){
      return (ConstraintLayout)proxy.result;} 

                                              
    return rootView;
  }

  @NonNull
  public static FragmentChatListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
      PatchProxyResult proxy = PatchProxy.proxy3Para(inflater,parent,attachToParent,null,FragmentChatListBinding.class,88059);
      if(proxy.isSupported){
        return (FragmentChatListBinding)proxy.result;
      }
    // attach false makes inflate return the layout root, which bind requires. Adding to parent
    // happens below only when asked, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fragment_chat_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChatListBinding bind(@NonNull View rootView) {
      PatchProxyResult proxy = PatchProxy.proxy1Para(rootView,null,FragmentChatListBinding.class,88060);
      if(proxy.isSupported){
      return (FragmentChatListBinding)proxy.result;} 

                              
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // refreshLayout is searched first; if it is absent, id is R.id.refreshLayout and rvChat is not
    // looked up at all.
    missingId: {
      id = R.id.refreshLayout;
      SwipeRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.rvChat;
      ChatRecyclerView rvChat = ViewBindings.findChildViewById(rootView, id);
      if (rvChat == null) {
        break missingId;
      }

      // Casting the root to ConstraintLayout throws ClassCastException if the layout root has
      // another type.
      return new FragmentChatListBinding((ConstraintLayout) rootView, refreshLayout, rvChat);
    }
    // id holds the lookup that broke out, and it is turned into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
