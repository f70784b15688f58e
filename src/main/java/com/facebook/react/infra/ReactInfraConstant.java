/*
 * Two static string-to-integer lookup maps, both null until assigned.
 */
package com.facebook.react.infra;

import java.util.HashMap;

public class ReactInfraConstant {

  public static HashMap<String, Integer> constantIds;

  public static HashMap<String, Integer> constantCodes;
}
