package com.lorvodex.xhsreactnative.ui
