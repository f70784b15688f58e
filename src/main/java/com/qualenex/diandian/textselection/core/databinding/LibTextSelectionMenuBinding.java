/*
 * Binds a text-selection menu layout. bind() looks up the downward and upward triangle images and
 * the menu container under a LinearLayout root and wraps them together with the root, and
 * getRoot() returns that root. Both methods first ask PatchProxy and return its result instead
 * whenever it reports isSupported.
 */
package com.qualenex.diandian.textselection.core.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.qualenex.diandian.textselection.core.R;
import com.lorvodex.robust.PatchProxy;
import com.lorvodex.robust.PatchProxyResult;

public class LibTextSelectionMenuBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView ivTriangleDown;

  @NonNull
  public final ImageView ivTriangleUp;

  @NonNull
  public final LinearLayout menuContainer;

  /**
   * References are stored as given, with no checks. bind() is the path that guarantees none of
   * them is missing.
   */
  public LibTextSelectionMenuBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivTriangleDown, @NonNull ImageView ivTriangleUp,
      @NonNull LinearLayout menuContainer) {
    this.rootView = rootView;
    this.ivTriangleDown = ivTriangleDown;
    this.ivTriangleUp = ivTriangleUp;
    this.menuContainer = menuContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
PatchProxyResult __patchResult = PatchProxy.proxy0Para(this, LibTextSelectionMenuBinding.class, 1397);if (__patchResult.isSupported){return (LinearLayout) __patchResult.result;} {
    return rootView;
  }}

  @NonNull
  public static LibTextSelectionMenuBinding bind(@NonNull View rootView) {
PatchProxyResult __patchResult = PatchProxy.proxy1Para(rootView, null, LibTextSelectionMenuBinding.class, 1403);if (__patchResult.isSupported){return (LibTextSelectionMenuBinding) __patchResult.result;} {
    // id holds the view being looked up, so a missing one can be named in the exception.
    int id;
    // Lookups run down triangle, up triangle, container. The first null breaks out past the return
    // with id still naming that view, so a missing up triangle leaves id at iv_triangle_up.
    missingId: {
      id = R.id.iv_triangle_down;
      ImageView ivTriangleDown = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangleDown == null) {
        break missingId;
      }

      id = R.id.iv_triangle_up;
      ImageView ivTriangleUp = ViewBindings.findChildViewById(rootView, id);
      if (ivTriangleUp == null) {
        break missingId;
      }

      id = R.id.menu_container;
      LinearLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
      if (menuContainer == null) {
        break missingId;
      }

      // The root is cast only here, so a root that is not a LinearLayout throws ClassCastException
      // only after all three children were found.
      return new LibTextSelectionMenuBinding((LinearLayout) rootView, ivTriangleDown, ivTriangleUp,
          menuContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }}
}
