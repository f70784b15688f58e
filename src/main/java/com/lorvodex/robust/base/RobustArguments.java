package com.lorvodex.robust.base;

/**
 * The arguments of one patched call, as ChangeQuickRedirect takes them one by one: the method key
 * (the method number as decimal text), the call's parameters and the instance (null when static).
 */
public class RobustArguments {
    public String methodName;
    public Object[] paramsArray;
    public Object current;

    public RobustArguments(String methodName, Object[] paramsArray, Object current) {
        this.methodName = methodName;
        this.paramsArray = paramsArray;
        this.current = current;
    }
}
