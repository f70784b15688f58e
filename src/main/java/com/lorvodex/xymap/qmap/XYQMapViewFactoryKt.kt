package com.lorvodex.xymap.qmap
