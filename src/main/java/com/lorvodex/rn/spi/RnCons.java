/*
 * Groups four empty nested interfaces: Page, BundleType, PageName and RequestCode.
 */
package com.lorvodex.rn.spi;

public class RnCons {

	public interface Page {
	}

	public interface BundleType {
	}

	public interface PageName {
	}

	public interface RequestCode {
	}
}
