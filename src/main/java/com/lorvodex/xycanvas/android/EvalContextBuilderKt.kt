package com.lorvodex.xycanvas.android
