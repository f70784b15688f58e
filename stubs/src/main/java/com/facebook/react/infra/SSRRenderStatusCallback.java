// Stand-in for the SSR render status callback of the app's own React Native build (the served react-android
// 0.72.6 has no such class): a() when the server-rendered first screen succeeds, b() when it fails and falls back.
package com.facebook.react.infra;

public interface SSRRenderStatusCallback {
  void a();

  void b();
}
