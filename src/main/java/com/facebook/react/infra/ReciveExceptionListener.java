/*
 * Receives an exception as text, flagged as fatal or not.
 */
package com.facebook.react.infra;

public interface ReciveExceptionListener {

  void onException(boolean isFatal, String exception);

}
