/*
 * Declares isSupport and accessDispatch over RobustArguments, plus notifyListner and
 * describeSelfFunction returning a String.
 */
package com.lorvodex.robust.base;

public interface RobustExtension {

    boolean isSupport(RobustArguments robustArguments);

    Object accessDispatch(RobustArguments arguments);

    void notifyListner(String msg);

    String describeSelfFunction();
}
