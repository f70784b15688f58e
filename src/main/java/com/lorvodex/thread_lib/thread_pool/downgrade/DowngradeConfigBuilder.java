/*
 * Declares a public downgrade config builder that has no fields or methods.
 */
package com.lorvodex.thread_lib.thread_pool.downgrade;

public class DowngradeConfigBuilder {

}
