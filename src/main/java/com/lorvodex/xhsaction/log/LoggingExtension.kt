package com.lorvodex.xhsaction.log
