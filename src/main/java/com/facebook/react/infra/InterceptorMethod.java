/*
 * Records one intercepted call (its name, Method object and arguments) so matchInterceptor can
 * compare it with recorded data.
 */
package com.facebook.react.infra;

import java.lang.reflect.Method;

public class InterceptorMethod {
  public String name;
  public Object[] args;
  public Method method;


  public InterceptorMethod(String name, Method method, Object[] args) {
    this.args = args;
    this.name = name;
    this.method = method;
  }

}
