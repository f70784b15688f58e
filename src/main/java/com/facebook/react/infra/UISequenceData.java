/*
 * One recorded UI operation: a type name plus its argument list.
 */
package com.facebook.react.infra;

import java.util.ArrayList;

public class UISequenceData {

  public ArrayList<Object> args;

  public String type;

  public UISequenceData(String type, ArrayList<Object> args) {
    this.type = type;
    this.args = args;
  }
}
