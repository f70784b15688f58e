/*
 * Memberless generic marker typing each jury by input and result.
 */
package com.lorvodex.net.nqev2.jury

interface IJury<T : Any, R : Any>
