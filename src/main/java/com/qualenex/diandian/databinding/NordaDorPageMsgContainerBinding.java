/*
 * Inflates or binds the message-container layout and gathers its list, pull-load and scroll-button
 * views into final fields. inflate builds the tree from R.layout.dots_agent_page_msg_container,
 * attaches it if asked, and passes the root to bind. bind looks up ten child views by id in a
 * fixed order and constructs the binding only when all of them are present; otherwise it throws,
 * naming the first missing id. getRoot, inflate and bind each consult PatchProxy first and return
 * its result whenever isSupported is set.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.dot_agent_page.agent.content.message.loading.pull.DotsPullLoadFooter;
import com.lorvodex.dot_agent_page.agent.content.message.loading.pull.DotsPullLoadHeader;
import com.lorvodex.redview.shadow.ShadowLayout;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;
import com.lorvodex.xhstheme.view.texttoken.view.TextTokenCustomView;

/**
 * ViewBinding for the message container layout (RecyclerView + overlay widgets).
 */
public class NordaDorPageMsgContainerBinding implements ViewBinding {
  /**
   * All eleven fields are final and set once by the constructor; through bind, each one is known
   * to be non-null, because bind throws before construction if a lookup fails.
   */
  @NonNull
  public final FrameLayout rootFrame;

  @NonNull
  public final ShadowLayout btnScrollToBottom;

  @NonNull
  public final ShadowLayout ivScrollToCursor;

  @NonNull
  public final ImageView ivScrollToCursorIcon;

  @NonNull
  public final RecyclerView messageRv;

  @NonNull
  public final ProgressBar progressScrollToCursor;

  @NonNull
  public final LinearLayout pullContainer;

  @NonNull
  public final DotsPullLoadFooter pullLoadFooter;

  @NonNull
  public final DotsPullLoadHeader pullLoadHeader;

  @NonNull
  public final LinearLayout scrollToCursorContent;

  @NonNull
  public final TextTokenCustomView tvScrollToCursorText;

  /**
   * Stores the references without checking them, so a caller that builds an instance directly
   * instead of through bind must supply non-null views itself.
   */
  public NordaDorPageMsgContainerBinding(
      @NonNull FrameLayout rootFrame,
      @NonNull ShadowLayout btnScrollToBottom,
      @NonNull ShadowLayout ivScrollToCursor,
      @NonNull ImageView ivScrollToCursorIcon,
      @NonNull RecyclerView messageRv,
      @NonNull ProgressBar progressScrollToCursor,
      @NonNull LinearLayout pullContainer,
      @NonNull DotsPullLoadFooter pullLoadFooter,
      @NonNull DotsPullLoadHeader pullLoadHeader,
      @NonNull LinearLayout scrollToCursorContent,
      @NonNull TextTokenCustomView tvScrollToCursorText) {
    this.rootFrame = rootFrame;
    this.btnScrollToBottom = btnScrollToBottom;
    this.ivScrollToCursor = ivScrollToCursor;
    this.ivScrollToCursorIcon = ivScrollToCursorIcon;
    this.messageRv = messageRv;
    this.progressScrollToCursor = progressScrollToCursor;
    this.pullContainer = pullContainer;
    this.pullLoadFooter = pullLoadFooter;
    this.pullLoadHeader = pullLoadHeader;
    this.scrollToCursorContent = scrollToCursorContent;
    this.tvScrollToCursorText = tvScrollToCursorText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageMsgContainerBinding.class, 88568);
    if (proxyResult.isSupported) {
      return (FrameLayout)proxyResult.result;
    } else {
      return this.rootFrame;
    }
  }

  @NonNull
  public static NordaDorPageMsgContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is boxed so that the proxy can take three object arguments; the instance slot
    // is null because the method is static.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        NordaDorPageMsgContainerBinding.class, 88570);
    if (proxyResult.isSupported){
      return (NordaDorPageMsgContainerBinding)proxyResult.result;
    } else {
      // Inflating against parent with attachToRoot false lets the inflater build layout params
      // from parent without adding the view; attaching happens below, and only when requested.
      View root = inflater.inflate(R.layout.dots_agent_page_msg_container, parent, false);
      if (attachToParent) {
        // A true attachToParent needs a non-null parent, since addView is called on it directly.
        parent.addView(root);
      }

      // All lookups go through bind, so a layout that lacks a required id fails during inflate as
      // well.
      return bind(root);
    }
  }

  @NonNull
  public static NordaDorPageMsgContainerBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorPageMsgContainerBinding.class, 88571);
    if (proxyResult.isSupported) {
          return (NordaDorPageMsgContainerBinding)proxyResult.result;
    } else {
      // id is overwritten before each lookup, so at the first null result it still holds the id
      // that failed, and the error message below is built from it.
      int id = R.id.btnScrollToBottom;

      // findChildViewById searches beneath rootView and returns null when no view has the id; each
      // cast assumes the view it finds has the declared type.
      ShadowLayout btnScrollToBottom = (ShadowLayout)ViewBindings.findChildViewById(rootView, id);
      if (btnScrollToBottom != null) {
        id = R.id.ivScrollToCursor;
        ShadowLayout ivScrollToCursor = (ShadowLayout)ViewBindings.findChildViewById(rootView, id);
        if (ivScrollToCursor != null) {
          id = R.id.ivScrollToCursorIcon;
          ImageView ivScrollToCursorIcon = (ImageView)ViewBindings.findChildViewById(rootView, id);
          if (ivScrollToCursorIcon != null) {
            id = R.id.messageRv;
            RecyclerView messageRv = (RecyclerView)ViewBindings.findChildViewById(rootView, id);
            if (messageRv != null) {
              id = R.id.progressScrollToCursor;
              ProgressBar progressScrollToCursor = (ProgressBar)ViewBindings.findChildViewById(rootView, id);
              if (progressScrollToCursor != null) {
                id = R.id.pullContainer;
                LinearLayout pullContainer = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                if (pullContainer != null) {
                  id = R.id.pullLoadFooter;
                  DotsPullLoadFooter pullLoadFooter = (DotsPullLoadFooter)ViewBindings.findChildViewById(rootView, id);
                  if (pullLoadFooter != null) {
                    id = R.id.pullLoadHeader;
                    DotsPullLoadHeader pullLoadHeader = (DotsPullLoadHeader)ViewBindings.findChildViewById(rootView, id);
                    if (pullLoadHeader != null) {
                      id = R.id.scrollToCursorContent;
                      LinearLayout scrollToCursorContent = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
                      if (scrollToCursorContent != null) {
                        id = R.id.tvScrollToCursorText;
                        TextTokenCustomView tvScrollToCursorText = (TextTokenCustomView)ViewBindings.findChildViewById(rootView, id);
                        if (tvScrollToCursorText != null) {
                          // This line is reached only when all ten lookups succeed, and rootView
                          // itself must be a FrameLayout or the cast throws.
                          return new NordaDorPageMsgContainerBinding((FrameLayout)rootView, btnScrollToBottom, ivScrollToCursor, ivScrollToCursorIcon, messageRv, progressScrollToCursor, pullContainer, pullLoadFooter, pullLoadHeader, scrollToCursorContent, tvScrollToCursorText);
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }

      // Example: if btnScrollToBottom and ivScrollToCursor are found but ivScrollToCursorIcon is
      // not, id still equals R.id.ivScrollToCursorIcon, and that resource name is appended to the
      // message.
      String missingId = rootView.getResources().getResourceName(id);
      // A missing view is signalled by a NullPointerException rather than a null return, so
      // callers never receive a partly bound instance.
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
  }
}
