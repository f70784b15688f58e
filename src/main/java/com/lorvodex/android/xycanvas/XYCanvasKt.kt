package com.lorvodex.android.xycanvas
