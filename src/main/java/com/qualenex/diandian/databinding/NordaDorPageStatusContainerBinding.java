/*
 * Binds the status container layout, which holds a refresh icon, two error layouts and a nested
 * loading-indicator binding under a FrameLayout root. inflate builds the view tree and always
 * passes it to bind. bind looks up each child by id, in a fixed order, and fails on the first one
 * that is missing. Every public method first offers its arguments to PatchProxy and returns the
 * proxy's result whenever that result is marked supported.
 */
package com.qualenex.diandian.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

/**
 * 错误提示、加载等待等状态
 */
public class NordaDorPageStatusContainerBinding implements ViewBinding {
  /**
   * The same FrameLayout object that was passed to bind, cast from the plain View argument.
   */
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView refreshIcon;

  @NonNull
  public final LinearLayout errorLayout;

  @NonNull
  public final LinearLayout errorTextLayout;

  /**
   * A nested binding built from the child with id llLoading, rather than a raw view.
   */
  @NonNull
  public final NordaDorPageLoadingIndicatorBinding loadingIndicator;

  /**
   * Stores the already-resolved views as final fields; it performs no lookups or checks of its
   * own.
   */
  public NordaDorPageStatusContainerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView refreshIcon, @NonNull LinearLayout errorLayout,
                                              @NonNull LinearLayout errorTextLayout, @NonNull NordaDorPageLoadingIndicatorBinding loadingIndicator) {
    this.rootView = rootView;
    this.refreshIcon = refreshIcon;
    this.errorLayout = errorLayout;
    this.errorTextLayout = errorTextLayout;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    PatchProxyResult proxyResult = PatchProxy.proxy0Para(this, NordaDorPageStatusContainerBinding.class, 87617);
    if (proxyResult.isSupported) {
      return (FrameLayout) proxyResult.result;
    }
    return rootView;
  }

  /**
   * Precondition: when attachToParent is true, parent must be non-null, because parent.addView is
   * called on it directly.
   */
  @NonNull
  public static NordaDorPageStatusContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The boolean is boxed so it can travel through the proxy's Object-typed parameters.
    PatchProxyResult proxyResult = PatchProxy.proxy3Para(inflater, parent, new Boolean(attachToParent), null,
        NordaDorPageStatusContainerBinding.class, 87619);
    if (proxyResult.isSupported) {
      return (NordaDorPageStatusContainerBinding) proxyResult.result;
    }
    // Inflates without attaching so that parent only supplies layout params; attaching is done
    // explicitly just below.
    View root = inflater.inflate(R.layout.dots_agent_page_status_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException if any required child is absent, and ClassCastException if the
   * root is not a FrameLayout.
   */
  @NonNull
  public static NordaDorPageStatusContainerBinding bind(@NonNull View rootView) {
    PatchProxyResult proxyResult = PatchProxy.proxy1Para(rootView, null, NordaDorPageStatusContainerBinding.class, 87620);
    if (proxyResult.isSupported) {
      return (NordaDorPageStatusContainerBinding) proxyResult.result;
    }
    // A missing child view leaves the block with its id for the error below.
    int id;
    // The checks run in this order: ivRefresh, llError, llErrorText, llLoading. If ivRefresh is
    // found but llError is not, id still holds R.id.llError when the block is left.
    missingId: {
      id = R.id.ivRefresh;
      ImageView refreshIcon = ViewBindings.findChildViewById(rootView, id);
      if (refreshIcon == null) {
        break missingId;
      }

      id = R.id.llError;
      LinearLayout errorLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorLayout == null) {
        break missingId;
      }

      id = R.id.llErrorText;
      LinearLayout errorTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (errorTextLayout == null) {
        break missingId;
      }

      id = R.id.llLoading;
      View llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }
      // Delegates to the loading-indicator binding's own bind, so a child missing inside llLoading
      // fails there and not here.
      NordaDorPageLoadingIndicatorBinding loadingIndicator = NordaDorPageLoadingIndicatorBinding.bind(llLoading);

      return new NordaDorPageStatusContainerBinding((FrameLayout) rootView, refreshIcon,
          errorLayout, errorTextLayout, loadingIndicator);
    }
    // Converts the numeric id into its resource name so the exception message names the view that
    // is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
