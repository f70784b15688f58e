package com.lorvodex.utils.core;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/**
 * Shows and hides the soft keyboard through the input method manager.
 */
public final class KeyboardUtils {

    private KeyboardUtils() {
    }

    /**
     * Hides the keyboard from the focused view of the activity, or from its window when nothing
     * has focus.
     */
    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Whether the activity's window currently shows the keyboard.
     */
    public static boolean isSoftInputVisible(Activity activity) {
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        return insets != null && insets.isVisible(WindowInsetsCompat.Type.ime());
    }

    /**
     * Hides the keyboard that the view's window shows.
     */
    public static void hideSoftInput(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Focuses the view and opens the keyboard for it.
     */
    public static void showSoftInput(View view) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Clears the input method manager's references to views of this activity's window, so a
     * destroyed activity is not kept alive by them.
     */
    public static void fixSoftInputLeaks(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        String[] names = {"mLastSrvView", "mServedView", "mNextServedView", "mCurRootView"};
        for (String name : names) {
            try {
                java.lang.reflect.Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object view = field.get(imm);
                if (view instanceof View && ((View) view).getRootView() == activity.getWindow().getDecorView().getRootView()) {
                    field.set(imm, null);
                }
            } catch (Throwable ignored) {
                // the field does not exist on this platform version
            }
        }
    }
}
