package com.lorvodex.xhstheme.view.texttoken.util
