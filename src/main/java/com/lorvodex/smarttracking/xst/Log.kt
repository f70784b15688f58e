package com.lorvodex.smarttracking.xst
