/*
 * getPageName supplies the suffix the verifier appends to the class name.
 */
package com.lorvodex.smarttracking.verify;

/**
 * 所有需要页面点击PV和PE埋点的类必须实现的接口。
 */
public interface IPageView {
    String getPageName();
}
