package com.lorvodex.smarttracking.ubt
