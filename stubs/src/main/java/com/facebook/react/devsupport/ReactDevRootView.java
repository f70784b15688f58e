// Stand-in for the dev-tools root view of the app's own React Native build (the served react-android 0.72.6 has no such
// class): a ReactRootView that the LCP monitor skips.
package com.facebook.react.devsupport;

import android.content.Context;

import com.facebook.react.ReactRootView;

public class ReactDevRootView extends ReactRootView {
  public ReactDevRootView(Context context) {
    super(context);
  }
}
