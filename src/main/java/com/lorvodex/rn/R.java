package com.lorvodex.rn;

public class R {
	private R() {}
}
