package com.lorvodex.rn.spi;

public class R {
	private R() {}
}
