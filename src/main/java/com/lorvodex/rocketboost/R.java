package com.lorvodex.rocketboost;

public class R {
	private R() {}
	
}
