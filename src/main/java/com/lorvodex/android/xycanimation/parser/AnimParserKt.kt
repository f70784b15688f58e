package com.lorvodex.android.xycanimation.parser
